package app.animation3;

import com.samsung.android.videolist.list.view.pinchzoom.RecyclerPinchView;

import log.Logger;

/**
 * The pinch view's handler. The first step of a pinch picks the depth the pinch leads to (a spread
 * goes to the next depth, fewer columns; a closing pinch to the previous one) and has the manager lay
 * the list out for it; after that layout the manager gathers the item animators, and the pinch
 * drives them. When the fingers lift, the animation runs on to the new depth if the pinch got half
 * way or more, else back to where it began.
 */
public abstract class PinchAnimationHandler2 extends PinchAnimationHandler {
    private PinchAnimationManager2 manager;
    private boolean prepared;
    private boolean layoutPending;
    private boolean scaling;
    private int fromColumnCount;
    private int toColumnCount;

    public PinchAnimationHandler2(RecyclerPinchView view) {
        super(view);
    }

    /** The focus point of the pinch, {x, y}. */
    public abstract float[] getPinchCoordinates();

    /** The pinch is over, with or without a change of depth. */
    public abstract void onAnimationComplete();

    /** Picks the depth the pinch leads to and returns its column count. */
    public abstract int computeTargetDepth(boolean decrease);

    public abstract void refreshDepth();

    /** Steps the depth: up (fewer columns) or down. */
    public abstract void applyScale(boolean increase);

    public void attachManager(PinchAnimationManager2 manager) {
        this.manager = manager;
    }

    @Override
    public boolean isPinchEnabled() {
        return pinchView.pinchEnabled && manager != null;
    }

    /** A pinch has picked its depth and has not finished yet. */
    @Override
    public boolean isAnimating() {
        return prepared;
    }

    @Override
    public void onScaleBegin() {
        scaling = true;
        if (!prepared && manager != null) {
            manager.onPinchReset();
        }
    }

    @Override
    public void startPreparedAnimation(PinchEvent pinchEvent, int columnCount, int maxColumnCount) {
        if (prepared || !isPinchEnabled()) {
            return;
        }
        direction = pinchEvent.isSpreading() ? 1 : 2;
        fromColumnCount = columnCount;
        toColumnCount = computeTargetDepth(direction == 1);
        if (pinchView.getTargetDepth() == pinchView.getDepth()) {
            return;
        }
        Logger.d("PinchAnimationHandler", "prepare " + fromColumnCount + " -> " + toColumnCount + " (max " + maxColumnCount + ")");
        prepared = true;
        layoutPending = true;
        onPrepareAnimation();
    }

    @Override
    public void onPrepareAnimation() {
        manager.prepareAnimation();
    }

    /** The list has been laid out for the pinch: the manager gathers the item animators now. */
    public void onLayoutChanged() {
        if (!layoutPending) {
            return;
        }
        layoutPending = false;
        SelectableItem selectable = manager.getSelectableItem();
        manager.startPinch(fromColumnCount, toColumnCount, pinchView.getFirstVisiblePosition(), selectable != null && selectable.isSelectionMode());
        if (!scaling) {
            finishPinch();
        }
    }

    @Override
    public void onScaleEnd() {
        scaling = false;
        if (!layoutPending) {
            finishPinch();
        }
    }

    private void finishPinch() {
        if (animator.isEmpty()) {
            if (prepared) {
                manager.onPinchFinish(false);
            }
            complete();
        } else {
            animator.start(animator.getProgress() < 0.5f);
        }
    }

    @Override
    public void onPinchStart() {
    }

    @Override
    public void onPinchEnd() {
        applyScale(direction == 1);
        manager.onPinchFinish(true);
        refreshDepth();
        complete();
    }

    @Override
    public void onPinchCancel() {
        manager.onPinchFinish(false);
        complete();
    }

    private void complete() {
        prepared = false;
        layoutPending = false;
        onAnimationComplete();
    }
}
