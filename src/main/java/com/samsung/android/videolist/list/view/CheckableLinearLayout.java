/*
 * Row layout that forwards Checkable calls to a child whose id comes from the custom "checkable"
 * XML attribute, and tints a row layout while it is checked. The child is looked up on each call
 * instead of being kept from the constructor.
 */
package com.samsung.android.videolist.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import app.config.DeviceFeatures;

import com.samsung.android.videolist.R;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private final int checkableResId;
    private Checkable checkableView;

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Resolves to 0 when the attribute is missing.
        checkableResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "checkable", 0);
    }

    @Override
    public boolean isChecked() {
        checkableView = findViewById(checkableResId);
        return checkableView != null && checkableView.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        checkableView = findViewById(checkableResId);
        if (checkableView == null) {
            return;
        }
        checkableView.setChecked(checked);
        // Which layout gets tinted depends on the SEM version flag; if it is absent the child's
        // check state still changes but nothing is tinted.
        LinearLayout layout = findViewById(DeviceFeatures.SemVersion.atLeastSem2801 ?
                R.id.row_main_layout : R.id.row_inner_main_layout);
        if (layout == null) return;
        layout.setBackgroundColor(getResources().getColor(checked ?
                R.color.list_selection_background_color : R.color.transparent, null));
    }

    @Override
    public void toggle() {
        checkableView = findViewById(checkableResId);
        if (checkableView == null) {
            return;
        }
        checkableView.toggle();
    }
}
