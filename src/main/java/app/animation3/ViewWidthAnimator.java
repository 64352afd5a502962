/*
 * Animates a view's layout width from a start value to an end value as the base animator's
 * progress advances. An optional listener can skip individual frames.
 */
package app.animation3;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class ViewWidthAnimator<T extends View> extends ViewAnimatorBase {
    private ViewWidthAnimator.WidthListener<T> listener;
    private T view;
    private int startWidth = 0;
    private int endWidth = 0;

    ViewWidthAnimator(T view) {
        super(view);
        this.view = view;
        // The animated value runs from 0 to 1. Widths are interpolated from the progress during
        // updates.
        this.setFloatValues(0.0f, 1.0f);
    }

    public ViewWidthAnimator(T view, int startWidth, int endWidth, ViewWidthAnimator.WidthListener<T> listener) {
        this(view);
        this.startWidth = startWidth;
        this.endWidth = endWidth;
        this.listener = listener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        super.onAnimationUpdate(valueAnimator);
        // Interpolate the layout width between start and end by the current progress
        int width = (int) (startWidth + progress * (endWidth - startWidth));
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        // For example, with a start of 600, an end of 400 and progress 0.25, the width is 600 +
        // 0.25 × (-200) = 550. With no listener, every width is applied. A vetoed width leaves the
        // layout params unchanged for that frame.
        if (listener == null || listener.shouldApplyWidth(view, width)) {
            layoutParams.width = width;
            target.setLayoutParams(layoutParams);
        }
    }

    /**
     * Returning false skips applying that frame's width, and later frames are asked again.
     */
    public interface WidthListener<T extends View> {
        boolean shouldApplyWidth(T view, int width);
    }
}
