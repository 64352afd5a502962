/*
 * A ViewPager whose paging by touch and key can be switched off through setSwipeable. While it is
 * off, key, intercept and touch events all return false without reaching ViewPager. While it is
 * on, an IllegalArgumentException thrown by ViewPager's touch handling is logged, and the event is
 * reported as not handled.
 */
package com.samsung.android.videolist.list.activity.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import log.Logger;

public class SlidingViewPager extends ViewPager {
    /**
     * Starts true. In SlidingTabLayout it is set to false through disableSwipe.
     */
    private boolean swipeable = true;


    public SlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        // When off, the key event is not passed to ViewPager, so its key handling for paging does
        // not run.
        if (swipeable) {
            Logger.d("SlidingViewPager", "executeKeyEvent() : " + event.getKeyCode());
            return super.executeKeyEvent(event);
        } else {
            Logger.d("SlidingViewPager", "executeKeyEvent() : " + "return false");
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (swipeable) {
            // Catches only IllegalArgumentException; other exceptions from ViewPager still
            // propagate.
            try {
                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException c) {
                Logger.e("SlidingViewPager", c.toString());
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeable) {
            try {
                return super.onTouchEvent(event);
            } catch (IllegalArgumentException c) {
                Logger.e("SlidingViewPager", c.toString());
                return false;
            }
        } else {
            return false;
        }
    }

    public void setSwipeable(boolean swipeable) {
        // Takes effect from the next event delivered to this pager.
        this.swipeable = swipeable;
        Logger.d("SlidingViewPager", "setSwipeable() : " + this.swipeable);
    }
}
