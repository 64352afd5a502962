/*
 * Extends the common adapter to show each video's file size in a list row, hooking in through the
 * base class's factory and bind methods. getViewHolder and getContent return the list-specific
 * types that setViewHolder, getIndices and bindFileSizeView then cast to. Those casts hold only
 * while the base builds its holders and contents through these factories.
 */
package com.samsung.android.videolist.list.local.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.videolist.R;

public class ListViewAdapter extends CommonViewAdapter {
    public ListViewAdapter(Context context) {
        super(context);
        this.mDefaultResId = R.drawable.library_list_thumbnail_default;
        this.TAG = ListViewAdapter.class.getSimpleName();
    }

    @Override
    void bindOtherView(View view, BaseContent content, Cursor cursor) {
        super.bindOtherView(view, content, cursor);
        bindFileSizeView(view, (ListContent) content, cursor);
    }

    @Override
    int getLayout() {
        return R.layout.videolist_list_view;
    }

    @Override
    void bindCheckBox(View view, Cursor cursor) {
        // The flag is raised before delegating so that the base's checkbox binding sees it.
        this.mIsSearchCheckbox = true;
        super.bindCheckBox(view, cursor);
    }

    @Override
    BaseContent getIndices(Cursor cursor) {
        ListContent content = (ListContent) super.getIndices(cursor);
        // getColumnIndex gives -1 when the cursor lacks the size column; bindFileSizeView then
        // shows a size of 0.
        content.fileSizeIdx = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
        return content;
    }

    @Override
    BaseViewHolder setViewHolder(View view) {
        ListViewHolder holder = (ListViewHolder) super.setViewHolder(view);
        holder.fileSizeView = (TextView) view.findViewById(R.id.file_size);
        return holder;
    }

    private void bindFileSizeView(View view, ListContent content, Cursor cursor) {
        ListViewHolder holder = (ListViewHolder) view.getTag();
        content.fileSize = content.fileSizeIdx < 0 ? 0 : cursor.getLong(content.fileSizeIdx);
        // formatFileSize turns the byte count into a localized, human-readable string such as "1.5
        // MB".
        holder.fileSizeView.setText(Formatter.formatFileSize(this.mContext, content.fileSize));
    }

    @Override
    BaseViewHolder getViewHolder() {
        return new ListViewHolder();
    }

    @Override
    BaseContent getContent() {
        return new ListContent();
    }

    class ListContent extends CommonContent {
        long fileSize;
        int fileSizeIdx;
    }

    class ListViewHolder extends CommonViewHolder {
        TextView fileSizeView;
    }
}
