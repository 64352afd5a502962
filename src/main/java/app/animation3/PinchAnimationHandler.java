/*
 * Drives the animation that follows a pinch gesture. The constructor routes the
 * AnimationController's callbacks to abstract hooks: start goes to onPinchStart, forward end to
 * onPinchEnd, and reverse end to onPinchCancel. On each pinch step, onPinch first asks the
 * subclass to build the animation while the controller is empty. Once the controller holds an
 * animation, onPinch turns the pinch distance into a new progress value. Subclasses supply the
 * animation itself and the state queries.
 */
package app.animation3;

import log.Logger;

import com.samsung.android.videolist.list.view.pinchzoom.RecyclerPinchView;

public abstract class PinchAnimationHandler {
    final AnimationController animator = new AnimationController();
    protected final RecyclerPinchView pinchView;
    int direction;

    PinchAnimationHandler(RecyclerPinchView view) {
        pinchView = view;
        // A reverse finish is reported as a cancel, so onPinchCancel runs when progress plays back
        // to its start instead of to its end.
        animator.setCallback(new AnimationController.AnimationCallback() {
            @Override
            public void onForwardEnd() {
                Logger.d("PinchAnimationHandler", "onAnimationEnd");
                onPinchEnd();
            }

            @Override
            public void onReverseEnd() {
                Logger.d("PinchAnimationHandler", "onAnimationCancel");
                onPinchCancel();
            }

            @Override
            public void onAnimationStart() {
                Logger.d("PinchAnimationHandler","onPinchAnimStart");
                onPinchStart();
            }
        });
    }

    public abstract void startPreparedAnimation(PinchEvent pinchEvent, int direction, int currentPosition);

    public abstract void onPrepareAnimation();

    public abstract void onPinchStart();

    public abstract void onPinchEnd();

    public abstract void onPinchCancel();

    public abstract boolean isPinchEnabled();

    public abstract boolean isAnimating();

    public abstract void onScaleBegin();

    public abstract void onScaleEnd();


    /**
     * On the call that requests the prepared animation, the pinch amount is not applied. Scaling
     * starts only on the next call. The result is true on every path.
     */
    public boolean onPinch(float amount, PinchEvent event, int direction, int currentPosition) {
        if (animator.isEmpty()) {
            Logger.d("PinchAnimationHandler", "request prepared animation");
            startPreparedAnimation(event, direction, currentPosition);
        } else {
            float progress = calculateProgress(amount);
            animator.setProgress(progress);
        }
        return true;
    }

    // Converts a pinch distance into a progress step (clamped to +/-0.2) added to the current progress
    private float calculateProgress(float amount) {
        // The step is measured against half the view width. For example, with a width of 1000, an
        // amount of 50 gives 50 / 500 = 0.1, and an amount of 300 gives 0.6, which the clamp cuts
        // to 0.2.
        float progress = amount / (pinchView.getWidth() / 2.0f);
        float currentProgress = animator.getProgress();
        // Direction 2 inverts the sign, so the same finger motion moves progress the other way.
        if (getDirection() == 2) {
            progress *= -1;
        }
        if (progress > 0.2f) {
            progress = 0.2f;
        } else if(progress < -0.2f){
            progress = -0.2f;
        }
        currentProgress += progress;
        // The floor is 0.001, not zero. For example, a current progress of 0.1 plus a step of -0.2
        // gives -0.1, which is held at 0.001.
        return Math.min(1.0f, Math.max(0.001f, currentProgress));
    }

    public int getDirection() {
        return this.direction;
    }

    public void onPinchReset() {
    }
}
