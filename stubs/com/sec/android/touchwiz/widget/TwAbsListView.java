package com.sec.android.touchwiz.widget;

import android.widget.ListAdapter;

/**
 * Stand-in for TouchWiz's list base: here its scroll listener type, which TwGridView implements.
 */
public interface TwAbsListView extends TwAdapterView<ListAdapter> {
    interface OnScrollListener {
        void onScrollStateChanged(TwAbsListView view, int scrollState);

        void onScroll(TwAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
