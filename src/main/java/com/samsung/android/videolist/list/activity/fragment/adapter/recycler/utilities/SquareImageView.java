/*
 * An image view whose height follows its measured width: square when flagged as a folder,
 * otherwise 16:9.
 */
package com.samsung.android.videolist.list.activity.fragment.adapter.recycler.utilities;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

    private boolean mIsFolder;

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Integer math rounds down, so a width of 320 gives a height of 180.
        int height = (mIsFolder) ? width : width * 9 / 16;
        setMeasuredDimension(width, height);
    }

    /**
     * Nothing requests a new layout here, so the change shows on the next measure pass.
     */
    public void setRatio(boolean isFolder) {
        mIsFolder = isFolder;
    }
}
