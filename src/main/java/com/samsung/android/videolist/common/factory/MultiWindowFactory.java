/*
 * Caches one multi-window helper, chosen on first use.
 */
package com.samsung.android.videolist.common.factory;

import com.samsung.android.videolist.InterfaceLib.common.util.MultiWindowInterface;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.sdllibrary.common.util.SdlMultiWindow;
import com.samsung.android.videolist.semlibrary.common.util.SemMultiwindow;

public class MultiWindowFactory {
    private static MultiWindowInterface mMultiWindow = null;

    /**
     * Keyed on Feature.SUPPORT_SMULTIWINDOW rather than FLAG_IS_SEM_AVAILABLE: true picks the SDL
     * helper, false picks the SEM one.
     */
    public static MultiWindowInterface getMultiWindow() {
        if (mMultiWindow == null) {
            if (Feature.SUPPORT_SMULTIWINDOW) {
                mMultiWindow = SdlMultiWindow.getInstance();
            } else {
                mMultiWindow = SemMultiwindow.getInstance();
            }
        }
        return mMultiWindow;
    }
}
