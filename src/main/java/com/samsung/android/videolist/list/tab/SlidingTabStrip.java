/*
 * Draws a rounded line under the selected tab's title, plus a bottom border and separators, over
 * the row of tab views this LinearLayout holds. A caller passes the pager position and scroll
 * fraction to onViewPagerPageChanged, which stores them and invalidates. onDraw then reads that
 * state, uses the custom colorizer if one is set and otherwise the built-in one, and slides the
 * line and blends its color between the current and next tab. Each child must be a LinearLayout
 * whose first child is the title view, because onDraw casts to that and measures the line from it.
 */
package com.samsung.android.videolist.list.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.android.videolist.R;

class SlidingTabStrip extends LinearLayout {

    /**
     * Zero dips, so the computed border thickness is 0 px and the border rectangle drawn in onDraw
     * has no height.
     */
    private static final int DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 0;
    private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;
    private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 2;
    /**
     * ARGB int; the leading 0xFF byte makes it fully opaque.
     */
    private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF806CCB;

    private static final int DEFAULT_DIVIDER_THICKNESS_DIPS = 1;
    private static final byte DEFAULT_DIVIDER_COLOR_ALPHA = 0x20;

    private final int mBottomBorderThickness;
    private final Paint mBottomBorderPaint;

    private final int mSelectedIndicatorThickness;
    private final Paint mSelectedIndicatorPaint;

    private final Paint mDividerPaint;
    private final int mDefaultBottomBorderColor;

    /**
     * Index of the tab the line starts from. onDraw passes it to getChildAt, so it must stay below
     * the child count.
     */
    private int mSelectedPosition;
    /**
     * Fraction of the way scrolled from mSelectedPosition toward the next tab. At 0 the line stays
     * under the selected title, and larger values move it proportionally.
     */
    private float mSelectionOffset;

    private final SimpleTabColorizer mDefaultTabColorizer;
    /**
     * When non-null, onDraw uses this instead of mDefaultTabColorizer for both indicator and
     * divider colors.
     */
    private SlidingTabLayout.TabColorizer mCustomTabColorizer;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    private SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default when it has no background, so this flag must be
        // cleared for the indicator to appear.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        // With resolveRefs true the theme reference is followed, so outValue.data holds the color
        // that the border and divider tints are built from.
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        final int themeForegroundColor = outValue.data;

        mDefaultBottomBorderColor = setColorAlpha(themeForegroundColor,
                DEFAULT_BOTTOM_BORDER_COLOR_ALPHA);

        mDefaultTabColorizer = new SimpleTabColorizer();
        mDefaultTabColorizer.setIndicatorColors(DEFAULT_SELECTED_INDICATOR_COLOR);
        mDefaultTabColorizer.setDividerColors(setColorAlpha(themeForegroundColor,
                DEFAULT_DIVIDER_COLOR_ALPHA));

        // Dip constants are scaled by density and truncated; for example, 2 dips at density 3.0
        // give a 6 px indicator thickness.
        mBottomBorderThickness = (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density);
        mBottomBorderPaint = new Paint();
        mBottomBorderPaint.setColor(mDefaultBottomBorderColor);

        mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
        mSelectedIndicatorPaint = new Paint();

        mDividerPaint = new Paint();
        mDividerPaint.setStrokeWidth((int) (DEFAULT_DIVIDER_THICKNESS_DIPS * density));
    }

    /**
     * Keeps the RGB channels of color and replaces only its alpha, which yields translucent tints
     * of the theme foreground.
     */
    private static int setColorAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Mixes each channel linearly, with ratio weighting color1: a ratio of 0.25 takes 25% of
     * color1 and 75% of color2. Color.rgb makes the result fully opaque.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        final float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        final float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        final float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    void onViewPagerPageChanged(int position, float positionOffset) {
        mSelectedPosition = position;
        mSelectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int top = 0;
        int height = getHeight();
        final int childCount = getChildCount();
        final SlidingTabLayout.TabColorizer tabColorizer = mCustomTabColorizer != null
                ? mCustomTabColorizer
                : mDefaultTabColorizer;

        if (childCount > 0) {
            LinearLayout selectedTab = (LinearLayout) getChildAt(mSelectedPosition);
            View selectedTitle = selectedTab.getChildAt(0);
            int left = selectedTab.getLeft();

            // The indicator is drawn just below the selected title
            int imagePadding = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.slidingTab_margin_top_bottom);
            // The line's height comes from the title's bottom plus a padding dimension rather than
            // the strip height, and the border and separators below reuse this height.
            height = selectedTitle.getBottom() + imagePadding;
            // Title bounds are relative to their tab, so the tab's left is added to get strip
            // coordinates. For example, tab left 200 and title 16..96 give left 216 and right 296.
            left = left + selectedTitle.getLeft();
            int right = selectedTab.getLeft() + selectedTitle.getRight();

            int color = tabColorizer.getIndicatorColor(mSelectedPosition);

            // Interpolation happens only while scrolling toward a tab that exists, so on the last
            // tab the offset is ignored.
            if (mSelectionOffset > 0f && mSelectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(mSelectedPosition + 1);
                if (color != nextColor) {
                    // The argument order makes the next color's weight grow with the offset: at
                    // 0.5 both colors contribute equally, and near 1 the result is almost
                    // nextColor.
                    color = blendColors(nextColor, color, mSelectionOffset);
                }

                // Draw the selection partway between the tabs
                LinearLayout nextTab = (LinearLayout) getChildAt(mSelectedPosition + 1);
                View nextTitleView = nextTab.getChildAt(0);
                // This interpolates toward the next tab's title, in strip coordinates. Example:
                // left 100, next left 300, offset 0.5 gives 200.
                int nextTitleLeftBound = nextTab.getLeft() + nextTitleView.getLeft();
                int nextTitleRightBound = nextTab.getLeft() + nextTitleView.getRight();
                left = (int) (mSelectionOffset * nextTitleLeftBound +
                        (1.0f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * nextTitleRightBound +
                        (1.0f - mSelectionOffset) * right);
            }

            mSelectedIndicatorPaint.setColor(color);

            float strokeWidth = getResources().getDimension(R.dimen.dot_indicator_size);
            // Round caps extend half the stroke width past each end, so the endpoints are inset by
            // that much and the visible line spans exactly left to right. For example, stroke 8
            // with left 216 and right 296 gives a path from 220 to 292.
            int startX = (int) (left + (strokeWidth / 2));
            int endX = (int) (right - (strokeWidth / 2));
            int baseY = height - mSelectedIndicatorThickness;

            Path path = new Path();
            path.moveTo(startX, baseY);
            path.lineTo(endX, baseY);

            mSelectedIndicatorPaint.setStyle(Paint.Style.STROKE);
            mSelectedIndicatorPaint.setStrokeWidth(strokeWidth);
            mSelectedIndicatorPaint.setStrokeCap(Paint.Cap.ROUND);
            mSelectedIndicatorPaint.setAntiAlias(true);

            canvas.drawPath(path, mSelectedIndicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - mBottomBorderThickness, getWidth(), height, mBottomBorderPaint);

        // Vertical separators between the titles
        int separatorTop = (height - top) / 2;
        // Runs childCount - 1 times and uses each tab's right edge except the last, so with zero
        // or one tab nothing is drawn.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            mDividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                    separatorTop + top, mDividerPaint);
        }
    }

    /**
     * Returns colors by cycling through its arrays with modulo, so a single color covers every
     * position; with three colors, position 4 gets index 1. Both setters must be called before the
     * getters because the arrays start null, and an empty array makes the modulo throw
     * ArithmeticException.
     */
    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] mIndicatorColors;
        private int[] mDividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            return mIndicatorColors[position % mIndicatorColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return mDividerColors[position % mDividerColors.length];
        }

        void setIndicatorColors(int... colors) {
            mIndicatorColors = colors;
        }

        void setDividerColors(int... colors) {
            mDividerColors = colors;
        }
    }
}
