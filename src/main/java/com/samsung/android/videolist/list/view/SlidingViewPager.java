/*
 * A view pager whose paging can be switched off. While the swipeable flag is false, touch
 * interception, touch handling and key navigation all return false without reaching the base
 * pager. The flag starts true and changes only through setSwipeable, so a change takes effect on
 * the next event.
 */
package com.samsung.android.videolist.list.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.samsung.android.videolist.list.util.Utils;

public class SlidingViewPager extends ViewPager {
    protected String TAG = SlidingViewPager.class.getSimpleName();
    private boolean mSwipeable = true;

    /** 
     * @brief 생성자 
     */
    public SlidingViewPager(Context context) {
        super(context);
    }

    /**
     * @brief 생성자
     */
    public SlidingViewPager(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mSwipeable) {
            // An IllegalArgumentException thrown by the base pager during touch handling is logged
            // and swallowed. The event is then reported as not handled instead of propagating out
            // of the view.
            try {
                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.toString());
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSwipeable) {
            try {
                return super.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.toString());
            }
        }
        return false;
    }

    /** 
     * @brief widget Swipe처리여부 처리
     * @param swipeable -swipe 처리 여부값
     */
    public void setSwipeable(boolean swipeable) {
        mSwipeable = swipeable;
        Utils.log(TAG + " setSwipeable() : " + mSwipeable);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        boolean result = false;
        // When swiping is disabled, the key event is reported as unconsumed, so it cannot be used
        // to change pages here and stays available to other handlers.
        if (mSwipeable){
            Utils.log(TAG + " executeKeyEvent() : " + event.getKeyCode());
            result = super.executeKeyEvent(event);
        }else{
            Utils.log(TAG + " executeKeyEvent() : return false");
        }
        return result;
    }
}
