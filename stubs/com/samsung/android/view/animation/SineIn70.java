package com.samsung.android.view.animation;

import android.view.animation.Interpolator;

/**
 * Stand-in for Samsung's SineIn70 interpolator (one of its named sine easing curves): an ease-in sine curve.
 */
public class SineIn70 implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return 1 - (float) Math.cos(t * Math.PI / 2);
    }
}
