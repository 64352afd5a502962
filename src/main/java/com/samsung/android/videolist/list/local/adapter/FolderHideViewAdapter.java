/*
 * Binds folder rows in the hide view. Each row gets its checkbox, bound in search-checkbox mode,
 * and a child count taken from a map supplied through setChildCountArray and keyed by bucket id.
 */
package com.samsung.android.videolist.list.local.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseIntArray;
import android.view.View;

import com.samsung.android.videolist.R;

public class FolderHideViewAdapter extends CommonFolderViewAdapter {
    /**
     * Maps bucket id to child count. SparseIntArray.get returns 0 for an id that is not in the
     * map, so such folders show "0".
     */
    private SparseIntArray mChildCountArray = new SparseIntArray();

    public FolderHideViewAdapter(Context context) {
        super(context);
        mDefaultResId = R.drawable.library_list_thumbnail_default;
        TAG = FolderHideViewAdapter.class.getSimpleName();
    }

    @Override
    int getLayout() {
        return R.layout.videolist_folder_hide_view;
    }

    @Override
    void bindCheckBox(View view, Cursor cursor) {
        // The flag is set before the parent call so that the parent's checkbox binding sees it.
        mIsSearchCheckbox = true;
        super.bindCheckBox(view, cursor);
    }

    private void bindCountView(View view, BaseViewAdapter.BaseContent content, Cursor cursor) {
        FolderViewHolder vh = (FolderViewHolder) view.getTag();

        // The key is the bucket id read from the row's folder bucket id column.
        int count = mChildCountArray.get(cursor.getInt(((CommonFolderViewAdapter.FolderContent) content).bucketIdIdx));
        vh.countView.setText(String.format("%d", count));
    }

    @Override
    void bindOtherView(View view, BaseViewAdapter.BaseContent content, Cursor cursor) {
        super.bindOtherView(view, content, cursor);
        bindCheckBox(view, cursor);
        bindCountView(view, content, cursor);
    }

    public void setChildCountArray(SparseIntArray childCountArray) {
        this.mChildCountArray = childCountArray;
    }
}
