/*
 * Declares one call that adds extension flags, given as an int, to window layout params.
 */
package com.samsung.android.videolist.InterfaceLib.list.view;

import android.view.WindowManager;

public interface WindowManagerLayoutParamsInterface {
    public void addExtensionFlags(WindowManager.LayoutParams lp, int num);
}
