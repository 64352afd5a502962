/*
 * Collects view property changes into PropertyAnimators grouped by timing. Each create call goes
 * through add, which reuses the animator with the same duration and start delay or makes a new
 * one, then appends the view, the property and its start and end values. The built list is read
 * through getCurrentAnimationList, and clear empties it.
 */
package com.samsung.android.videolist.semlibrary.list.animator;

import android.animation.Animator;
import android.view.View;

import java.util.ArrayList;

/**
 * The layout animation that GridViewEx builds: one PropertyAnimator per timing (duration and
 * delay), each moving the views' properties added with that timing. Written from GridViewEx, its
 * caller.
 */
public class PropertyAnimationFactory {
    /**
     * One entry per distinct pair of duration and start delay, in the order each pair first
     * appeared.
     */
    private final ArrayList<Animator> mAnimators = new ArrayList<Animator>();

    public boolean isEmpty() {
        return mAnimators.isEmpty();
    }

    public void clear() {
        mAnimators.clear();
    }

    /**
     * Returns the live list itself, so later clear or create calls change what the caller holds.
     */
    public ArrayList<Animator> getCurrentAnimationList() {
        return mAnimators;
    }

    public void createAlphaAnimation(View view, long duration, float start, float end) {
        createAlphaAnimation(view, duration, start, end, 0);
    }

    public void createAlphaAnimation(View view, long duration, float start, float end, long delay) {
        add(view, PropertyAnimator.ALPHA, duration, start, end, delay);
    }

    /**
     * Only alpha takes a delay; every other property uses delay 0, so it shares an animator with a
     * zero-delay alpha of the same duration.
     */
    public void createTransXAnimation(View view, long duration, float start, float end) {
        add(view, PropertyAnimator.TRANSLATION_X, duration, start, end, 0);
    }

    public void createTransYAnimation(View view, long duration, float start, float end) {
        add(view, PropertyAnimator.TRANSLATION_Y, duration, start, end, 0);
    }

    public void createScaleXAnimation(View view, long duration, float start, float end) {
        add(view, PropertyAnimator.SCALE_X, duration, start, end, 0);
    }

    public void createScaleYAnimation(View view, long duration, float start, float end) {
        add(view, PropertyAnimator.SCALE_Y, duration, start, end, 0);
    }

    public void createRightAnimation(View view, long duration, float start, float end) {
        add(view, PropertyAnimator.RIGHT, duration, start, end, 0);
    }

    public void createBottomAnimation(View view, long duration, float start, float end) {
        add(view, PropertyAnimator.BOTTOM, duration, start, end, 0);
    }

    private void add(View view, int property, long duration, float start, float end, long delay) {
        PropertyAnimator animator = null;
        // Takes the first match; for example, alpha at 300/0, X translation at 300/0 and alpha at
        // 300/100 give two animators, the first moving both properties.
        for (Animator each : mAnimators) {
            if (each.getDuration() == duration && each.getStartDelay() == delay) {
                animator = (PropertyAnimator) each;
                break;
            }
        }
        if (animator == null) {
            animator = new PropertyAnimator();
            animator.setDuration(duration);
            animator.setStartDelay(delay);
            mAnimators.add(animator);
        }
        // Entries are never merged, so adding a view twice applies both in order on each update.
        animator.addProperty(view, property, start, end);
    }
}
