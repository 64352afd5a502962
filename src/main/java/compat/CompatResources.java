package compat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

/**
 * Compat helper for {@link android.content.res.Resources}.
 */
public final class CompatResources {
    /**
     * Version-safe variant of {@link android.content.res.Resources#getColorStateList(int, android.content.res.Resources.Theme)}.
     * @param context the context
     * @param id the ID of the ColorStateList
     * @return a color state list
     */
	public static ColorStateList getColorStateList(Context context, @ColorRes int id) {
        // ContextCompat uses the theme-aware platform lookup where it exists, so theme attribute
        // references inside the list resolve against this context's theme.
        return ContextCompat.getColorStateList(context, id);
    }

    /**
     * Version-safe variant of {@link android.content.res.Resources#getDrawable(int, android.content.res.Resources.Theme)}.
     * @param context the context
     * @param id the ID of the drawable
     * @return a drawable
     */
	public static Drawable getDrawable(Context context, @DrawableRes int id) {
        // Drawables go through ResourceManagerInternal rather than ContextCompat, so lookup follows whatever
        // ResourceManagerInternal.get().getDrawable applies for this context.
        return ResourceManagerInternal.get().getDrawable(context, id);
    }
}
