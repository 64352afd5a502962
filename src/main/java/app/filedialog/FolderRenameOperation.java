/*
 * Moves media files into a folder by renaming them on disk, then updates their MediaStore rows in
 * batches. startRename clears the stop and failure flags and runs FolderRenameTask with the URIs,
 * source paths and destination. On the background thread, moveFiles creates the destination and
 * renames files in list order. It queues one update per renamed file, grouped by provider
 * authority, then applies every batch, scans the destination and removes the source folder if it
 * is empty. The stopped and failed flags are shared between UI-thread calls and the task, and they
 * decide which callback onPostExecute fires. Pause, resume and getProgress only return defaults
 * here.
 */
package app.filedialog;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteConstraintException;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.config.DeviceFeatures;
import app.media.MediaDbManager;
import log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FolderRenameOperation implements FolderRenameController {
    private final Object lock = new Object();

    /**
     * stopped is set by stopMoveFiles2, a failed rename, an empty list or a task cancel. failed is
     * set only on an out-of-space error, which reports the failure itself, so onPostExecute stays
     * silent.
     */
    private boolean stopped = false;
    private boolean failed = false;
    private FolderRenameCallback callback;
    private ArrayList<String> renamedPaths;

    private int totalCount = 0;
    private int currentIndex = 0;
    /**
     * This is taken from the first source file's folder in moveFiles, and convertSdCardUri reads
     * it to route updates to the SD volume.
     */
    private boolean isSdCard = false;

    private final Context context;

    FolderRenameOperation(Context context) {
        this.context = context;
    }

    /**
     * The bucket id is the hash of the normalized, lowercased folder path.
     * "/mnt/media_rw/ABCD/Movies" and "/storage/abcd/movies" both become "/storage/abcd/movies"
     * and so get the same id. folderPath must not be null.
     */
    public static int bucketIdOf(String folderPath) {
        return FileUtil.normalizeSdCardPath(folderPath).toLowerCase(Locale.US).hashCode();
    }

    /**
     * toPath needs a separator, or substring throws; a file name without a '.' keeps the whole
     * name as title. Example: "/storage/emulated/0/Movies/clip.mp4" gives name "clip.mp4", title
     * "clip" and bucket name "Movies".
     */
    private ContentValues buildContentValues(String toPath) {
        String name = toPath.substring(toPath.lastIndexOf(File.separator) + 1);
        String folderPath = toPath.substring(0, toPath.lastIndexOf(File.separator));
        int dot = name.lastIndexOf('.');
        String title = dot < 0 ? name : name.substring(0, dot);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        // DATA goes through toMediaPath, which rewrites /mnt/media_rw/ only when the feature flag
        // is set. The bucket id always uses the normalized path.
        values.put(MediaStore.MediaColumns.DATA, toMediaPath(toPath));
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.BUCKET_ID, bucketIdOf(folderPath));
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, new File(folderPath).getName());
        return values;
    }

    /**
     * Holds one operation list per provider authority, so each list can be passed to applyBatch
     * with its own authority.
     */
    private Map<String, ArrayList<ContentProviderOperation>> pendingOperations = new HashMap<>();

    private void addOperations(ContentProviderOperation... ops) {
        // The first operation's authority is the key for every operation in this call.
        // addUpdateOperation passes one operation at a time.
        if (pendingOperations.get(ops[0].getUri().getAuthority()) == null) {
            pendingOperations.put(ops[0].getUri().getAuthority(), new ArrayList<ContentProviderOperation>());
        }
        pendingOperations.get(ops[0].getUri().getAuthority()).addAll(Arrays.asList(ops));
    }

    public String toMediaPath(String path) {
        // The anchored replaceFirst rewrites only the leading prefix, and only when the feature
        // flag is set.
        if (DeviceFeatures.SemVersion.atLeastSem2901 && path != null && path.startsWith("/mnt/media_rw/")) {
            path = path.replaceFirst("^/mnt/media_rw/", "/storage/");
        }
        return path;
    }

    public void addUpdateOperation(Uri uri, Object oContentValue) {
        ContentValues values = (ContentValues) oContentValue;
        // The target URI is moved to the SD volume when the source folder is on SD storage.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(convertSdCardUri(uri));
        builder.withValues(values);
        addOperations(builder.build());
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public void pauseRename() {
    }

    @Override
    public void setCallback(FolderRenameCallback observer) {
        callback = observer;
    }

    @Override
    public void stopMoveFiles2() {
        Logger.debug("FolderRenameOperation", "stopMoveFiles()");
        stopped = true;
        // failed is cleared so that onPostExecute reports a user stop, calling onMoveFailed with
        // userStopped true.
        failed = false;
    }

    @Override
    public ArrayList<String> getRenamedFiles() {
        return renamedPaths;
    }

    @Override
    public void startRename(ArrayList<Uri> uriList, ArrayList<String> fromList, String destFolder) {
        failed = false;
        stopped = false;
        FolderRenameTask task = new FolderRenameTask();
        // Parameter order must match the casts in doInBackground: index 0 is the URIs, 1 the
        // source paths and 2 the destination.
        task.execute(uriList, fromList, destFolder, context);
    }

    @Override
    public void resumeRename() {
    }

    @Override
    public void continueRename(boolean[] overwriteArray) {
        Logger.debug("FolderRenameOperation", "continueRename");
        try {
            // notify must be called while holding the lock's monitor, or it throws
            // IllegalMonitorStateException. Any exception clears stopped.
            synchronized (lock) {
                lock.notify();
            }
        } catch (Exception e) {
            stopped = false;
            Logger.debug("FolderRenameOperation", "continue - " + e.toString());
        }
    }

    public Uri convertSdCardUri(Uri uri) {
        if (uri != null && DeviceFeatures.SemVersion.atLeastSem2901) {
            String path = uri.toString();

            if (isSdCard) {
                String key = "content://media/external";
                String sdPath = FileUtil.getSdCardPath(context);
                String sd = sdPath.substring(sdPath.lastIndexOf(File.separator)).toLowerCase();
                String replacement = "content://media" + sd;
                path = path.replace(key, replacement);
                uri = Uri.parse(path);
            }
            Logger.debug("FolderRenameOperation", "convertSDCardUri() :" + path);
        }
        return uri;
    }

    class FolderRenameTask extends AsyncTask<Object, Object, Void> {
        class MediaScanFinishedListener {
            private static void onMediaScanned(final String path, final Uri uri) {
            }
        }

        private boolean createDirectory(String destPath) {
            File outputFolder = new File(destPath);
            // Succeeds if the folder already exists or mkdirs creates it.
            if (!outputFolder.exists() && !outputFolder.mkdirs()) {
                Logger.error("FolderRenameOperation", "createDirectory failed");
                return false;
            }
            return true;
        }

        public boolean deleteEmptyDirectory(File dir) {
            if (!dir.exists()) {
                return true;
            }
            File[] files = dir.listFiles();
            if (files != null && files.length == 0) {
                Logger.debug("FolderRenameOperation", "deleteEmptyDirectory empty");
                return dir.delete();
            }

            return false;
        }

        @Override
        protected Void doInBackground(Object... params) {
            ArrayList<String> fromList = (ArrayList) params[1];
            ArrayList<Uri> uriList = (ArrayList) params[0];
            String destFolder = (String) params[2];

            renamedPaths = new ArrayList<>();
            moveFiles(uriList, fromList, destFolder);
            return null;
        }

        protected boolean renameFile(String toPath, String fromPath) {
            File fSource;
            File fDest;
            boolean isSuccess = false;
            try {
                if (fromPath == null || toPath == null) {
                    return false;
                }
                fSource = new File(fromPath);
                fDest = new File(toPath);
                isSuccess = fSource.renameTo(fDest);
            } catch (Exception e) {
                Logger.error("FolderRenameOperation", "rename() exception - " + e.toString());
                // An ENOSPC message marks the move as both stopped and failed and reports a space
                // error at once. onPostExecute then skips its own callback.
                if (e.getMessage().contains("ENOSPC")) {
                    stopped = true;
                    failed = true;
                    callback.onMoveFailed(false, true, renamedPaths);
                }
            }
            return isSuccess;
        }

        /**
         * Unlike FileUtil.getParentPath, this returns "" instead of null. "/a/b/c.mp4" gives
         * "/a/b", or "/a/b/" when positionOfSlash is true.
         */
        public String getParentPath(String movedPath, boolean positionOfSlash) {
            String parentPath = "";
            if (!TextUtils.isEmpty(movedPath)) {
                int position = movedPath.lastIndexOf(File.separator);
                if (position > 0) {
                    if (positionOfSlash) {
                        position += 1;
                    }
                    parentPath = movedPath.substring(0, position);
                }
            }
            return parentPath;
        }

        String getFileName(String fullPath) {
            return fullPath.substring(fullPath.lastIndexOf("/")  + 1);
        }

        @Override
        protected void onPostExecute(Void result) {
            Logger.debug("FolderRenameOperation", "onPostExecute()");
            // When failed is set, renameFile has already reported the failure, so nothing more is
            // sent.
            if (!failed) {
                if (stopped) {
                    Logger.debug("FolderRenameOperation", "move stop by user");
                    callback.onMoveFailed(true, false, renamedPaths);
                } else {
                    callback.onMoveCompleted(renamedPaths);
                }
            }
        }

        // values[0]: 4 carries the overall percentage, 3 the number of files done
        @Override
        protected void onProgressUpdate(Object... values) {
            switch ((int) values[0]) {
                case 4:
                    callback.onMoveProgress((int) values[1]);
                    break;
                case 3:
                    callback.onFileProgress((int) values[1]);
                    break;
                default:
                    break;
            }
        }

        void moveFiles(ArrayList<Uri> uriList
                , ArrayList<String> fromList
                , String destFolderPath) {
            // fromList must hold at least one path, and uriList must line up with it by index,
            // because the URI for each renamed file is read at the same position.
            totalCount = fromList.size();
            String fromPath;
            String folder = getParentPath(fromList.get(0), false);
            isSdCard = FileUtil.isSdCardPath(folder);
            File sourceFolder = new File(folder);
            // If the source folder is missing, nothing is renamed. onPostExecute then sees neither
            // flag set and calls onMoveCompleted with an empty list.
            if (!sourceFolder.exists()) {
                return;
            }
            if (createDirectory(destFolderPath)) {
                for (int i = 0; i < totalCount; i++) {
                    currentIndex = i;
                    if (fromList.isEmpty()) {
                        Logger.warn("FolderRenameOperation", "fileList is empty");
                        stopped = true;
                        fromPath = null;
                    } else {
                        fromPath = fromList.get(i);
                    }
                    if (stopped) {
                        // On a stop or a failed rename, batches already queued are applied first,
                        // so files renamed so far get their rows updated.
                        if (context != null && pendingOperations.entrySet() != null) {
                            try {
                                for (Map.Entry<String, ArrayList<ContentProviderOperation>> entry : pendingOperations.entrySet()) {
                                    String authority = entry.getKey();
                                    ArrayList<ContentProviderOperation> operations = entry.getValue();
                                    if (authority != null && operations != null && !operations.isEmpty()) {
                                        context.getContentResolver().applyBatch(authority, operations);
                                    }
                                }
                            } catch (RemoteException
                                    | OperationApplicationException
                                    | SQLiteConstraintException
                                    | UnsupportedOperationException e) {
                                e.printStackTrace();
                            }
                        }

                        return;
                    }

                    // For example, "/storage/emulated/0/Old/clip.mp4" moved into
                    // "/storage/emulated/0/New" gives "/storage/emulated/0/New/clip.mp4".
                    String toPath = destFolderPath + "/" + getFileName(fromPath);
                    if (renameFile(toPath, fromPath)) {
                        renamedPaths.add(toPath);

                        // Progress is computed from the index before the file counts as done. With
                        // 4 files, the first success reports 0% and file count 1. The 100% update
                        // is sent after the loop.
                        this.publishProgress(4, currentIndex * 100 / totalCount);
                        this.publishProgress(3, currentIndex + 1);

                        Uri sourceUri = uriList.get(i);
                        Uri mediaUri = MediaDbManager.toMediaStoreUri(sourceUri);
                        ContentValues cv = buildContentValues(toPath);
                        addUpdateOperation(mediaUri, cv);
                    } else {
                        Logger.debug("FolderRenameOperation", "doRename(). - fail");
                        stopped = true;
                        // A failed rename sets stopped, so the next pass applies the queued
                        // batches and returns. If the last file fails, the loop simply ends and
                        // the normal apply, scan and folder cleanup still run, and onPostExecute
                        // reports a user-style stop.
                        continue;
                    }
                    // A task cancel is checked only after a successful rename and takes effect on
                    // the next pass.
                    if (isCancelled()) {
                        stopped = true;
                    }
                }

                if (context != null) {
                    // Only the destination folder path is scanned, not each moved file.
                    String[] filePath = new String[] {(toMediaPath(destFolderPath))};
                    try {
                        for (Map.Entry<String, ArrayList<ContentProviderOperation>> entrys : pendingOperations.entrySet()) {
                            String authority = entrys.getKey();
                            ArrayList<ContentProviderOperation> operations = entrys.getValue();
                            if (authority != null && operations != null && !operations.isEmpty()) {
                                context.getContentResolver().applyBatch(authority, operations);
                            }
                        }
                    } catch (RemoteException | OperationApplicationException | SQLiteConstraintException | UnsupportedOperationException e) {
                        e.printStackTrace();
                    }
                    this.publishProgress(4, 100);
                    MediaScannerConnection.scanFile(context.getApplicationContext(), filePath, null,
                            MediaScanFinishedListener::onMediaScanned);
                }

                // The source folder is removed only if every file left it and nothing else is
                // inside.
                deleteEmptyDirectory(sourceFolder);
            }
        }
    }

}
