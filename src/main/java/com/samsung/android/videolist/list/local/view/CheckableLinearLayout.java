/*
 * A row layout that passes its checked state to a child view named by the custom checkable XML
 * attribute. While checked, it also tints the inner row_inner_main_layout with a selection color.
 */
package com.samsung.android.videolist.list.local.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import com.samsung.android.videolist.R;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

    /**
     * Child id is read once in the constructor and is 0 when the attribute is absent; the child
     * must implement Checkable or the casts below throw.
     */
    private final int checkableId;
    private Checkable checkable;

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkableId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "checkable", 0);
    }

    @Override
    public boolean isChecked() {
        // The child is looked up again on each call rather than cached, so a null result simply
        // reports unchecked.
        checkable = (Checkable)findViewById(checkableId);
        return checkable == null ? false : checkable.isChecked();
    }

    @Override
    public void setChecked(boolean isChecked) {
        checkable = (Checkable)findViewById(checkableId);
        if(checkable != null) {
            checkable.setChecked(isChecked);

            // The background changes only when the checkable child exists, and toggle does not
            // update it.
            LinearLayout layout = (LinearLayout)(findViewById(R.id.row_inner_main_layout));
            if(layout != null) {
                if(isChecked) {
                    layout.setBackgroundColor(getResources().getColor(R.color.list_selection_background_color, null));
                }else{
                    layout.setBackgroundColor(getResources().getColor(R.color.transparent, null));
                }
            }
        }
    }

    @Override
    public void toggle() {
        checkable = (Checkable)findViewById(checkableId);
        if(checkable != null) {
            checkable.toggle();
        }
    }
}
