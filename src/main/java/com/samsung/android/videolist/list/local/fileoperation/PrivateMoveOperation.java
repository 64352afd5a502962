/*
 * Moves selected videos into a destination directory by copying their bytes on an AsyncTask
 * background thread and then deleting each source record through LocalDB. startToMoveFiles
 * launches the task, and moveFiles walks the URIs. On a name clash, moveFiles blocks on a shared
 * lock until continueRename delivers the user's choice from another thread. copyFile streams the
 * data and publishes percent progress. stopMoveFiles sets a volatile flag that is checked between
 * items and between buffers. Handled paths collect in mPathArr and are passed to the listener in
 * onPostExecute, so setProgressUpdateListener must be called before starting.
 */
package com.samsung.android.videolist.list.local.fileoperation;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.samsung.android.videolist.common.database.LocalDB;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.PrivateModeUtil;
import com.samsung.android.videolist.list.root.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class PrivateMoveOperation implements IFileOperation {
    private static final String TAG = PrivateMoveOperation.class.getSimpleName();

    private final Context mContext;
    private ArrayList<String> mPathArr;
    private FileOperationStatusListener mOnFileOperationListener;
    private String mDestPath;
    /**
     * Used only as a monitor, shared by the worker waiting in moveFiles and by continueRename,
     * which notifies it.
     */
    private final Object mMoveFilesAsyncTask = new Object();
    private boolean mRename = false;
    private boolean mReplace = false;
    private boolean mRenameCancellation = false;
    /**
     * When true, later name clashes reuse the previous choice without asking again.
     */
    private boolean mRenameApplyAll = false;
    private boolean mIsFolder = false;
    /**
     * Wait guard that stays true while the worker waits for an answer, so a spurious wakeup does
     * not end the wait; continueRename clears it.
     */
    private boolean mMoveFilesStarting = true;
    /**
     * Volatile so the background loop sees stop requests made on another thread.
     */
    private volatile boolean mStop = false;

    PrivateMoveOperation(Context context) {
        mContext = context;
    }

    @Override
    public void startToMoveFiles(ArrayList<Uri> selectedUris, ArrayList<String> filePathArr,
            String destDirPath) {
        mDestPath = destDirPath;
        mStop = false;
        // Parameters travel as untyped Objects and are cast back in this exact order in
        // doInBackground.
        new MoveFilesAsyncTask().execute(selectedUris, destDirPath, mContext);
    }

    @Override
    public void stopMoveFiles() {
        LogS.d(TAG, "stopMoveFiles");
        mStop = true;
    }

    @Override
    public void continueRename(boolean[] renameArray) {
        LogS.d(TAG, "continueRename");

        // Array layout: 0 apply-all, 1 rename, 2 replace, 3 cancel.
        mRenameApplyAll = renameArray[0];
        mRename = renameArray[1];
        mReplace = renameArray[2];
        mRenameCancellation = renameArray[3];

        try {
            // The flags are written before taking the lock, so releasing it here makes them
            // visible to the worker once it reacquires the monitor.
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
    public void setProgressUpdateListener(
            IFileOperation.FileOperationStatusListener onFileOperationListener) {
        mOnFileOperationListener = onFileOperationListener;
    }

    private class MoveFilesAsyncTask extends AsyncTask<Object, Integer, Void> {
        final int COPY_BUFFER_SIZE = 8*1024;
        Iterator<Uri> iterator = null;
        Context mContext;
        LocalDB mDB = null;

        @SuppressWarnings("unchecked")
        @Override
        protected Void doInBackground(Object... params) {
            ArrayList<Uri> selectedUriArr = (ArrayList<Uri>) params[0];
            mDestPath = (String) params[1];
            mContext = (Context) params[2];
            iterator = selectedUriArr.iterator();
            mDB = LocalDB.getInstance();

            // New list per run, holding moved source paths, plus destination paths when private
            // storage is mounted.
            mPathArr = new ArrayList<String>();

            moveFiles(iterator);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Progress codes: 1 means per-file percent in values[1], 2 means one more item moved,
            // 3 means processed count in values[1].
            switch(values[0]) {
            case 1:
                mOnFileOperationListener.onUpdateProgress(values[1]);
                break;
            case 2:
                mOnFileOperationListener.onUpdateMovedCount();
                break;
            case 3:
                mOnFileOperationListener.setCount(values[1]);
                break;
            default:
                break;
            }
        }

        @Override
        protected void onPostExecute(Void result) {

            LogS.d(TAG, "onPostExecute. mStop : " + mStop);

            if (mStop) {
                // Tells the listener whether the stop came from a rename cancel, then resets the
                // flag so the next run starts clean.
                mOnFileOperationListener.onAbortMove(mRenameCancellation, false, mPathArr);
                mRenameCancellation = false;
            } else {
                mOnFileOperationListener.onMoveFinished(mPathArr);
            }
        }

        private void moveFiles(Iterator<Uri> iterator) {
            LogS.d(TAG, "moveFiles() E");
            if (iterator == null) {
                return;
            }

            if (mStop) {
                return;
            }

            File destFile = new File(mDestPath);
            if (!destFile.exists()) {
                // Failure to create the directory sets mStop, so onPostExecute reports an abort
                // instead of a finish.
                if (!destFile.mkdirs()) {
                    mStop = true;
                    return;
                }
            }

            // i counts both skipped and moved items; prevFolderPath makes only the first skipped
            // item of a folder report onSkipItem(true).
            int i = 0;
            String prevFolderPath = null;
            while (iterator.hasNext()) {
                if (mStop) {
                    LogS.d(TAG, "stop!!");
                    // Apply-all is reset on every exit so a stale answer never carries into the
                    // next run.
                    mRenameApplyAll = false;
                    return;
                }
                Uri selectedUri = iterator.next();

                String sourcePath = mDB.getFilePath(selectedUri);
                if (sourcePath == null) {
                    LogS.d(TAG, "filePath is null. Abort Move file.");
                    mStop = true;
                    mRenameApplyAll = false;
                    return;
                }
                File sourceFile = new File(sourcePath);
                String fileTitle = mDB.getDisplayName(selectedUri);
                String destDirPath = mDestPath;

                if (mIsFolder) {
                    String folderName = mDB.getFolderName(selectedUri);

                    // Folder mode keeps the source folder name as a subdirectory, e.g. destination
                    // /a with folder B gives /a/B.
                    destDirPath = mDestPath + "/" + folderName;
                    File destFolder = new File(destDirPath);
                    if (!destFolder.exists()) {
                        if (!destFolder.mkdirs()) {
                            mStop = true;
                            return;
                        }
                    }
                }
                File destinationFile = new File(destDirPath, fileTitle);

                // Parent directory of the source, e.g. /x/y/v.mp4 gives /x/y.
                String folderPath = sourcePath.substring(0, sourcePath.lastIndexOf('/'));

                // A source already in the target directory is skipped without copying.
                if (folderPath.equals(destDirPath)) {
                    if (mIsFolder) {
                        if (folderPath.equals(prevFolderPath)) {
                            mOnFileOperationListener.onSkipItem(false);
                        } else {
                            prevFolderPath = folderPath;
                            mOnFileOperationListener.onSkipItem(true);
                        }
                    } else {
                        mOnFileOperationListener.onSkipItem(true);
                    }
                    publishProgress(3, ++i);
                    LogS.d(TAG, "moveFiles() - skip item. because the same path");
                    continue;
                }

                String originalTitle = fileTitle;
                int renameCount = 0;

                while (destinationFile.exists()) {
                    LogS.d(TAG, "moveFiles() - File with the same name already exists");

                    // With apply-all set, the previous answer is reused without prompting.
                    if (!mRenameApplyAll) {
                        mOnFileOperationListener.onFileNameExist(fileTitle);
                        try {
                            synchronized (mMoveFilesAsyncTask) {
                                mMoveFilesStarting = true;
                                // Loops on the guard flag because wait can return without a
                                // notify.
                                while (mMoveFilesStarting) {
                                    mMoveFilesAsyncTask.wait();
                                }
                            }
                        } catch (Exception e) {
                            LogS.e(TAG, e.toString());
                        }
                    }

                    // All three choices false means the dialog was dismissed without a choice,
                    // which is treated as cancel and stop.
                    if (!mRenameCancellation && !mReplace && !mRename) { // outside touch
                        LogS.d(TAG, "rename popup outside touch");
                        mRenameCancellation = true;
                        mStop = true;
                    }

                    if (mRename) {
                        // The counter goes before the extension and is built from originalTitle so
                        // suffixes don't stack, e.g. clip.mp4 becomes clip (1).mp4, then clip
                        // (2).mp4; a name without a dot gets it at the end.
                        int dotIndex = originalTitle.lastIndexOf('.');
                        if (dotIndex < 0) {
                            dotIndex = originalTitle.length();
                        }
                        fileTitle = originalTitle.substring(0, dotIndex)
                                + " (" + (++renameCount) + ")"
                                + originalTitle.substring(dotIndex);
                        destinationFile = new File(destDirPath, fileTitle);
                    } else if (mReplace) {
                        // Replace drops the cached thumbnail of the file about to be overwritten;
                        // FileOutputStream then truncates it during the copy.
                        String deletePath = destinationFile.getPath();
                        long deleteId = mDB.getFileId(mDB.getUriByPath(deletePath));
                        Utils.removeBitmapFromCache(deletePath, deleteId);
                        break;
                    } else {
                        // Reached only when cancellation is set, and it leaves the loop so the
                        // check below stops the run.
                        break;
                    }
                }

                // Cancelling stops the whole run, and the current item is not copied.
                if (mRenameCancellation) {
                    LogS.d(TAG, "rename popup cancel selected");
                    mRenameApplyAll = false;
                    mStop = true;
                } else {
                    // The source record is deleted only after a complete copy that was not
                    // stopped.
                    if (copyFile(sourceFile, destinationFile) && !mStop) {
                        // Path and id are read before deleteVideo, while the record still exists,
                        // for the cache removal.
                        String filePath = mDB.getFilePath(selectedUri);
                        long fileId = mDB.getFileId(selectedUri);
                        if (mDB.deleteVideo(selectedUri) != 0) {
                            mPathArr.add(sourceFile.toString());
                            if (PrivateModeUtil.isPrivateMounted(mContext)) {
                                mPathArr.add(destinationFile.toString());
                            }
                            Utils.removeBitmapFromCache(filePath, fileId);
                            LogS.d(TAG, "Delete success");
                        }
                        // Both counters advance even when deleteVideo returns 0.
                        publishProgress(2);
                        publishProgress(3, ++i);
                        LogS.d(TAG, "copyFile() - success");
                    } else {
                        LogS.d(TAG, "copyFile fail");
                    }
                }
            }
            mRenameApplyAll = false;
        }

        boolean copyFile(File sourceFile, File destinationFile) {
            LogS.v(TAG, "copyFile() sourceFile : " + sourceFile);
            LogS.v(TAG, "copyFile() destFile : " + destinationFile);

            // Set only after both streams open, so a failed open never deletes an existing
            // destination such as one chosen for replace.
            boolean destOpened = false;
            try (
                FileInputStream fis = new FileInputStream(sourceFile);
                FileOutputStream fos = new FileOutputStream(destinationFile);
            ) {
                destOpened = true;
                byte[] buf = new byte[COPY_BUFFER_SIZE];
                int read = 0;
                long readLength = 0;
                // Length is read once up front and used as the percent denominator.
                long totalLength = sourceFile.length();

                while ((read = fis.read(buf, 0, buf.length)) != -1) {
                    // Stop is checked after each read, and the partial file is cleaned up in
                    // finally.
                    if (mStop) {
                        break;
                    }
                    fos.write(buf, 0, read);
                    readLength = readLength + read;

                    if (readLength == totalLength) {
                        publishProgress(1, 100);
                        LogS.d(TAG, "MovePrivateOperation - copyFile() complete");
                    } else {
                        // Long arithmetic avoids overflowing 100 * readLength; e.g. 24576 of 65536
                        // bytes gives 37.
                        int percent = (int) ((100 * readLength) / totalLength);
                        publishProgress(1, percent);
                    }
                }

                if (!mStop) {
                    fos.flush();
                }
            } catch (Exception e) {
                LogS.e(TAG, "copyFile Exception : " + e);
                /* Remove destFile on exception */
                if (destOpened && destinationFile.exists()) {
                    destinationFile.delete();
                }
                return false;
            } finally{
                // finally runs on every path. A stopped copy leaves differing lengths, so the
                // partial file is deleted and false overrides any result; if stop came after a
                // full copy, lengths match and true is returned, but the caller still skips
                // deletion because it rechecks mStop.
                if (mStop) {
                    if (destinationFile.exists()
                            && sourceFile.length() != destinationFile.length()) {
                        LogS.d(TAG, "Failed to move");
                        boolean result = destinationFile.delete();
                        LogS.d(TAG, "delete destination file - " + result);
                        // A single retry of the delete, and its result is only logged.
                        if (result == false) { // Try one more time
                            result = destinationFile.delete();
                            LogS.d(TAG, "Try one more time to delete incomplete file - " + result);
                        }
                        return false;
                    }
                }
            }

            // True after the whole source was written.
            return true;
        }
    }


}
