/*
 * Deletes media files or whole media folders on a background thread and reports how the run went.
 * The caller runs it with a folder flag in args[0] and an ArrayList of URIs in args[1].
 * doInBackground hands these to performDelete, which calls deleteItem for each URI through
 * MediaDbManager. Each deleted path is recorded, its cached bitmaps are dropped, and the paths are
 * then given to the media scanner. onPreExecute can show a cancelable progress dialog whose cancel
 * or dismiss sets the flag that the loop checks between items. onPostExecute restarts the
 * listener's loader, closes the dialog and passes the result on. setDeleteListener must be called
 * before execute, because onPostExecute uses that listener without a null check.
 */
package app.filedialog;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.ArrayMap;

import androidx.appcompat.app.AppCompatActivity;

import app.media.MediaDbManager;
import log.Logger;

import com.samsung.android.videolist.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class DeleteOperation extends AsyncTask<Object, Integer, Boolean> {
    /**
     * The dialog callbacks write this flag on the UI thread while the background loop reads it, so
     * the write must be visible across threads.
     */
    private volatile boolean cancelled = false;
    private LoadingDialogFragment progressDialog;
    private final Context context;
    private final MediaDbManager mediaHelper;
    private boolean showProgress = false;

    /**
     * A new list is made on each performDelete. deleteItem appends the file paths it removed, and
     * that list feeds the media scan.
     */
    private ArrayList<String> deletedPaths;
    private DeleteResultListener resultListener;
    private DeleteListener deleteListener;

    public DeleteOperation(Context context, MediaDbManager mediaHelper, boolean showProgress) {
        Logger.debug("DeleteOperation", "DeleteOperation Constructor ");
        this.context = context;
        this.mediaHelper = mediaHelper;
        this.showProgress = showProgress;
    }

    /**
     * An isFolder value of 1 deletes the whole bucket that the URI belongs to. Any other value
     * deletes the single item. In both cases, a delete count of 0 returns false and records no
     * paths.
     */
    private boolean deleteItem(Uri uri, int isFolder) {
        String msg = null;
        if (isFolder == 1) {
            final int bucketId = mediaHelper.getBucketId(uri);
            // The folder's id-to-path map is read before deleteFolder, because the loop below
            // needs those paths once the rows are gone.
            ArrayMap<Long, String> paths = mediaHelper.getItemsInFolder(bucketId);
            if (mediaHelper.deleteFolder(bucketId) == 0) {
                return false;
            }

            for (Map.Entry<Long, String> e : paths.entrySet()) {
                String path = e.getValue();
                deletedPaths.add(path);
                FileUtil.removeBitmapFromCache(path, e.getKey());
            }

            if (!paths.isEmpty()) {
                // The first path's parent is taken as the folder directory, and
                // deleteEmptyDirectory removes it only if nothing is left in it.
                FileUtil.deleteEmptyDirectory(FileUtil.getParentPath(paths.valueAt(0), false));
            }
            msg = "Delete success. bucketId: " + bucketId;
        } else {
            String path = mediaHelper.getFilePath(uri);
            long id = mediaHelper.getId(uri);
            if (mediaHelper.deleteItem(uri) == 0) {
                return false;
            }

            deletedPaths.add(path);
            FileUtil.removeBitmapFromCache(path, id);
            msg = "Delete success";
        }

        Logger.debug("DeleteOperation", msg);
        return true;
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                Logger.error("DeleteOperation", e.toString());
            }
            // Set to null so a later call does nothing and does not dismiss the same dialog twice.
            progressDialog = null;
        }
    }

    private void onCancelClick(DialogInterface dialog) {
        cancelled = true;
    }

    /**
     * A dismissal is treated the same as a cancel, so closing the dialog in any way stops the
     * delete loop at the next item.
     */
    private void onDismissed(DialogInterface dialog) {
        cancelled = true;

    }

    private static void onScanCompleted(String path, Uri uri) {
        Logger.info("DeleteOperation", "onScanCompleted path - " + Logger.mask(path));
    }

    /**
     * A null iterator gives false. Cancelling stops the loop between items. An exception ends the
     * loop, but the scan still runs on the paths deleted so far and numDeleted decides the result.
     */
    private boolean performDelete(Iterator<Uri> ids, int isFolder) {
        Logger.debug("DeleteOperation", "performDelete: ");
        if (ids == null) {
            return false;
        }

        int numDeleted = 0;
        deletedPaths = new ArrayList();
        try {
            // Cancellation is checked only before each URI, so an item whose delete has started
            // always finishes.
            while (ids.hasNext() && !cancelled) {
                Uri uri = ids.next();
                if (deleteItem(uri, isFolder)) {
                    numDeleted++;
                }
            }
        } catch (Exception e) {
            Logger.error("DeleteOperation", e.toString());
        }
        if (!deletedPaths.isEmpty()) {
            // Only the paths that were actually deleted are scanned, and the scan callback just
            // logs each path.
            MediaScannerConnection.scanFile(context, deletedPaths.toArray(new String[deletedPaths.size()]),
                    null, (path, uri) -> onScanCompleted(path, uri));
        }
        // The run counts as a success if at least one item was deleted. Deleting 3 of 5 URIs
        // returns true.
        if (numDeleted > 0) {
            return true;
        } else
            return false;
    }

    @Override
    protected Boolean doInBackground(Object... args) {
        Logger.debug("DeleteOperation", "doInBackground: ");
        // args[1] must be an ArrayList of Uri. If args[0] is not a Boolean, every URI is treated
        // as a single file.
        ArrayList<Uri> uriList = (ArrayList<Uri>) args[1];
        int isFolder = 0;
        if (args[0] instanceof Boolean) {
            isFolder = ((Boolean) args[0]) ? 1 : 0;
        }
        return performDelete(uriList.iterator(), isFolder);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        Logger.debug("DeleteOperation", "onPostExecute");
        // These run before the destroyed check, so notifications resume and the loader restarts
        // even when the activity is already gone.
        deleteListener.skipNotify(false);
        deleteListener.reInitLoader();
        Logger.debug("DeleteOperation", "mListener.skipNotify(false)");
        // context must be an AppCompatActivity here, because the cast is made without the
        // instanceof check used in onPreExecute.
        if (((AppCompatActivity) context).isDestroyed()) {
            return;
        }

        cancelled = false;
        dismissProgress();

        if (resultListener != null) {
            resultListener.onDeleteResult(result);
        }
    }

    public DeleteOperation setDeleteListener(DeleteListener deleteListener) {
        Logger.debug("DeleteOperation", "DeleteOperation setDeleteListener");
        this.deleteListener = deleteListener;
        return this;
    }

    public interface DeleteListener {
        void skipNotify(boolean skip);

        void reInitLoader();
    }

    public interface DeleteResultListener {
        void onDeleteResult(boolean result);
    }

    @Override
    protected void onCancelled() {
        cancelled = true;
    }

    @Override
    protected void onPreExecute() {
        Logger.debug("DeleteOperation", "onPreExecute");
        // The dialog is shown only when progress was asked for and the context can provide a
        // fragment manager. Otherwise progressDialog stays null and dismissProgress does nothing.
        if (showProgress && context instanceof AppCompatActivity) {
            final AppCompatActivity activity = (AppCompatActivity) context;
            progressDialog = new LoadingDialogFragment();
            progressDialog.setMessageResId(R.string.IDS_CAM_BUTTON2_PROCESSING_ING);
            progressDialog.setIndeterminate(true);
            // Back can cancel the dialog, but a touch outside it cannot.
            progressDialog.setCancelable(true);
            progressDialog.setCancelOnTouchOutside(false);
            progressDialog.setOnCancelListener((di) -> onCancelClick(di));
            progressDialog.setOnDismissListener((di) -> onDismissed(di));
            progressDialog.show(activity.getSupportFragmentManager(), "DeleteOperation");
        }
    }
}
