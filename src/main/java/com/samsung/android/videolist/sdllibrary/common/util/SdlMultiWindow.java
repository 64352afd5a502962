package com.samsung.android.videolist.sdllibrary.common.util;

import android.app.Activity;
import android.content.ClipData;
import android.view.View;

import com.samsung.android.videolist.InterfaceLib.common.util.MultiWindowInterface;

/**
 * The pre-SEM form of MultiWindowInterface, written from MultiWindowFactory, its only caller: the
 * window-mode checks of the activity, and a drag with the older View.startDrag.
 */
public class SdlMultiWindow implements MultiWindowInterface {
    private static SdlMultiWindow mSdlMultiWindow = null;

    private SdlMultiWindow() {}

    public static SdlMultiWindow getInstance() {
        if (mSdlMultiWindow == null) {
            mSdlMultiWindow = new SdlMultiWindow();
        }
        return mSdlMultiWindow;
    }

    public boolean isScaleWindow(Activity activity) {
        return activity.isInMultiWindowMode();
    }

    public boolean isMultiWindow(Activity activity) {
        return activity.isInMultiWindowMode();
    }

    public void startDragAndDrop(View view, ClipData data, View.DragShadowBuilder shadow, Object state) {
        view.startDrag(data, shadow, state, 0);
    }
}
