/*
 * Computes a tinted color for a given level, keeping the input's alpha. A logarithmic factor
 * derived from the level and the screen density drives a theme tint, which is then blended with a
 * faint overlay color when one is set. Settings come either from theme attributes or straight from
 * the second constructor. tintIfEnabled only tints when the class is enabled and the color's
 * opaque form equals targetAlpha.
 */
package app.ui.tint;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import app.resources.AttrRes;
import color.ThemeColors;
import resources.ResourceUtils;

public class AdaptiveTint {

    private static final int ROUNDED_STEP;

    private final boolean enabled;

    private final int mode;

    private final int overlayColor;

    private final int targetAlpha;

    private final float density;

    static {
        // Math.round(5.1) gives 5, the alpha out of 255 that tintColor gives the overlay color.
        ROUNDED_STEP = (int) Math.round(5.1000000000000005d);
    }

    /**
     * Each setting is read from the context's theme, defaulting to false or 0, and density comes
     * from the display metrics.
     */
    public AdaptiveTint(Context context) {
        this(ResourceUtils.getBoolean(context, AttrRes.adaptiveTintEnabled, false),
                ThemeColors.getThemeColor(context, AttrRes.tintMode, 0),
                ThemeColors.getThemeColor(context, AttrRes.overlayColor, 0),
                ThemeColors.getThemeColor(context, AttrRes.targetAlpha, 0),
                context.getResources().getDisplayMetrics().density);
    }

    public AdaptiveTint(boolean enabled, int mode, int overlayColor, int targetAlpha, float density) {
        this.enabled = enabled;
        this.mode = mode;
        this.overlayColor = overlayColor;
        this.targetAlpha = targetAlpha;
        this.density = density;
    }

    /**
     * Forcing the alpha to 255 means only the RGB of color counts, and a match is possible only
     * when targetAlpha's own alpha byte is 0xFF.
     */
    private boolean matchesTargetAlpha(int color) {
        return ColorUtils.setAlphaComponent(color, 255) == this.targetAlpha;
    }

    /**
     * Returns 0 when density or level is not positive, otherwise (4.5·ln(1+level/density)+2)/100
     * capped at 1; for level 2 and density 2 this gives (4.5·0.693+2)/100 ≈ 0.051.
     */
    public float densityFactor(float level) {
        float density = this.density;
        if (density <= 0.0f) return 0.0f;
        if (!(level <= 0.0f)) return Math.min((float) (4.5f * (float) Math.log1p(level / density) + 2.0f) / 100.0f, 1.0f);
        return 0.0f;
    }

    public int tintColor(int color, float level) {
        int overlay;
        float factor = this.densityFactor(level);
        int alpha = Color.alpha(color);
        // The tint is applied to an opaque copy; the original alpha is restored at the end.
        color = ColorUtils.setAlphaComponent(color, 255);
        int tinted = ThemeColors.applyTint(color, this.mode, factor);
        // The overlay is skipped when the factor is 0 or no overlay color is set (0).
        if (factor > 0.0f && (overlay = this.overlayColor) != 0) {
            color = ColorUtils.setAlphaComponent(overlay, ROUNDED_STEP);
            color = ThemeColors.overlayColors(tinted, color);
        } else {
            color = tinted;
        }
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    public int tintIfEnabled(int color, float level) {
        if (!this.enabled) return color;
        if (!this.matchesTargetAlpha(color)) return color;
        return this.tintColor(color, level);
    }

    public int tintWithTargetColor(float level) {
        // Passes targetAlpha itself as the color, so it is tinted whenever the class is enabled
        // and its alpha byte is 0xFF, and returned unchanged otherwise.
        return this.tintIfEnabled(this.targetAlpha, level);
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
