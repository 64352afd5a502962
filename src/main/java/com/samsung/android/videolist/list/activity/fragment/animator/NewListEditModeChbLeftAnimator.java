/*
 * Animates list rows into and out of a checkbox edit mode. toggleCheckBox queues two one-shot
 * pre-draw callbacks on the RecyclerView, so both run just before the next frame. The first fades
 * the separately passed LinearLayout, and for view type 3 also slides it. The second walks the
 * attached rows through animateInternal, fading each checkbox and, for view type 3, sliding each
 * row's inner layout by the checkbox width plus its margin. Only hiding reports start and
 * completion to the AnimationListener. mIsInEditMode, written by both callbacks, backs
 * isInEditorMode.
 */
package com.samsung.android.videolist.list.activity.fragment.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.core.view.OneShotPreDrawListener;
import androidx.recyclerview.widget.RecyclerView;

import log.Logger;

import com.samsung.android.videolist.R;

public class NewListEditModeChbLeftAnimator {
    private final LinearLayout mLayout;
    private final Resources mRes;
    private final RecyclerView mListView;
    /**
     * Called only on the hide path. Start is reported from animateListView. Completion is reported
     * when the last row's checkbox fade ends, or at once when a row without a checkbox is met.
     */
    private AnimationListener mAnimationListener;

    /**
     * Written only inside the pre-draw callbacks, so it keeps its old value until the frame after
     * toggleCheckBox.
     */
    private boolean mIsInEditMode = false;
    /**
     * Only the value 3 adds the sliding translations and the list disable/enable; any other value
     * gets fades only.
     */
    private final int mViewType;

    private final Interpolator SINE_IN_OUT_70;

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationComplete();

    }

    public NewListEditModeChbLeftAnimator(
            RecyclerView listView,
            LinearLayout layout,
            Resources res,
            int viewType
    ) {
        mListView = listView;
        mLayout = layout;
        mRes = res;
        mViewType = viewType;
        // Cubic Bezier with control points (0.33, 0) and (0.3, 1), shared by every 300 ms
        // animation in this class.
        SINE_IN_OUT_70 = PathInterpolatorCompat.create(0.33f, 0.0f, 0.3f, 1.0f);
        Logger.d("NewListEditModeChbLeftAnimator", "NewNewListEditModeChbLeftAnimator:");
        Logger.d("NewListEditModeChbLeftAnimator", "mListView: " + listView);
        Logger.d("NewListEditModeChbLeftAnimator", "mLayout: " + layout);
        Logger.d("NewListEditModeChbLeftAnimator", "mRes: " + res);
        Logger.d("NewListEditModeChbLeftAnimator", "mViewType: " + viewType);
        Logger.d("NewListEditModeChbLeftAnimator", "mViewType: " + SINE_IN_OUT_70);
    }

    /**
     * animateLayout always sets mIsInEditMode to show. animateListView sets it to show, but only
     * when there are rows and the first has a checkbox.
     */
    public void toggleCheckBox(boolean show) {
        animateLayout(show);
        animateListView(show);
    }

    /**
     * Runs once before the next draw. When there are no attached rows, or the first row has no
     * checkbox view, it returns without touching mIsInEditMode, the listener or any row.
     */
    private void animateListView(boolean show) {
        OneShotPreDrawListener.add(mListView, () -> {
            int count = mListView.getChildCount();
            if (count == 0)
                return;

            /* check box is available or not */
            View chb = mListView.getChildAt(0).findViewById(R.id.checkbox);
            if (chb == null)
                return;

            mIsInEditMode = show;

            // Re-enabled when the last row's checkbox animation ends, or at once on the hide path
            // that meets a row without a checkbox, or when showing and the last row has none.
            if (mViewType == 3) {
                mListView.setEnabled(false);
            }

            // Slide distance is the measured checkbox width plus its end margin, for example 40 px
            // + 16 px = 56 px. It is negated in right-to-left layouts so the rows move the other
            // way.
            int offset = chb.getWidth() + (int) mRes.getDimension(R.dimen.checkbox_margin_end);

            if (mListView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                offset *= -1;
            }

            // Only hiding reports a start; showing reports neither start nor completion.
            if (!show && mAnimationListener != null) {
                mAnimationListener.onAnimationStart();
            }

            animateInternal(count, show, offset);
        });
    }

    /**
     * Takes the checkbox size from a dimension resource rather than from a measured view, so this
     * part runs even when the list has no rows.
     */
    private void animateLayout(boolean show) {
        OneShotPreDrawListener.add(mListView, () -> {
            int x_offset = (int) mRes.getDimension(R.dimen.checkbox_width_and_height) +
                    (int) mRes.getDimension(R.dimen.checkbox_margin_end);

            if (mLayout.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                x_offset *= -1;
            }

            mIsInEditMode = show;

            if (mViewType == 3) {
                // On show, the layout is moved back by the offset first, then animated to 0 so it
                // slides in. On hide, it animates out to the negated offset, and the end listener
                // puts it back at 0 so the next show starts from rest. Passing null on show
                // removes a hide listener left on this view's animator.
                mLayout.setTranslationX(show ? -1 * x_offset : 0F);
                mLayout.animate()
                        .translationX(show ? 0F : -1 * x_offset)
                        .setInterpolator(SINE_IN_OUT_70)
                        .setDuration(300L)
                        .setListener(show ? null : new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mLayout.setTranslationX(0F);
                            }
                        })
                        .withLayer()
                        .start();
            }

            // Alpha is preset to 0 only when showing; hiding fades from whatever alpha the layout
            // has.
            if (show) {
                mLayout.setAlpha(0F);
            }

            mLayout.animate()
                    .alpha(show ? 1F : 0F)
                    .setDuration(300L)
                    .setInterpolator(SINE_IN_OUT_70)
                    .withLayer()
                    .start();
        });
    }

    /**
     * Walks child indexes 0 to count-1 of the RecyclerView, so only rows currently attached are
     * animated, not every adapter item.
     */
    private void animateInternal(int count, boolean show, int xOffset) {

        for (int i = 0; i < count; i++) {

            /* checkbox layout translations */
            if (mViewType == 3) {
                // A row that lacks row_inner_main_layout is not slid but still gets the checkbox
                // handling below.
                LinearLayout container = (LinearLayout) mListView.getChildAt(i).findViewById(R.id.row_inner_main_layout);
                if (container != null) {
                    container.setTranslationX(show ? -1 * xOffset : 0F);

                    container.animate()
                            .translationX(show ? 0F : -1 * xOffset)
                            .setInterpolator(SINE_IN_OUT_70)
                            .setDuration(300L)
                            .setListener(show ? null : new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    container.setTranslationX(0F);
                                }
                            })
                            .withLayer()
                            .start();
                }
            }

            /* checkbox alpha */
            View chb = mListView.getChildAt(i).findViewById(R.id.checkbox);
            if (chb != null) {
                // Alpha is preset to the opposite of the target so every checkbox fades the full
                // range: 0 to 1 when showing, 1 to 0 when hiding.
                chb.setAlpha(show ? 0F : 1F);

                ViewPropertyAnimator animator = chb.animate();
                animator.alpha(show ? 1F : 0F)
                        .setDuration(300L)
                        .setInterpolator(SINE_IN_OUT_70)
                        .setListener(null)
                        .withLayer()
                        .start();


                // Only the last row's checkbox carries the listener that ends the sequence. On
                // hide it restores alpha, sets the checkbox GONE and reports completion. For view
                // type 3 it re-enables the list in both directions.
                if (i == (count - 1)) {
                    animator.setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!show) {
                                chb.setAlpha(1F);
                                chb.setVisibility(View.GONE);

                                if (mAnimationListener != null) {
                                    mAnimationListener.onAnimationComplete();
                                }
                            }

                            if (mViewType == 3) {
                                mListView.setEnabled(true);
                            }
                        }
                    });

                } else if (!show) {
                    // Other rows on hide only restore alpha and become GONE when their fade ends;
                    // they report nothing.
                    animator.setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            chb.setAlpha(1F);
                            chb.setVisibility(View.GONE);
                        }
                    });
                }
            } else if (!show) {

                // Reached when a row has no checkbox while hiding. Completion is reported at once,
                // and the return below stops the loop, so later rows are neither slid nor faded,
                // while fades already started on earlier rows keep running.
                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationComplete();
                }

                if (mViewType == 3) {
                    mListView.setEnabled(true);
                }
                return;
            } else if (i == (count - 1) && mViewType == 3) {
                mListView.setEnabled(true);
            }
        }
    }

    /**
     * Gives the value last written by either pre-draw callback, which may not yet match the latest
     * toggleCheckBox argument if no frame has been drawn since.
     */
    public boolean isInEditorMode() {
        return mIsInEditMode;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public NewListEditModeChbLeftAnimator setAnimationListener(AnimationListener animationListener) {
        mAnimationListener = animationListener;
        return this;
    }

}
