package app.animation3;

/**
 * The view that PinchEvent reports a pinch gesture to (RecyclerPinchView).
 */
public interface PinchTarget {

    /** Whether the list may be pinched; isLeft is a pinch that closes the fingers. */
    boolean canPinch(boolean isLeft);

    /** Returns false to refuse the gesture. */
    boolean onScaleBegin();

    /** amount is the change of the distance between the fingers in pixels since the last call. */
    void onScale(float amount);

    void onScaleEnd();
}
