/*
 * A plain layout manager that reports zero width space and zero hint height, and makes no spacing
 * or margin changes when the depth changes.
 */
package com.samsung.android.videolist.list.activity.fragment.adapter;

import android.content.Context;

/**
 * This class is for common layout managing
 */
public class NewDefaultLayoutManager extends NewCommonLayoutManager {

    public NewDefaultLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public int getHintViewHeight(int depth) {
        return 0;
    }

    @Override
    public int getWidthSpace(int depth) {
        return 0;
    }

    @Override
    public void setSpaceAndMargin() {

    }

}
