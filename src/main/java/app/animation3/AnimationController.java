/*
 * Drives a group of ViewAnimatorBase animators in one of two ways: as a single timed AnimatorSet
 * run, or step by step from progress values passed in from outside. startWithDuration first
 * re-aims each animator's value range with play or playReverse, then plays them all together with
 * a sine in-out interpolator and listens for the end. onAnimationEnd fires each animator's end
 * hook and tells the callback whether a forward or a reverse run finished. setProgress instead
 * restarts every animator from the last progress to the new one, and it reports start to the
 * callback once until the next end.
 */
package app.animation3;

import android.animation.Animator;
import android.animation.AnimatorSet;

import java.util.ArrayList;

public class AnimationController implements Animator.AnimatorListener {
    /**
     * Holds the animators that play together. addAnimators accepts only ViewAnimatorBase lists,
     * which is what lets the casts below succeed.
     */
    private final ArrayList<Animator> animators = new ArrayList<>();
    /**
     * Last value passed to setProgress, used as the start of the next step. startWithDuration
     * resets it to 0.
     */
    private float progress = 0f;
    private AnimatorSet animatorSet;
    /**
     * Set by the first setProgress call so onAnimationStart is reported once per run. It is
     * cleared again in onAnimationEnd.
     */
    private boolean started = false;
    /**
     * Remembers that the current timed run was started with restore, so onAnimationEnd reports
     * onReverseEnd instead of onForwardEnd.
     */
    private boolean reversing = false;
    private AnimationCallback callback;

    /**
     * With restore true, each animator is aimed from its current progress back to 0; otherwise it
     * is aimed forward to 1.
     */
    private void applyState(boolean restore) {
        if (animators.isEmpty()) {
            return;
        }
        for (Animator e : animators) {
            ViewAnimatorBase anim = (ViewAnimatorBase) e;
            if (restore) {
                anim.playReverse();
            } else {
                anim.play();
            }
        }
    }

    public void addAnimators(ArrayList<ViewAnimatorBase> animators) {
        this.animators.addAll(animators);
    }

    public void clearAnimators() {
        animators.clear();
    }

    public float getProgress() {
        return progress;
    }

    public boolean isEmpty() {
        return animators.isEmpty();
    }

    public void start(boolean restore) {
        startWithDuration(restore, 500);
    }

    public void startWithDuration(boolean restore, int duration) {
        reversing = restore;
        applyState(restore);

        // A new set is built for every run, and this controller listens to it. Only timed runs
        // therefore reach onAnimationEnd.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setInterpolator(AnimationUtils2.getInterpolator(AnimationUtils2.InterpolatorType.TYPE_SINE_IN_OUT_80));
        // The set's duration is applied to every child animator, so start uses 500 ms for each of
        // them.
        animatorSet.setDuration(duration);
        animatorSet.addListener(this);

        animatorSet.start();

        // Reset after the run starts, so a later setProgress steps from 0.
        progress = 0f;
    }

    public void setCallback(AnimationCallback callback) {
        this.callback = callback;
    }

    /**
     * Each call animates from the previous progress to nextProgress. Larger steps run shorter:
     * from 0.2 to 0.5 the delta is 0.3, so each animator runs (long)(500 × 0.7) = 350 ms, and a
     * full step of 1 gives 0 ms.
     */
    public void setProgress(float nextProgress) {
        if (animators.isEmpty()) {
            return;
        }

        if (!started) {
            started = true;
            if (callback != null) {
                callback.onAnimationStart();
            }
        }

        float progressDelta = Math.abs(progress - nextProgress);

        for (Animator animator : animators) {
            ViewAnimatorBase anim = (ViewAnimatorBase) animator;
            anim.setFloatValues(progress, nextProgress);
            anim.setDuration((long) (500 * (1f - progressDelta)));
            // Rewinding to time 0 makes each animator begin at the new range's first value, not at
            // the point where the previous step stopped.
            anim.setCurrentPlayTime(0);
            anim.start();
        }
        // Stored so the next call begins where this step ends.
        progress = nextProgress;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        for (Animator e : animators) {
            ViewAnimatorBase anim = (ViewAnimatorBase) e;
            anim.notifyEnd();
        }
        if (callback != null) {
            if (reversing) {
                reversing = false;
                callback.onReverseEnd();
            } else {
                callback.onForwardEnd();
            }
        }
        animatorSet = null;
        started = false;
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    /**
     * Receives the start of a progress-driven run and the end of a forward or reverse timed run.
     */
    public interface AnimationCallback {

        void onAnimationStart();

        void onForwardEnd();

        void onReverseEnd();
    }
}
