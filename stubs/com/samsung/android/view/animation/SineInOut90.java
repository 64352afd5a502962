package com.samsung.android.view.animation;

import android.view.animation.Interpolator;

/**
 * Stand-in for Samsung's SineInOut90 interpolator (one of its named sine easing curves): an ease-in-out sine curve.
 */
public class SineInOut90 implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return (float) (0.5 - Math.cos(t * Math.PI) / 2);
    }
}
