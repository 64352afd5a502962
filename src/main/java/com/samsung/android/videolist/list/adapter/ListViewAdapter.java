/*
 * Binds list rows that add a formatted file size, read from the cursor's MediaStore size column,
 * to the common video row. It uses its own layout, default thumbnail, holder type and content
 * type, and getViewHolder and getContent create the subclasses that the overridden setup methods
 * cast to.
 */
package com.samsung.android.videolist.list.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.videolist.R;

public class ListViewAdapter extends CommonViewAdapter {
    class ListContent extends CommonViewAdapter.CommomContent {
        int fileSizeIdx;
        long fileSize;
    }

    class ListViewHolder extends CommonViewAdapter.CommomViewHolder {
        TextView fileSizeView;
    }

    public ListViewAdapter(Context context) {
        super(context);
        mDefaultResId = R.drawable.library_list_thumbnail_default;
        TAG = ListViewAdapter.class.getSimpleName();
    }

    @Override
    void bindOtherView(View convertView, BaseViewAdapter.BaseContent content, Cursor cursor) {
        super.bindOtherView(convertView, content, cursor);
        ListContent newContent = (ListContent)content;
        bindFileSizeView(convertView, newContent, cursor);
    }

    @Override
    int getLayout() {
        return R.layout.videolist_list_view;
    }

    /**
     * The flag is set before the base call so that the base checkbox binding sees it.
     */
    @Override
    void bindCheckBox(View convertView, Cursor cursor) {
        mIsSearchCheckbox = true;
        super.bindCheckBox(convertView, cursor);
    }

    /**
     * This cast needs super.getIndices to return a ListContent, which getContent supplies.
     */
    @Override
    BaseViewAdapter.BaseContent getIndices(Cursor cursor) {
        ListContent content = (ListContent)super.getIndices(cursor);
        content.fileSizeIdx = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
        return content;
    }

    @Override
    BaseViewHolder setViewHolder(View view) {
        // This cast likewise relies on getViewHolder returning a ListViewHolder.
        ListViewHolder vh = (ListViewHolder)super.setViewHolder(view);
        vh.fileSizeView = (TextView)view.findViewById(R.id.file_size);
        return vh;
    }

    /**
     * A missing size column gives index -1, so the size is taken as 0 and shown as zero bytes
     * instead of reading column -1.
     */
    void bindFileSizeView(View view, ListContent content, Cursor cursor) {
        ListViewHolder vh = (ListViewHolder)view.getTag();
        content.fileSize = (content.fileSizeIdx < 0) ? 0 : cursor.getLong(content.fileSizeIdx);
        String fileSize = Formatter.formatFileSize(mContext, content.fileSize);
        vh.fileSizeView.setText(fileSize);
    }

    @Override
    BaseViewHolder getViewHolder() {
        return new ListViewHolder();
    }

    @Override
    BaseContent getContent() {
        return new ListContent();
    }
}
