/*
 * Checkbox that reads a button tint and a use-material-theme-colors flag from its styled
 * attributes, and can switch to a tint list built from the theme's surface and control colors. The
 * constructor applies any explicit tint through d_2.c. onAttachedToWindow applies the theme tint
 * only when the flag is set and d_2.b returns null.
 */
package widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.g_2;
import androidx.core.widget.d_2;

import app.resources.AttrRes;
import app.resources.ResourceIds;
import app.resources.StyleRes;

import com.google.android.material.internal.ThemeEnforcement;

import color.ColorUtils;
import theme.StyleResolver;
import ui.resources.AttributeResolver;

public class ThemedCheckBox extends g_2 {
	/**
	 * Four mutually exclusive state sets, enabled or not by checked or not; index i pairs with
	 * checkboxColors[i].
	 */
	private static final int[][] CHECKBOX_STATES =
			new int[][] {
					new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
					new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
					new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
					new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
			};
	private static final int defStyleRes = StyleRes.defaultCheckBox;

	private ColorStateList materialThemeColorsTintList;
	private boolean useMaterialThemeColors;

	public ThemedCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, AttrRes.checkboxStyle);
	}

	public ThemedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(
				StyleResolver.wrap(context, attrs, defStyleAttr, ThemedCheckBox.defStyleRes), attrs, defStyleAttr);
		// Attributes are read from this.getContext(), the context built by StyleResolver.wrap,
		// rather than the one passed in.
		Context context2 = this.getContext();
		TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(context2, attrs, ResourceIds.checkBoxAttrs, defStyleAttr, ThemedCheckBox.defStyleRes);
		int buttonTintId = ResourceIds.checkBoxButtonTint;
		if(attributes.hasValue(buttonTintId)) {
			d_2.c(this, AttributeResolver.getColorStateList(context2, attributes, buttonTintId));
		}

		this.useMaterialThemeColors = attributes.getBoolean(ResourceIds.checkBoxUseMaterialThemeColors, false);
		// Recycled once the tint and flag have been read; the flag is kept for onAttachedToWindow.
		attributes.recycle();
	}

	private ColorStateList getMaterialThemeColorsTintList() {
		// Built on first use and cached for this view.
		if(this.materialThemeColorsTintList == null) {
			// Create a new tint array for the checkbox states
			int[][] checkboxStates = CHECKBOX_STATES;
			int[] checkboxColors = new int[checkboxStates.length];

			// Get theme colors
			int colorSurface = ColorUtils.getColor(this, com.google.android.material.R.attr.colorSurface);
			int colorControlActivated = ColorUtils.getColor(this, AttrRes.colorControlActivated);
			int colorOnSurface = ColorUtils.getColor(this, AttrRes.colorOnSurface);

			// The enabled checked state uses colorControlActivated at fraction 1.0. The enabled
			// unchecked state uses colorOnSurface at 0.54, and both disabled states use
			// colorOnSurface at 0.38. Each is combined with colorSurface by ColorUtils.layer.
			checkboxColors[0] = ColorUtils.layer(colorSurface, colorControlActivated, 1.0f);
			checkboxColors[1] = ColorUtils.layer(colorSurface, colorOnSurface,
					0.54f);
			checkboxColors[2] = ColorUtils.layer(colorSurface, colorOnSurface,
					0.38f);
			checkboxColors[3] = ColorUtils.layer(colorSurface, colorOnSurface,
					0.38f);
			this.materialThemeColorsTintList = new ColorStateList(checkboxStates, checkboxColors);
		}

		return this.materialThemeColorsTintList;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(this.useMaterialThemeColors && d_2.b(this) == null) {
			this.setUseMaterialThemeColors(true);
		}
	}

	public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
		this.useMaterialThemeColors = useMaterialThemeColors;
		// Passing false hands null to d_2.c, while the cached list is kept for a later true.
		d_2.c(this, useMaterialThemeColors ? this.getMaterialThemeColorsTintList() : null);
	}
}
