package app.animation3;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns touch events into pinch calls on a PinchTarget: the gesture's begin, the change of the span
 * between the fingers, and its end. A change is passed on only when the target can pinch that way.
 */
public class PinchEvent implements ScaleGestureDetector.OnScaleGestureListener {
    private final ScaleGestureDetector detector;
    private final PinchTarget target;
    private final float[] coordinates = new float[2];
    private float lastAmount;

    public PinchEvent(Context context, PinchTarget target) {
        this.target = target;
        this.detector = new ScaleGestureDetector(context, this);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        return detector.onTouchEvent(ev);
    }

    /** The focus point of the gesture, {x, y}. */
    public float[] getPinchCoordinates() {
        return coordinates;
    }

    /** Whether the last change spread the fingers (a zoom in). */
    public boolean isSpreading() {
        return lastAmount > 0;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector d) {
        lastAmount = 0;
        coordinates[0] = d.getFocusX();
        coordinates[1] = d.getFocusY();
        return target.onScaleBegin();
    }

    @Override
    public boolean onScale(ScaleGestureDetector d) {
        float amount = d.getCurrentSpan() - d.getPreviousSpan();
        coordinates[0] = d.getFocusX();
        coordinates[1] = d.getFocusY();
        if (amount != 0 && target.canPinch(amount < 0)) {
            lastAmount = amount;
            target.onScale(amount);
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector d) {
        target.onScaleEnd();
    }
}
