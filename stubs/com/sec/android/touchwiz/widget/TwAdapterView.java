package com.sec.android.touchwiz.widget;

import android.view.View;

/**
 * Stand-in for TouchWiz's (the pre-SEM Samsung UI library's) adapter view: here the listener types
 * of a TouchWiz list, which TwGridView (an Android GridView) implements.
 */
public interface TwAdapterView<T> {
    interface OnItemClickListener {
        void onItemClick(TwAdapterView<?> parent, View view, int position, long id);
    }

    interface OnItemLongClickListener {
        boolean onItemLongClick(TwAdapterView<?> parent, View view, int position, long id);
    }

    /** The pen's drag selection over a list's items. */
    interface OnTwMultiSelectedListener {
        void onTwMultiSelected(TwAdapterView<?> parent, View view, int position, long id,
                boolean isHeader, boolean isSelected, boolean isAllSelected);

        void OnTwMultiSelectStart(int x, int y);

        void OnTwMultiSelectStop(int x, int y);
    }
}
