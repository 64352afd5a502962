/*
 * A ValueAnimator that listens to itself and stores the latest animated value as progress, which
 * subclasses map onto their target view. play and playReverse re-aim the range from the current
 * progress toward 1 or 0. notifyEnd passes the target to an optional end listener.
 */
package app.animation3;

import android.animation.ValueAnimator;
import android.view.View;

public class ViewAnimatorBase extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {
    final protected View target;
    protected float progress;
    private EndListener endListener;

    public ViewAnimatorBase(View target) {
        this.target = target;
        addUpdateListener(this);
    }

    public void notifyEnd() {
        if (endListener != null) {
            endListener.onEnd(target);
        }
    }

    /**
     * From progress 0.6 with a 500 ms duration, the run back to 0 takes (long)(500×0.6) = 300 ms.
     * At progress 0 the range becomes 0 to 0 and the duration is left unchanged.
     */
    public void playReverse() {
        setFloatValues(progress, 0f);
        if (progress > 0) {
            float f = getDuration() * progress;
            setDuration((long) f);
            setCurrentPlayTime(0);
        }
    }

    public void setEndListener(EndListener listener) {
        endListener = listener;
    }

    /**
     * From progress 0.6 with a 500 ms duration, the forward run takes 500×0.4 = 200 ms. At
     * progress 0 the duration is unchanged.
     */
    public void play() {
        setFloatValues(progress, 1f);
        if (progress > 0) {
            float f = getDuration() * (1f - progress);
            setDuration((long) f);
            setCurrentPlayTime(0);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast needs float values, which each subclass here sets with setFloatValues.
        progress = (float) valueAnimator.getAnimatedValue();
    }

    public interface EndListener {
        void onEnd(View view);
    }
}
