/*
 * Wraps the platform HoverPopupWindow behind HoverPopupWinInterface. One wrapper instance is
 * shared, and both it and the popup it drives live in static fields. Each getInstance call
 * replaces the popup with the one belonging to the given target view, so every method, even
 * through references obtained earlier, acts on the popup of the most recent target. When no popup
 * is held, every method does nothing or returns false or null.
 */
package com.samsung.android.videolist.sdllibrary.list.view;

import android.view.View;
import android.widget.HoverPopupWindow;

import com.samsung.android.videolist.InterfaceLib.list.view.HoverPopupWinInterface;

public class SdlHoverPopupWin implements HoverPopupWinInterface {
    private static final String TAG = "SdlHoverPopupWinView";
    private static SdlHoverPopupWin mHoverWin = null;
    /**
     * Static and shared by all callers, this is replaced on every getInstance call.
     */
    private static HoverPopupWindow mHoverPopupWin = null;

    private SdlHoverPopupWin() {

    }

    public static SdlHoverPopupWin getInstance(View targetView) {
        if(mHoverWin == null) {
            mHoverWin = new SdlHoverPopupWin();
        }

        // This runs on every call, not just the first one. Passing another view retargets every
        // existing reference to the wrapper.
        mHoverPopupWin = semhost.ViewSem.getHoverPopup(targetView);

        return mHoverWin;
    }

    public static final class Gravity {
        public static final int BOTTOM_UNDER = 20560;
        public static final int LEFT = android.view.Gravity.LEFT; //3

        public static final int LEFT_CENTER_AXIS = 259;

        /**
         * A private constructor means the class only holds constants and cannot be instantiated.
         */
        private Gravity() {}
    }


    @Override
    public void setGravity(int gravity) {
        if(mHoverPopupWin != null) {
            mHoverPopupWin.setPopupGravity(gravity);
        }
    }

    @Override
    public void dismiss() {
        if(mHoverPopupWin != null) {
            mHoverPopupWin.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        // Reports false when no popup is held, the same as a hidden popup.
        return mHoverPopupWin != null ? mHoverPopupWin.isShowing() : false;
    }

    @Override
    public void show(int type) {
        if(mHoverPopupWin != null) {
            mHoverPopupWin.show(type);
        }
    }

    @Override
    public void setOffset(int x, int y) {
        if(mHoverPopupWin != null) {
            mHoverPopupWin.setPopupPosOffset(x, y);
        }
    }

    @Override
    public void setContent(View view) {
        if(mHoverPopupWin != null) {
            mHoverPopupWin.setContent(view);
        }
    }

    @Override
    public void setContent(String string) {
        if(mHoverPopupWin != null) {
            mHoverPopupWin.setContent(string);
        }
    }

    @Override
    public void update() {
        if(mHoverPopupWin != null) {
            mHoverPopupWin.updateHoverPopup();
        }
    }

    @Override
    public void setInstanceOfProgressBar(boolean isInstanceOfProgressBar) {
        if(mHoverPopupWin != null) {
            mHoverPopupWin.setInstanceOfProgressBar(isInstanceOfProgressBar);
        }
    }

    @Override
    public void setHoverDetectTime(int time) {
        if(mHoverPopupWin != null) {
            mHoverPopupWin.setHoverDetectTime(time);
        }
    }

    @Override
    public View getContentView() {
        // Returns null when no popup is held, so callers cannot tell that case from a popup
        // without content.
        return mHoverPopupWin != null ? mHoverPopupWin.getContent() : null;
    }
}
