/*
 * Animates a view from one rectangle's size to another's. By default it scales the view about its
 * top-left corner; with resize layout on, it rewrites the layout width and height instead.
 * Progress runs from 0 to 1 through the base class, and each update interpolates the size. It can
 * also refresh a rounded outline and a new GradientDrawable foreground, whose radius and stroke
 * are divided by the current scale to offset the scaling. setForeground and setOutlineRadius must
 * be called before the run for those extras to take effect. notifyEnd drops the foreground
 * drawable.
 */
package app.animation3;

import android.animation.ValueAnimator;
import android.graphics.Outline;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

public class BoundsAnimator extends ViewAnimatorBase {
    private boolean resizeLayout = false;

    private boolean hasForeground = false;
    private GradientDrawable foregroundDrawable = null;
    private float strokeWidth = 0;
    private float startRadius = 0, endRadius = 0;
    private int strokeColor = 0;

    /**
     * End size over start size for each axis: a rect 100 wide growing to 250 wide gives 2.5. A
     * start rect of zero width or height makes the ratio infinite or NaN.
     */
    private float scaleX;
    private float scaleY;

    private RectF startRect;
    private RectF endRect;

    public BoundsAnimator(View target, RectF startRect, RectF endRect) {
        super(target);
        setFloatValues(0f, 1f);
        scaleX = endRect.width() / startRect.width();
        scaleY = endRect.height() / startRect.height();

        this.startRect = startRect;
        this.endRect = endRect;
        // A pivot at the top-left makes scaling grow the view right and down from its position
        // rather than around its centre.
        setPivotX(0f);
        setPivotY(0f);
    }

    @Override
    public void notifyEnd() {
        super.notifyEnd();
        foregroundDrawable = null;
    }

    /**
     * Radius, stroke and colour are stored whenever scaleForeground is true. A replacement
     * drawable is built only if the view's current foreground is a GradientDrawable; otherwise
     * updates leave the foreground alone.
     */
    public void setForeground(boolean scaleForeground, float strokeWidth, float startRadius, float endRadius, int strokeColor) {
        if (scaleForeground) {
            this.strokeWidth = strokeWidth;
            this.startRadius = startRadius;
            this.endRadius = endRadius;
            this.strokeColor = strokeColor;
            if (target.getForeground() instanceof GradientDrawable) {
                hasForeground = true;
                foregroundDrawable = new GradientDrawable();
            }
        }
    }

    public BoundsAnimator setResizeLayout(boolean value) {
        resizeLayout = value;
        return this;
    }

    public BoundsAnimator setPivotX(float x) {
        target.setPivotX(x);
        return this;
    }

    public BoundsAnimator setPivotY(float y) {
        target.setPivotY(y);
        return this;
    }

    /**
     * Only ImageView targets get the provider. The radius moves from start toward end divided by
     * the current scale: with start 8, end 20 and scale 2, progress 0.5 gives 8×0.5 + 10×0.5 = 9.
     */
    public void setOutlineRadius(float start, float end) {
        if (target instanceof ImageView) {
            target.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    float radius = start * (1 - progress) + (end / view.getScaleX()) * progress;
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        super.onAnimationUpdate(valueAnimator);
        // Example: a scale of 2.5 gives a ratio of 1.5, so at progress 0.4 the view scale is 1 +
        // 1.5×0.4 = 1.6.
        float scaleXRatio = scaleX - 1f;
        float scaleYRatio = scaleY - 1f;

        if (resizeLayout) {
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            // Linear size interpolation in pixels, truncated to int: a width going from 100 to 250
            // is 160 at progress 0.4.
            lp.width = (int) (startRect.width() + (endRect.width() - startRect.width()) * progress);
            lp.height = (int) (startRect.height() + (endRect.height() - startRect.height()) * progress);
            target.setLayoutParams(lp);
        } else {
            target.setScaleX(1f + scaleXRatio * progress);
            target.setScaleY(1f + scaleYRatio * progress);
            // Makes the outline provider from setOutlineRadius recompute with the new scale.
            target.invalidateOutline();
        }

        // foregroundDrawable is null after notifyEnd, which stops foreground updates even though
        // hasForeground stays true.
        if (hasForeground && foregroundDrawable != null) {
            float radius = startRadius * (1 - progress) + (endRadius / target.getScaleX()) * progress;
            foregroundDrawable.setCornerRadius(radius);
            // The stroke is divided by the scale so it draws near strokeWidth pixels once scaled.
            // A width of 4 at scale 2 is set to 2.
            foregroundDrawable.setStroke(Math.round(strokeWidth / target.getScaleX()), strokeColor);
            target.setForeground(foregroundDrawable);
        }
    }
}
