/*
 * A ViewPager whose paging can be switched off through setSwipeable. While disabled, touch
 * interception, touch handling and key handling all return false, so the pager neither scrolls nor
 * consumes those events.
 */
package com.samsung.android.videolist.list.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.samsung.android.videolist.common.log.LogS;

public class SlidingViewPager extends ViewPager {

    private final String TAG = SlidingViewPager.class.getSimpleName();

    private boolean mSwipeable = true;

    public SlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mSwipeable) {
            // An IllegalArgumentException from the parent's touch handling is logged and reported
            // as unhandled instead of reaching the caller.
            try {
                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException ex) {
                LogS.e(TAG, ex.toString());
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSwipeable) {
            try {
                return super.onTouchEvent(event);
            } catch (IllegalArgumentException ex) {
                LogS.e(TAG, ex.toString());
                return false;
            }
        }
        return false;
    }

    public void setSwipeable(boolean swipeable) {
        mSwipeable = swipeable;

        LogS.i(TAG, "setSwipeable() : " + mSwipeable);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        // When swiping is off, the keys ViewPager would use for paging are not handled, so they
        // pass on to other handlers.
        if (mSwipeable) {
            LogS.i(TAG, "executeKeyEvent() : " + event.getKeyCode());
            return super.executeKeyEvent(event);
        } else {
            LogS.i(TAG, "executeKeyEvent() : return false");
        }
        return false;
    }
}
