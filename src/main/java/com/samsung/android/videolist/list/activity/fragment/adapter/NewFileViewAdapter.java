/*
 * Adapter for the file list, where view type 2 is a row that adds a file size, a divider and
 * scaled second-row text; any other type falls back to the common behaviour. mViewType is shared
 * state: setViewType and getLayout write it, and getContent, getIndices, getItemViewType and
 * getViewHolder read it. Content objects, column lookups and holder classes therefore follow the
 * type most recently set. An optional listener passed to the constructor is notified after each
 * bind.
 */
package com.samsung.android.videolist.list.activity.fragment.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.divider.MaterialDivider;
import com.samsung.android.videolist.R;

import app.config.DeviceFeatures;
import util.FileSizeUtil;
import util.ViewUtil;

import log.Logger;

import java.util.Optional;

import app.animation3.OnBindListener;
import app.animation3.SelectableItem;

public class NewFileViewAdapter<V extends OnBindListener> extends NewCommonViewAdapter implements SelectableItem {

    /**
     * Starts at 2, so a new adapter shows list rows.
     */
    private int mViewType = 2;


    private V mView;
    public NewFileViewAdapter(Context context) {
        super(context);
        mDefaultResId = R.drawable.library_list_thumbnail_default;
        TAG = "NewFileViewAdapter";
    }

    public NewFileViewAdapter(V view, Context context) {
        this(context);
        mView = view;
    }

    @Override
    NewBaseContent getContent() {
        // Type 2 needs the larger content object, which also holds the size column.
        if(mViewType == 2) return new NewFileContent();
        return super.getContent();
    }

    @Override
    NewBaseContent getIndices(Cursor cursor) {
        NewBaseContent baseContent = super.getIndices(cursor);
        // The cast below relies on the content being a NewFileContent, which getContent returns
        // while mViewType is 2.
        if (mViewType == 2) {
            ((NewFileContent) baseContent).fileSizeIdx = cursor.getColumnIndex("_size");
        }
        return baseContent;
    }

    @Override
    public int getItemViewType(int pos) {
        Logger.info(TAG, "get Item View Type with: " + (mViewType == 2));
        // In type 2 every position reports type 2; otherwise the base class decides per position.
        int itemViewType = (mViewType == 2) ? 2 : super.getItemViewType(pos);
        Logger.info(TAG, "get Item View Type : " + itemViewType);
        return itemViewType;
    }


    @Override
    int getLayout(int viewType) {
        Logger.info(TAG, "getLayout mViewType: " + viewType);
        // As a side effect this records the type, so a later getViewHolder call creates the holder
        // class that matches the inflated layout.
        mViewType = viewType;
        if (viewType == 2) {
            // Pinch-zoom devices get the pinch-zoom variant of each layout.
            return DeviceFeatures.sem3101a ? R.layout.videolist_recycler_view_pinch_zoom : R.layout.videolist_recycler_view;
        } else {
            return DeviceFeatures.sem3101a ? R.layout.videolist_recycler_view_ex_pinch_zoom : R.layout.videolist_recycler_view_ex;
        }
    }

    @Override
    protected NewBaseViewHolder getViewHolder(View itemView) {
        if (mViewType == 2) {
            Logger.debug(TAG, "New NewFileViewHolder");
            return new NewFileViewHolder(itemView);
        }
        return super.getViewHolder(itemView);
    }

    public int getViewType() {
        Logger.info(TAG, "getViewType: " + mViewType );
        return mViewType;
    }

    @Override
    public boolean isSelectionMode() {
        return mIsSelectionMode;
    }

    @Override
    public void onBindViewHolder(NewBaseViewHolder holder, Cursor c) {
        super.onBindViewHolder(holder, c);
        if (mViewType == 2) {
            // Looks up the indices again to get a NewFileContent that carries the size column.
            NewFileContent content = (NewFileContent) getIndices(c);
            // The check skips holders that were created as common holders while another type was
            // set.
            if (holder instanceof NewFileViewHolder) {
                NewFileViewHolder fHolder = (NewFileViewHolder) holder;
                fHolder.bindFileSizeView(content, c);
            }
        }
        // When a listener was given, it runs after all binding and receives the holder's adapter
        // position.
        Optional.ofNullable(this.mView).ifPresent((V content) -> {
            content.afterBindViewHolder(holder, holder.getAdapterPosition());
        });
    }

    @Override
    public void setViewType(int viewType) {
        Logger.info(TAG, "setViewType: " + viewType);
        mViewType = viewType;
    }



    class NewFileViewHolder<V extends OnBindListener> extends NewCommonViewHolder {
        TextView fileSizeView;
        MaterialDivider mDivider;

        public NewFileViewHolder(View itemView) {
            super(itemView);
            fileSizeView = view.findViewById(R.id.file_size);
            mDivider = view.findViewById(R.id.videolist_listview_divider);
        }

        protected void bindFileSizeView(NewFileContent content, Cursor cursor) {
            // A missing _size column shows as size 0.
            long size = (content.fileSizeIdx < 0) ? 0 : cursor.getLong(content.fileSizeIdx);
            content.fileSize = size;
            String sizeString = FileSizeUtil.formatFileSizeDefault(mContext, size);
            fileSizeView.setText(sizeString);
            fileSizeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ViewUtil.getFontScaledValue(mContext, R.dimen.list_row_text_second_row_text_size, false));
        }

        @Override
        void bindTimeView(NewCommonContent content, Cursor cursor) {
            super.bindTimeView(content, cursor);
            // Applies the scaled second-row text size again after the common time binding.
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ViewUtil.getFontScaledValue(mContext, R.dimen.list_row_text_second_row_text_size, false));
        }

        @Override
        public MaterialDivider getDivider() {
            return mDivider;
        }

        @Override
        public TextView getFileSizeView() {
            return fileSizeView;
        }

        @Override
        public int getViewType() {
            // Holders of this class report type 2 whatever the adapter's current type.
            return 2;
        }
    }

    static class NewFileContent extends NewCommonContent {
        long fileSize;
        int fileSizeIdx;
    }
}
