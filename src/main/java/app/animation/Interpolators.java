/*
 * Shared time interpolator instances plus two float helpers for linear interpolation, one
 * open-ended and one clamped.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class Interpolators {
    public static final TimeInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public static final TimeInterpolator SLOW_IN_INTERPOLATOR = new androidx.interpolator.view.animation.FastOutSlowInInterpolator();
    public static final TimeInterpolator SLOW_OUT_INTERPOLATOR = new androidx.interpolator.view.animation.FastOutLinearInInterpolator();
    public static final TimeInterpolator EASE_IN_OUT_INTERPOLATOR = new androidx.interpolator.view.animation.LinearOutSlowInInterpolator();
    public static final TimeInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    /**
     * f = 0 gives a and f = 1 gives b; f outside [0, 1] extrapolates. Example: lerp(10, 20, 0.25)
     * = 10 + 0.25 * 10 = 12.5.
     */
    public static float lerp(float a, float b, float f) {
        return a + (f * (b - a));
    }

    // Maps value from [min, max] onto [a, b], holding the end values outside that range.
    public static float lerpClamped(float a, float b, float min, float max, float value) {
        if (value < min) {
            return a;
        } else if (value > max) {
            return b;
        } else {
            // Example: a = 0, b = 100, min = 2, max = 6, value = 3 gives f = 1 / 4 and a result of
            // 25. With min equal to max, only value == min reaches here, and 0 / 0 is NaN in float
            // arithmetic.
            return lerp(a, b, (value - min) / (max - min));
        }
    }
}
