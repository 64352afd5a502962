/*
 * Animates a RecyclerView list and a companion LinearLayout into and out of checkbox edit mode.
 * showCheckBox and hideCheckBox each register one-shot pre-draw listeners on both views, so the
 * work runs just before the next frame, once sizes and attached rows are known. Checkboxes and the
 * layout fade over 300 ms with one shared easing curve. Only for view type 3 do the rows and the
 * layout also slide by the checkbox width plus its margin, mirrored in RTL, with list input
 * blocked until the last row finishes.
 */
package com.samsung.android.videolist.list.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;

public class NewListEditModeChbLeftAnimator {
    /**
     * Optional. Only hideCheckBox calls it, when the row fades start and when they complete.
     */
    private AnimationListener mAnimationListener;

    private final RecyclerView mListView;
    private final LinearLayout mLayout;
    private final Resources mRes;
    /**
     * Only the value 3 turns on the horizontal slide and the blocking of list input.
     */
    private final int mViewType;
    /**
     * Cubic Bezier easing with control points (0.33, 0) and (0.3, 1), built once and shared by
     * every animation here.
     */
    private final Interpolator SINE_IN_OUT_70;
    /**
     * Set inside the pre-draw callbacks rather than when show or hide is called, so it changes
     * only when the next frame is about to draw.
     */
    private boolean mIsInEditMode = false;
    String TAG = NewListEditModeChbLeftAnimator.class.getSimpleName();

    public NewListEditModeChbLeftAnimator(RecyclerView listView, LinearLayout layout, Resources res, int viewType) {
        mListView = listView;
        mLayout = layout;
        mRes = res;
        mViewType = viewType;
        SINE_IN_OUT_70 = PathInterpolatorCompat.create(0.33f, 0.00f, 0.3f, 1.0f);
        LogS.i(TAG, "NewNewListEditModeChbLeftAnimator:");
        LogS.i(TAG, "mListView: " + mListView);
        LogS.i(TAG, "mLayout: " + mLayout);
        LogS.i(TAG, "mRes: " + mRes);
        LogS.i(TAG, "mViewType: " + mViewType);
        LogS.i(TAG, "mViewType: " + SINE_IN_OUT_70);
    }

    /**
     * Reflects the last pre-draw callback that ran, which can lag one frame behind the latest show
     * or hide call.
     */
    public boolean isInEditorMode() {
        return mIsInEditMode;
    }

    /**
     * The two pre-draw listeners run independently, so the layout still animates when the list has
     * no attached rows.
     */
    public void showCheckBox() {
        mLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing itself first makes the callback run once. Returning false below cancels
                // this draw, so the start state (alpha 0, shifted) is applied before any frame
                // shows the end state.
                mLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                // Each dimension is truncated to int on its own, e.g. 24.6 px and 16.4 px give 24
                // + 16 = 40 px.
                final int translateXAmount = (int) mRes.getDimension(R.dimen.checkbox_width_and_height) + (int) mRes.getDimension(R.dimen.checkbox_margin_end);
                // In RTL the multiplier flips the sign, so the layout starts 40 px to the right
                // instead of the left before sliding back to 0.
                final int multiplier = (mLayout.getLayoutDirection() == LinearLayout.LAYOUT_DIRECTION_RTL) ? -1 : 1;
                mIsInEditMode = true;
                if (mViewType == 3) {
                    // The layout jumps to the hidden offset and then animates back to its laid-out
                    // position.
                    mLayout.setTranslationX(-translateXAmount * multiplier);
                    mLayout.animate()
                            .translationX(0)
                            .setInterpolator(SINE_IN_OUT_70)
                            .setDuration(300)
                            .withLayer()
                            .start();
                }
                // The fade runs for every view type. withLayer keeps a hardware layer for the
                // duration of the animation.
                mLayout.setAlpha(0.0f);
                mLayout.animate()
                        .alpha(1.0f)
                        .setDuration(300)
                        .setInterpolator(SINE_IN_OUT_70)
                        .withLayer()
                        .start();
                return false;
            }
        });

        mListView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mListView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Only the currently attached rows are counted, so rows scrolled out of view are
                // not animated.
                final int childCount = mListView.getChildCount();
                // With no attached rows, nothing is animated and this callback leaves
                // mIsInEditMode untouched.
                if (childCount == 0) {
                    return false;
                }
                // The first row's checkbox sets the slide offset for every row. If that row has no
                // checkbox, the whole row pass is skipped.
                final View checkbox = mListView.getChildAt(0).findViewById(R.id.checkbox);
                if (checkbox == null) {
                    return false;
                }
                if (mViewType == 3) {
                    // Block input on the list until the animation ends
                    mListView.setEnabled(false);
                }
                // This uses the measured checkbox width rather than the size resource, so it can
                // differ from the offset used for the layout.
                final int translateXAmount = checkbox.getWidth() + (int) mRes.getDimension(R.dimen.checkbox_margin_end);
                final int multiplier = (mListView.getLayoutDirection() == LinearLayout.LAYOUT_DIRECTION_RTL) ? -1 : 1;
                mIsInEditMode = true;
                for (int i = 0; i < childCount; i++) {
                    if (mViewType == 3) {
                        // Only rows that contain row_inner_main_layout slide. Every row with a
                        // checkbox fades.
                        final LinearLayout container = mListView.getChildAt(i).findViewById(R.id.row_inner_main_layout);
                        if (container != null) {
                            container.setTranslationX(-translateXAmount * multiplier);
                            container.animate()
                                    .translationX(0)
                                    .setInterpolator(SINE_IN_OUT_70)
                                    .setDuration(300)
                                    .withLayer()
                                    .start();
                        }
                    }
                    final View chb = mListView.getChildAt(i).findViewById(R.id.checkbox);
                    if (chb != null) {
                        chb.setAlpha(0.0f);
                        // setListener(null) clears a listener left on this view's reused animator
                        // by an earlier hide, which would otherwise set the checkbox GONE and
                        // report completion again.
                        chb.animate()
                                .alpha(1.0f)
                                .setDuration(300)
                                .setInterpolator(SINE_IN_OUT_70)
                                .setListener(null)
                                .withLayer()
                                .start();
                        // All rows share the same 300 ms duration, so the last row's end is used
                        // as the point to re-enable the list.
                        if (i == childCount - 1) {
                            chb.animate().setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    if (mViewType == 3) {
                                        mListView.setEnabled(true);
                                    }
                                }
                            });
                        }
                    } else if (i == childCount - 1) {
                        checkbox.animate().setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (mViewType == 3) {
                                    mListView.setEnabled(true);
                                }
                            }
                        });
                    }
                }
                return false;
            }
        });
    }

    /**
     * Mirrors showCheckBox, but animates toward the offset and alpha 0, then restores the views
     * once each animation ends.
     */
    public void hideCheckBox() {
        LogS.i(TAG, "hideCheckBox(): ");
        mLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                final int translateXAmount = (int) mRes.getDimension(R.dimen.checkbox_width_and_height) + (int) mRes.getDimension(R.dimen.checkbox_margin_end);
                final int multiplier = (mLayout.getLayoutDirection() == LinearLayout.LAYOUT_DIRECTION_RTL) ? -1 : 1;
                mIsInEditMode = false;
                if (mViewType == 3) {
                    // The layout slides out, and its translation snaps back to 0 on end, so it is
                    // not left shifted while alpha stays at 0.
                    mLayout.animate()
                            .translationX(-translateXAmount * multiplier)
                            .setInterpolator(SINE_IN_OUT_70)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    mLayout.setTranslationX(0);
                                }
                            })
                            .withLayer()
                            .start();
                }
                mLayout.animate()
                        .alpha(0)
                        .setDuration(300)
                        .setInterpolator(SINE_IN_OUT_70)
                        .withLayer()
                        .start();
                return false;
            }
        });

        mListView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mListView.getViewTreeObserver().removeOnPreDrawListener(this);
                final int childCount = mListView.getChildCount();
                if (childCount == 0) {
                    return false;
                }
                // Unlike in showCheckBox, the state is cleared before the checkbox check, so it
                // changes even when the first row has no checkbox.
                mIsInEditMode = false;
                final View checkbox = mListView.getChildAt(0).findViewById(R.id.checkbox);
                if (checkbox == null) {
                    return false;
                }
                if (mViewType == 3) {
                    // Block input on the list until the animation ends
                    mListView.setEnabled(false);
                }
                // This offset is derived the same way as in showCheckBox, so rows slide out by the
                // same distance they slid in.
                final int translateXAmount = checkbox.getWidth() + (int) mRes.getDimension(R.dimen.checkbox_margin_end);
                final int multiplier = (mListView.getLayoutDirection() == LinearLayout.LAYOUT_DIRECTION_RTL) ? -1 : 1;
                // Start is reported only when the first attached row has a checkbox.
                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationStart();
                }
                for (int i = 0; i < childCount; i++) {
                    if (mViewType == 3) {
                        final LinearLayout container = mListView.getChildAt(i).findViewById(R.id.row_inner_main_layout);
                        if (container != null) {
                            container.animate()
                                    .translationX(-translateXAmount * multiplier)
                                    .setInterpolator(SINE_IN_OUT_70)
                                    .setDuration(300)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            // Translation is reset on end so that the row is not
                                            // left shifted after it slides out.
                                            container.setTranslationX(0);
                                        }
                                    })
                                    .withLayer()
                                    .start();
                        }
                    }
                    final View chb = mListView.getChildAt(i).findViewById(R.id.checkbox);
                    if (chb != null) {
                        chb.animate()
                                .alpha(0.0f)
                                .setDuration(300)
                                .setInterpolator(SINE_IN_OUT_70)
                                .withLayer()
                                .start();
                        // The last row's listener also reports completion and re-enables the list,
                        // since all rows end at about the same time.
                        if (i == childCount - 1) {
                            chb.animate().setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // Alpha goes back to 1 and visibility to GONE, so the checkbox
                                    // is taken out of the layout instead of staying as a
                                    // transparent view.
                                    chb.setAlpha(1.0f);
                                    chb.setVisibility(View.GONE);
                                    if (mAnimationListener != null) {
                                        mAnimationListener.onAnimationComplete();
                                    }
                                    if (mViewType == 3) {
                                        mListView.setEnabled(true);
                                    }
                                }
                            });
                        } else {
                            // Each earlier row gets a listener that only hides its own checkbox
                            // and never reports completion.
                            chb.animate().setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    chb.setAlpha(1.0f);
                                    chb.setVisibility(View.GONE);
                                }
                            });
                        }
                    } else {
                        // A row without a checkbox ends the pass at once. Completion is reported
                        // and the list re-enabled while earlier rows may still be fading, and
                        // later rows are not animated.
                        if (mAnimationListener != null) {
                            mAnimationListener.onAnimationComplete();
                        }
                        if (mViewType == 3) {
                            mListView.setEnabled(true);
                        }
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Chainable. Passing null stops notifications, because every call site checks for null.
     */
    public NewListEditModeChbLeftAnimator setAnimationListener(AnimationListener listener) {
        mAnimationListener = listener;
        return this;
    }

    /**
     * Start fires before the row animations of a hide begin. Complete fires when the last row's
     * fade ends, or as soon as a row without a checkbox is reached.
     */
    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationComplete();
    }
}
