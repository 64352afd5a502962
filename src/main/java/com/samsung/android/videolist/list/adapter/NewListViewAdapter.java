/*
 * Extends the common adapter to show each video's file size in list rows. getIndices adds the
 * index of the "_size" column to the content object, and onBindViewHolder passes that object to
 * NewListViewHolder.bindFileSizeView after the base binding. The casts in both methods depend on
 * getContent and getViewHolder returning these inner types.
 */
package com.samsung.android.videolist.list.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.FileSizeFormatter;

public class NewListViewAdapter extends NewCommonViewAdapter {

    /**
     * Supplies the content type that getIndices casts to; that cast fails if the base getIndices
     * returns any other type.
     */
    @Override
    NewBaseContent getContent() {
        return new NewListViewAdapter.NewListContent();
    }

    @Override
    NewBaseContent getIndices(Cursor cursor) {
        NewListViewAdapter.NewListContent content =
                (NewListViewAdapter.NewListContent) super.getIndices(cursor);
        // getColumnIndex returns -1 when the cursor has no "_size" column.
        content.fileSizeIdx = cursor.getColumnIndex("_size");
        return content;
    }

    @Override
    int getLayout() {
        return R.layout.videolist_recycler_view;
    }

    @Override
    protected NewBaseViewHolder getViewHolder(View view) {
        LogS.i(TAG, "New NewListViewHolder");
        return new NewListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NewBaseViewHolder holder, final Cursor cursor) {
        super.onBindViewHolder(holder, cursor);
        // Column indices are looked up again on every bind.
        NewListViewAdapter.NewListContent newListViewContent =
                (NewListViewAdapter.NewListContent) getIndices(cursor);
        
        ((NewListViewAdapter.NewListViewHolder) holder).bindFileSizeView(newListViewContent, cursor);
    }

    public NewListViewAdapter(Context context) {
        super(context);
        mDefaultResId = R.drawable.library_list_thumbnail_default;
        TAG = NewListViewAdapter.class.getSimpleName();
    }

    class NewListContent extends NewCommonContent {
        int fileSizeIdx;
        long fileSize;

        NewListContent() {
            super();
        }
    }

    class NewListViewHolder extends NewCommonViewHolder {
        TextView fileSizeView;

        public NewListViewHolder(View view) {
            super(view);
            LinearLayout mainLayout = (LinearLayout)view.findViewById(R.id.row_inner_main_layout);

            fileSizeView = (TextView)view.findViewById(R.id.file_size);

        }

        protected void bindFileSizeView(NewListContent indices, Cursor cursor) {
            long size;
            // A missing column (index -1) shows a size of 0 instead of reading column -1.
            if (indices.fileSizeIdx < 0) {
                size = 0;
            } else {
                size = cursor.getLong(indices.fileSizeIdx);
            }
            // The raw byte count read for this row is kept on the content object before it is
            // formatted.
            indices.fileSize= size;
            String strSize = FileSizeFormatter.formatFileSizeCompat(mContext, indices.fileSize);
            fileSizeView.setText(strSize);
        }
    }
}
