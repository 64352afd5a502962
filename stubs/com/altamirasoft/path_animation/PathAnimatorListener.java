package com.altamirasoft.path_animation;

import android.animation.TimeInterpolator;

/**
 * Stand-in for the path_animation library's per-path timing callback.
 */
public interface PathAnimatorListener {
    TimeInterpolator getInterpolator(int pos);

    long getDuration(int pos);

    long getDelay(int pos);

    int getRepeatMode(int pos);

    int getRepeatCount(int pos);

    int getDirection(int pos);

    int getStartPoint(int pos);
}
