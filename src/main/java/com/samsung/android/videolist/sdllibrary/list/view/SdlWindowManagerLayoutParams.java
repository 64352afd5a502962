/*
 * Implements the interface by passing the layout params and flag to the platform host helper,
 * which ORs the flag into the params' extension flags.
 */
package com.samsung.android.videolist.sdllibrary.list.view;

import android.view.WindowManager;

import com.samsung.android.videolist.InterfaceLib.list.view.WindowManagerLayoutParamsInterface;

public class SdlWindowManagerLayoutParams implements WindowManagerLayoutParamsInterface {

    public static final int FLAG_RESIZE_FULLSCREEN_WINDOW_ON_SOFT_INPUT = 1;


    @Override
    public void addExtensionFlags(WindowManager.LayoutParams params, int flag) {
        semhost.WindowManagerLayoutParamsSem.semAddExtensionFlags(params, flag); // samsungFlags |= flag
    }
}
