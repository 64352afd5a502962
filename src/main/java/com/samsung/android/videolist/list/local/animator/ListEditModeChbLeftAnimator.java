/*
 * Animates a list's move into and out of edit mode by showing or hiding a checkbox on each visible
 * row and on a separate layout. showCheckBox and hideCheckBox each register two one-shot pre-draw
 * listeners, one on mLayout and one on the grid, so sizes and layout direction are read after
 * layout. When mViewType is 3, the layout and rows slide by the checkbox width plus its end
 * margin, flipped in RTL, and the grid is disabled meanwhile; in every view type the checkboxes
 * fade. mIsInEditMode changes only when these callbacks run, and only hideCheckBox reports to the
 * AnimationListener.
 */
package com.samsung.android.videolist.list.local.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Resources;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.samsung.android.videolist.R;

public class ListEditModeChbLeftAnimator {

    public interface AnimationListener {
        void onAnimationStart();
        void onAnimationComplete();
    }

    private final GridView mListView;
    private final LinearLayout mLayout;
    private final Resources mRes;
    /**
     * Only the value 3 turns on the sliding and list disabling; other values get the fades alone.
     */
    private final int mViewType;

    private final Interpolator SINE_IN_OUT_70;
    private boolean mIsInEditMode = false;
    /**
     * Used only by hideCheckBox; showCheckBox reports nothing.
     */
    private AnimationListener mAnimationListener;

    public ListEditModeChbLeftAnimator(GridView listView,
                                       LinearLayout layout,
                                       Resources libraryResources,
                                       int viewType) {

        mListView = listView;
        mLayout = layout;
        mRes = libraryResources;
        mViewType = viewType;

        // Cubic Bezier from (0,0) to (1,1) with control points (0.33, 0) and (0.3, 1), shared by
        // every animation here.
        SINE_IN_OUT_70 = PathInterpolatorCompat.create(0.33f, 0f, 0.3f, 1f);
    }

    public boolean isInEditorMode() {
        return mIsInEditMode;
    }

    /**
     * Each listener removes itself first so it runs once, and returns false to cancel that frame's
     * draw, so the first frame drawn already shows the start values.
     */
    public void showCheckBox() {

        mLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mLayout.getViewTreeObserver().removeOnPreDrawListener(this);

                // The layout's offset comes from dimension resources. For example, width 24px and
                // margin 16px give 40: the layout starts at translationX -40 and slides to 0, or
                // starts at +40 in RTL.
                int width = (int) mRes.getDimension(R.dimen.checkbox_width_and_height);
                int margin = (int)  mRes.getDimension(R.dimen.checkbox_margin_end);
                int movementDistance = width + margin;
                boolean isRtl = (mLayout.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
                if (isRtl) {
                    movementDistance = -movementDistance;
                }
                mIsInEditMode = true;

                if (mViewType == 3) {

                    mLayout.setTranslationX(-movementDistance);
                    mLayout.animate().translationX(0).
                            setInterpolator(SINE_IN_OUT_70).setDuration(300).
                            withLayer().start();
                }
                // The fade runs in every view type, starting from fully transparent.
                mLayout.setAlpha(0);
                mLayout.animate().alpha(1).setDuration(300).
                        setInterpolator(SINE_IN_OUT_70).
                        withLayer().start();

                return false;
            }
        });

        mListView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mListView.getViewTreeObserver().removeOnPreDrawListener(this);

                // With no visible rows this listener animates nothing and leaves mIsInEditMode to
                // the layout listener.
                int visibleChildCount = mListView.getChildCount();
                if (visibleChildCount == 0) {
                    return false;
                }
                /*
                 * For calculating Movement distance.
                 */
                View child = mListView.getChildAt(0);
                // The first row's checkbox sizes the move for every row; if it has none, no row is
                // animated or disabled.
                View checkBox = child.findViewById(R.id.checkbox);

                if (checkBox == null) {
                    return false;
                }

                // Keeps taps off the list while rows move. It is enabled again when the last
                // fade-in ends, or at once if the last row has no checkbox.
                if (mViewType == 3) {
                    // To disable list
                    mListView.setEnabled(false);
                }

                int checkboxMarginEnd = (int) mRes
                        .getDimension(R.dimen.checkbox_margin_end);

                // Uses the measured width here; for example, 48px plus a 16px margin means each
                // row starts 64px back, or -64 in RTL.
                int movementDistance = checkBox.getWidth() + checkboxMarginEnd;

                boolean isRtl = (mListView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
                if (isRtl) {
                    movementDistance = -movementDistance;
                }

                mIsInEditMode = true;
                for (int i = 0; i < visibleChildCount; i++) {

                    /* for Move */
                    if (mViewType == 3) {
                        LinearLayout row = (LinearLayout) mListView.getChildAt(i).findViewById(R.id.row_inner_main_layout);
                        if (row != null) {
                            row.setTranslationX(-movementDistance);
                            row.animate().translationX(0).setInterpolator(SINE_IN_OUT_70).
                                    setDuration(300).withLayer().start();
                        }
                    }

                    /* for Fade In */
                    View itemCheckBox = mListView.getChildAt(i).findViewById(R.id.checkbox);
                    // Rows without a checkbox skip the fade; if that row is the last, no end
                    // listener will re-enable the list, so it is done here.
                    if (itemCheckBox == null) {
                        if (i == visibleChildCount - 1 && mViewType == 3) {
                            mListView.setEnabled(true);
                        }
                        continue;
                    }
                    // setListener(null) clears any listener left on this view's animator by an
                    // earlier hide, whose end handler would otherwise set the checkbox GONE after
                    // it fades in.
                    itemCheckBox.setAlpha(0);
                    itemCheckBox.animate().alpha(1).setDuration(300).
                            setInterpolator(SINE_IN_OUT_70).
                            setListener(null).withLayer().start();

                    /* Re-enable the list once the last fade-in ends */
                    if (i == visibleChildCount - 1) {
                        // Replaces the listener on the same running fade, so only the last row's
                        // fade re-enables the list.
                        itemCheckBox.animate().setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (mViewType == 3) {
                                    // To enable list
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
     * Reverses showCheckBox: the layout and rows slide back by the same distance and the
     * checkboxes fade out, with the same one-shot pre-draw listeners and cancelled frame.
     */
    public void hideCheckBox() {

        mLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                mLayout.getViewTreeObserver().removeOnPreDrawListener(this);

                int width = (int) mRes.getDimension(R.dimen.checkbox_width_and_height);
                int margin = (int) mRes.getDimension(R.dimen.checkbox_margin_end);
                int movementDistance = width + margin;

                boolean isRtl = (mLayout.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
                if (isRtl) {
                    movementDistance = -movementDistance;
                }
                mIsInEditMode = false;

                if (mViewType == 3) {
                    // After sliding out, translation snaps back to 0, while the alpha fade below
                    // leaves the layout transparent, so it stays hidden in place.
                    mLayout.animate().translationX(-movementDistance)
                            .setInterpolator(SINE_IN_OUT_70).setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mLayout.setTranslationX(0);
                                }
                            }).withLayer().start();
                }

                mLayout.animate().alpha(0).setDuration(300).
                        setInterpolator(SINE_IN_OUT_70).withLayer().start();

                return false;
            }
        });

        mListView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mListView.getViewTreeObserver().removeOnPreDrawListener(this);
                int visibleChildCount = mListView.getChildCount();

                if (visibleChildCount == 0) {
                    return false;
                }

                // Cleared before the checkbox check, unlike in showCheckBox, so a first row
                // without a checkbox still leaves edit mode.
                mIsInEditMode = false;
                /*
                 * For calculating Movement distance.
                 */
                View child = mListView.getChildAt(0);
                View checkBox = child.findViewById(R.id.checkbox);

                if (checkBox == null) {
                    return false;
                }

                if (mViewType == 3) {
                    // To disable list
                    mListView.setEnabled(false);
                }

                int checkboxMarginEnd = (int) mRes.getDimension(R.dimen.checkbox_margin_end);

                int movementDistance = checkBox.getWidth() + checkboxMarginEnd;

                boolean isRtl = (mListView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
                if (isRtl) {
                    movementDistance = -movementDistance;
                }

                // Reached only when the first row has a checkbox; with no rows, or none in the
                // first row, neither start nor complete is reported.
                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationStart();
                }

                for (int i = 0; i < visibleChildCount; i++) {
                    /* for Move */
                    if (mViewType == 3) {
                        final LinearLayout row = (LinearLayout) mListView.getChildAt(i)
                                .findViewById(R.id.row_inner_main_layout);
                        if (row != null) {
                            // Each row slides back, then its translation resets to 0 so the row
                            // sits at rest for normal layout.
                            row.animate().translationX(-movementDistance)
                                    .setInterpolator(SINE_IN_OUT_70).setDuration(300)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            row.setTranslationX(0);
                                        }
                                    }).withLayer().start();
                        }
                    }

                    /* for Fade Out */
                    final View itemCheckBox = mListView.getChildAt(i).findViewById(R.id.checkbox);
                    if (itemCheckBox == null) {
                        continue;
                    }
                    // The end listeners below are set on this same animator after start, and they
                    // replace the one cleared in showCheckBox.
                    itemCheckBox.animate().alpha(0).setDuration(300)
                            .setInterpolator(SINE_IN_OUT_70).withLayer().start();
                    /* To finish editing mode */
                    if (i == visibleChildCount - 1) {
                        // On the last row, alpha returns to 1 before GONE so the checkbox is not
                        // left transparent later; the listener then hears of completion and the
                        // list is enabled again.
                        itemCheckBox.animate().setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                itemCheckBox.setAlpha(1);
                                itemCheckBox.setVisibility(View.GONE);
                                if (mAnimationListener != null) {
                                    mAnimationListener.onAnimationComplete();
                                }
                                if (mViewType == 3) {
                                    // To enable list
                                    mListView.setEnabled(true);
                                }
                            }
                        });
                    } else {
                        // Other rows only restore alpha and hide the checkbox; completion is
                        // reported once, from the last row.
                        itemCheckBox.animate().setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                itemCheckBox.setAlpha(1);
                                itemCheckBox.setVisibility(View.GONE);
                            }
                        });
                    }
                }

                return false;
            }
        });
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public ListEditModeChbLeftAnimator setAnimationListener(AnimationListener listener) {
        mAnimationListener = listener;
        return this;
    }

}
