/*
 * Animates the alpha of all direct children of a ViewGroup as one float property. set stores the
 * value in a view tag and applies it to each child present at that moment, so children added later
 * keep their own alpha. get reads the tag back and reports the last value set, not any child's
 * actual alpha.
 */
package app.animation;

import android.util.Property;
import android.view.View;
import android.view.ViewGroup;


public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {

    public static final Property<ViewGroup, Float> CHILDREN_ALPHA = new ChildrenAlphaProperty("childrenAlpha");

    private ChildrenAlphaProperty(String name) {
        super(Float.class, name);
    }

    @Override
    public void set(ViewGroup object, Float value) {
        int count;
        float floatValue = value;
        object.setTag(com.google.android.material.R.id.mtrl_internal_children_alpha_tag, floatValue);
        count = object.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = object.getChildAt(i);
            child.setAlpha(floatValue);
        }
    }

    @Override
    public Float get(ViewGroup object) {
        Float alpha = (Float) object.getTag(com.google.android.material.R.id.mtrl_internal_children_alpha_tag);
        if (alpha != null) {
            return alpha;
        } else {
            // A group never set through this property reports fully opaque, 1.
            return 1f;
        }
    }
}
