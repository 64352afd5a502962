/*
 * Picks the SEM or SDL Android-for-Work helper by Feature.FLAG_IS_SEM_AVAILABLE and exposes the
 * owner handle and the current user id.
 */
package com.samsung.android.videolist.common.factory;

import android.os.UserHandle;
import android.util.Log;

import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.sdllibrary.common.util.SdlAndroidForWork;
import com.samsung.android.videolist.semlibrary.common.util.SemAndroidForWork;

public class AFWUtilFactory {
    /**
     * Chosen once, when the class loads.
     */
    public static final UserHandle OWNER = Feature.FLAG_IS_SEM_AVAILABLE ?
            SemAndroidForWork.OWNER : SdlAndroidForWork.OWNER;
    private static AFWUtilFactory mAFWUtilFactory = null ;

    private AFWUtilFactory() {
        Log.i("AndroidForWork", "AndroidForWork creator !!");
    }
    /**
     * Created on the first call and reused after that.
     */
    public static AFWUtilFactory getInstance() {
        if (mAFWUtilFactory == null) {
            mAFWUtilFactory = new AFWUtilFactory();
        }
        return mAFWUtilFactory;
    }

    public int getMyUserId() {
        // Asks the chosen backend on each call; nothing is cached here.
        return Feature.FLAG_IS_SEM_AVAILABLE ? SemAndroidForWork.getInstance().getMyUserId()
                : SdlAndroidForWork.getInstance().getMyUserId();
    }
}
