/*
 * A checkable button whose tint comes from a buttonTint attribute or from a state list derived
 * from the theme's activated, on-surface and surface colors. The constructor reads both
 * attributes. The theme list is built lazily, cached, and applied by setUseMaterialThemeColors,
 * either when called directly or from onAttachedToWindow.
 */
package app.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.v_2;
import androidx.core.widget.d_2;

import app.resources.AttrRes;
import app.resources.ResourceIds;
import app.resources.StyleRes;

import com.google.android.material.internal.n_2;

import ui.resources.AttributeResolver;

import app.theme.StyleResolver;

import app.color.ColorUtils;

public class MaterialTintButton extends v_2 {
    private static final int DEFAULT_STYLE = StyleRes.defaultTintButton;
    /**
     * Four enabled/checked combinations; their order must match the color array built in
     * getMaterialThemeColorsTintList, index for index.
     */
    private static final int[][] TINT_STATES = {new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    private ColorStateList materialTint;
    private boolean useThemeColors;

    public MaterialTintButton(Context context, AttributeSet attrs) {
        this(context, attrs, AttrRes.tintButtonStyle);
    }

    public MaterialTintButton(Context context, AttributeSet attrs, int defStyleAttrs) {
        // The context given to super comes from StyleResolver with DEFAULT_STYLE as the fallback
        // style; the attributes below are read from getContext().
        super(StyleResolver.createThemedContext(context, attrs, defStyleAttrs, DEFAULT_STYLE), attrs, defStyleAttrs);
        Context themedContext = getContext();
        TypedArray typedArray = n_2.h(themedContext, attrs, ResourceIds.MaterialTintButton, defStyleAttrs, DEFAULT_STYLE);
        if (typedArray.hasValue(ResourceIds.MaterialTintButton_buttonTint)) {
            d_2.c(this, AttributeResolver.getColorStateList(themedContext, typedArray, ResourceIds.MaterialTintButton_buttonTint));
        }
        this.useThemeColors = typedArray.getBoolean(ResourceIds.MaterialTintButton_useMaterialThemeColors, false);
        // The TypedArray must be recycled once read and not touched afterwards.
        typedArray.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once on first use and never rebuilt, so the colors are those the theme gave at
        // that moment.
        if (this.materialTint == null) {
            int colorControlActivated = ColorUtils.getColor(this, AttrRes.colorControlActivated);
            int colorOnSurface = ColorUtils.getColor(this, AttrRes.colorOnSurface);
            int colorSurface = ColorUtils.getColor(this, AttrRes.colorSurface);
            int[][] iArrStates = TINT_STATES;
            int[] iArr = new int[iArrStates.length];
            // Enabled checked uses colorControlActivated at ratio 1.0, enabled unchecked
            // colorOnSurface at 0.54, and both disabled states colorOnSurface at 0.38, each
            // blended with colorSurface.
            iArr[0] = ColorUtils.blend(colorSurface, colorControlActivated, 1.0f);
            iArr[1] = ColorUtils.blend(colorSurface, colorOnSurface, 0.54f);
            iArr[2] = ColorUtils.blend(colorSurface, colorOnSurface, 0.38f);
            iArr[3] = ColorUtils.blend(colorSurface, colorOnSurface, 0.38f);
            this.materialTint = new ColorStateList(iArrStates, iArr);
        }
        return this.materialTint;
    }

    @Override // android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Theme colors are applied on attach only when the flag is set and d_2.b returns null.
        if (this.useThemeColors && d_2.b(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Passing false hands null to d_2.c instead of the cached list; the cache itself is kept.
     */
    public void setUseMaterialThemeColors(boolean isUseThemeColors) {
        this.useThemeColors = isUseThemeColors;
        d_2.c(this, isUseThemeColors ? getMaterialThemeColorsTintList() : null);
    }
}
