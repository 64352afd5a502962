/*
 * Moves a view's top-left corner from one rectangle's corner to another's as progress runs from 0
 * to 1. Rectangle widths and heights are ignored.
 */
package app.animation3;

import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.view.View;

public class PositionAnimator extends ViewAnimatorBase {
    private float startX, startY;
    private float endX, endY;

    public PositionAnimator(View target, RectF startPt, RectF endPt) {
        super(target);
        setFloatValues(0f, 1f);
        startX = startPt.left;
        startY = startPt.top;
        endX = endPt.left;
        endY = endPt.top;

        // Placed at the start point on construction, so the view is there before the first frame.
        target.setX(startX);
        target.setY(startY);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        super.onAnimationUpdate(valueAnimator);
        // Going from x 100 to x 300, progress 0.25 gives 150.
        float newX = startX + (endX - startX) * progress;
        float newY = startY + (endY - startY) * progress;

        target.setX(newX);
        target.setY(newY);
    }
}
