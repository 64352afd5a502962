/*
 * Moves or copies a list of files into one destination folder on a background AsyncTask. It
 * reports byte progress for the current file and a count of finished items to a callback. When a
 * name clashes, it stops to ask the user how to proceed. The outer object holds the state that
 * both threads share: pause, stop and out-of-space flags, the user's last clash answer, and a lock
 * that the worker waits on and the UI-side methods notify. setCallback must be called before
 * startRename, because the task calls the listener without checking it. The task's onPostExecute
 * reports the outcome together with the list of media-scan paths gathered along the way.
 */
package app.filedialog;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import app.config.StoragePaths;
import log.Logger;
import app.media.LocalMediaDb;

public class FileMoveOperation implements FolderRenameController {
    
    private final Context context;         
    /**
     * Media-scan forms of each destination path, added when its copy begins, and of each source
     * that was actually deleted. The list is handed to every listener outcome call and is never
     * cleared.
     */
    private ArrayList<String> movedFiles;
    /**
     * Monitor for both waits: the pause wait in copyFile2 and the clash prompt in resolveName.
     * Every notify happens while holding it.
     */
    private final Object lock = new Object();
    private boolean paused = false;
    private FolderRenameCallback listener;
    /**
     * Count of items handled so far (loop index + 1), exposed through getProgress.
     */
    private int progress = 0;
    private boolean copy = false;
    /**
     * The four clash flags below hold the last answer given through continueRename. When
     * applyToAll is set, resolveName reuses them without prompting again.
     */
    private boolean renameAll = false;
    private boolean replaceAll = false;
    private boolean skipItem = false;
    private boolean applyToAll = false;
    private boolean stopped = false;
    /**
     * Starts true. continueRename clears it when no option was chosen, and then resumeRename will
     * not release a waiting prompt.
     */
    private boolean hasPendingChoice = true;
    private boolean outOfSpace = false;
    /**
     * resolveName sets this to true before each prompt, and the worker keeps waiting while it
     * stays true.
     */
    private boolean waitingForUser = true;

    /**
     * Move mode: the source is deleted after each successful copy.
     */
    FileMoveOperation(Context context) {
        this(context, false);
    }
    
    FileMoveOperation(Context context, boolean isCopy) {
        this.context = context;
        this.copy = isCopy;
        movedFiles = new ArrayList<>();
    }

    /**
     * Holds the operation only weakly. onPostExecute quietly does nothing if the operation has
     * been collected.
     */
    static class MoveTask extends AsyncTask<Object, Object, Void> {
        WeakReference<FileMoveOperation> ref;
        long bytesCopied = 0;
        /**
         * Set once the streams for the current file are open. moveFiles2 reads it after a failed
         * copy, so a failure in the space check never deletes a destination that was already
         * there.
         */
        boolean destOpened = false;
      
        MoveTask(FileMoveOperation operation) {
            ref = new WeakReference<>(operation);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Void doInBackground(Object... params) {
            FileMoveOperation strategy = ref.get();
            // Indices match the execute call in startRename: [1] is the path list, [2] the
            // destination folder.
            ArrayList<String> pathList = (ArrayList<String>) params[1];
            String productionFolderPath = (String) params[2];
            moveFiles2(pathList, productionFolderPath, strategy); // performing actual file move/copy operation
            return null;
        }

        /**
         * Text after the last '/', for example "/a/b/c.jpg" gives "c.jpg". A path with no slash
         * gives -1 + 1 = 0, so the whole string is returned.
         */
        String getFileName(String fPath) {
            return fPath.substring(fPath.lastIndexOf("/") + 1);
        }
        
        /**
         * Compares the source length with the free space reported for the destination's path. A
         * file exactly equal to the free space still passes.
         */
        boolean hasNoSpace(File src, File dest, Context context) {
            long fileLeng = src.length();
            long spaceLeft = FileUtil.getAvailableSpace(dest.getPath(), context);
            // bytesCopied is a running total of files already accepted; the space reported now
            // already excludes them, so only the current file is checked against it.
            if (fileLeng > spaceLeft) {
                return true;
            } else {
                bytesCopied += fileLeng;
            }
            return false;
        }
        
        boolean copyFile2(File src, File dest, FileMoveOperation strategy) {
            destOpened = false;
            long fileLeng = src.length();
            // On too little space the listener is told at once with (false, true). outOfSpace
            // stays set, so onPostExecute later reports (true, true) as well.
            if (hasNoSpace(src, dest, strategy.context)) {
                strategy.stopped = true;
                strategy.outOfSpace = true;
                strategy.listener.onMoveFailed(false,true, strategy.getRenamedFiles());
                return false;
            }
            long offset = 0;
            boolean opResult;
            // Opening the FileOutputStream truncates any existing file at dest, which is how a
            // replace overwrites. Try-with-resources closes both streams on every exit.
            try (FileInputStream fis = new FileInputStream(src);
                 FileOutputStream fos = new FileOutputStream(dest)) {
                destOpened = true;
                FileChannel in = fis.getChannel();
                FileChannel out = fos.getChannel();
                // Each read fills up to the remaining room in this buffer, so the buffer's
                // capacity sets the chunk size.
                ByteBuffer buf = FileOperator.getSharedBuffer();
                strategy.getRenamedFiles().add(StoragePaths.convertToMediaScanPath(dest.getPath()));
                opResult = true;
                int bufLeng;
                // A stop is seen before the chunk just read is written, so that chunk is dropped.
                // A pause blocks until resume or stop, and after waking the chunk already read is
                // still written.
                while ((bufLeng = in.read(buf)) != -1) {
                    if (strategy.stopped) {
                        opResult = false;
                        break;
                    } else if (strategy.paused) {
                        try {
                            synchronized (strategy.lock) {
                                while (strategy.paused && !strategy.stopped) {
                                    strategy.lock.wait();
                                }
                            }
                        } catch (Exception e) {
                            strategy.stopped = false;
                            Logger.error("FileMoveOperation", e.toString());
                        }
                    }
                    ((Buffer) buf).flip();
                    out.write(buf);
                    ((Buffer) buf).clear();
                    offset += bufLeng;
                    // With fileLeng 1000, 400 bytes copied reports 400*100/1000 = 40. For an empty
                    // file the first read returns -1, so no progress is published and no division
                    // happens.
                    if (offset == fileLeng) {
                        publishProgress(1, 100);
                        Logger.debug("FileMoveOperation", "copyFile() complete");
                    } else {
                        publishProgress(1, (int) (offset * 100 / fileLeng));
                    }
                }
            } catch (Exception e) {
                opResult = false;
                Logger.error("FileMoveOperation", "move() exception - " + e.toString());
                // A write failure whose message carries ENOSPC is reported as a full disk, just as
                // the pre-check does.
                if (e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
                    strategy.stopped = true;
                    strategy.outOfSpace = true;
                    strategy.listener.onMoveFailed(false,true, strategy.getRenamedFiles());
                }
            }
            Logger.debug("FileMoveOperation", "move() Result - " + opResult);
            return opResult;
        }

        /**
         * Processes each path in turn. For each one it resolves any clash, applies skip or
         * replace, copies, then deletes the source in move mode. It stops early on the stop flag
         * or on task cancellation.
         */
        void moveFiles2(ArrayList<String> pathList,
                        String productionFolderPath, FileMoveOperation strategy) {
            Logger.debug("FileMoveOperation", "moveFiles()");
            int size = pathList.size();
            Logger.debug("FileMoveOperation", "size : "+size);
            String sourceDirectory;
            // Only the parent folder of the first path is considered for cleanup, and nothing is
            // cleaned up in copy mode.
            if (strategy.copy) {
                sourceDirectory = "";
            } else {
                sourceDirectory = (size > 0) ?  FileUtil.getParentPath(pathList.get(0), false) : "";
            }
            String oldPath;
            for (int i = 0; i < size; i++) {
                // size was captured before the loop, so a list emptied during the run ends it
                // through the stop flag instead of reading past the end.
                if (pathList.isEmpty()) {
                    strategy.stopped = true;
                    oldPath = null;
                } else {
                    oldPath = pathList.get(i);
                }
                if (strategy.stopped) {
                    Logger.debug("FileMoveOperation", "stop!");
                    return;
                }
                String newPath = productionFolderPath + "/" + getFileName(oldPath);
                File origFile = new File(oldPath);
                File moveFile = new File(newPath);
                boolean hasDuplicate = false;
                // Only a non-empty existing destination counts as a clash. An existing zero-length
                // file is overwritten without asking.
                if (moveFile.exists() && moveFile.length() > 0) {
                    hasDuplicate = true;
                    newPath = resolveName(oldPath, newPath, productionFolderPath, strategy);
                    if (strategy.stopped) {
                        Logger.debug("FileMoveOperation", "stop!");
                        return;
                    }
                    moveFile = new File(newPath);
                }      
                // Without applyToAll, skip applies to this item only and is then reset. With
                // applyToAll it stays set, so only items that clashed are skipped and the rest are
                // copied.
                if (strategy.skipItem) {
                    Logger.debug("FileMoveOperation", "SKIP ITEM");
                    if (!strategy.applyToAll) {
                        strategy.skipItem = false;
                        strategy.progress = i + 1;
                        publishProgress(3, strategy.progress);
                        continue;
                    } else {
                        if (hasDuplicate) {
                            strategy.progress = i + 1;
                            publishProgress(3, strategy.progress);
                            continue;
                        }
                    }
                } else if (strategy.replaceAll && TextUtils.equals(oldPath, newPath)) {
                    Logger.debug("FileMoveOperation", "same path and replace");
                    strategy.progress = i + 1;
                    publishProgress(1, 100);
                    publishProgress(3, strategy.progress);
                    continue;
                }
                // The source is removed only after a complete copy.
                boolean copyResult = copyFile2(origFile, moveFile, strategy);
                if (copyResult) {
                    removeSource(origFile, i, strategy);
                    strategy.progress = i + 1;
                    publishProgress(3, strategy.progress);
                } else {
                    // A failed or stopped copy can leave a partial destination, which is removed
                    // here if copyFile2 opened it.
                    if (destOpened && moveFile.exists()) {
                        boolean isDeleted = moveFile.delete();
                        if (!isDeleted) {
                            Logger.debug("FileMoveOperation", "moveFiles() new file was not deleted at " + i);
                        }
                    }
                }
                // Cancellation is checked only between items, never in the middle of a file.
                if (isCancelled()) {
                    strategy.stopped = true;
                    break;
                }
            }
            // Runs even after a stop or failure. With an empty list the path passed is "".
            if (!strategy.copy) {
                FileUtil.deleteEmptyDirectory(sourceDirectory);
            }
        }
        
        /**
         * The source's scan path is added first and removed again if the delete fails, so the list
         * keeps only sources that are really gone. A successful delete also drops the cached
         * thumbnail looked up through the media database.
         */
        void removeSource(File origFile, int i, FileMoveOperation strategy) {
            String oldPath = origFile.getPath();
            if (strategy.copy == false && oldPath != null 
                    && strategy.getRenamedFiles() != null) {
                strategy.getRenamedFiles().add(StoragePaths.convertToMediaScanPath(origFile.getPath()));
                boolean isDeleted = origFile.delete();
                if (isDeleted) {
                    LocalMediaDb db = LocalMediaDb.getInstance();
                    FileUtil.removeBitmapFromCache(oldPath, db.getId(db.getUriByFilePath(oldPath)));
                } else {
                    Logger.debug("FileMoveOperation", "moveFiles() old file was not deleted at " + i);
                    strategy.getRenamedFiles().remove(StoragePaths.convertToMediaScanPath(oldPath));
                }
            }
        }

        /**
         * Loops while the candidate path exists. Each pass asks the user unless applyToAll is set,
         * then renames, replaces or stops based on the flags.
         */
        String resolveName(String oldPath, String newPath,
                String productionFolderPath, FileMoveOperation strategy) {
            String orgFileName = getFileName(oldPath);
            String newFileName = orgFileName;
            int counter = 0;
            File file = new File(newPath);
            while (file.exists()) {
                if (!strategy.applyToAll) {
                    // The flag is set before the listener is told, so an answer that arrives
                    // before the wait below is not lost.
                    strategy.waitingForUser = true;
                    strategy.listener.onFolderChanged(newFileName);
                    try {
                        synchronized (strategy.lock) {
                            // wait until UI sends us a response
                            // The loop guards against spurious wakeups; continueRename, or
                            // resumeRename with hasPendingChoice set, clears
                            // waitingForUser and notifies; a stop also ends the wait.
                            while (strategy.waitingForUser && !strategy.stopped)
                                strategy.lock.wait();
                        }
                    } catch (Exception e) {
                        strategy.stopped = false;
                        Logger.error("FileMoveOperation", e.toString());
                    }
                }
                // moveFiles2 sees the stop flag right after this returns and ends the run.
                if (!strategy.skipItem && !strategy.replaceAll && !strategy.renameAll) {
                    // User might have touched outside the dialog
                    Logger.debug("FileMoveOperation", "rename popup outside touch");
                    strategy.stopped = true;
                }
                // Example: if "photo.jpg" exists, the candidate becomes "photo (1).jpg". If that
                // exists too, the suffix is added to the already-changed name, giving "photo (1)
                // (2).jpg". Without applyToAll the user is asked again on each pass.
                if (strategy.renameAll) {
                    counter++;
                    int dot = newFileName.lastIndexOf('.');
                    if (dot < 0) {
                        // no extension: append the counter at the end
                        dot = newFileName.length();
                    }
                    String tail = newFileName.substring(dot);
                    String head = newFileName.substring(0, dot);
                    newFileName = head + " (" + counter + ")" + tail;
                    newPath = productionFolderPath + "/" + newFileName;
                    file = new File(newPath);
                } else if (strategy.replaceAll) {
                    // The clashing path is kept and its cached thumbnail is dropped. The later
                    // copy overwrites the file itself.
                    LocalMediaDb db = LocalMediaDb.getInstance();
                    FileUtil.removeBitmapFromCache(newPath, db.getId(db.getUriByFilePath(newPath)));
                    break;
                } else {
                    break;
                }
            }
            Logger.info("FileMoveOperation", "rename() - " + newPath);
            return newPath;
        }
        
        @Override
        protected void onProgressUpdate(Object... values) {
            FileMoveOperation strategy = ref.get();
            switch ((Integer) values[0]) {
            case 1:
                strategy.listener.onMoveProgress((int) values[1]);
                break;
            case 3:
                strategy.listener.onFileProgress((int) values[1]);
                break;
            }
        }
        
        @Override
        protected void onPostExecute(Void result) {
            Logger.debug("FileMoveOperation", "onPostExecute()");
            FileMoveOperation strategy = ref.get();
            if (strategy == null) {
                return;
            }
            ArrayList<String> list = strategy.getRenamedFiles();
            if (!strategy.outOfSpace) {
                boolean stopped = strategy.stopped;
                if (stopped) {
                    strategy.listener.onMoveFailed(true,false, list);
                } else {
                    strategy.listener.onMoveCompleted(list);
                }
            } else { // out of space
                strategy.listener.onMoveFailed(true,true, list);
            }
        }
    }

    @Override
    public void pauseRename() {
        Logger.debug("FileMoveOperation", "pauseMoveOperation");
        paused = true;
    }

    @Override
    public void resumeRename() {
        Logger.debug("FileMoveOperation", "resumeMoveOperation");
        paused = false;
        try {
            synchronized (lock) {
                if (hasPendingChoice) {
                    waitingForUser = false;
                    lock.notify();
                }
            }
        } catch (Exception e) {
            stopped = false;
            Logger.debug("FileMoveOperation", "continue - " + e.toString());
        }
    }

    @Override
    public void setCallback(FolderRenameCallback listener) {
        this.listener = listener;
    }

    @Override
    public void continueRename(boolean selectedOptions[]) {
        Logger.debug("FileMoveOperation", "continueRename");
        applyToAll = selectedOptions[0];
        renameAll = selectedOptions[1];
        replaceAll = selectedOptions[2];
        skipItem = selectedOptions[3];
        hasPendingChoice = (renameAll || replaceAll || skipItem);
        try {
            synchronized (lock) {
                waitingForUser = false;
                lock.notify();
            }
        } catch (Exception e) {
            stopped = false;
            Logger.debug("FileMoveOperation", "continue - " + e.toString());
        }
    }

    @Override
    public void stopMoveFiles2() {
        Logger.debug("FileMoveOperation", "stopMoveFiles()");
        stopped = true;
        outOfSpace = false;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public ArrayList<String> getRenamedFiles() {
        return movedFiles;
    }

    @Override
    public void startRename(ArrayList<Uri> uriList, ArrayList<String> pathList, String productionFolderPath) {
        Logger.info("FileMoveOperation", "startToMoveFiles(). count : " + pathList.size());
        outOfSpace = false;
        new MoveTask(this).execute(uriList, pathList, productionFolderPath, context);
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public int getProgress() {
        return progress;
    }
}
