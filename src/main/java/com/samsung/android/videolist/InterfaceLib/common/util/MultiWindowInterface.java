/*
 * Declares window-mode queries for an Activity, and a drag-and-drop start that takes the shadow
 * view, clip data, shadow builder and local state.
 */
package com.samsung.android.videolist.InterfaceLib.common.util;

import android.app.Activity;
import android.content.ClipData;
import android.view.View;

public interface MultiWindowInterface {
    boolean isMultiWindow(Activity activity);
    boolean isScaleWindow(Activity activity);
    void startDragAndDrop(View shadowView, ClipData data,
                                 View.DragShadowBuilder shadowBuilder, Object myLocalState);

}
