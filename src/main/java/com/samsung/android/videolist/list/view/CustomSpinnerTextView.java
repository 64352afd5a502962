/*
 * A text view that recomputes its text size on every measure pass. It reads a base dimension,
 * multiplies it by the system font scale (capped at 1.2), and applies the result in dp before the
 * normal measurement runs.
 */
package com.samsung.android.videolist.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.samsung.android.videolist.R;

public class CustomSpinnerTextView extends TextView {

    public CustomSpinnerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        TypedValue outValue = new TypedValue();
        getContext().getResources().getValue(R.dimen.spinner_actionbar_title_size, outValue, true);
        // complexToFloat drops the unit and keeps the number as written in the resource. That lets
        // the value be scaled and reapplied as dp below. Example: a base of 20 with font scale 1.5
        // is capped to 1.2, giving 24 dp; a scale of 0.9 gives 18 dp.
        float textSize = TypedValue.complexToFloat(outValue.data);
        final float MAX_FONT_SCALE = 1.2f;
        float currentFontScale = getContext().getResources().getConfiguration().fontScale;
        if (currentFontScale > MAX_FONT_SCALE) {
            currentFontScale = MAX_FONT_SCALE;
        }
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize * currentFontScale);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
