/*
 * Singleton that moves files through SemRemoteContentManager, looked up from the "rcp" system
 * service with the context captured when the instance is first created.
 */
package com.samsung.android.videolist.semlibrary.common.util;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.knox.SemRemoteContentManager;

import java.util.List;

public class SemRemoteContent {
    private static SemRemoteContent mRemoteContent = null;
    private static Context mContext = null;
    private static final String TAG = "SemRemoteContent";

    private SemRemoteContent() {}

    /**
     * The context is stored only when the instance is created; later calls ignore their argument
     * and keep the first context.
     */
    public static SemRemoteContent getInstance(Context context) {
        if (mRemoteContent == null) {
            mRemoteContent = new SemRemoteContent();
            mContext = context;
        }
        return mRemoteContent;
    }
    /**
     * Looks the manager up on every call and forwards the path lists and ids; a RemoteException is
     * logged and swallowed, so the caller gets no sign that the move failed.
     */
    public void moveFiles(int requestApp, List<String> srcFilePaths, List<String> destFilePaths, int containerId) {
        SemRemoteContentManager rc = (SemRemoteContentManager)mContext.getSystemService("rcp");
        try {
            rc.moveFiles(requestApp, srcFilePaths, destFilePaths, containerId);
        } catch (RemoteException e) {
            Log.e(TAG, e.toString());
        }
    }
}
