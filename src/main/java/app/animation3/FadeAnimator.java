/*
 * Fades a view's alpha linearly between two values as the base class's progress runs from 0 to 1.
 * The same alpha is copied to every view in the linked list.
 */
package app.animation3;

import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;

public class FadeAnimator extends ViewAnimatorBase {
    private final ArrayList<View> linkedViews = new ArrayList<>();
    private float startAlpha, endAlpha;

    public FadeAnimator(View target, float startAlpha, float endAlpha) {
        super(target);
        setFloatValues(0f, 1f);
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
    }

    private static void applyAlpha(float alpha, View v) {
        v.setAlpha(alpha);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        super.onAnimationUpdate(valueAnimator);

        // Fading from 0 to 1, progress 0.3 gives alpha 0.3. Fading from 1 to 0, the same progress
        // gives 0.7.
        float value = startAlpha + progress * (endAlpha - startAlpha);
        target.setAlpha(value);

        linkedViews.forEach(v -> applyAlpha(value, v));
    }
}
