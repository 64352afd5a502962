/*
 * A TwGridView subclass that adds nothing: its three constructors pass straight to super. It keeps
 * the standard view constructor forms, and Android layout inflation calls the (Context,
 * AttributeSet) one.
 */
package com.samsung.android.videolist.sdllibrary.list.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sec.android.touchwiz.widget.TwGridView;

public class WrapperTwGridView extends TwGridView {
    public WrapperTwGridView(Context context) {
        super(context);
    }

    public WrapperTwGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapperTwGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
