/*
 * Hands out one shared hover popup implementation, chosen by Feature.FLAG_IS_SEM_AVAILABLE,
 * created on the first call and cached in a static field. Gravity holds constants that callers use
 * with it.
 */
package com.samsung.android.videolist.list.factory;

import android.view.View;

import com.samsung.android.videolist.InterfaceLib.list.view.HoverPopupWinInterface;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.sdllibrary.list.view.SdlHoverPopupWin;
import com.samsung.android.videolist.semlibrary.list.view.SemHoverPopupWin;

public class HoverPopupWinFactory {

    private static HoverPopupWinInterface mHoverWinInterface = null;

    public static HoverPopupWinInterface getHoverPopup(View view) {

        // Only the view given on the first call reaches getInstance; later calls return the cached
        // object whatever view they pass.
        if (mHoverWinInterface == null) {
            if (Feature.FLAG_IS_SEM_AVAILABLE) {
                mHoverWinInterface = SemHoverPopupWin.getInstance(view);
            } else {
                mHoverWinInterface = SdlHoverPopupWin.getInstance(view);
            }

        }

        return mHoverWinInterface;
    }

    /**
     * Because the values match on both platforms, callers can use these without checking the flag.
     */
    public static final class Gravity {

        // Same values on SEM and SDL platforms
        public static final int LEFT = 3;

        public static final int BOTTOM_UNDER = 20560;

        public static final int LEFT_CENTER_AXIS = 259;
    }
}
