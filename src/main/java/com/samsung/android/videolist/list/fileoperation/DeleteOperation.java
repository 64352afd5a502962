/*
 * Deletes videos or whole folders on a background thread, with an optional indeterminate progress
 * dialog. execute must be given a Boolean folder flag as params[0] and an ArrayList of Uri as
 * params[1]. Each Uri is deleted in turn through DBMgr until the list ends or mCancellation is
 * set. The paths of removed files are collected, their cached bitmaps dropped, and the paths
 * passed to the media scanner. Back on the main thread, the DeleteListener gets skipNotify(false)
 * and then reInitLoader, the dialog is dismissed and the finish listener is called.
 * setDeleteListener must be called before execute, because onPostExecute uses mListener without a
 * null check.
 */
package com.samsung.android.videolist.list.fileoperation;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.ArrayMap;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.list.database.DBMgr;
import com.samsung.android.videolist.list.dialog.ProgressLoadingDialog;
import com.samsung.android.videolist.list.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;

public class DeleteOperation extends AsyncTask<Object, Integer, Boolean> {

    private static final String TAG = DeleteOperation.class.getSimpleName();
    /**
     * Paths removed in the current run, filled by delete() and scanned once at the end of
     * performDelete.
     */
    private ArrayList<String> mPathArr;
    private final Context mContext;
    private final DBMgr mDB;

    /**
     * Written on the main thread by the dialog listeners and onCancelled and read by the
     * background loop, hence volatile.
     */
    private volatile boolean mCancellation = false;
    private boolean mShowProgress = false;

    private DeleteListener mListener;
    private ProgressLoadingDialog mProgressDialog;

    public interface DeleteListener {
        void skipNotify(boolean val);
        void reInitLoader();
    }

    public interface DeleteOperationListener {
        void onFinish(boolean result);
    }

    private DeleteOperationListener mDeleteOperationListener;

    public DeleteOperation(Context context, DBMgr db, boolean showProgress) {
        LogS.i(TAG, "DeleteOperation Constructor ");
        mContext = context;
        mDB = db;
        mShowProgress = showProgress;
    }

    public DeleteOperation setDeleteListener(DeleteListener listener) {
        LogS.i(TAG, "DeleteOperation setDeleteListener");
        mListener = listener;
        return this;
    }

    @Override
    protected void onPreExecute() {
        LogS.i(TAG, "onPreExecute");
        // The dialog needs an AppCompatActivity's fragment manager, so a non-activity context gets
        // no dialog even when one is requested.
        if (mShowProgress && mContext instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) mContext;

            mProgressDialog = new ProgressLoadingDialog();
            mProgressDialog.setMessage(R.string.IDS_CAM_BUTTON2_PROCESSING_ING);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Cancelling or dismissing the dialog sets the flag; the loop finishes the Uri in
            // progress and then stops.
            mProgressDialog.setOnCancelListener(dialogInterface -> {
                mCancellation = true;
            });
            mProgressDialog.setOnDismissListener(dialogInterface -> {
                mCancellation = true;
            });
            mProgressDialog.show(activity.getSupportFragmentManager(), TAG);
        }
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        LogS.i(TAG, "doInBackground: ");
        // Expected params: [0] true for folder delete or false for single files, [1] the Uris.
        // usage becomes 1 or 0 accordingly.
        @SuppressWarnings("unchecked")
        ArrayList<Uri> uris = (ArrayList<Uri>) params[1];
        boolean isFolderDelete = (boolean) params[0];
        return performDelete(uris.iterator(), isFolderDelete ? 1 : 0);
    }

    private boolean performDelete(Iterator<Uri> iterator, int usage) {
        LogS.i(TAG, "performDelete: ");

        if (iterator == null) {
            return false;
        }

        mPathArr = new ArrayList<>();

        int success = 0;
        try {
            Uri uri;
            // The flag is checked before each Uri. An exception ends the loop, but deletions
            // already counted stay counted.
            while (iterator.hasNext() && !mCancellation) {
                uri = iterator.next();
                if (delete(uri, usage)) {
                    success++;
                }
            }
        } catch (Exception e) {
            LogS.e(TAG, e.toString());
        }

        // The scan runs once, after the loop, on all removed paths so media listings drop
        // them. It runs even if the loop was cancelled or stopped by an exception.
        if (!mPathArr.isEmpty()) {
            MediaScannerConnection.scanFile(mContext, mPathArr.toArray(new String[mPathArr.size()]), null,
                    (path, uri1) ->
                            LogS.v(TAG, "onScanCompleted path - " + LogS.getSecLog(path)));
        }

        // True if at least one Uri was deleted. Example: of 3 Uris the second throws after the
        // first succeeded, so success is 1 and the result is true.
        return success > 0;
    }

    private boolean delete(Uri uri, int usage) {
        // For a folder, the id-to-path map is read before deleteFolder so the paths are still
        // known for the scan and the cache removal.
        if (usage == 1) {
            //Folder Delete
            int bucketId = mDB.getBucketID(uri);
            ArrayMap<Long, String> mediaMap = mDB.getInfoOfItemsInCurrentFolder(bucketId);
            // A non-zero return counts as success; 0 makes this Uri report false and adds no
            // paths.
            if (mDB.deleteFolder(bucketId) != 0) {
                for (Long mediaId : mediaMap.keySet()) {
                    mPathArr.add(mediaMap.get(mediaId));
                    Utils.removeBitmapFromCache(mediaMap.get(mediaId), mediaId);
                }

                if (!mediaMap.isEmpty()) {
                    // The folder is found from the first entry's path; it is skipped when the map
                    // is empty.
                    FileUtil.deleteEmptyDirectory(FileUtil.getDirectoryFromPath(mediaMap.valueAt(0), false));
                }

                LogS.i(TAG, "Delete success. bucketId: " + bucketId);
                return true;
            }
        } else {
            //Single File Delete
            String path = mDB.getFilePath(uri);
            long id = mDB.getFileId(uri);
            if (mDB.deleteVideo(uri) != 0) {
                mPathArr.add(path);
                Utils.removeBitmapFromCache(path, id);
                LogS.i(TAG, "Delete success");
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        LogS.i(TAG, "onPostExecute");

        // These run even when the activity is destroyed, so the loader is reinitialised in every
        // case.
        mListener.skipNotify(false);
        mListener.reInitLoader();

        LogS.i(TAG, "mListener.skipNotify(false)");

        // With a destroyed activity the dialog is left alone and the finish listener is not
        // called.
        if (mContext instanceof AppCompatActivity && ((AppCompatActivity) mContext).isDestroyed()) {
            return;
        }
        mCancellation = false;
        dismissProgressDialog();
        if (null != mDeleteOperationListener) {
            mDeleteOperationListener.onFinish(result);
        }

    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this in place of onPostExecute after cancel(); setting the flag stops
        // the loop before the next Uri.
        mCancellation = true;
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            try {
                // dismissAllowingStateLoss does not throw when the activity's state has already
                // been saved; other exceptions are logged.
                mProgressDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                LogS.e(TAG, e.toString());
            }
            // Nulled so a second call does nothing.
            mProgressDialog = null;
        }
    }
}
