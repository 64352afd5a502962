package com.samsung.android.videolist.list.fileoperation;

import android.net.Uri;

import java.util.ArrayList;

/**
 * Common contract for file move and rename operations. Progress and results come back through
 * FileOperationStatusListener.
 */
public interface IFileOperation {
    void startToMoveFiles(ArrayList<Uri> uris, ArrayList<String> srcPaths, String dstPath);

    ArrayList<String> getUpdatedArray();

    int getUpdatedCount();

    void continueRename(boolean[] checkAction);

    void stopMoveFiles();

    void setProgressUpdateListener(FileOperationStatusListener callback);

    boolean isPausingMoveOperation();

    void pauseMoveOperation();

    void resumeMoveOperation();

    // Written from its caller, private mode's PrivateMoveOperation; the other operations ignore it.
    default void setIsFolder(boolean isFolder) {
    }

    public interface FileOperationStatusListener {
        void onFileNameExist(String dstFile);

        void onMoveFinished(ArrayList<String> updatedArray);

        /**
         * requestPaused is true when the user stopped the move, and isNoSpace when storage ran
         * out. updatedArray holds the destination paths finished so far.
         */
        void onAbortMove(boolean requestPaused, boolean isNoSpace, ArrayList<String> updatedArray);
        void onUpdateProgress(int progress);
        void setCount(int count);

        // Written from its caller, PrivateMoveOperation: one more file moved, an item skipped.
        default void onUpdateMovedCount() {
        }

        default void onSkipItem(boolean skip) {
        }
    }
}
