/*
 * Implements WindowManagerLayoutParamsInterface by handing the layout params and flag straight to
 * a semhost helper, with no checks or state of its own.
 */
package com.samsung.android.videolist.semlibrary.list.view;

import android.view.WindowManager;

import com.samsung.android.videolist.InterfaceLib.list.view.WindowManagerLayoutParamsInterface;

public class SemWindowManagerLayoutParams implements WindowManagerLayoutParamsInterface {
    public static final int FLAG_RESIZE_FULLSCREEN_WINDOW_ON_SOFT_INPUT = 0x00000001;

    @Override
    public void addExtensionFlags(android.view.WindowManager.LayoutParams layoutParams, int extentionFlag) {
        // The flag value is passed on unchanged.
        semhost.WindowManagerLayoutParamsSem.semAddExtensionFlags(layoutParams, extentionFlag);
    }
}
