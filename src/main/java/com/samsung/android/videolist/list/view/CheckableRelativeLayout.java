/*
 * Grid cell layout that forwards Checkable calls to the child named by the custom "checkable"
 * attribute, and tints the thumbnail's background while checked. The child is found again on each
 * call.
 */
package com.samsung.android.videolist.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.videolist.R;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    private final int checkableResId;
    private Checkable checkableView;

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        // Without a thumbnail view only the child's check state changes.
        ImageView imageView = findViewById(R.id.thumbnail);
        if (imageView == null) {
            return;
        }
        // Unchecking sets the transparent color, which clears the selection tint when a cell is
        // reused.
        imageView.setBackgroundColor(getResources().getColor(checked ?
                R.color.grid_selection_background_color : R.color.transparent, null));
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
