/*
 * An image view whose height follows its measured width. A folder is square; anything else is
 * 16:9, so a width of 320 gives a height of 180. setRatio takes effect on the next measure pass.
 */
package com.samsung.android.videolist.list.adapter.recycler.utilities;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    private boolean mIsFolder;

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(boolean isFolder) {
        this.mIsFolder = isFolder;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height;

        if (mIsFolder) {
            height = width;
        } else {
            height = (width * 9) / 16;
        }

        setMeasuredDimension(width, height);
    }
}
