/*
 * Copies or moves a list of files into a destination folder on a background AsyncTask, and reports
 * per-file progress, the processed-item count and the final outcome through a
 * FileOperationStatusListener. Each file is copied through file channels. In move mode the source
 * is deleted after a full copy, and at the end the source folder is removed if it is empty. When a
 * target name already exists, the worker asks the listener to prompt and then blocks on a shared
 * lock object until continueRename, resumeMoveOperation or stopMoveFiles sets flags and notifies
 * it. Pause, stop, apply-all and the chosen rename, replace or skip option are plain boolean
 * fields shared between the calling thread and the worker.
 */
package com.samsung.android.videolist.list.fileoperation;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.samsung.android.videolist.common.constant.Path;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.list.database.LocalDB;
import com.samsung.android.videolist.list.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class FileMoveOperation implements IFileOperation {
    private static final String TAG = "FileMoveOperation";
    private final Context mContext;
    /**
     * Lock object the worker waits on, both while a name-conflict prompt is open and while the
     * copy is paused.
     */
    private final Object mMoveFilesAsyncTask = new Object();
    /**
     * The user's answer to the current conflict; mApplyAll keeps that answer for later conflicts
     * without prompting again.
     */
    private boolean mRename = false;
    private boolean mReplace = false;
    private boolean mSkip = false;
    private boolean mApplyAll = false;
    private boolean mStop = false;
    /**
     * True unless the last continueRename carried no choice; resumeMoveOperation only wakes the
     * worker while this is true.
     */
    private boolean mChoosed = true;
    private boolean isNoSpace = false;
    /**
     * Wait condition of the conflict loop in rename(); clearing it under the lock is what releases
     * the worker.
     */
    private boolean mMoveFilesStarting = true;
    private boolean mMoveFilesPause = false;
    /**
     * Set to index + 1 of the last item moved or skipped, so it equals the number of items handled
     * so far.
     */
    private int updatedCount = 0;
    private boolean mCopyOperation;
    private FileOperationStatusListener mListener;
    /**
     * Media-scanning paths of destinations created and sources deleted; it is returned by
     * reference to callers.
     */
    private ArrayList<String> mPathArr;

    /**
     * isCopyOperation true keeps the sources and their folder; the one-argument form moves.
     */
    FileMoveOperation(Context context, boolean isCopyOperation){
        mContext = context;
        mCopyOperation = isCopyOperation;
        mPathArr = new ArrayList<String>();
    }

    FileMoveOperation(Context context){
        this(context, false);
    }

    @Override
    public void startToMoveFiles(ArrayList<Uri> itemsUris, ArrayList<String> itemsPaths, String destPath) {
        LogS.v(TAG, "startToMoveFiles(). count : " + itemsPaths.size());
        isNoSpace = false;
        // Arguments are positional: doInBackground casts index 1 to the path list and index 2 to
        // the destination.
        new MoveAsyncTask(this).execute(itemsUris, itemsPaths, destPath, mContext);
    }

    @Override
    public void continueRename(boolean[] bItems) {
        LogS.i(TAG, "continueRename");
        // Index order matches the dialog's result array: apply all, rename, replace, skip; the
        // array needs at least four entries.
        mApplyAll = bItems[0];
        mRename = bItems[1];
        mReplace = bItems[2];
        mSkip = bItems[3];
        // If none of the three choices is set, the worker still wakes and stops the operation.
        mChoosed = mRename || mReplace || mSkip;
        try {
            synchronized (mMoveFilesAsyncTask) {
                // Clearing the flag before notify lets the wait loop in rename() exit; a wake-up
                // without it would just wait again.
                mMoveFilesStarting = false;
                mMoveFilesAsyncTask.notify();
            }
        } catch (Exception e) {
            mStop = false;
            LogS.i(TAG, "continue - " + e.toString());
        }
    }

    @Override
    public void stopMoveFiles() {
        LogS.i(TAG, "stopMoveFiles()");
        mStop = true;
        isNoSpace = false;
        synchronized (mMoveFilesAsyncTask) {
            // notifyAll wakes the worker from either a conflict wait or a pause wait, and both
            // loops exit once they see mStop.
            mMoveFilesAsyncTask.notifyAll();
        }
    }

    @Override
    public void pauseMoveOperation() {
        LogS.i(TAG, "pauseMoveOperation");
        // Only sets the flag; move() checks it after each buffer read and then waits on the lock.
        mMoveFilesPause = true;
    }

    @Override
    public void resumeMoveOperation() {
        LogS.i(TAG, "resumeMoveOperation");
        mMoveFilesPause = false;
        try {
            synchronized (mMoveFilesAsyncTask) {
                // The pause loop in move() exits once mMoveFilesPause is false. Clearing
                // mMoveFilesStarting here also releases a pending conflict wait.
                if (mChoosed) {
                    mMoveFilesStarting = false;
                    mMoveFilesAsyncTask.notify();
                }
            }
        } catch (Exception e) {
            mStop = false;
            LogS.i(TAG, "continue - " + e.toString());
        }
    }

    @Override
    public boolean isPausingMoveOperation() {
        return mMoveFilesPause;
    }

    @Override
    public void setProgressUpdateListener(FileOperationStatusListener progress) {
        mListener = progress;
    }

    @Override
    public ArrayList<String> getUpdatedArray(){
        return mPathArr;
    }

    @Override
    public int getUpdatedCount(){
        return updatedCount;
    }

    /**
     * Holds the operation only through a weak reference, so the running task does not keep it
     * reachable.
     */
    static class MoveAsyncTask extends AsyncTask<Object, Object, Void> {
        long mTotalSize = 0;
        /**
         * Set once move() has opened the destination, so the caller knows a partial file may exist
         * to delete.
         */
        boolean mNewFileOpened = false;
        WeakReference<FileMoveOperation> mFileOperationWeakRef;

        MoveAsyncTask(FileMoveOperation moveFileOperation) {
            mFileOperationWeakRef = new WeakReference<FileMoveOperation>(moveFileOperation);
        }

        @Override
        protected void onPostExecute(Void result){
            LogS.i(TAG, "onPostExecute()");
            FileMoveOperation operation = mFileOperationWeakRef.get();
            if(operation != null){
                ArrayList<String> updatedPathArray = operation.mPathArr;
                // Outcomes: no space gives onAbortMove(true, true, ...), a stop gives
                // onAbortMove(true, false, ...), and otherwise onMoveFinished; nothing is reported
                // if the operation was collected.
                if(!operation.isNoSpace){
                    if(operation.mStop ) operation.mListener.onAbortMove(true, false, updatedPathArray);
                    else operation.mListener.onMoveFinished(updatedPathArray);
                }else operation.mListener.onAbortMove(true, true, updatedPathArray);
            }
        }

        @Override
        protected void onProgressUpdate(Object... progress) {
            FileMoveOperation operation = mFileOperationWeakRef.get();
            // Progress codes: 1 carries the current file's percent, 3 carries the processed-item
            // count, and other codes are ignored.
            switch ((int) progress[0]) {
                case 1:
                    operation.mListener.onUpdateProgress((int) progress[1]);
                    break;
                case 3:
                    operation.mListener.setCount((int) progress[1]);
                    break;
                default:
                    break;
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Void doInBackground(Object... itemData) {
            FileMoveOperation operation = mFileOperationWeakRef.get();

            ArrayList<String> itemsArr = (ArrayList<String>) itemData[1];
            String destPath = (String) itemData[2];
            moveFiles(itemsArr, destPath,operation);
            return null;
        }

        void moveFiles(ArrayList<String> itemsArr, String destPath, FileMoveOperation operation) {
            LogS.i(TAG, "moveFiles()");
            int numberOfItems = itemsArr.size();
            LogS.i(TAG, "size : " + numberOfItems);
            // The source folder comes from the first item only and is used at the end for the
            // empty-folder cleanup; it stays empty in copy mode or for an empty list.
            String mSourceDir = "";
            if(!operation.mCopyOperation) {
                if (numberOfItems > 0) {
                    mSourceDir = FileUtil.getDirectoryFromPath(itemsArr.get(0), false);
                }
            }
            for (int i = 0; i < numberOfItems; i++) {
                String oldPath = null;
                if (!itemsArr.isEmpty()) {
                    oldPath = itemsArr.get(i);
                } else operation.mStop = true;
                if (operation.mStop) {
                    LogS.i(TAG, "stop!");
                    return;
                }
                File oldFile;
                File newFile;
                // The destination keeps the source file name, for example "/a/clip.mp4" into
                // "/dst" gives "/dst/clip.mp4".
                String newPath = destPath + "/" + getFileName(oldPath);
                oldFile=new File(oldPath);
                newFile = new File(newPath);
                //if same name item exists
                boolean alreadyExist=false;
                // An existing zero-length file causes no prompt; opening the FileOutputStream then
                // truncates and overwrites it.
                if (newFile.exists() && newFile.length() > 0) {
                    newPath = rename(oldPath, newPath, destPath,operation);
                    if (operation.mStop) {
                        LogS.i(TAG, "stop!");
                        return;
                    }
                    newFile = new File(newPath);
                    alreadyExist=true;
                }
                // Skip without apply-all is one-shot, and resetting the flag makes the next
                // conflict prompt again. With apply-all, only items that actually conflicted are
                // skipped, and the others fall through and are moved.
                if(operation.mSkip){
                    LogS.i(TAG, "SKIP ITEM");
                    if(!operation.mApplyAll){
                        operation.mSkip = false;
                        operation.updatedCount = i + 1;
                        publishProgress(3, operation.updatedCount);
                        continue;
                    }else if(alreadyExist) {
                        operation.updatedCount = i + 1;
                        publishProgress(3, operation.updatedCount);
                        continue;
                    }

                }else if(operation.mReplace && oldPath.equals(newPath)){
                    LogS.i(TAG, "same path and replace");
                    operation.updatedCount = i + 1;
                    publishProgress(1, 100);
                    publishProgress(3, operation.updatedCount);
                    continue;
                }

                // The source is removed only after a full copy. On failure a destination that
                // move() opened is deleted instead.
                if (move(oldFile, newFile,operation)) {
                    removeOldFile(oldFile,i,operation);
                    operation.updatedCount = i + 1;
                    publishProgress(3, operation.updatedCount);
                } else if (mNewFileOpened && newFile.exists() && !newFile.delete()){
                    LogS.i(TAG, "moveFiles() new file was not deleted at " + i);
                }
                // Cancellation is checked after each item. The source-folder cleanup below still
                // runs after this break, but not after the early returns on mStop.
                if(isCancelled()) {
                    operation.mStop = true;
                    break;
                }
            }
            if(!operation.mCopyOperation) {
                FileUtil.deleteEmptyDirectory(mSourceDir);
            }
        }

        /**
         * Deletes only in move mode. The source path is added before deletion and removed again if
         * delete fails, so mPathArr lists only sources that are gone. On success the thumbnail
         * cache entry is cleared, looked up through LocalDB.
         */
        void removeOldFile(File oldFile, int index, FileMoveOperation operation){
            String oldPath = oldFile.getPath();
            if (!operation.mCopyOperation && oldPath != null && operation.mPathArr != null) {
                operation.mPathArr.add(Path.convertExtPathForMediaScanning(oldFile.getPath()));
                if (oldFile.delete()) {
                    Utils.removeBitmapFromCache(oldPath, LocalDB.getInstance().getFileId(LocalDB.getInstance().getUriByPath(oldPath)));
                } else {
                    LogS.i(TAG, "moveFiles() old file was not deleted at " + index);
                    operation.mPathArr.remove(Path.convertExtPathForMediaScanning(oldPath));
                }
            }
        }

        String getFileName(String path) {
            // Without a slash lastIndexOf gives -1, so the whole string is returned.
            return path.substring(path.lastIndexOf("/") + 1);
        }

        /**
         * Loops while the candidate exists. Without apply-all, each round asks the listener to
         * prompt and blocks until released. Rename appends a numbered suffix and tries again.
         * Replace or skip returns the current path, and replace first clears its cached thumbnail.
         * No choice sets mStop.
         */
        String rename(String oldPath, String newPath, String destPath,FileMoveOperation operation) {
            File newFile = null;
            int index = 0;
            String baseName = getFileName(oldPath);
            newFile = new File(newPath);
            while (newFile.exists()) {
                if (!operation.mApplyAll) {
                    operation.mListener.onFileNameExist(baseName);
                    // wait until the user picks an option in the dialog
                    try {
                        synchronized (operation.mMoveFilesAsyncTask) {
                            operation.mMoveFilesStarting = true;
                            // The loop ignores wake-ups that do not clear the flag, and leaves on
                            // a choice or on stop.
                            while (operation.mMoveFilesStarting && !operation.mStop){
                                operation.mMoveFilesAsyncTask.wait();
                            }
                        }
                    } catch (Exception e) {
                        operation.mStop = false;
                        LogS.e(TAG, e.toString());
                    }
                }
                // No option chosen, for example the prompt dismissed by an outside touch: stop,
                // then the else branch breaks out with the path unchanged.
                if(!operation.mSkip && !operation.mReplace && !operation.mRename){
                    LogS.i(TAG, "rename popup outside touch");
                    operation.mStop = true;
                }

                if (operation.mRename) {
                    index++;
                    // The suffix goes before the last dot, so "clip.mp4" becomes "clip (1).mp4";
                    // because baseName is reassigned, a second round gives "clip (1) (2).mp4".
                    int dot = baseName.lastIndexOf('.');
                    if (dot < 0) {
                        // Without an extension the suffix goes at the end: "clip" becomes "clip
                        // (1)".
                        dot = baseName.length();
                    }
                    baseName = baseName.substring(0, dot)
                            + " ("
                            + index
                            + ")"
                            + baseName.substring(dot);
                    newPath = destPath + "/" + baseName;
                    newFile = new File(newPath);
                } else {
                    if(operation.mReplace) {
                        Utils.removeBitmapFromCache(newPath, LocalDB.getInstance().getFileId(LocalDB.getInstance().getUriByPath(newPath)));
                    }
                    break;
                }
            }
            LogS.v(TAG, "rename() - " + newPath);
            return newPath;
        }

        /**
         * mTotalSize adds up the bytes of every file accepted so far in this task. Free space is
         * read fresh for each file, so only that file's size is compared with it.
         */
        boolean isLowSpace(File sourcePath, File destPath, Context context) {
            long size = sourcePath.length();
            boolean isLowSpace = false;
            long availableSize = FileUtil.getAvailableMemorySize(destPath.getPath(), context);
            // A file exactly as large as the free space still passes.
            if (!(size > availableSize)) {
                mTotalSize = mTotalSize + size;
            } else {
                isLowSpace = true;
            }
            return isLowSpace;
        }

        /**
         * Returns false on low space, on stop, or on any I/O exception. The caller then deletes
         * newFile if it was opened.
         */
        boolean move(File oldFile, File newFile,FileMoveOperation operation) {
            boolean result = true;
            // Reset for each file so a value left from the previous file cannot cause the caller
            // to delete.
            mNewFileOpened = false;

            long totalSize = oldFile.length();
            long totalSizeWrite = 0;

            // The listener hears onAbortMove(false, true, ...) at once, and onPostExecute reports
            // again with (true, true, ...).
            if (isLowSpace(oldFile, newFile, operation.mContext)) {
                operation.mStop = true;
                operation.isNoSpace = true;
                operation.mListener.onAbortMove(false, true, operation.mPathArr);
                return false;
            }

            // Try-with-resources closes the channels and streams, even on an exception or a stop.
            try (
                    FileInputStream fis = new FileInputStream(oldFile);
                    FileOutputStream fos = new FileOutputStream(newFile);
                    FileChannel inChannel = fis.getChannel();
                    FileChannel outChannel = fos.getChannel();
            ) {
                mNewFileOpened = true;
                // One shared 64 KiB heap buffer from FileOperationMgr.
                ByteBuffer buffer = FileOperationMgr.getByteBufferOnlyFileIO();
                int read = -1;
                // The destination is recorded before copying, so it stays listed even if the copy
                // then fails.
                operation.mPathArr.add(Path.convertExtPathForMediaScanning(newFile.getPath()));
                while ((read = inChannel.read(buffer)) != -1) {
                    // Stop is checked after a read but before its write, so that chunk is dropped;
                    // false makes the caller delete the partial file.
                    if (operation.mStop) {
                        result = false;
                        break;
                    }
                    // Blocks between chunks until resume clears the flag and notifies, or until
                    // stop.
                    if (operation.mMoveFilesPause) {
                        try {
                            synchronized (operation.mMoveFilesAsyncTask) {
                                while (operation.mMoveFilesPause && !operation.mStop) {
                                    operation.mMoveFilesAsyncTask.wait();
                                }
                            }
                        } catch (Exception e) {
                            operation.mStop = false;
                            LogS.e(TAG, e.toString());
                        }
                    }
                    // flip limits the write to the bytes just read, and clear readies the buffer
                    // for the next read.
                    buffer.flip();
                    outChannel.write(buffer);
                    buffer.clear();
                    totalSizeWrite = totalSizeWrite + (long) read;
                    // A 150 KiB file read as 64, 64 and 22 KiB reports 42, 85, then 100. An empty
                    // file returns -1 at once, so nothing is reported and no division by zero
                    // happens.
                    if (totalSizeWrite == totalSize){
                        publishProgress(1, 100);
                        LogS.i(TAG, "copyFile() complete");
                    } else {
                        publishProgress(1, (int) ((totalSizeWrite * 100) / totalSize));
                    }
                }
            } catch (Exception e) {
                LogS.e(TAG, "move() exception - " + e.toString());
                // A disk-full error seen as an exception is treated like low space: stop, flag no
                // space, and notify the listener.
                if(e.getMessage()!=null && e.getMessage().contains("ENOSPC")){
                    operation.mStop = true;
                    operation.isNoSpace = true;
                    operation.mListener.onAbortMove(false, true, operation.mPathArr);
                }
                result = false;
            }
            LogS.i(TAG, "move() Result - " + result);
            return result;
        }
    }
}
