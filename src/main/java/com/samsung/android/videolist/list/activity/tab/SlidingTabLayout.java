/*
 * A horizontally scrolling tab bar kept in step with a SlidingViewPager. setViewPager builds one
 * tab per adapter page inside a TabIndicatorView strip and registers a PageChangeHandler. That
 * handler moves the strip's indicator, scrolls the bar, bolds the selected title and forwards each
 * event to the outer listener set by setOnPageChangeListener. Clicking a tab switches the pager
 * without smooth scrolling. A click on the tab already shown calls onTabReselected when the outer
 * listener is a TabPageChangeListener. setSwipeable shows or hides the strip with slide
 * animations, and disableSwipe turns off paging gestures on the pager.
 */
package com.samsung.android.videolist.list.activity.tab;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.animation3.AnimationUtils2;

import com.samsung.android.videolist.R;

public class SlidingTabLayout extends HorizontalScrollView {

    private static final Typeface TYPEFACE_BOLD = Typeface.defaultFromStyle(Typeface.BOLD);
    private static final Typeface TYPEFACE_NORMAL = Typeface.defaultFromStyle(Typeface.NORMAL);
    /**
     * Set to 24 dp in pixels, for example 72 px at density 3.0. It is subtracted from a tab's left
     * edge, leaving that much of the content before the tab visible.
     */
    private final int scrollOffset;
    private final TabIndicatorView tabStrip;
    /**
     * Optional outer listener. It receives each page event after this layout has updated its tabs.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private Animation slideUpAnimation;
    private Animation slideDownAnimation;
    private SlidingViewPager viewPager;
    /**
     * Kept so the next setViewPager call can unregister it from the old pager.
     */
    private PageChangeHandler pageHandler;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, @SuppressWarnings("SameParameterValue") int defStyle) {
        super(context, attrs, defStyle);

        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the full width, so the weighted tabs share it.
        setFillViewport(true);
        scrollOffset = (int) (24.0f * getResources().getDisplayMetrics().density);
        tabStrip = new TabIndicatorView(context, null);
        addView(tabStrip, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        slideUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
        slideUpAnimation.setInterpolator(AnimationUtils2.getInterpolator(AnimationUtils2.InterpolatorType.TYPE_SINE_IN_OUT_90));
        slideDownAnimation.setInterpolator(AnimationUtils2.getInterpolator(AnimationUtils2.InterpolatorType.TYPE_SINE_IN_OUT_90));
        // The down slide, used when hiding the strip, starts after 100 ms; the up slide, used when
        // showing it, starts after 400 ms.
        slideDownAnimation.setStartOffset(100);
        slideUpAnimation.setStartOffset(400);
    }


    /**
     * Builds an outer LinearLayout holding a centered inner LinearLayout with the ripple
     * background, which holds one single-line TextView. populateTabs and PageChangeHandler reach
     * the title through getChildAt(0).getChildAt(0), so this nesting must be kept.
     */
    private View createTabView(Context context) {
        LinearLayout frameLayout = new LinearLayout(context);
        LinearLayout textLinearLayout = new LinearLayout(context);
        textLinearLayout.setGravity(Gravity.CENTER);

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setFocusable(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTypeface(TYPEFACE_NORMAL);

        TypedValue ta = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, ta, true);
        // 4 dp bottom padding under the title, for example 12 px at density 3.0.
        int paddingBottom = (int) (4.0f * getResources().getDisplayMetrics().density);
        textView.setPadding(0, 0, 0, paddingBottom);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        textLinearLayout.addView(textView);
        textLinearLayout.setBackground(getContext().getDrawable(R.drawable.ripple_tab_bar_bg));

        frameLayout.addView(textLinearLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        return frameLayout;
    }

    /**
     * Needs viewPager and its adapter to be non-null. Each tab gets zero width and weight 1, so
     * all tabs share the strip width equally.
     */
    private void populateTabs() {
        PagerAdapter adapter = viewPager.getAdapter();
        SlidingTabLayout.TabClickListener tabClickListener = new SlidingTabLayout.TabClickListener();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);

            LinearLayout tabView = (LinearLayout) createTabView(getContext());
            setTabPadding(i, tabView);

            TextView tabTitleView = tabView.getChildAt(0) instanceof LinearLayout ?
                    (TextView) ((LinearLayout) tabView.getChildAt(0)).getChildAt(0) :
                    null;
            LinearLayout.LayoutParams lp_tab = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
            int margin = getContext().getResources().getDimensionPixelSize(R.dimen.slidingTab_margin_top_bottom);
            lp_tab.setMargins(0, margin, 0, margin);
            tabView.setLayoutParams(lp_tab);
            tabView.setOnClickListener(tabClickListener);

            tabStrip.addView(tabView);
            if (tabTitleView != null) {
                tabTitleView.setText(title);
                // The position is passed 1-based: the first of two tabs supplies 1 and 2 to the
                // string resource after the title.
                tabTitleView.setContentDescription(title + ", " + getContext().getString(R.string.IDS_ACCS_BODY_TAB_P1SD_OF_P2SD, i + 1, adapter.getCount()));

                // Only the pager's current page starts selected and bold; later changes are
                // applied in PageChangeHandler.onPageSelected.
                if (i == viewPager.getCurrentItem()) {
                    tabView.setSelected(true);
                    tabTitleView.setTypeface(TYPEFACE_BOLD);
                }
                // Focus stays with the clickable tab view rather than the text inside it.
                tabTitleView.setFocusable(false);
                tabTitleView.setTextColor(getResources().getColorStateList(R.color.tab_bar_text_color, null));
            }
        }
    }

    /**
     * Scrolls so the tab at position, shifted by positionOffset pixels, sits scrollOffset from the
     * left edge. For example, a tab with left 600 and offset 0, at a scrollOffset of 72, scrolls
     * to 528. Positions outside the strip are ignored.
     */
    private void scrollToTabPosition(int position, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
            return;
        }

        View tabChildView = tabStrip.getChildAt(position);
        if (tabChildView != null) {
            int newScrollX = tabChildView.getLeft() + positionOffset;

            // Only the first tab with no drag offset skips the subtraction, so it scrolls to its
            // own left edge.
            if ((position > 0 || positionOffset > 0)) {
                newScrollX -= scrollOffset;
            }

            scrollTo(newScrollX, 0);
        }
    }

    public void disableSwipe() {
        if (viewPager != null) {
            viewPager.setSwipeable(false);
        }
    }

    /**
     * Finds the clicked view's index among the strip's children. Reselection is checked before
     * setCurrentItem, because afterwards the index would always match the current item.
     */
    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (view == tabStrip.getChildAt(i)) {
                    if (viewPager.getCurrentItem() == i && (pageChangeListener instanceof TabPageChangeListener)) {
                        ((TabPageChangeListener) pageChangeListener).onTabReselected();
                    }
                    viewPager.setCurrentItem(i, false);
                    return;
                }
            }
        }
    }

    /**
     * Only positions 0 and 1 get padding. The first tab gets left and vertical padding, the second
     * gets right and vertical padding, and tabs from index 2 on keep their default padding.
     */
    public void setTabPadding(int position, LinearLayout tabView) {
        int paddingHorizontal = getContext().getResources().getDimensionPixelSize(R.dimen.slidingTab_internal_padding_horizontal);
        int paddingVertical = getContext().getResources().getDimensionPixelSize(R.dimen.slidingTab_internal_padding_vertical);

        if (position == 0) {
            tabView.setPadding(paddingHorizontal, paddingVertical, 0, paddingVertical);
        } else if (position == 1) {
            tabView.setPadding(0, paddingVertical, paddingHorizontal, paddingVertical);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Scrolls the bar to the current page once attached, but only if a pager was already set.
        if (viewPager != null) {
            scrollToTabPosition(viewPager.getCurrentItem(), 0);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Only changes the strip's visibility with an animation. The pager's swipeable flag is changed
     * in this class only through disableSwipe.
     */
    public void setSwipeable(boolean swipeable) {
        Animation anim;
        if (swipeable) {
            tabStrip.setVisibility(View.VISIBLE);
            anim = slideUpAnimation;
        } else {
            tabStrip.setVisibility(View.INVISIBLE);
            anim = slideDownAnimation;
        }

        tabStrip.startAnimation(anim);
    }

    public interface TabPageChangeListener extends ViewPager.OnPageChangeListener {
        void onTabReselected();
    }

    public void setViewPager(SlidingViewPager viewPager) {
        // Old tabs and the PageChangeHandler registered by the previous call are cleared first, so
        // only one handler stays on the pager.
        tabStrip.removeAllViews();
        if (this.viewPager != null && pageHandler != null) {
            this.viewPager.removeOnPageChangeListener(pageHandler);
        }
        pageHandler = null;
        this.viewPager = viewPager;
        // Passing null leaves an empty strip with no handler registered.
        if (viewPager != null) {
            pageHandler = new SlidingTabLayout.PageChangeHandler();
            viewPager.addOnPageChangeListener(pageHandler);
            populateTabs();
        }
    }

    private class PageChangeHandler implements ViewPager.OnPageChangeListener {
        /**
         * Last state reported by onPageScrollStateChanged. It starts at 0, which is
         * SCROLL_STATE_IDLE.
         */
        private int scrollState;

        @Override
        public void onPageSelected(int position) {
            // During a drag or settle, onPageScrolled already moves the indicator and the bar, so
            // only a selection made while idle positions them here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setScrollPosition(position, 0f);
                scrollToTabPosition(position, 0);
            }
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                LinearLayout child = (LinearLayout) tabStrip.getChildAt(i);
                if (child != null) {
                    child.setSelected(position == i);
                    // Relies on every strip child having the nesting built by createTabView; any
                    // other structure would fail these casts.
                    TextView childTextView = (TextView) ((LinearLayout) child.getChildAt(0)).getChildAt(0);
                    if (childTextView != null) {
                        childTextView.setTypeface(position == i ? TYPEFACE_BOLD : TYPEFACE_NORMAL);
                    }
                }
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            // Positions outside the strip are dropped before anything else, including the forward
            // to the outer listener.
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }

            tabStrip.setScrollPosition(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            // Converts the fractional drag into pixels of the current tab. For example, an offset
            // of 0.5 on a 300 px tab gives 150, so the bar follows the drag toward the next tab.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTabPosition(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }
}
