/*
 * Adapts a platform SemHoverPopupWindow to HoverPopupWinInterface. getInstance keeps one shared
 * wrapper but replaces the static popup on every call with the one fetched for the given anchor,
 * so everything holding the wrapper acts on the popup of the most recent anchor. Each interface
 * method forwards to that popup only when it is non-null; otherwise setters do nothing, isShowing
 * gives false and getContentView gives null.
 */
package com.samsung.android.videolist.semlibrary.list.view;

import android.view.View;

import com.samsung.android.videolist.InterfaceLib.list.view.HoverPopupWinInterface;
import com.samsung.android.widget.SemHoverPopupWindow;

public class SemHoverPopupWin implements HoverPopupWinInterface {
    private static final String TAG = "SdlHoverPopupWinView";

    private static SemHoverPopupWin mHoverWin = null;
    private static SemHoverPopupWindow mHoverPopupWin = null;

    private SemHoverPopupWin() {
    }

    static public SemHoverPopupWin getInstance(View anchor) {
        if (mHoverWin == null) {
            mHoverWin = new SemHoverPopupWin();
        }
        // Runs on every call, not just the first, so passing a different anchor swaps the popup
        // that all wrapper methods act on; the true argument is passed through to semGetHoverPopup
        // as given.
        mHoverPopupWin = semhost.ViewSem.semGetHoverPopup(anchor, true);
        return mHoverWin;
    }

    @Override
    public void setGravity(int gravity) {
        if (mHoverPopupWin != null)
            mHoverPopupWin.setGravity(gravity);
    }

    @Override
    public void dismiss() {
        if (mHoverPopupWin != null)
            mHoverPopupWin.dismiss();
    }

    @Override
    public boolean isShowing() {
        boolean isShowing = false;
        if (mHoverPopupWin != null)
            isShowing = mHoverPopupWin.isShowing();

        return isShowing;
    }

    @Override
    public void show(int noTime) {
        if (mHoverPopupWin != null)
            mHoverPopupWin.show();
    }

    @Override
    public void setOffset(int x, int y) {
        if (mHoverPopupWin != null)
            mHoverPopupWin.setOffset(x, y);
    }

    @Override
    public void setContent(View contents) {
        if (mHoverPopupWin != null)
            mHoverPopupWin.setContent(contents);
    }

    /**
     * The String overload forwards text content and the View overload above forwards a view; both
     * are skipped when there is no popup.
     */
    @Override
    public void setContent(String contents) {
        if (mHoverPopupWin != null)
            mHoverPopupWin.setContent(contents);
    }

    @Override
    public void update() {
        if (mHoverPopupWin != null)
            mHoverPopupWin.update();
    }

    @Override
    public void setInstanceOfProgressBar(boolean state) {
    }

    @Override
    public void setHoverDetectTime(int time) {
        if (mHoverPopupWin != null)
            mHoverPopupWin.setHoverDetectTime(time);
    }

    @Override
    public View getContentView() {
        View view = null;
        if (mHoverPopupWin != null)
            view = mHoverPopupWin.getContentView();
        return view;
    }

    /**
     * Gravity constants kept as plain ints; the private constructor stops the holder class from
     * being instantiated.
     */
    public static final class Gravity {
        public static final int LEFT = 0x00000003;
        public static final int LEFT_CENTER_AXIS = 0x00000103;
        public static final int BOTTOM_UNDER = 0x00005050;
        private Gravity(){}
    }
}
