/*
 * A ViewPager whose paging by touch and by key can be switched off at runtime through
 * setSwipeable. While disabled, touch and key events are reported as unhandled, and touch
 * exceptions from the base pager are logged instead of thrown.
 */
package com.samsung.android.videolist.list.root.tab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.samsung.android.videolist.common.log.LogS;

public class SlidingViewPager extends ViewPager{
    private final String TAG = SlidingViewPager.class.getSimpleName();
    /**
     * Starts true, so the pager swipes normally until setSwipeable(false) is called.
     */
    private boolean mSwipeable = true;

    public SlidingViewPager(Context context) {
        super(context);
    }

    public SlidingViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mSwipeable) {
            try {
                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                LogS.e(TAG, e.toString());
            }
        }
        // Returning false means the touch is not intercepted and is left to the child pages; a
        // caught IllegalArgumentException leads to the same result.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSwipeable) {
            try {
                return super.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
                LogS.e(TAG, e.toString());
            }
        }
        return false;
    }

    public void setSwipeable(boolean bSwipeable) {
        mSwipeable = bSwipeable;
        LogS.d(TAG, "setSwipeable() : " + mSwipeable);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        // When disabled, keys the pager would use to change pages are left for other handlers.
        if (mSwipeable) {
            LogS.d(TAG, "executeKeyEvent() : " + event.getKeyCode());
            return super.executeKeyEvent(event);
        } else {
            LogS.d(TAG, "executeKeyEvent() : return false");
            return false;
        }
    }
}
