/*
 * Holds one move operation and forwards each call to it. setType must be called first, because
 * every other method uses the operation it creates.
 */
package com.samsung.android.videolist.list.local.fileoperation;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

class FileOperationMgr {
    private IFileOperation mOperation;
    private Context mContext = null;
    FileOperationMgr(Context context) {
        mContext = context;
    }

    /**
     * Type 0 creates a FileMoveOperation and any other value a PrivateMoveOperation. Calling it
     * again replaces the earlier operation, so the folder flag and listener must be set again.
     */
    public void setType(int type) {
        if (type == 0) {
            mOperation = new FileMoveOperation(mContext);
        } else {
            mOperation = new PrivateMoveOperation(mContext);
        }
    }

    public void setIsFolder(boolean isFolder) {
        mOperation.setIsFolder(isFolder);
    }

    public void startToMoveFiles(ArrayList<Uri> uris, ArrayList<String> paths, String destPath) {
        mOperation.startToMoveFiles(uris, paths, destPath);
    }

    public void stopMoveFiles() {
        mOperation.stopMoveFiles();
    }

    public void continueRename(boolean[] rename) {
        mOperation.continueRename(rename);
    }

    public void setProgressUpdateListener(IFileOperation.FileOperationStatusListener listener) {
        mOperation.setProgressUpdateListener(listener);
    }
}
