/*
 * A grid-cell layout built the same way as CheckableLinearLayout: its checked state lives in a
 * child whose id comes from the custom checkable attribute. Checking paints the thumbnail image
 * background with a grid selection color, and unchecking makes it transparent.
 */
package com.samsung.android.videolist.list.local.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.videolist.R;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    /**
     * Namespace and attribute name used to look up the child id; a missing attribute gives id 0.
     */
    private final String NS = "http://schemas.android.com/apk/res-auto";
    private final String ATTR = "checkable";
    private final int checkableId;
    private Checkable checkable;

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkableId = attrs.getAttributeResourceValue(NS, ATTR, 0);
    }

    @Override
    public boolean isChecked() {
        checkable = (Checkable)findViewById(checkableId);
        return checkable == null ? false : checkable.isChecked();
    }

    @Override
    public void setChecked(boolean isChecked) {
        // The casts require the referenced child to implement Checkable; when the child is not
        // found nothing changes, including the thumbnail color.
        checkable = (Checkable)findViewById(checkableId);
        if(checkable != null) {
            checkable.setChecked(isChecked);

            ImageView iv = (ImageView)(findViewById(R.id.thumbnail));
            if(iv != null) {
                if(isChecked) {
                    iv.setBackgroundColor(getResources().getColor(R.color.grid_selection_background_color, null));
                }else{
                    iv.setBackgroundColor(getResources().getColor(R.color.transparent, null));
                }
            }
        }
    }

    @Override
    public void toggle() {
        // Toggling flips only the child's state and leaves the thumbnail background as it was.
        checkable = (Checkable)findViewById(checkableId);
        if(checkable != null) {
            checkable.toggle();
        }
    }
}
