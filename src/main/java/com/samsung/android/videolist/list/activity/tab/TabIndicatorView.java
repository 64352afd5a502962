/*
 * Draws a rounded indicator under the selected tab's title, plus a baseline and dividers, on top
 * of a row of tab children. setScrollPosition stores the selected index and a 0–1 offset toward
 * the next tab, then invalidates. onDraw uses those two values to interpolate the indicator's
 * color and horizontal span between the current tab and the next one. onDraw casts along a fixed
 * nesting: each child must be a LinearLayout whose first child is a LinearLayout whose first child
 * is the title view. Colors come from a ColorPalette that cycles its arrays by position.
 */
package com.samsung.android.videolist.list.activity.tab;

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

/**
 * Tab strip layout that draws the selection indicator, baseline and dividers.
 */
class TabIndicatorView extends LinearLayout {
    private final ColorPalette palette;
    /**
     * Theme foreground color with alpha 0x26, used to paint the baseline.
     */
    private final int baselineColor;
    private final Paint indicatorPaint;
    private final Paint baselinePaint;
    /**
     * Evaluates to 0 for any density, so the baseline rectangle's top equals its bottom.
     */
    private final int baselineThickness;
    /**
     * Two density-independent pixels; the indicator stroke's center sits this far above the
     * computed height.
     */
    private final int dotOffset;
    private final Paint dividerPaint;

    /**
     * Both values stay 0 until setScrollPosition is first called.
     */
    private int selectedPosition;
    private float positionOffset;

    TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw unless this flag is cleared, so without this call nothing
        // custom would be drawn.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        // With reference resolution on, data holds the final color int, which is used directly as
        // a color.
        final int themeForegroundColor = outValue.data;
        baselineColor = withAlpha(themeForegroundColor, (byte) 0x26);

        palette = new ColorPalette();
        palette.setSelectedColors(getResources().getColor(R.color.tab_btn_selected_text_color));
        // The unselected palette colors the dividers, not unselected text.
        palette.setUnselectedColors(withAlpha(themeForegroundColor, (byte) 0x20));

        baselineThickness = (int) (0 * density);
        baselinePaint = new Paint();
        baselinePaint.setColor(baselineColor);

        dotOffset = (int) (2 * density);
        indicatorPaint = new Paint();
        dividerPaint = new Paint();
        // The cast truncates, so a density of 1.5 gives a stroke width of 1.
        dividerPaint.setStrokeWidth((int) (1.0f * density));
    }

    /**
     * ratio weights color1 and (1 - ratio) weights color2; for red channels 200 and 100 at ratio
     * 0.25 the result is 0.25*200 + 0.75*100 = 125. Alpha is dropped and the result is opaque.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Callers pass alphas of 0x7F or less, so the byte widens to the same positive int.
     */
    private static int withAlpha(int baseColor, byte alpha) {
        return Color.argb(alpha, Color.red(baseColor), Color.green(baseColor),
                Color.blue(baseColor));
    }

    /**
     * position is the current tab index and positionOffset is the fraction of the way toward
     * position + 1.
     */
    void setScrollPosition(int position, float positionOffset) {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int height = getHeight();
        final int childCount = getChildCount();
        final int indicatorTop = 0;

        // Draw indicator line
        if (childCount > 0) {
            // selectedPosition must be a valid child index, because the casts and calls below
            // would fail otherwise.
            LinearLayout stripLayout = (LinearLayout) getChildAt(selectedPosition);
            LinearLayout tabLayout = (LinearLayout) stripLayout.getChildAt(0);
            // getX includes translation, so scrolled or animated tabs are measured where they
            // appear.
            int tabLocationForScroll = (int) tabLayout.getX();
            int marginTop = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.slidingTab_margin_top_bottom);

            int dpTab = (int) getResources().getDimension(R.dimen.slidingTab_internal_padding_vertical);
            int bottomPadding = dpTab;
            // The baseline and dividers below are drawn relative to the indicator height
            height = (marginTop + tabLayout.getChildAt(0).getBottom() + bottomPadding);

            // Converts the title's edges into this view's coordinates by adding the tab's and the
            // strip's x offsets.
            int selectedTextLeft = tabLocationForScroll + (int) stripLayout.getX()
                    + tabLayout.getChildAt(0).getLeft();
            int selectedTextRight = tabLocationForScroll + (int) stripLayout.getX()
                    + tabLayout.getChildAt(0).getRight();

            int color = palette.getSelectedColor(selectedPosition);

            // The tab is blended toward the next one only while a drag is in progress and a next
            // tab exists. With the single selected color set in the constructor, both lookups
            // return the same value and the blend is skipped.
            if (positionOffset > 0f && selectedPosition < getChildCount() - 1) {
                int nextColor = palette.getSelectedColor(selectedPosition + 1);
                if (color != nextColor) {
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                final LinearLayout nextStrip = (LinearLayout) getChildAt(selectedPosition + 1);
                final LinearLayout nextTab = (LinearLayout) nextStrip.getChildAt(0);
                final int nextTextX = (int) nextTab.getX() + (int) nextStrip.getX();
                final View nextTitle = nextTab.getChildAt(0);
                // Linear interpolation of each edge: a left edge of 100, a next left edge of 300
                // and an offset of 0.25 give 0.25*300 + 0.75*100 = 150.
                selectedTextLeft = (int) (positionOffset * (nextTextX + nextTitle.getLeft()) +
                        (1.0f - positionOffset) * selectedTextLeft);
                selectedTextRight = (int) (positionOffset * (nextTextX + nextTitle.getRight()) +
                        (1.0f - positionOffset) * selectedTextRight);
            }

            indicatorPaint.setColor(color);

            float indicatorSize = getResources().getDimension(R.dimen.dot_indicator_size);
            float halfindicatorSize = indicatorSize / 2;

            Path tabPath = new Path();

            // Each end is pulled inward by half the stroke width so the round caps finish at the
            // title's edges.
            tabPath.moveTo((int) (selectedTextLeft + halfindicatorSize),
                    indicatorTop + height - dotOffset);

            tabPath.lineTo((int) (selectedTextRight - halfindicatorSize),
                    indicatorTop + height - dotOffset);

            // The stroke style is applied on every draw because the same Paint is reused.
            indicatorPaint.setStyle(Paint.Style.STROKE);
            indicatorPaint.setStrokeWidth(indicatorSize);
            indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
            indicatorPaint.setAntiAlias(true);

            canvas.drawPath(tabPath, indicatorPaint);
        }

        // Equals height because indicatorTop is 0.
        final int dividerHeight = height - indicatorTop;

        // Draw baseline
        canvas.drawRect(0, indicatorTop + dividerHeight - baselineThickness, getWidth(), height,
                baselinePaint);

        // top and bottom coincide, so each divider is a zero-length segment at the vertical
        // middle.
        final int top = indicatorTop + (dividerHeight - 0) / 2;
        final int bottom = top + 0;
        // A divider goes at the right edge of every child except the last, so 0 or 1 children
        // produce none.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);

            dividerPaint.setColor(palette.getUnselectedColor(i));
            canvas.drawLine(child.getRight(), top, child.getRight(), bottom, dividerPaint);
        }
    }

    /**
     * Colors for the indicator and the dividers.
     */
    private static class ColorPalette {
        private int[] selectedColors;
        private int[] unselectedColors;

        /**
         * Returns the divider color for the given position.
         *
         * @param position
         *            position
         */
        public final int getUnselectedColor(int position) {
            // The position wraps around the array: position 5 with two colors picks index 1. The
            // array must be set and non-empty first.
            return unselectedColors[position % unselectedColors.length];
        }

        /**
         * Returns the indicator color for the given position.
         *
         * @param position
         *            position
         */
        public final int getSelectedColor(int position) {
            return selectedColors[position % selectedColors.length];
        }

        /**
         * The varargs array is stored as given.
         */
        void setUnselectedColors(int... colors) {
            this.unselectedColors = colors;
        }

        void setSelectedColors(int... colors) {
            selectedColors = colors;
        }
    }
}
