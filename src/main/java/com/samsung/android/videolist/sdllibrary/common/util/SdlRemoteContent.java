/*
 * Moves files through the platform "rcp" system service, either for a requesting app or for a
 * given container id. A RemoteException from the service is printed and not rethrown, so callers
 * get no sign that a move failed.
 */
package com.samsung.android.videolist.sdllibrary.common.util;

import android.content.Context;
import android.os.RCPManager;
import android.os.RemoteException;

import java.util.List;

public class SdlRemoteContent {
    private static SdlRemoteContent mRemoteContent = null;
    private static Context mContext = null;

    private SdlRemoteContent() {

    }

    public static SdlRemoteContent getInstance(Context context) {
        if (mRemoteContent == null) {
            mRemoteContent = new SdlRemoteContent();
            // The context is captured only when the instance is first created; contexts passed to
            // later calls are ignored.
            mContext = context;
        }
        return mRemoteContent;
    }

    public void moveFilesForApp(int requestApp, List<String> srcFilePaths,
            List<String> destFilePaths) {
        // The service is looked up on each call rather than cached.
        RCPManager rc = (RCPManager) mContext.getSystemService("rcp");

        try {
            rc.moveFilesForApp(requestApp, srcFilePaths, destFilePaths);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void moveFiles(int requestApp, List<String> srcFilePaths,
            List<String> destFilePaths,
            int containerId) {

        RCPManager rc = (RCPManager) mContext.getSystemService("rcp");

        try {
            rc.moveFilesForAppEx(requestApp, srcFilePaths, destFilePaths, containerId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
