package com.altamirasoft.path_animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the path_animation library's view, which draws the paths of an SVG resource as lines
 * growing from a start point. Here it keeps the SVG, the style and timing callbacks and whether it
 * was started; it draws nothing.
 */
public class PathLineAnimationView extends View {
    private int svgResId;
    private PathListener pathListener;
    private PathAnimatorListener animatorListener;
    private boolean started;

    public PathLineAnimationView(Context context) {
        super(context);
    }

    public PathLineAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSVG(int resId) {
        svgResId = resId;
    }

    public void setOnPathListener(PathListener listener) {
        pathListener = listener;
    }

    public void setOnPathAnimatorListener(PathAnimatorListener listener) {
        animatorListener = listener;
    }

    public void start() {
        started = true;
        invalidate();
    }
}
