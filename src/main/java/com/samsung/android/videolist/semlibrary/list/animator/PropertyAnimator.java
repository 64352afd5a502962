package com.samsung.android.videolist.semlibrary.list.animator;

import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;

/**
 * One timing (duration and delay) of GridViewEx's layout animation, moving the properties of
 * several views from their start to their end values. Written from GridViewEx, its caller (through
 * PropertyAnimationFactory): the layout can be sought to a point (setCurrentPlayTime), put at its
 * start, or run backward (reversePoint swaps each start and end).
 */
public class PropertyAnimator extends ValueAnimator {
    public static final int ALPHA = 0;
    public static final int TRANSLATION_X = 1;
    public static final int TRANSLATION_Y = 2;
    public static final int SCALE_X = 3;
    public static final int SCALE_Y = 4;
    public static final int RIGHT = 5;
    public static final int BOTTOM = 6;

    private final ArrayList<View> mViews = new ArrayList<View>();
    private final ArrayList<float[]> mValues = new ArrayList<float[]>();

    public PropertyAnimator() {
        setFloatValues(0f, 1f);
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                apply(animation.getAnimatedFraction());
            }
        });
    }

    public void addProperty(View view, int property, float start, float end) {
        mViews.add(view);
        mValues.add(new float[]{property, start, end});
    }

    public void reversePoint() {
        for (float[] value : mValues) {
            float start = value[1];
            value[1] = value[2];
            value[2] = start;
        }
        apply(0f);
    }

    public void setStartPoint() {
        apply(0f);
    }

    private void apply(float fraction) {
        for (int i = 0; i < mViews.size(); i++) {
            View view = mViews.get(i);
            float[] value = mValues.get(i);
            float v = value[1] + (value[2] - value[1]) * fraction;
            switch ((int) value[0]) {
                case ALPHA: view.setAlpha(v); break;
                case TRANSLATION_X: view.setTranslationX(v); break;
                case TRANSLATION_Y: view.setTranslationY(v); break;
                case SCALE_X: view.setScaleX(v); break;
                case SCALE_Y: view.setScaleY(v); break;
                case RIGHT: view.setRight((int) v); break;
                default: view.setBottom((int) v); break;
            }
        }
    }
}
