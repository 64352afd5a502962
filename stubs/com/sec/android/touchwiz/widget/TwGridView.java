package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Stand-in for TouchWiz's grid view: an Android GridView that takes the TouchWiz listeners. The
 * pen's multi-select listener, click-in-multi-select, drag block and go-to-top are kept as
 * settings; fluid scroll is Android's fast scroll.
 */
public class TwGridView extends GridView implements TwAbsListView {
    private TwAdapterView.OnTwMultiSelectedListener multiSelectedListener;
    private boolean clickInMultiSelect;
    private boolean dragBlock;
    private boolean goToTop;

    public TwGridView(Context context) {
        super(context);
    }

    public TwGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTwMultiSelectedListener(TwAdapterView.OnTwMultiSelectedListener listener) {
        multiSelectedListener = listener;
    }

    public void setEnableOnclickInMultiSelectMode(boolean enable) {
        clickInMultiSelect = enable;
    }

    public void setEnableDragBlock(boolean enable) {
        dragBlock = enable;
    }

    public void semEnableGoToTop(boolean enable) {
        goToTop = enable;
    }

    public void twSetFluidScrollEnabled(boolean enable) {
        setFastScrollEnabled(enable);
    }

    public void setOnItemClickListener(final TwAdapterView.OnItemClickListener listener) {
        AdapterView.OnItemClickListener click = listener == null ? null
                : (parent, view, position, id) -> listener.onItemClick(this, view, position, id);
        super.setOnItemClickListener(click);
    }

    public void setOnItemLongClickListener(final TwAdapterView.OnItemLongClickListener listener) {
        AdapterView.OnItemLongClickListener longClick = listener == null ? null
                : (parent, view, position, id) -> listener.onItemLongClick(this, view, position, id);
        super.setOnItemLongClickListener(longClick);
    }

    public void setOnScrollListener(final TwAbsListView.OnScrollListener listener) {
        super.setOnScrollListener(listener == null ? null : new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listener.onScrollStateChanged(TwGridView.this, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                listener.onScroll(TwGridView.this, first, visible, total);
            }
        });
    }
}
