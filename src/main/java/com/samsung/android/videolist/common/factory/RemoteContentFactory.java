package com.samsung.android.videolist.common.factory;

import android.content.Context;

import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.sdllibrary.common.util.SdlRemoteContent;
import com.samsung.android.videolist.semlibrary.common.util.SemRemoteContent;

import java.util.List;

/**
 * Moves files into a Knox container through SemRemoteContent or SdlRemoteContent, chosen by
 * Feature.FLAG_IS_SEM_AVAILABLE. Written from its caller, common/util/KnoxUtil, as the other
 * factories are.
 */
public class RemoteContentFactory {
    // The Secure Folder's user id: SEM has no move without a container, so moveFilesForApp goes there.
    private static final int SECURE_FOLDER_ID = 150;

    private static RemoteContentFactory mRemoteContentFactory = null;
    private Context mContext;

    private RemoteContentFactory() {
    }

    public static RemoteContentFactory getInstance(Context context) {
        if (mRemoteContentFactory == null) {
            mRemoteContentFactory = new RemoteContentFactory();
        }
        mRemoteContentFactory.mContext = context;
        return mRemoteContentFactory;
    }

    public void moveFilesForApp(int requestApp, List<String> srcFilePaths, List<String> destFilePaths) {
        if (Feature.FLAG_IS_SEM_AVAILABLE) {
            SemRemoteContent.getInstance(mContext).moveFiles(requestApp, srcFilePaths, destFilePaths, SECURE_FOLDER_ID);
        } else {
            SdlRemoteContent.getInstance(mContext).moveFilesForApp(requestApp, srcFilePaths, destFilePaths);
        }
    }

    public void moveFiles(int requestApp, List<String> srcFilePaths, List<String> destFilePaths, int containerId) {
        if (Feature.FLAG_IS_SEM_AVAILABLE) {
            SemRemoteContent.getInstance(mContext).moveFiles(requestApp, srcFilePaths, destFilePaths, containerId);
        } else {
            SdlRemoteContent.getInstance(mContext).moveFiles(requestApp, srcFilePaths, destFilePaths, containerId);
        }
    }
}
