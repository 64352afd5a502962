/*
 * Picks the platform animator implementation: every call to getAnimator builds a new SemAnimator
 * when the SEM feature flag is set, otherwise a new SdlAnimator, stores it in the static field and
 * returns it.
 */
package com.samsung.android.videolist.list.animator;

import com.samsung.android.videolist.InterfaceLib.list.animator.AnimatorInterface;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.sdllibrary.list.animator.SdlAnimator;
import com.samsung.android.videolist.semlibrary.list.animator.SemAnimator;

public class AnimatorFactory {

    /**
     * Holds the most recently created instance; it is overwritten on each call, so callers never
     * share one animator through it.
     */
    private static AnimatorInterface mAnimatorInterface = null;

    public static AnimatorInterface getAnimator() {
        if (Feature.FLAG_IS_SEM_AVAILABLE)
            mAnimatorInterface = new SemAnimator();
        else
            mAnimatorInterface = new SdlAnimator();

        return mAnimatorInterface;
    }
}
