/*
 * Moves media items, given as content Uris, into a destination directory on a background AsyncTask
 * by copying each file's bytes and then calling deleteItem on the database for the source.
 * startToMoveFiles records the destination and starts the task, which reports per-file percent,
 * moved items and a running item count to the listener. That listener must be set through
 * setProgressUpdateListener before starting, since every callback uses it without a null check. A
 * name clash blocks the worker thread on a shared lock until continueRename supplies the user's
 * choice. stopMoveFiles raises a flag that is checked between files and between buffer reads, and
 * the task then ends with onAbortMove instead of onMoveFinished.
 */
package com.samsung.android.videolist.list.fileoperation;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.samsung.android.videolist.common.log.LogS;
import app.media.LocalMediaDb;
import com.samsung.android.videolist.list.util.PrivateModeUtil;
import app.filedialog.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class PrivateMoveOperation implements IFileOperation {
    private static final String TAG = PrivateMoveOperation.class.getSimpleName();

    private final Context mContext;
    private FileOperationStatusListener mOnFileOperationListener;

    /**
     * Monitor shared by the worker thread, which waits in rename, and the caller of
     * continueRename, which wakes it.
     */
    private final Object mMoveFilesAsyncTask = new Object();

    /**
     * These four choices are written by continueRename and read by rename on the worker thread
     * after it wakes.
     */
    private boolean mRename = false;
    private boolean mReplace = false;
    private boolean mRenameCancellation = false;
    private boolean mRenameApplyAll = false;

    private boolean mIsFolder = false;
    /**
     * rename sets this to true before waiting and continueRename clears it before notify, so the
     * wait loop only ends once a real answer has arrived, not on a spurious wakeup.
     */
    private boolean mMoveFilesStarting = true;
    /**
     * Volatile because it is written from the caller's thread and polled inside doInBackground and
     * copyFile.
     */
    private volatile boolean mStop = false;
    private String mDestPath;
    /**
     * A new list is made on each run, so getUpdatedArray returns null before the first task has
     * started.
     */
    private ArrayList<String> mPathArr;

    PrivateMoveOperation(Context context) {
        mContext = context;
    }

    @Override
    public void startToMoveFiles(ArrayList<Uri> uriArray, ArrayList<String> pathArray, String name) {
        mDestPath = name;
        mStop = false;
        // The order of the arguments (source Uri list, destination, context) must match the casts
        // in doInBackground.
        new MoveFilesAsyncTask().execute(uriArray, name, mContext);
    }

    @Override
    public void stopMoveFiles() {
        LogS.d(TAG, "stopMoveFiles");
        mStop = true;
    }

    @Override
    public boolean isPausingMoveOperation() {
        return false;
    }

    @Override
    public void pauseMoveOperation() {
    }

    @Override
    public void resumeMoveOperation() {
    }

    @Override
    public int getUpdatedCount() {
        return 0;
    }

    @Override
    public void continueRename(boolean[] option) { // 0 ; mRenameApplyAll , 1 ; mRename, 2 ; mReplace , 3 ; mRenameCancellation
        LogS.d(TAG, "continueRename");
        mRenameApplyAll = option[0];
        mRename = option[1];
        mReplace = option[2];
        mRenameCancellation = option[3];
        try {
            // The flag is cleared under the lock before notify so the waiting loop in rename sees
            // it and exits.
            synchronized (mMoveFilesAsyncTask) {
                mMoveFilesStarting = false;
                mMoveFilesAsyncTask.notify();
            }
        } catch (Exception e) {
            LogS.e(TAG, e.toString());
        }
    }

    @Override
    public void setIsFolder(boolean isFolder) {
        mIsFolder = isFolder;
    }

    @Override
    public void setProgressUpdateListener(FileOperationStatusListener listener) {
        mOnFileOperationListener = listener;
    }

    @Override
    public ArrayList<String> getUpdatedArray() {
        return mPathArr;
    }

    private class MoveFilesAsyncTask extends AsyncTask<Object, Integer, Void> {
        Context mContext;
        LocalMediaDb mDB = null;
        Iterator<Uri> mIterator = null;
        final int COPY_BUFFER_SIZE = 8192; // 8k

        @SuppressWarnings("unchecked")
        @Override
        protected Void doInBackground(Object... params) {
            ArrayList<Uri> sourceFileList = (ArrayList<Uri>) params[0];
            mDestPath = (String) params[1];
            mContext = (Context) params[2];
            mIterator = sourceFileList.iterator();
            mDB = LocalMediaDb.getInstance();
            mPathArr = new ArrayList<>();

            moveFiles(mIterator);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... params) {
            // The first value is a code and the second its payload; code 2 has no payload, so it
            // must not read params[1].
            switch (params[0]) {
                case 1: // copy Progres
                    mOnFileOperationListener.onUpdateProgress(params[1]);
                    break;
                case 2: // copy finished
                    mOnFileOperationListener.onUpdateMovedCount();
                    break;
                case 3:
                    mOnFileOperationListener.setCount(params[1]);
                    break;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            LogS.d(TAG, "onPostExecute. mStop : " + mStop);

            if (mStop) {
                mOnFileOperationListener.onAbortMove(mRenameCancellation, false, mPathArr);
                // Cleared after reporting so the next run does not start out already cancelled.
                mRenameCancellation = false;
            } else {
                mOnFileOperationListener.onMoveFinished(mPathArr);
            }
        }

        private void moveFiles(Iterator<Uri> sourceFileList) {
            LogS.d(TAG, "moveFiles() E");
            if (sourceFileList == null) {
                return;
            }

            if (mStop) {
                return;
            }

            // The destination directory is created if it is missing; if that fails, nothing is
            // moved and the task reports an abort.
            File file = new File(mDestPath);
            if (!checkFileExist(file)) {
                mStop = true;
                return;
            }

            // Counts handled items, skipped ones included, and is published with code 3 after each
            // one, so the first item reports 1.
            int progress = 1;
            String previousPath = null;

            while (sourceFileList.hasNext()) {
                if (mStop) {
                    LogS.d(TAG, "stop!!");
                    // Apply-all is reset on every exit so that a later run asks again on its first
                    // clash.
                    mRenameApplyAll = false;
                    return;
                }

                Uri myUri = sourceFileList.next();
                String sourcePath = mDB.getFilePath(myUri);

                // An unresolvable Uri stops the whole run; files already moved stay where they
                // were moved.
                if (sourcePath == null) {
                    LogS.d(TAG, "filePath is null. Abort Move file.");
                    mStop = true;
                    return;
                }

                File sourceFile = new File(sourcePath);
                String folderName = null;
                String fileName = mDB.getTitle(myUri);
                String destPath = mDestPath;

                // Folder mode keeps the source's parent folder name, e.g. source /a/Camera/v.mp4
                // with destination /b goes into /b/Camera, which is created if absent.
                if (mIsFolder) {
                    folderName = sourceFile.getParentFile().getName();
                    destPath = mDestPath + "/" + folderName;
                    File folder = new File(destPath);
                    if (!checkFileExist(folder)) {
                        mStop = true;
                        return;
                    }
                }

                // Parent directory of the source, e.g. "/a/Camera/v.mp4" gives "/a/Camera",
                // compared against the target directory.
                String colsCompareOldPath = sourcePath.substring(0, sourcePath.lastIndexOf('/'));

                if (colsCompareOldPath.equals(destPath)) {
                    previousPath = compareWithPreviousPath(colsCompareOldPath, previousPath);
                    publishProgress(3, progress++);
                    LogS.d(TAG, "moveFiles() - skip item. because the same path");
                    continue;
                }

                File destFile = rename(destPath, fileName);
                // After a cancel, continue returns to the loop head, where the raised stop flag
                // ends the run.
                if (mRenameCancellation) {
                    LogS.d(TAG, "rename popup cancel selected");
                    mRenameApplyAll = false;
                    mStop = true;
                    continue;
                }

                // The database entry is removed only after a full copy that was not stopped; a
                // copy that finished just as stop was raised keeps its source.
                if (copyFile(sourceFile, destFile) && !mStop) {
                    String sourceFilePath = mDB.getFilePath(myUri);
                    long sourceId = mDB.getId(myUri);
                    int updated = mDB.deleteItem(myUri);
                    if (updated != 0) {
                        mPathArr.add(sourceFile.toString());
                        // The destination path is recorded only while private mode is mounted.
                        if (PrivateModeUtil.isPrivateMounted(mContext)) {
                            mPathArr.add(destFile.toString());
                        }
                        FileUtil.removeBitmapFromCache(sourceFilePath, sourceId);
                        LogS.d(TAG, "Delete success");
                    }

                    // The moved count is published even when deleteItem reported no rows.
                    publishProgress(2);
                    publishProgress(3, progress++);
                }
            }

            mRenameApplyAll = false;
        }

        boolean copyFile(File sourceFile, File destFile) {
            LogS.v(TAG, "copyFile() sourceFile : " + sourceFile);
            LogS.v(TAG, "copyFile() destFile : " + destFile);
            boolean result = true;
            boolean destOpened = false;
            try (FileInputStream in = new FileInputStream(sourceFile);
                 FileOutputStream out = new FileOutputStream(destFile)) {
                // Set only once both streams are open, so a failure while opening never deletes a
                // destination file that existed before.
                destOpened = true;
                byte[] buffer = new byte[COPY_BUFFER_SIZE];
                int read;
                long copiedFileSize = 0;
                long sourceFileSize = sourceFile.length();

                do {
                    read = in.read(buffer, 0, COPY_BUFFER_SIZE);
                    if (read == -1) {
                        break;
                    } else if (mStop) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    copiedFileSize += read;
                    // An empty source reads -1 at once, so neither branch runs and no division by
                    // zero happens.
                    if (copiedFileSize == sourceFileSize) {
                        publishProgress(1, 100);
                        LogS.d(TAG, "MovePrivateOperation - copyFile() complete");
                    } else {
                        // Computed in long, e.g. 4096 of 10000 bytes gives 40.
                        int percent = (int) (100 * copiedFileSize / sourceFileSize);
                        publishProgress(1, percent);
                    }
                } while (true);

                if (!mStop) {
                    out.flush();
                }
            } catch (Exception e) {
                LogS.e(TAG, "copyFile Exception : " + e);
                if (destOpened && destFile.exists()) {
                    destFile.delete();
                }
                result = false;
            }

            // After a stop, a destination whose length differs from the source is deleted, with
            // one retry, and the copy counts as failed.
            if (mStop) {
                if (destFile.exists() && sourceFile.length() != destFile.length()) {
                    LogS.d(TAG, "Failed to move");
                    boolean result2 = destFile.delete();
                    LogS.d(TAG, "delete destination file - " + result2);
                    if (!result2) {
                        result2 = destFile.delete();
                        LogS.d(TAG, "Try one more time to delete incomplete file - " + result2);
                    }
                    result = false;
                }
            }

            return result;
        }

        /**
         * Returns a free destination, or the existing clashing file when replace was chosen, which
         * copyFile then overwrites.
         */
        File rename(String path, String fileName) {
            File destFile = new File(path, fileName);
            String reName = fileName;
            int count = 0;

            while (destFile.exists()) {
                LogS.d(TAG, "moveFiles() - File with the same name already exists");
                // With apply-all set, the earlier answer is reused without calling the listener or
                // waiting.
                if (!mRenameApplyAll) {
                    mOnFileOperationListener.onFileNameExist(reName);
                    try {
                        synchronized (mMoveFilesAsyncTask) {
                            mMoveFilesStarting = true;
                            while (mMoveFilesStarting) {
                                mMoveFilesAsyncTask.wait();
                            }
                        }
                    } catch (Exception e) {
                        LogS.e(TAG, e.toString());
                    }
                }

                // An answer with none of the options set, such as a dismissed dialog, is treated
                // as a cancel.
                if (!mRenameCancellation && !mReplace && !mRename) {
                    LogS.d(TAG, "rename popup outside touch");
                    mRenameCancellation = true;
                    mStop = true;
                }
                // The counter is placed before the last dot of the original name, e.g. "clip.mp4"
                // becomes "clip (1).mp4", then "clip (2).mp4" until free; "clip" becomes "clip
                // (1)".
                if (mRename) {
                    count++;
                    int dot = fileName.lastIndexOf('.');
                    if (dot < 0) {
                        dot = fileName.length();
                    }
                    reName = fileName.substring(0, dot) +
                            " (" + count + ")" + fileName.substring(dot);
                    destFile = new File(path, reName);
                } else {
                    // The cached thumbnail of the file about to be overwritten is dropped, looked
                    // up through its database id.
                    if (mReplace) {
                        String newPath = destFile.getPath();
                        long newId = mDB.getId(mDB.getUriByFilePath(newPath));
                        FileUtil.removeBitmapFromCache(newPath, newId);
                    }
                    // Replace and cancel both leave the loop with the clashing file.
                    break;
                }
            }

            return destFile;
        }

        /**
         * In folder mode only the first skipped item of each new source folder is reported with
         * true, and that folder is returned to be remembered; in file mode every skipped item
         * reports true.
         */
        String compareWithPreviousPath(String colsCompareOldPath, String previousPath) {
            String newPath = previousPath;
            if (mIsFolder) {
                if (!colsCompareOldPath.equals(previousPath)) {
                    mOnFileOperationListener.onSkipItem(true);
                    newPath = colsCompareOldPath;
                } else {
                    mOnFileOperationListener.onSkipItem(false);
                }
            } else {
                mOnFileOperationListener.onSkipItem(true);
            }

            return newPath;
        }

        /**
         * A null file counts as existing; mkdirs also creates any missing parents.
         */
        boolean checkFileExist(File file) {
            return file == null || file.exists() || file.mkdirs();
        }
    }
}
