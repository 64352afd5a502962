/*
 * Moves videos into a destination directory on a background AsyncTask. Each file is copied byte by
 * byte and its entry is then deleted through LocalDB, with progress, moved counts and completion
 * reported to an OnFileOperationListener. Callers get the shared instance, set the listener before
 * startToMoveFiles (the task calls it without a null check) and may set folder mode, which is read
 * during the move. When a target name already exists, the worker thread calls onFileNameExist and
 * blocks on a lock object until continueRename delivers the user's choice. The shared mStop flag,
 * set by stopMoveFiles or by failures, ends the loop and decides whether onPostExecute reports an
 * abort or a finish.
 */
package com.samsung.android.videolist.list.fileoperation;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.samsung.android.videolist.common.database.LocalDB;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.PrivateModeUtil;
import com.samsung.android.videolist.list.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class FileOperation
{
    private static final String TAG = FileOperation.class.getSimpleName();

    /**
     * Lazily created instance shared by the process; volatile so that the double-checked locking
     * in getInstance hands other threads a fully constructed object.
     */
    private static volatile FileOperation sFileOperation = null;
    private OnFileOperationListener mOnFileOperationListener;

    private Context mContext;
    private String mDestPath;
    /**
     * Monitor on which the worker waits for the rename answer and on which continueRename
     * notifies; it is a plain lock object, not the task.
     */
    private final Object mMoveFilesAsyncTask = new Object();
    /**
     * Rename answers written by continueRename and read by the worker: rename adds a counter to
     * the name, replace overwrites the existing file, cancellation stops the move, and apply-all
     * reuses the answer for later conflicts without asking again.
     */
    private boolean mRename = false;
    private boolean mReplace = false;
    private boolean mRenameCancellation = false;
    private boolean mRenameApplyAll = false;

    private boolean mIsFolder = false;
    /**
     * True while the worker waits for an answer. moveFiles sets it before asking and
     * continueRename clears it, which is the condition the wait loop tests.
     */
    private boolean mMoveFilesStarting = true;
    /**
     * Checked before each file and after each buffer read in copyFile; onPostExecute uses it to
     * choose between abort and finish.
     */
    private boolean mStop = false;

    public interface OnFileOperationListener
    {
        public void onUpdateProgress(int percent);
        public void onUpdateMovedCount();
        public void onFileNameExist(String FileName);
        public void onMoveFinished();
        public void onAbortMove();
        public void setCount(int max);
        public void onSkipItem(boolean skip);
    }

    public FileOperation(Context context)
    {
        mContext = context;
    }

    /**
     * Returns the single instance; only the context passed on the first call is kept, and later
     * arguments are ignored.
     */
    public static FileOperation getInstance(Context context)
    {
        if (sFileOperation == null)
        {
            synchronized (FileOperation.class)
            {
                if (sFileOperation == null)
                {
                    sFileOperation = new FileOperation(context);
                }
            }
        }

        return sFileOperation;
    }

    /**
     * Clears any earlier stop before starting, so a previous stopMoveFiles does not abort this
     * run; each call starts a separate task that shares this object's flags.
     */
    public void startToMoveFiles(ArrayList<Uri> list, String destPath)
    {
        mDestPath = destPath;
        mStop = false;

        new MoveFilesAsyncTask().execute(list, destPath, mContext);
    }

    public void stopMoveFiles()
    {
        Utils.log(TAG + " stopMoveFiles");
        mStop = true;
    }

    /**
     * The array must hold at least four answers in fixed order: apply-to-all, rename, replace,
     * cancel. Clearing mMoveFilesStarting under the lock before notify lets the waiting worker
     * leave its loop.
     */
    public void continueRename(boolean[] arr)
    {
        Utils.log(TAG + " continueRename");
        mRenameApplyAll = arr[0];
        mRename = arr[1];
        mReplace = arr[2];
        mRenameCancellation = arr[3];

        try
        {
            synchronized (mMoveFilesAsyncTask)
            {
                mMoveFilesStarting = false;
                mMoveFilesAsyncTask.notify();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
        }
    }

    public void setIsFolder(boolean isFolder)
    {
        mIsFolder = isFolder;
    }

    public FileOperation setOnFileOperationListener (OnFileOperationListener listener)
    {
        mOnFileOperationListener = listener;
        return this;
    }

    /**
     * Params are the Uri list, the destination path and a Context, in that order; each progress
     * value is a code followed by an optional number.
     */
    private class MoveFilesAsyncTask extends AsyncTask<Object, Integer, Void>
    {
        ArrayList<String> mPathArr;
        Iterator<Uri> mIterator = null;
        LocalDB mDB = null;
        Context mContext;

        /**
         * Read chunk size for copyFile, 8 * 1024 = 8192 bytes.
         */
        int COPY_BUFFER_SIZE = 8 * 1024;

        @SuppressWarnings("unchecked")
        @Override
        protected Void doInBackground(Object... params)
        {
            ArrayList<Uri> selectedList = (ArrayList<Uri>) params[0];
            mDestPath = (String)params[1];
            mContext = (Context)params[2];
            mIterator = selectedList.iterator();
            mDB = LocalDB.getInstance();
            mPathArr = new ArrayList<String>();
            // The whole move runs on the background thread; the result is always null, and the
            // outcome is carried by mStop.
            moveFiles(mIterator);
            return null;
        }

        /**
         * Codes sent by moveFiles and copyFile: 1 gives the current file's percent (0 to 100), 2
         * marks one more file moved, 3 gives the number of items processed so far, skipped ones
         * included.
         */
        protected void onProgressUpdate (Integer... values)
        {
            switch (values[0])
            {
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
        protected void onPostExecute (Void result)
        {
            Utils.log(TAG + " onPostExecute. mStop : " + mStop);

            // Lists only sources whose database entry was deleted, plus their destinations when
            // the private area is mounted, so the media scanner sees both the removals and the new
            // files.
            if(!mPathArr.isEmpty())
            {
                MediaScannerConnection.scanFile(mContext,
                        mPathArr.toArray(new String[mPathArr.size()]), null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String s, Uri uri)
                            {
                                Utils.log(TAG+" onScanCompleted - "+ LogS.getSecLog(s));
                            }
                        });
            }

            // A stopped run reports its abort here only.
            if(mStop)
            {
                mOnFileOperationListener.onAbortMove();
            }
            else
            {
                mOnFileOperationListener.onMoveFinished();
            }
        }

        /**
         * Handles the Uris in order. Creating the destination or resolving a Uri to a file path
         * fails the whole run with mStop set; a per-folder mkdirs failure returns without setting
         * it.
         */
        private void moveFiles(Iterator<Uri> iterator)
        {
            Utils.log(TAG + " moveFiles() E");

            if (null == iterator)
                return;

            if (mStop)
            {
                return;
            }

            File destFile = new File(mDestPath);
            String destPath;

            // create destination dir
            if (!destFile.exists() && false == destFile.mkdirs())
            {
                mStop = true;
                return;
            }

            int count = 0;
            String strPrevFolderPath = null;
            while (iterator.hasNext())
            {
                if (mStop)
                {
                    Utils.log(TAG + " stop!!");
                    return;
                }

                Uri uri = iterator.next();

                // A Uri the database cannot resolve aborts all remaining items instead of skipping
                // only that one.
                String strsourceFilePath = mDB.getFilePath(uri);
                if (strsourceFilePath == null)
                {
                    Utils.log(TAG + " filePath is null. Abort Move file.");
                    mStop = true;
                    return;
                }
                File sourceFile = new File(strsourceFilePath);
                String strDestFileName = mDB.getDisplayName(uri);
                destPath = mDestPath;

                // In folder mode each file goes into a subfolder named after its source folder,
                // e.g. destination '/x' and folder 'Camera' give '/x/Camera'.
                if (mIsFolder)
                {
                    String folderName = mDB.getFolderName(uri);
                    destPath = mDestPath + "/" + folderName;
                    File folderPath = new File(destPath);
                    if (!folderPath.exists())
                    {
                        if (!folderPath.mkdirs())
                        {
                            return;
                        }
                    }
                }

                File destinationFile;
                destinationFile = new File(destPath, strDestFileName);

                // Parent directory of the source. A file already in the target directory is
                // counted but not copied. The path must contain '/', or substring throws.
                String sourcePath = strsourceFilePath.substring(0, strsourceFilePath.lastIndexOf('/'));
                if (sourcePath.equals(destPath))
                {
                    // In folder mode onSkipItem(true) is sent only for the first file of each run
                    // of consecutive files from the same folder, and false for the rest.
                    if (mIsFolder)
                    {
                        if (sourcePath.equals(strPrevFolderPath))
                        {
                            mOnFileOperationListener.onSkipItem(false);
                        }
                        else
                        {
                            mOnFileOperationListener.onSkipItem(true);
                            strPrevFolderPath = sourcePath;
                        }
                    }
                    else
                    {
                        mOnFileOperationListener.onSkipItem(true);
                    }
                    publishProgress(3, ++count);
                    Utils.log(TAG + " moveFiles() - skip item. because the same path");
                    continue;
                }

                int i = 0;
                String newFileName = strDestFileName;
                // Loops until the name is free or the choice is something other than rename; with
                // apply-all set, the earlier answer is reused without waiting.
                while (destinationFile.exists())
                {
                    Utils.log(TAG + " moveFiles() - File with the same name already exists");
                    if (!mRenameApplyAll)
                    {
                        mMoveFilesStarting = true;
                        mOnFileOperationListener.onFileNameExist(newFileName);
                        try
                        {
                            synchronized (mMoveFilesAsyncTask)
                            {
                                // The flag is set before the listener is told, so an earlier notify
                                // cannot release this wait. The loop also absorbs spurious wakeups.
                                while (mMoveFilesStarting)
                                {
                                    mMoveFilesAsyncTask.wait();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            Log.e(TAG, e.toString());
                        }
                    }
                    // All three answers false means the dialog closed without a choice, which is
                    // treated as cancellation.
                    if (!mRenameCancellation && !mReplace && !mRename)
                    {
                        Utils.log(TAG + " rename popup outside touch");
                        mRenameCancellation = true;
                        mStop = true;
                    }

                    if (mRename)
                    {
                        // Puts a counter before the extension, e.g. 'clip.mp4' becomes 'clip
                        // (1).mp4', then 'clip (2).mp4'. A name without a dot gets the suffix at
                        // its end, and i restarts at 0 for each file.
                        int dotIndex = strDestFileName.lastIndexOf('.');
                        if (dotIndex < 0)
                        {
                            dotIndex = strDestFileName.length();
                        }
                        newFileName =
                                strDestFileName.substring(0, dotIndex)
                                        + " (" + String.valueOf(++i) + ")"
                                        + strDestFileName.substring(dotIndex);
                        destinationFile = new File(destPath, newFileName);
                    }
                    else
                    {
                        break;
                    }
                }

                // The cancellation is used up here so that it does not carry into the next run; it
                // stops the move without copying this file.
                boolean isCancelDuringRename = false;
                if (mRenameCancellation)
                {
                    Utils.log(TAG + " rename popup cancel selected");
                    mRenameCancellation = false;
                    isCancelDuringRename = true;
                }

                if (isCancelDuringRename)
                {
                    mStop = true;
                }
                else if (copyFile(sourceFile, destinationFile) && !mStop)
                {
                    // Read before deleteVideo so that they can be passed to Utils.syncAfterDelete
                    // afterwards.
                    String filePath = mDB.getFilePath(uri);
                    long fileId = mDB.getFileId(uri);

                    // A zero result means no entry was removed; the file still counts as moved,
                    // but nothing is queued for scanning.
                    if (mDB.deleteVideo(uri) != 0)
                    {
                        mPathArr.add(sourceFile.toString());
                        if (PrivateModeUtil.isPrivateMounted(mContext))
                        {
                            mPathArr.add(destinationFile.toString());
                        }
                        Utils.syncAfterDelete(filePath, fileId);
                        Utils.log(TAG + " Delete success");
                    }
                    publishProgress(2);
                    publishProgress(3, ++count);
                    Utils.log(TAG + " copyFile() - success");
                    continue;
                }

                // Reached when copyFile fails or a stop arrives during the copy; without a stop,
                // the loop goes on to the next Uri.
                Utils.log(TAG + " copyFile fail");
            }

            // Apply-to-all lasts for one run. It is reset only when the loop ends normally, not on
            // the early returns.
            mRenameApplyAll = false;
        }

        /**
         * Overwrites the destination and returns true unless an exception occurs or a stop leaves
         * the two lengths different. A stop after the last chunk, with equal lengths, still
         * returns true, but moveFiles then skips the delete because it tests mStop.
         */
        public boolean copyFile(File sourceFile, File destinationFile)
        {
            Utils.logD(TAG + " copyFile() " + "sourceFile : " + sourceFile);
            Utils.logD(TAG + " copyFile() " + "destFile : " + destinationFile);
            FileInputStream inputStream = null;
            FileOutputStream outputStream = null;
            try
            {
                inputStream = new FileInputStream(sourceFile);
                outputStream = new FileOutputStream(destinationFile);

                byte[] buffer = new byte[COPY_BUFFER_SIZE];
                long written = 0;
                int size;
                final long total = sourceFile.length();

                // mStop is tested after each read, so a stop ends the copy within one 8192-byte
                // chunk.
                while ((size = inputStream.read(buffer, 0, COPY_BUFFER_SIZE)) != -1 && !mStop)
                {
                    outputStream.write(buffer, 0, size);
                    written += size;

                    // The percent is computed in long arithmetic before the cast, e.g. 4096 of
                    // 16384 bytes gives 25, and the last chunk reports exactly 100. An empty
                    // source never enters the loop, so no progress is sent and total is never a
                    // divisor.
                    if (written == total)
                    {
                        publishProgress(1, 100);
                        Utils.log(TAG + " MovePrivateOperation - copyFile() complete");
                    }
                    else
                    {
                        publishProgress(1, (int) (written * 100 / total));
                    }
                }

                if (!mStop)
                {
                    outputStream.flush();
                }

            }
            catch (Exception e)
            {
                Utils.log(TAG + " copyFile Exception : " + e);
                // A partly written destination is removed only if its stream was opened; a failure
                // to open the source leaves an existing destination in place.
                if (outputStream != null && destinationFile.exists())
                {
                    destinationFile.delete();
                }
                return false;
            }
            finally
            {
                if (inputStream != null)
                {
                    try
                    {
                        inputStream.close();
                    }
                    catch (IOException e)
                    {
                        Utils.log(TAG + " copyFile : Fail to close the outputStream");
                    }
                }
                if (outputStream != null)
                {
                    try
                    {
                        outputStream.close();
                    }
                    catch (IOException e)
                    {
                        Utils.log(TAG + " copyFile : Fail to close the inputStream");
                    }
                }

                // When stopped, a destination whose length differs from the source is deleted, with
                // two attempts at most. onPostExecute reports the abort.
                if (mStop)
                {
                    if (destinationFile.exists() && sourceFile.length() != destinationFile.length())
                    {
                        Utils.log(TAG + " Failed to move");
                        boolean result = destinationFile.delete();
                        Utils.log(TAG + " delete destination file - " + result);
                        if (!result)
                        {
                            result = destinationFile.delete();
                            Utils.log(TAG + " Try one more time to delete incomplete file - " + result);
                        }
                        return false;
                    }
                }
            }

            return true;
        }
    }

}
