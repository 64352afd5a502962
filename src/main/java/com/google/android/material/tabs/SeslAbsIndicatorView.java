/*
 * Base view for a tab selection indicator; the public setSelectedIndicatorColor and setHide calls
 * just forward to abstract hooks, so each subclass decides how a color change or hiding is drawn.
 */
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

abstract class SeslAbsIndicatorView extends View {
    abstract void onHide();

    abstract void onSetSelectedIndicatorColor(int i);

    public SeslAbsIndicatorView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public SeslAbsIndicatorView(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        super(context, attr, defStyleAttr, defStyleRes);
    }

    public void setSelectedIndicatorColor(int color) {
        onSetSelectedIndicatorColor(color);
    }

    public void setHide() {
        onHide();
    }
}
