package app.animation3;

import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

/**
 * The app's sine in-out interpolators. TYPE_SINE_IN_OUT_N is the cubic curve (0.33, 0) (1 - N/100,
 * 1): the larger N, the softer the landing.
 */
public class AnimationUtils2 {

    public enum InterpolatorType {
        TYPE_SINE_IN_OUT_80(0.2f),
        TYPE_SINE_IN_OUT_90(0.1f);

        final float endControlX;

        InterpolatorType(float endControlX) {
            this.endControlX = endControlX;
        }
    }

    public static Interpolator getInterpolator(InterpolatorType type) {
        return PathInterpolatorCompat.create(0.33f, 0f, type.endControlX, 1f);
    }
}
