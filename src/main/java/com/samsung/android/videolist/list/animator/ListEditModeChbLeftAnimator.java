/*
 * Animates rows into and out of edit mode by sliding them sideways and fading checkboxes in or
 * out. showCheckBox and hideCheckBox each register two one-shot pre-draw listeners: one animates
 * the supplied layout, the other animates the list's currently attached rows. Running at pre-draw
 * means widths read from the views are already measured. Only in the list view type do the rows
 * slide, by the checkbox width with the sign flipped for right-to-left layouts, and the list is
 * disabled until the last row's fade ends. mIsInEditMode is changed inside those callbacks, so it
 * changes at the next draw, not when the method returns.
 */
package com.samsung.android.videolist.list.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Resources;
import androidx.core.view.animation.PathInterpolatorCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.samsung.android.videolist.InterfaceLib.list.view.ViewInterface;
import com.samsung.android.videolist.R;

public class ListEditModeChbLeftAnimator {

    // View type for which rows slide horizontally and the list is disabled while animating
    private static final int VIEW_TYPE_LIST = 1;

    private boolean mIsInEditMode = false;

    private LinearLayout mLayout;
    private View mView;
    private ViewInterface mListView;
    private Resources mRes;
    /**
     * Compared with VIEW_TYPE_LIST; any other value skips the slides and the enabling and
     * disabling of the list, leaving only the fades.
     */
    private int mViewType = -1;

    private AnimationListener mAnimationListener;

    /**
     * Ease curve with control points (0.33, 0) and (0.3, 1); one instance is built per animator
     * and shared by every animation here.
     */
    private Interpolator SINE_IN_OUT_70;


    /**
     * mView is the list view taken from the ViewInterface, used for enabling, tree observers and
     * layout direction, while mListView is kept for child count and child lookup.
     */
    public ListEditModeChbLeftAnimator(ViewInterface view, LinearLayout layout, Resources res, int mViewType) {
        mListView = view;
        mView = mListView.getListView();
        mLayout = layout;
        mRes = res;
        this.mViewType = mViewType;

        SINE_IN_OUT_70 = PathInterpolatorCompat.create(0.33f, 0f, 0.3f, 1f);
    }

    /**
     * Reflects the last pre-draw callback that ran, not the last call to showCheckBox or
     * hideCheckBox.
     */
    public boolean isInEditorMode() { return mIsInEditMode; }

    public void showCheckBox() {
        mLayout.getViewTreeObserver().addOnPreDrawListener(
            new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first so the animation starts once, on the first
                    // frame after the call; returning false cancels that frame so it is redrawn
                    // with the new start values.
                    mLayout.getViewTreeObserver().removeOnPreDrawListener(this);

                    // Offset comes from dimension resources, for example 24 + 16 = 40: the layout
                    // starts at -40 and slides to 0, or in RTL the sign flips so it starts at +40.
                    int checkBoxWidth = (int) mRes.getDimension(R.dimen.checkbox_width_and_height)
                            + (int) mRes.getDimension(R.dimen.list_menu_margin);

                    if (mLayout.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
                        checkBoxWidth = -checkBoxWidth;

                    mIsInEditMode = true;
                    if (mViewType == VIEW_TYPE_LIST) {
                        mLayout.setTranslationX(-checkBoxWidth);
                        mLayout.animate().translationX(0)
                                .setInterpolator(SINE_IN_OUT_70).setDuration(300).withLayer()
                                .start();
                    }

                    // The fade runs for every view type; alpha is first forced to 0 so the fade
                    // always starts from invisible.
                    mLayout.setAlpha(0);
                    mLayout.animate().alpha(1f).setDuration(300).setInterpolator(SINE_IN_OUT_70)
                            .withLayer().start();

                    return false;
                }
            });

        mView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mView.getViewTreeObserver().removeOnPreDrawListener(this);

                        int count = mListView.getChildCount();
                        // With no attached rows nothing is animated, the list stays enabled and
                        // this callback leaves mIsInEditMode unchanged.
                        if (count == 0)
                            return false;

                        // Every later exit path re-enables the list for the list view type, either
                        // at once or when the last fade ends.
                        if (mViewType == VIEW_TYPE_LIST)
                            mView.setEnabled(false);

                        // The slide distance is measured from the first attached row's checkbox;
                        // if that row has none, no row is animated at all.
                        View listrow = mListView.getChildAt(0);
                        View chb = (View) listrow.findViewById(R.id.checkbox);

                        if (chb == null) {
                            if (mViewType == VIEW_TYPE_LIST)
                                mView.setEnabled(true);
                            return false;
                        }

                        // Unlike the layout's offset, this uses the measured checkbox width rather
                        // than the dimension resource.
                        int checkBoxWidth = chb.getWidth()
                                + (int) mRes.getDimension(R.dimen.list_menu_margin);

                        if (mView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
                            checkBoxWidth = -checkBoxWidth;

                        mIsInEditMode = true;
                        for (int i = 0; i < count; i++) {
                            if (mViewType == VIEW_TYPE_LIST) {
                                LinearLayout container = (LinearLayout) mListView.getChildAt(i)
                                        .findViewById(R.id.row_inner_main_layout);

                                if (container != null) {
                                    container.setTranslationX(-checkBoxWidth);
                                    container.animate().translationX(0).setInterpolator(SINE_IN_OUT_70)
                                            .setDuration(300).withLayer().start();
                                }
                            }

                            // Each row's own checkbox is looked up; chb is reused, so a row
                            // without a checkbox only skips the fade for that row.
                            chb = (View) mListView.getChildAt(i).findViewById(R.id.checkbox);
                            if (chb != null) {
                                chb.setAlpha(0);
                                // setListener(null) clears any listener left on this view's
                                // animator by an earlier run, such as hideCheckBox's listener that
                                // sets the checkbox GONE.
                                chb.animate().alpha(1f).setDuration(300).setInterpolator(SINE_IN_OUT_70)
                                        .setListener(null).withLayer().start();

                                // The list is enabled again when the last visible row's fade
                                // ends, or at once if that row has no checkbox.
                                if (i == count - 1) {
                                    // Only the last row carries this listener, so the list is
                                    // re-enabled once, when that final fade ends.
                                    chb.animate().setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator a) {
                                            if (mViewType == VIEW_TYPE_LIST)
                                                mView.setEnabled(true);
                                        }
                                    });
                                }
                            } else if (i == count - 1 && mViewType == VIEW_TYPE_LIST) {
                                mView.setEnabled(true);
                            }
                        }

                        return false;
                    }
                });
    }

    /**
     * Reverses showCheckBox: rows slide out by the checkbox width and checkboxes fade out and then
     * become GONE.
     */
    public void hideCheckBox() {
        mLayout.getViewTreeObserver().addOnPreDrawListener(
            new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mLayout.getViewTreeObserver().removeOnPreDrawListener(this);

                    // Uses checkbox_margin_end instead of list_menu_margin, so the exit distance
                    // can differ from the entry distance in showCheckBox.
                    int checkBoxWidth = (int) mRes.getDimension(R.dimen.checkbox_width_and_height)
                            + (int) mRes.getDimension(R.dimen.checkbox_margin_end);

                    if (mLayout.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
                        checkBoxWidth = -checkBoxWidth;

                    mIsInEditMode = false;
                    if (mViewType == VIEW_TYPE_LIST) {
                        // The layout slides out to -checkBoxWidth while fading to 0, then its
                        // translation is reset to 0 on end so it rests in place while invisible.
                        mLayout.animate().translationX(-checkBoxWidth)
                                .setInterpolator(SINE_IN_OUT_70).setDuration(300)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator a) {
                                        mLayout.setTranslationX(0);
                                    }
                                }).withLayer().start();
                    }
                    mLayout.animate().alpha(0f).setDuration(300).setInterpolator(SINE_IN_OUT_70)
                            .withLayer().start();

                    return false;
                }
            });

        mView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        mView.getViewTreeObserver().removeOnPreDrawListener(this);

                        int count = mListView.getChildCount();
                        if (count == 0)
                            return false;

                        if (mViewType == VIEW_TYPE_LIST)
                            mView.setEnabled(false);

                        // Set before the first row's checkbox is checked, so edit mode is off even
                        // on the early-return path below.
                        mIsInEditMode = false;
                        // Stays 0 only on the path that returns right below.
                        int checkBoxWidth = 0;
                        View listrow = mListView.getChildAt(0);
                        View firstChb = listrow.findViewById(R.id.checkbox);
                        if (firstChb != null) {
                            checkBoxWidth = firstChb.getWidth()
                                    + (int) mRes.getDimension(R.dimen.checkbox_margin_end);
                        } else {
                            if (mViewType == VIEW_TYPE_LIST)
                                mView.setEnabled(true);
                            return false;
                        }

                        if (mView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
                            checkBoxWidth = -checkBoxWidth;

                        // onAnimationStart fires only when there is at least one row and the first
                        // row has a checkbox; onAnimationComplete comes later from the last row's
                        // checkbox fade.
                        if (mAnimationListener != null)
                            mAnimationListener.onAnimationStart();

                        for (int i = 0; i < count; i++) {
                            if (mViewType == VIEW_TYPE_LIST) {
                                LinearLayout container = (LinearLayout) mListView.getChildAt(i)
                                        .findViewById(R.id.row_inner_main_layout);

                                if (container != null) {
                                    // Each row slides out to -checkBoxWidth and is reset to 0 when
                                    // done, so no translation is left for the next showCheckBox.
                                    container.animate().translationX(-checkBoxWidth)
                                            .setInterpolator(SINE_IN_OUT_70).setDuration(300)
                                            .setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator a) {
                                                    container.setTranslationX(0);
                                                }
                                            }).withLayer().start();
                                }
                            }

                            View chb = mListView.getChildAt(i).findViewById(R.id.checkbox);
                            if (chb != null) {
                                // No setListener(null) is needed here, because each branch below
                                // replaces the listener on this animator.
                                chb.animate().alpha(0f).setDuration(300)
                                        .setInterpolator(SINE_IN_OUT_70).withLayer().start();

                                if (i == count - 1) {
                                    chb.animate().setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator a) {
                                            // Alpha goes back to 1 so the checkbox is not left
                                            // transparent, while GONE removes it from layout.
                                            chb.setAlpha(1);
                                            chb.setVisibility(View.GONE);

                                            // Completion and re-enabling are tied to the last row
                                            // only, so each happens once per hide.
                                            if (mAnimationListener != null)
                                                mAnimationListener.onAnimationComplete();

                                            if (mViewType == VIEW_TYPE_LIST)
                                                mView.setEnabled(true);
                                        }
                                    });
                                } else {
                                    chb.animate().setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator a) {
                                            chb.setAlpha(1);
                                            chb.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        }
                        return false;
                    }
                });

    }

    /**
     * Callbacks around hideCheckBox's row animation; showCheckBox never calls them.
     */
    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationComplete();
    }

    /**
     * Returns this for chaining; passing null stops the callbacks.
     */
    public ListEditModeChbLeftAnimator setAnimationListener(AnimationListener l) {
        mAnimationListener = l;
        return this;
    }
}
