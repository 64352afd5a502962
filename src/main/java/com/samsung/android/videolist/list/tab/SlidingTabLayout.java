/*
 * A horizontally scrolling row of tabs kept in step with a SlidingViewPager. setViewPager builds
 * one equal-width tab per adapter page inside mTabStrip and registers an internal page-change
 * listener. From then on, page scrolls move the strip indicator and scroll this view so the
 * current tab stays near the left, and page selections update which tab is selected and bold.
 * Every page event is forwarded to the listener set through setOnPageChangeListener. Tab clicks go
 * the other way and set the pager's current item.
 */
package com.samsung.android.videolist.list.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.videolist.R;

public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Both faces come from the default typeface: bold marks the selected tab and normal marks the
     * rest.
     */
    private static final Typeface ROBOTO_CONDENSED_BOLD = Typeface.defaultFromStyle(Typeface.BOLD);
    private static final Typeface ROBOTO_CONDENSED_NORMAL = Typeface.defaultFromStyle(Typeface.NORMAL);

    /**
     * Lets one object set through setOnPageChangeListener also hear taps on the tab that is
     * already current.
     */
    public interface OnPageSelectListener extends ViewPager.OnPageChangeListener {
        void onPageReselected();
    }

    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private final SlidingTabStrip mTabStrip;
    /**
     * Pixels left visible before a selected tab that is not the first one when the strip scrolls.
     */
    private final int mTitleOffset;

    private SlidingViewPager mViewPager;
    /**
     * Receives only events forwarded by InternalViewPagerListener; it is never registered on the
     * pager itself.
     */
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    private InternalViewPagerListener mInternalListener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        // 24 dp converted to pixels, for example 48 at density 2.
        mTitleOffset = (int) (24 * getResources().getDisplayMetrics().density);
        mTabStrip = new SlidingTabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /**
     * Set the {@link ViewPager} for use in this layout. The given
     * <code>ViewPager</code> must already have a {@link PagerAdapter} set.
     *
     * @param viewPager ViewPager
     */
    public void setViewPager(SlidingViewPager viewPager) {
        // Old tabs are removed first, so calling this again rebuilds the strip instead of
        // appending to it.
        mTabStrip.removeAllViews();
        if (mViewPager != null && mInternalListener != null) {
            // Detaches the listener from the previous pager so that pager no longer drives this
            // strip.
            mViewPager.removeOnPageChangeListener(mInternalListener);
        }
        mInternalListener = null;

        mViewPager = viewPager;
        if (viewPager != null) {
            mInternalListener = new InternalViewPagerListener();
            viewPager.addOnPageChangeListener(mInternalListener);
            // The pager's adapter must already be set. Passing null leaves an empty strip with no
            // listener.
            populateTabStrip();
        }
    }

    /**
     * Create a default view to be used for tabs.
     */
    private View createDefaultTabView(Context context) {

        LinearLayout linearLayoutTab = new LinearLayout(context);
        linearLayoutTab.setGravity(Gravity.CENTER);

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setFocusable(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTypeface(ROBOTO_CONDENSED_NORMAL);

        final TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setPadding(0, 0, 0, (int) (4 * getResources().getDisplayMetrics().density));
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        linearLayoutTab.addView(textView);
        return linearLayoutTab;
    }

    @SuppressLint("StringFormatInvalid")
    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener();
        for (int i = 0; i < adapter.getCount(); i++) {
            final CharSequence pageTitle = adapter.getPageTitle(i);
            View tabView = createDefaultTabView(getContext());

            tabView.setBackground(getContext().getDrawable(R.drawable.ripple_tab_bar_bg));

            TextView textView = null;
            // If the tab's first child is not a TextView, textView stays null and all text setup
            // below is skipped.
            if (TextView.class.isInstance(((LinearLayout) tabView).getChildAt(0))) {
                textView = (TextView) ((LinearLayout) tabView).getChildAt(0);
            }
            LinearLayout.LayoutParams mParam;
            // Zero width with weight 1 makes every tab share the strip's width equally. For
            // example, three tabs in 900px get 300px each, before margins.
            mParam = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
            int margin = getContext().getResources().getDimensionPixelSize(R.dimen.slidingTab_margin_top_bottom);
            mParam.setMargins(0, margin, 0, margin);
            tabView.setLayoutParams(mParam);
            tabView.setOnClickListener(tabClickListener);
            mTabStrip.addView(tabView);

            if (textView != null) {
                textView.setText(pageTitle);
                // The announced position is one-based: the third of four tabs passes 3 and 4 to
                // the format string.
                textView.setContentDescription(
                        pageTitle + ", " + getContext().getString(R.string.IDS_ACCS_BODY_TAB_P1SD_OF_P2SD, i + 1, adapter.getCount())
                );
                // Only the pager's current page starts selected and bold; later changes come
                // through onPageSelected.
                if (i == mViewPager.getCurrentItem()){
                    tabView.setSelected(true);
                    textView.setTypeface(ROBOTO_CONDENSED_BOLD);
                }
                // The text was made focusable in createDefaultTabView and is turned off here, so
                // it no longer takes focus apart from its tab.
                textView.setFocusable(false);
                textView.setTextColor(getResources().getColorStateList(R.color.tab_bar_text_color, null));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            // Once attached, the view scrolls so the tab for the pager's current page is in view.
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = mTabStrip.getChildCount();
        // Out-of-range indices, including calls made before any tabs exist, are ignored.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        final View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // Example: tab 2 with left 400px and mTitleOffset 48 scrolls to 352, while tab 0 with
            // no offset scrolls to its own left edge.
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child or are mid-scroll, make sure we obey the offset
                targetScrollX -= mTitleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Enable or disable the tabs, dimming the tab strip when disabled.
     *
     * @param setTabSwipe true to enable, false to disable
     */
    public void setSwipeable(boolean setTabSwipe) {
        // Disabled tabs are dimmed to 0.45 alpha, and enabled ones sit at 0.8. Only the tab views
        // change; swiping on the pager is set separately through setDisableTabSwipe.
        float alpha =
        (setTabSwipe ? 0.8f : 0.45f);
        mTabStrip.setAlpha(alpha);
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setEnabled(setTabSwipe);
        }
    }

    public void setDisableTabSwipe() {
        if (mViewPager != null) {
            // Affects only the pager's swiping; tab clicks still change pages unless
            // setSwipeable(false) was also called.
            mViewPager.setSwipeable(false);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Last state reported to onPageScrollStateChanged, read by onPageSelected to decide
         * whether to move the strip.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = mTabStrip.getChildCount();
            View selectedTitle;
            int extraOffset;
            // Positions outside the strip are dropped entirely, including the forward to the
            // outside listener.
            if ((tabStripChildCount != 0) && (position >= 0) && (position < tabStripChildCount)) {
                mTabStrip.onViewPagerPageChanged(position, positionOffset);

                selectedTitle = mTabStrip.getChildAt(position);
                // Converts the fraction to pixels: position 1 at offset 0.5 with a 200px tab gives
                // 100, so the strip scrolls halfway through that tab.
                extraOffset = (selectedTitle != null)
                        ? (int) (positionOffset * selectedTitle.getWidth())
                        : 0;
                scrollToTab(position, extraOffset);

                if (mViewPagerPageChangeListener != null) {
                    mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The strip is moved here only when idle; during a drag or settle, onPageScrolled is
            // already moving it.
            if (mScrollState == SlidingViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Every tab is updated, so exactly one is selected and bold whatever the scroll state.
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                LinearLayout childLinear = (LinearLayout) mTabStrip.getChildAt(i);
                if (childLinear != null) {
                    childLinear.setSelected(position == i);
                    TextView childText = (TextView) childLinear.getChildAt(0);
                    if (childText != null) {
                        childText.setTypeface(
                                (position == i) ? ROBOTO_CONDENSED_BOLD : ROBOTO_CONDENSED_NORMAL
                        );
                    }
                }
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                if (v == mTabStrip.getChildAt(i)) {
                    // The reselect callback fires before setCurrentItem, and only when the tapped
                    // tab is already the current page.
                    if ((mViewPager.getCurrentItem() == i) && (mViewPagerPageChangeListener instanceof OnPageSelectListener)) {
                        ((OnPageSelectListener) mViewPagerPageChangeListener).onPageReselected();
                    }
                    // Passing false jumps to the page without smooth scrolling.
                    mViewPager.setCurrentItem(i, false);
                    return;
                }
            }
        }
    }
}
