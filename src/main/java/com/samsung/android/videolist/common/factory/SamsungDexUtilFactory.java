package com.samsung.android.videolist.common.factory;

import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.semlibrary.common.util.SemSamsungDexModeMgr;

/**
 * Whether the device is in Samsung DeX (desktop) mode: asked of SemSamsungDexModeMgr on SEM, never
 * before SEM (DeX came with it). Written from its caller, list/fragment/BaseFragment.
 */
public class SamsungDexUtilFactory {
    private static SamsungDexUtilFactory mSamsungDexUtilFactory = null;

    private SamsungDexUtilFactory() {
    }

    public static SamsungDexUtilFactory getInstance() {
        if (mSamsungDexUtilFactory == null) {
            mSamsungDexUtilFactory = new SamsungDexUtilFactory();
        }
        return mSamsungDexUtilFactory;
    }

    public boolean isSamsungDesktopMode() {
        return Feature.FLAG_IS_SEM_AVAILABLE && SemSamsungDexModeMgr.getInstance().isSamsungDesktopMode();
    }
}
