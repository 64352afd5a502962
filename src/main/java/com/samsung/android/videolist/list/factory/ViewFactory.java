/*
 * Builds the platform view helper for callers, choosing its class from
 * Feature.FLAG_IS_SEM_AVAILABLE and logging the flag each time.
 */
package com.samsung.android.videolist.list.factory;

import android.util.Log;

import com.samsung.android.videolist.InterfaceLib.list.view.ViewInterface;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.sdllibrary.list.view.SdlView;
import com.samsung.android.videolist.semlibrary.list.view.SemView;

public class ViewFactory {

    private static ViewInterface mViewInterface = null;

    // Same value on SEM and SDL platforms
    public static final int HOVER_TYPE_TOOLTIP = 1;

    /**
     * Each call creates a new object and overwrites the static field, so callers never share an
     * instance through it.
     */
    public static ViewInterface getView() {
        Log.d("ViewFactory", "Sem flag is : " + Feature.FLAG_IS_SEM_AVAILABLE);
        if(Feature.FLAG_IS_SEM_AVAILABLE) {
            mViewInterface = new SemView();
        } else {
            mViewInterface = new SdlView();
        }

        return mViewInterface;
    }

}
