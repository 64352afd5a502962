/*
 * Contract between the progress dialog and a file mover. The caller registers a listener, starts
 * the move, may stop it, and answers name clashes through continueRename. Progress, counts, skips,
 * clashes and the final finish or abort come back through FileOperationStatusListener.
 */
package com.samsung.android.videolist.list.local.fileoperation;

import android.net.Uri;

import java.util.ArrayList;

public interface IFileOperation {

    void startToMoveFiles(ArrayList<Uri> uriList, ArrayList<String> pathList, String destPath);

    void stopMoveFiles();

    void setProgressUpdateListener(FileOperationStatusListener listener);

    void setIsFolder(boolean isFolder);

    void continueRename(boolean[] rename);

    interface FileOperationStatusListener {

        void onUpdateProgress(int progress);

        void setCount(int count);

        void onUpdateMovedCount();

        void onMoveFinished(ArrayList<String> path);

        void onAbortMove(boolean cancelByUser, boolean noSpace, ArrayList<String> path);

        void onSkipItem(boolean skip);

        void onFileNameExist(String fileName);
    }
}
