package com.samsung.android.knox;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.RemoteException;

import java.io.File;
import java.util.List;

/**
 * Stand-in for Samsung's Knox remote content manager (the "rcp" system service): moveFiles moves
 * each file into the container's own folder, the app's private directory "knox_<containerId>", and
 * has the media provider drop the files' rows.
 */
public class SemRemoteContentManager {
    private final Context context;

    public SemRemoteContentManager(Context context) {
        this.context = context;
    }

    public File getContainerDir(int containerId) {
        return context.getDir("knox_" + containerId, Context.MODE_PRIVATE);
    }

    public int moveFiles(int requestApp, List<String> srcPaths, List<String> destPaths, int containerId)
            throws RemoteException {
        int moved = 0;
        for (String path : srcPaths) {
            File src = new File(path);
            if (src.renameTo(new File(getContainerDir(containerId), src.getName()))) {
                moved++;
            }
        }
        // The media provider drops the rows of the files that left the storage.
        MediaScannerConnection.scanFile(context, srcPaths.toArray(new String[0]), null, null);
        return moved;
    }
}
