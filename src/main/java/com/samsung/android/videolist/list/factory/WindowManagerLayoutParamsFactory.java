/*
 * Builds the layout-params helper for the platform, choosing its class from
 * Feature.FLAG_IS_SEM_AVAILABLE. Also holds a flag constant whose value is the same on both
 * platforms.
 */
package com.samsung.android.videolist.list.factory;

import com.samsung.android.videolist.InterfaceLib.list.view.WindowManagerLayoutParamsInterface;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.sdllibrary.list.view.SdlWindowManagerLayoutParams;
import com.samsung.android.videolist.semlibrary.list.view.SemWindowManagerLayoutParams;

public class WindowManagerLayoutParamsFactory {

    // Same value on SEM and SDL platforms
    public static final int FLAG_RESIZE_FULLSCREEN_WINDOW_ON_SOFT_INPUT = 1;

    private  static WindowManagerLayoutParamsInterface mWindowManagerLayoutParamsInterface = null;



    /**
     * Creates a new instance on every call. The static field holds only the latest one, and
     * nothing else in this class reads it.
     */
    public static WindowManagerLayoutParamsInterface getWindowManagerLayoutParams() {

        if (Feature.FLAG_IS_SEM_AVAILABLE) {
            mWindowManagerLayoutParamsInterface = new SemWindowManagerLayoutParams();
        } else {
            mWindowManagerLayoutParamsInterface = new SdlWindowManagerLayoutParams();
        }

        return mWindowManagerLayoutParamsInterface;
    }

}
