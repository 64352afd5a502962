/*
 * A link span that paints a given background colour while it is marked pressed and a transparent
 * one otherwise. The touch handler flips setPressed, and the text must be redrawn before the
 * change shows.
 */
package com.samsung.android.videolist.list.util;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.URLSpan;

public class TouchableSpan extends URLSpan {
    private final int mPressedBackgroundColor;
    private boolean mIsPressed;

    public TouchableSpan(String url, int pressedBackgroundColor) {
        super(url);
        mPressedBackgroundColor = pressedBackgroundColor;
    }

    public void setPressed(boolean isSelected) {
        this.mIsPressed = isSelected;
    }

    @Override
    public void updateDrawState(@androidx.annotation.NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // Runs after the URLSpan styling, so only the background is overridden.
        ds.bgColor = mIsPressed ? mPressedBackgroundColor : Color.TRANSPARENT;
    }

}
