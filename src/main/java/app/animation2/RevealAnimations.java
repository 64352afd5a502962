/*
 * Builds the animations that grow or shrink a CircularRevealWidget's circular reveal, plus a
 * listener that manages the widget's reveal cache. createRevealAnimator runs the widget's own
 * reveal-info property animation together with the platform clip animation, so the stored reveal
 * state and the drawn clip move in step. createRevealListener builds the cache when an animation
 * starts and destroys it when the animation ends. The widget must already hold a RevealInfo before
 * createRevealAnimator is called.
 */
package app.animation2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;

import com.google.android.material.circularreveal.CircularRevealWidget;

public final class RevealAnimations {
    public static Animator createRevealAnimator(final CircularRevealWidget caller, final float x, final float y, final float radius) {
        // The property animator is given only the end value (x, y, radius), so it starts from
        // whatever reveal info the widget currently reports.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofObject(caller, CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL, CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL, new CircularRevealWidget.RevealInfo[] { new CircularRevealWidget.RevealInfo(x, y, radius) });
        // The current radius is the start radius of the clip animation; a missing RevealInfo
        // throws, although the property animator has already been built by then.
        final CircularRevealWidget.RevealInfo revealInfo = caller.getRevealInfo();
        if (revealInfo == null) {
            throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
        }
        // Center coordinates are truncated to int for the platform call, so x = 10.7 becomes 10
        // while the property animator keeps 10.7.
        final Animator circularReveal = ViewAnimationUtils.createCircularReveal((View)caller, (int)x, (int)y, revealInfo.radius, radius);
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(objectAnimator, circularReveal);
        return set;
    }
    
    public static Animator.AnimatorListener createRevealListener(final CircularRevealWidget mediaStoreUris) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animator) {
                mediaStoreUris.destroyCircularRevealCache();
            }
            
            @Override
            public void onAnimationStart(final Animator animator) {
                mediaStoreUris.buildCircularRevealCache();
            }
        };
    }
}
