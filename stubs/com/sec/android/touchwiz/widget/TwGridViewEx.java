package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for TouchWiz's pinch-zoom grid view: a TwGridView whose column bounds are kept; the
 * column count changes without a layout animation, so none is ever running.
 */
public class TwGridViewEx extends TwGridView {
    public interface OnLayoutAnimationListener {
        void onAnimationStart(TwGridViewEx view);

        void onAnimationEnd(TwGridViewEx view);
    }

    private int minColumns = 1;
    private int maxColumns = Integer.MAX_VALUE;
    private int unitColumns = 1;
    private boolean pinchZoom;
    private OnLayoutAnimationListener layoutAnimationListener;

    public TwGridViewEx(Context context) {
        super(context);
    }

    public TwGridViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isLayoutOnAnimation() {
        return false;
    }

    public void setMaxNumColumns(int max) {
        maxColumns = max;
    }

    public void setMinNumColumns(int min) {
        minColumns = min;
    }

    public void setUnitNumColumns(int unit) {
        unitColumns = unit;
    }

    public void setDisableScaleAnimation(View view) {
    }

    public void setPinchZoomOperation(boolean enable) {
        pinchZoom = enable;
    }

    public void enableAlphaAnimation(boolean enable) {
    }

    public void enableMoveLayoutAnimationMode(boolean enable) {
    }

    public void setOnLayoutAnimationListener(OnLayoutAnimationListener listener) {
        layoutAnimationListener = listener;
    }
}
