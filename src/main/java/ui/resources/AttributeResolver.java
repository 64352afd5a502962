/*
 * Reads styled attribute values, preferring a referenced resource loaded through CompatResources
 * and falling back to the TypedArray's own value. It also reports font-scale thresholds from the
 * current configuration.
 */
package ui.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import com.google.android.material.resources.TextAppearance;

import compat.CompatResources;

public class AttributeResolver {

    /**
     * A literal color has resource id 0, so it skips the compat lookup and is read directly. A
     * compat lookup that returns null also falls back to the direct read.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray a, int index) {
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = CompatResources.getColorStateList(context, resourceId);
                if (value != null) return value;
            }
        }
        return a.getColorStateList(index);
    }

    /**
     * Applies the same lookup and fallback to the appcompat TintTypedArray wrapper.
     */
    public static ColorStateList getColorStateList(Context context, TintTypedArray a, int index) {
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = CompatResources.getColorStateList(context, resourceId);
                if (value != null) return value;
            }
        }
        return a.getColorStateList(index);
    }

    /**
     * When the entry is a theme attribute reference, value.data holds that attribute id, which is
     * resolved against the current theme. The temporary array is recycled before returning.
     */
    public static int getDimensionPixelSize(Context context, TypedArray a, int index, int defValue) {
        TypedValue value = new TypedValue();
        if (a.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
            TypedArray attrValue = context.getTheme().obtainStyledAttributes(new int[]{value.data});
            int result = attrValue.getDimensionPixelSize(0, defValue);
            attrValue.recycle();
            return result;
        }
        return a.getDimensionPixelSize(index, defValue);
    }

    public static Drawable getDrawable(Context context, TypedArray a, int index) {
        if (a.hasValue(index)) {
            int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable value = CompatResources.getDrawable(context, resourceId);
                if (value != null) return value;
            }
        }
        return a.getDrawable(index);
    }

    static int getIntOrDefault(TypedArray a, int index, int defValue) {
        if (a.hasValue(index)) {
            return index;
        } else {
            return defValue;
        }
    }

    /**
     * Returns null when the attribute is absent or is not a resource reference.
     */
    public static TextAppearance getTextAppearance(Context context, TypedArray a, int index) {
        if (a.hasValue(index)) {
            int originalTextAppearance = a.getResourceId(index, 0);
            if (originalTextAppearance != 0) {
                return new TextAppearance(context, originalTextAppearance);
            }
        }
        return null;
    }

    /**
     * Example: a scale of 2.0 satisfies both this check and isHugeFontScale, while 1.5 counts only
     * as large.
     */
    public static boolean isLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    public static boolean isHugeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }
}
