/*
 * Binds cursor rows that describe video folders to grid or list holders, where each row supplies a
 * bucket id, a display name, an item count and a row id. setPathMap must be fed a separate cursor
 * before binding, because it records the file path per bucket that bindThumbnailView hands to the
 * image loader. onBindViewHolder resolves the column indices for each row, then binds the
 * thumbnail, the title and the remaining views in that order. mViewType, set through setViewType,
 * picks the corner radius and title size that all holders use.
 */
package com.samsung.android.videolist.list.activity.fragment.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.DeviceFeatures;
import app.config.StoragePaths;

import app.brariria.MultiSelector;

import app.prefs.PrefStore;

import log.Logger;

import com.samsung.android.videolist.R;

import imageloader.ImageLoader;
import imageloader.ImageOptions;

import util.ViewUtil;

import java.util.HashMap;

public abstract class NewCommonFolderViewAdapter extends NewBaseViewAdapter {

    /**
     * Value 2 selects the list radius and the list title size, 1 selects the grid radius, and any
     * other value keeps the extended grid radius.
     */
    int mViewType = 2;

    /**
     * Maps a bucket id to the first file path seen for it in the cursor last given to setPathMap,
     * and bindThumbnailView reads it.
     */
    protected HashMap<Integer, String> mPathHashMap = new HashMap<>();

    public NewCommonFolderViewAdapter(Context context) {
        super(context);
        TAG = "NewCommonFolderViewAdapter";
    }

    @Override
    NewBaseContent getContent() {
        return new NewFolderContent();
    }

    @Override
    public boolean getImageRatio() {
        return true;
    }

    @Override
    NewBaseContent getIndices(Cursor c) {
        // getColumnIndex returns -1 when bucket_id is absent, and c.getInt(-1) in
        // bindThumbnailView then throws, which that method catches and logs.
        NewFolderContent content = (NewFolderContent) super.getIndices(c);
        content.bucketIdIdx =
                c.getColumnIndex("bucket_id");
        return content;
    }

    @Override
    String getTitleColumn() {
        return "bucket_display_name";
    }

    @Override
    public void onBindViewHolder(NewBaseViewAdapter.NewBaseViewHolder holder, Cursor c) {
        Logger.d(TAG, "onBindViewHolder at position: " + holder.getAdapterPosition());
        // Column indices are looked up again for every row bound, not cached across rows.
        final NewBaseContent content = getIndices(c);
        NewCommonFolderViewHolder vh = (NewCommonFolderViewHolder) holder;
        vh.bindThumbnailView(content, c);
        vh.bindTitleView(content, c);
        vh.bindOtherView(content, c);
    }

    public void setPathMap(Cursor c) {
        // A null or empty cursor leaves the previous map as it is, so old thumbnail paths stay in
        // use.
        if (c != null && mPathHashMap != null && c.getCount() > 0) {
            mPathHashMap.clear();
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    int bucketId = c.getInt(c.getColumnIndex("bucket_id"));
                    String filePath = c.getString(c.getColumnIndex("_data"));
                    // Only the first path per bucket is kept, so rows (7, a.mp4) then (7, b.mp4)
                    // leave 7 mapped to a.mp4, and cursor order decides which file represents the
                    // folder.
                    if (mPathHashMap.get(bucketId) == null) {
                        mPathHashMap.put(bucketId, filePath);
                    }
                    c.moveToNext();
                }
            }
            // The cursor is closed here, so the caller gives it up and must not read it
            // afterwards.
            c.close();
        }
    }

    @Override
    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    static class NewFolderContent extends NewBaseContent {
        int bucketIdIdx;
    }

    public class NewCommonFolderViewHolder extends NewBaseViewHolder {
        protected TextView mCountView;

        public NewCommonFolderViewHolder(View v) {
            super(v);
            mCountView = (TextView) v.findViewById(R.id.second_row_text_count);
        }

        private void bindCountView(Cursor c) {
            // Reads the aggregate column; a count of 3 gives the plural string formatted with 3,
            // while 1 and also 0 give the single-video string, since only values above 1 take the
            // plural.
            int itemCount = c.getInt(
                    c.getColumnIndex("COUNT(_id)"));
            String text = String.format("%d", itemCount);
            mCountView.setText(text);
            String quantityText = (itemCount > 1)
                    ? mContext.getString(R.string.IDS_VPL_BODY_PD_VIDEOS, itemCount)
                    : mContext.getString(R.string.IDS_VPL_BODY_1_VIDEO);
            String string = quantityText + ", "
                    + mContext.getString(R.string.IDS_BR_BODY_DOUBLE_TAP_TO_OPEN_THE_FOLDER_T_TTS);
            mCountView.setContentDescription(string);
            mCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ViewUtil.getFontScaledValue(mContext,
                    R.dimen.gridview_folder_second_row_txt_size, false));
        }

        private void bindFolderPreview() {
            // The pen hover preview is attached only when pen hardware exists, neither this holder
            // nor the global selector is in selection mode, and a popup exists; otherwise null
            // clears any listener a recycled holder kept.
            mThumbnailView.setOnHoverListener(
                    (DeviceFeatures.hasSpen && !mIsSelectionMode && !MultiSelector.getInstance()
                            .isSelectionEnabled() && mFolderHoverPopup != null) ?
                            mFolderHoverPopup.getHoverListener() : null);
        }

        /**
         * The radius is read whenever this is called, so the outline provider and borders follow a
         * later setViewType without being rebuilt.
         */
        private float getCornerRadius() {
            float cornerRadius = mContext.getResources()
                    .getDimension(R.dimen.gridview_folder_thumb_radius_grid_ex);
            switch (mViewType) {
                case 1:
                    cornerRadius = mContext.getResources()
                            .getDimension(R.dimen.gridview_folder_thumb_radius_grid);
                    break;
                case 2:
                    cornerRadius = mContext.getResources()
                            .getDimension(R.dimen.gridview_folder_thumb_radius_list);
                    break;
                default:
                    break;
            }
            return cornerRadius;
        }

        private void setOutlineProvider(ImageView imageView) {
            ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The rounded rectangle is rebuilt from the view's current size on each
                    // outline query, so it follows resizes.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), getCornerRadius());
                }
            };
            imageView.setOutlineProvider(viewOutlineProvider);
        }

        protected void bindFolderNewBagde(NewBaseContent content, Cursor c) {
            int bucketId = c.getInt(((NewFolderContent) content).bucketIdIdx);
            // The stored folder id defaults to -1 when unset, so no bucket matches it until a
            // value is saved.
            Boolean isBucketIdSame =
                    PrefStore.init(mContext).getInt2("latest_update_folder", -1) == bucketId;
            if (isBucketIdSame && PrefStore.init(mContext).getBoolean2("folder_new_mark", false)) {
                Resources resource = mContext.getResources();
                String badgeText = resource.getString(R.string.IDS_GALLERY_BODY_NEW_M_ALBUM_ABB);
                // The badge view is created lazily; if the stub id is not found the method returns
                // without showing anything, and if the found view is no longer a ViewStub it is
                // taken as already inflated.
                if (mFolderNewBadge == null) {
                    View newBadgeStub = view.findViewById(R.id.list_new_badge_stub);
                    if (newBadgeStub == null) {
                        return;
                    } else if (newBadgeStub instanceof ViewStub) {
                        ViewStub viewStub = (ViewStub) newBadgeStub;
                        viewStub.inflate();
                    }
                    mFolderNewBadge = (TextView) view.findViewById(R.id.new_badge);
                }
                mFolderNewBadge.setText(badgeText);
                mFolderNewBadge.setVisibility(View.VISIBLE);
            } else if (mFolderNewBadge != null) {
                mFolderNewBadge.setVisibility(View.GONE);
            }
        }

        @Override
        protected void bindOtherView(NewBaseContent indexHolder, Cursor c) {
            bindCountView(c);
            bindCheckBox(getAdapterPosition(), c);
            bindExternalIcon(view, indexHolder, c);
            bindFolderPreview();
            bindFolderNewBagde(indexHolder, c);
            bindStrokeView();
        }

        protected void bindStrokeView() {
            // The border is set as the thumbnail's foreground with the same radius as the outline,
            // so the stroke follows the rounded corners.
            GradientDrawable border = new GradientDrawable();
            border.setStroke(mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.gridview_folder_thumb_border_thickness),
                    mContext.getResources()
                            .getColor(R.color.folder_thumbnail_border, null));
            border.setCornerRadius(getCornerRadius());
            mThumbnailView.setForeground(border);
        }

        @Override
        protected void bindThumbnailView(NewBaseContent indexHolder, Cursor c) {
            NewFolderContent content = (NewFolderContent) indexHolder;
            // Any exception is logged and swallowed, so a bad row skips the remaining thumbnail
            // steps instead of failing the whole bind.
            try {
                int bucketId = c.getInt(content.bucketIdIdx);
                String filePath = null;
                if (mPathHashMap != null) {
                    filePath = mPathHashMap.get(bucketId);
                }
                // A missing or blank path is replaced with a fixed placeholder string, so the
                // loader always gets a non-null path.
                if (filePath == null || filePath.trim().isEmpty()) {
                    filePath = "null_filepath";
                }

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(getCornerRadius());

                ImageOptions imageOptions = new ImageOptions()
                        .setTarget(mThumbnailView, gradientDrawable)
                        .setDefaultResId(mDefaultResId);

                // The row id from dbIdx is passed with the path to the loader.
                ImageLoader.getInstance().loadBitmap(filePath, c.getLong(indexHolder.dbIdx),
                        imageOptions);
                setOutlineProvider(mThumbnailView);
                setFolderThumbnailInfo(this, c, bucketId);
            } catch (Exception e) {
                Logger.e(TAG, "bindThumbnailView : " + e);
            }
        }

        @Override
        protected void bindTitleView(NewBaseContent indexHolder, Cursor c) {
            // Without a title column the title view keeps whatever text it had.
            if (indexHolder.titleIdx == -1) {
                return;
            }
            String title = c.getString(indexHolder.titleIdx);
            // A null display name falls back to a bucket name derived from the row's _data path.
            if (title == null) {
                String filePath = c.getString(c.getColumnIndex("_data"));
                title = StoragePaths.getBucketNameFromPath(filePath);
            }
            int bucketIdIdx = c.getColumnIndex("bucket_id");
            if (bucketIdIdx != -1) {
                int bucketId = c.getInt(bucketIdIdx);
                // The SD card's root bucket gets the SD card label, unless externalPath holds the
                // no-card marker.
                if (!StoragePaths.externalPath.equals("/NoSDCard") && bucketId
                        == StoragePaths.externalPathHash) {
                    title = mContext.getString(R.string.IDS_VIDEO_SBODY_SD_CARD);
                }
            }
            mTitleView.setText(title);
            // List mode uses the list first-row size, and every other view type uses the grid
            // folder size.
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ViewUtil.getFontScaledValue(
                    mContext, (mViewType == 2) ?
                            R.dimen.listview_first_row_text_size :
                            R.dimen.gridview_folder_first_row_txt_size, false));
        }

        protected void setFolderThumbnailInfo(NewBaseViewHolder holder, Cursor c, int bucketId) {
            // Stores the row's URI and bucket id on the thumbnail so code holding only the view
            // can recover them.
            mThumbnailView.setTag(R.id.KEY_URI, mDB.getUriFromCursor(c));
            mThumbnailView.setTag(R.id.KEY_BUCKET_ID, bucketId);
        }

        @Override
        public void setNewBadge(TextView mFolderNewBadge) {
            this.mFolderNewBadge = mFolderNewBadge;
        }
    }
}
