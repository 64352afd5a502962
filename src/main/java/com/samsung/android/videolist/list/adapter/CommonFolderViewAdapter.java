/*
 * Specializes the base adapter for rows that stand for video folders (buckets). It supplies a
 * holder with an extra count TextView and a content record that remembers where the bucket_id
 * column sits in the cursor, and it uses bucket_display_name as the title column. Binding adds a
 * checkbox, private and external icons, then the hover preview on the thumbnail. Subclasses decide
 * how to show the count, fetching it through getCountInFolder from the DB manager.
 */
package com.samsung.android.videolist.list.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;

public abstract class CommonFolderViewAdapter extends BaseViewAdapter {


    public CommonFolderViewAdapter(Context context) {
        super(context);
        TAG = CommonFolderViewAdapter.class.getSimpleName();
    }

    @Override
    BaseViewHolder setViewHolder(View v) {
        // The cast succeeds only while the holder from the base is a FolderViewHolder;
        // getViewHolder below is overridden to produce one.
        FolderViewHolder folderViewHolder = (FolderViewHolder) super.setViewHolder(v);
        folderViewHolder.countView = (TextView) v.findViewById(R.id.first_row_text_count);
        return folderViewHolder;
    }

    @Override
    BaseViewHolder getViewHolder() {
        return new FolderViewHolder();
    }

    @Override
    String getTitleColumn() {
        return "bucket_display_name";
    }


    @Override
    void bindOtherView(View v, BaseContent holder, Cursor c) {
        bindCheckBox(v, c);
        bindPrivateIcon(v, holder, c);
        bindExternalIcon(v, holder, c);
        bindFolderPreview(v);
    }

    void bindFolderPreview(View v) {
        BaseViewHolder holder = (BaseViewHolder) v.getTag();
        // The listener is cleared in every other case, so a recycled row does not keep a hover
        // popup from an earlier bind.
        if(Feature.SUPPORT_HOVERING() && !mIsSelectionMode && mFolderHoverPopup != null){
            holder.thumbnailView.setOnHoverListener(mFolderHoverPopup.getHoverListener());
        }else{
            holder.thumbnailView.setOnHoverListener(null);
        }
    }
    int getCountInFolder(final int bucket_id){
        // Runs one DB count per call, once for each folder row bound.
        return mDB.getNumberOfItemsInCurrentFolder(bucket_id);
    }


    @Override
    BaseContent getIndices(Cursor c) {
        FolderContent content = (FolderContent) super.getIndices(c);
        // getColumnIndex yields -1 when the cursor has no bucket_id column.
        content.bucketIdIdx = c.getColumnIndex("bucket_id");
        return content;
    }

    @Override
    BaseContent getContent() {
        return new FolderContent();
    }

    class FolderContent extends BaseContent{
        int bucketIdIdx;
    }
    class FolderViewHolder extends BaseViewHolder {
        TextView countView;
    }

}
