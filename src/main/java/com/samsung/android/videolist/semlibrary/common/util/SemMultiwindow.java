/*
 * Singleton MultiWindowInterface built on the multi-window and drag-and-drop calls that Activity
 * and View offer from API level N.
 */
package com.samsung.android.videolist.semlibrary.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.os.Build;
import android.view.View;

import com.samsung.android.videolist.InterfaceLib.common.util.MultiWindowInterface;

public class SemMultiwindow implements MultiWindowInterface {
    private static SemMultiwindow mSdlMultiWindow = null;

    private SemMultiwindow() {}

    public static SemMultiwindow getInstance() {
        if (mSdlMultiWindow == null) {
            mSdlMultiWindow = new SemMultiwindow();
        }
        return mSdlMultiWindow;
    }

    /**
     * Gives the same result as isMultiWindow; both read Activity.isInMultiWindowMode.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public boolean isScaleWindow(Activity activity) {
        return activity.isInMultiWindowMode();
    }

    @TargetApi(Build.VERSION_CODES.N)
    public boolean isMultiWindow(Activity activity) {
        return activity.isInMultiWindowMode();
    }

    /**
     * Starts a drag with the given clip data, shadow builder and local state; DRAG_FLAG_GLOBAL
     * lets the drop land in another app's window, and DRAG_FLAG_GLOBAL_URI_READ grants the
     * receiver read access to content URIs in the clip.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public void startDragAndDrop(View view, ClipData reference, View.DragShadowBuilder delta, Object idn) {
        view.startDragAndDrop(reference, delta, idn, View.DRAG_FLAG_GLOBAL | View.DRAG_FLAG_GLOBAL_URI_READ);
    }
}
