/*
 * CardView that takes hover events away from its children unless the isSem2803 flag is set, in
 * which case the children receive them.
 */
package com.samsung.android.videolist.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.cardview.widget.CardView;

import app.config.DeviceFeatures;

public class HoverInterceptLayout extends CardView {

    public HoverInterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        return !DeviceFeatures.isSem2803;
    }
}
