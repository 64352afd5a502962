/*
 * Base for folder rows. The holder adds a count view and the content adds the bucket id index,
 * both through the factory overrides. The title is the bucket display name, shown as the SD card
 * label for the SD card bucket when external storage exists. bindOtherView adds the checkbox, the
 * private and external icons, and a hover preview that is attached only outside selection mode.
 */
package com.samsung.android.videolist.list.local.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Video;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.constant.Path;

abstract class CommonFolderViewAdapter extends BaseViewAdapter {

    CommonFolderViewAdapter(Context context) {
        super(context);
        TAG = CommonFolderViewAdapter.class.getSimpleName();
    }

    @Override
    BaseViewHolder setViewHolder(View view) {
        // The cast holds because the getViewHolder override below makes the base create a
        // FolderViewHolder.
        FolderViewHolder vh = (FolderViewHolder) super.setViewHolder(view);
        vh.countView = (TextView) view.findViewById(R.id.second_row_text_count);
        return vh;
    }

    @Override
    BaseViewHolder getViewHolder() {
        return new FolderViewHolder();
    }

    class FolderViewHolder extends BaseViewHolder {
        TextView countView;
    }

    @Override
    String getTitleColumn() {
        return Video.VideoColumns.BUCKET_DISPLAY_NAME;
    }

    @Override
    void bindOtherView(View view, BaseContent content, Cursor cursor) {
        bindCheckBox(view, cursor);
        bindPrivateIcon(view, content, cursor);
        bindExternalIcon(view, content, cursor);
        bindFolderPreview(view);
    }

    @Override
    void bindTitleView(BaseViewHolder vh, BaseContent content, Cursor cursor) {
        if (content.titleIdx != -1) {
            String title = cursor.getString(content.titleIdx);
            // The bucket id column is looked up again here; if it is missing, the display name is
            // shown unchanged.
            int bucketIdIdx = cursor.getColumnIndex(Video.VideoColumns.BUCKET_ID);

            if (bucketIdIdx != -1) {
                int bucketId = cursor.getInt(bucketIdIdx);

                if (!Path.EXTERNAL_ROOT_PATH.equals("/NoSDCard") && bucketId == Path.SDCARD_BUCKET_ID) {
                    title = mContext.getString(R.string.IDS_VIDEO_SBODY_SD_CARD);
                }
            }
            vh.titleView.setText(title);
        }
    }

    private void bindFolderPreview(View view) {
        BaseViewHolder vh = (BaseViewHolder) view.getTag();
        // The hover preview needs the feature flag, no selection mode and a popup from setHover;
        // otherwise any listener left on a recycled row is removed.
        if (Feature.SUPPORT_HOVERING && !mIsSelectionMode && mFolderHoverPopup != null) {
            vh.thumbnailView.setOnHoverListener(mFolderHoverPopup.getFolderHoverListener());
        } else {
            vh.thumbnailView.setOnHoverListener(null);
        }
    }

    @Override
    BaseContent getIndices(Cursor cursor) {
        FolderContent content = (FolderContent) super.getIndices(cursor);
        content.bucketIdIdx = cursor.getColumnIndex(Video.VideoColumns.BUCKET_ID);
        return content;
    }

    @Override
    BaseContent getContent() {
        return new FolderContent();
    }

    class FolderContent extends BaseContent {
        int bucketIdIdx;
    }

    /**
     * Delegates the bucket's item count to DBMgr, passing false as its flag.
     */
    int getCountInFolder(int bucket_id) {
        return mDB.getNumberOfItemsInCurrentFolder(bucket_id, false);
    }
}
