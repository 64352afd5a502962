/*
 * Binds folder entries in a grid: a thumbnail, a video count with its spoken label, an optional
 * "new" badge, and overlay icons whose visibility a GridViewMgr decides. setViewMgr must run
 * before setView, getParams, changeNumOfColumns or setSpaceAndMargin, because each of them uses
 * mGridViewMgr, and setViewMgr calls getParams itself. bindOtherView runs the parent's binding
 * first, then the count, then the badge when Feature.NEW_BADGE_ON_FOLDER is on, and setLayoutEx
 * last. Running setLayoutEx last means it can hide the private icon, the external icon and the
 * badge after the earlier steps have shown them.
 */
package com.samsung.android.videolist.list.local.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.database.Pref;
import com.samsung.android.videolist.common.imageloader.AsyncView;
import com.samsung.android.videolist.common.imageloader.ImageUpdater;

public class FolderGridViewAdapter extends CommonFolderViewAdapter {
    private GridViewMgr mGridViewMgr;
    /**
     * When true, bindCountView leaves the count text empty and drops the count from the spoken
     * label; it is changed only through setSkipPostBinding.
     */
    private boolean skipPostBinding = false;

    public FolderGridViewAdapter(Context context) {
        super(context);
        mDefaultResId = R.drawable.library_grid_thumbnail_default;
        TAG = FolderGridViewAdapter.class.getSimpleName();
    }

    /**
     * Builds the manager and loads its dimensions, then returns this so calls can chain, for
     * example new FolderGridViewAdapter(ctx).setViewMgr().setView(grid).
     */
    public FolderGridViewAdapter setViewMgr() {
        mGridViewMgr = createViewMgr();
        getParams();
        return this;
    }

    private GridViewMgr createViewMgr() {
        return new GridViewMgr(mContext);
    }

    public FolderGridViewAdapter setView(GridView view) {
        mGridViewMgr.setView(view);
        return this;
    }

    @Override
    public BaseViewAdapter getParams() {
        Resources res = mContext.getResources();
        mGridViewMgr.HORIZONTAL_SPACE = (int) res.getDimension(R.dimen.gridview_folder_horizontal_space);
        // The int cast applies to getDimension before the multiply, so a dimension of 8.6 px
        // becomes 8 and then 16.
        mGridViewMgr.MARGIN = (int) res.getDimension(R.dimen.gridview_folder_margin) * 2;
        // Both values are floats, so the ratio keeps its fraction: a 150 px height over a 200 px
        // width gives 0.75.
        mGridViewMgr.HEIGHT_BY_RATIO = (float) res.getDimension(R.dimen.library_folder_thumbnail_height) /
                res.getDimension(R.dimen.library_folder_thumbnail_width);
        return this;
    }

    @Override
    public void changeNumOfColumns() {
        mGridViewMgr.changeNumOfColumns();
    }

    @Override
    public void setSpaceAndMargin() {
        mGridViewMgr.setSpaceAndMargin(true);
    }

    /**
     * Takes effect only on the next bind; rows already on screen keep their text until they are
     * bound again.
     */
    public void setSkipPostBinding(boolean skip) {
        skipPostBinding = skip;
    }

    @Override
    void bindOtherView(View view, BaseViewAdapter.BaseContent content, Cursor cursor) {
        super.bindOtherView(view, content, cursor);
        bindCountView(view, content, cursor);
        if (Feature.NEW_BADGE_ON_FOLDER) {
            bindFolderNewBadge(view, content, cursor);
        }
        setLayoutEx(view);
    }

    private void bindCountView(View view, BaseViewAdapter.BaseContent content, Cursor cursor) {
        FolderGridViewHolder vh = (FolderGridViewHolder) view.getTag();

        int count = 0;
        CharSequence text = "";
        // If binding is skipped, the count stays 0 and the text stays empty. The spoken label then
        // has no count.
        if (!skipPostBinding) {
            CommonFolderViewAdapter.FolderContent fContent = (CommonFolderViewAdapter.FolderContent) content;
            // The count is looked up by the bucket id read from the folder's bucket id column of
            // the current row.
            count = getCountInFolder(cursor.getInt(fContent.bucketIdIdx));
            text = String.format("%d", count);
        }

        vh.countView.setText(text);

        String countTTS;
        if (skipPostBinding) {
            countTTS = "";
        } else if (count > 1) {
            countTTS = mContext.getString(R.string.IDS_VPL_BODY_PD_VIDEOS, count);
        } else {
            countTTS = mContext.getString(R.string.IDS_VPL_BODY_1_VIDEO);
        }
        // The count label and the double-tap hint are joined with ", " only when there is a count
        // label; when binding is skipped the description is the hint alone, with no leading comma.
        vh.countView.setContentDescription((countTTS.isEmpty() ? "" : countTTS + ", ")
                + mContext.getString(R.string.IDS_BR_BODY_DOUBLE_TAP_TO_OPEN_THE_FOLDER_T_TTS));
    }

    private void bindFolderNewBadge(View view, BaseViewAdapter.BaseContent content, Cursor cursor) {
        BaseViewAdapter.BaseViewHolder vh = (BaseViewAdapter.BaseViewHolder) view.getTag();
        CommonFolderViewAdapter.FolderContent fContent = (CommonFolderViewAdapter.FolderContent) content;

        String stringNew;
        // Despite its name, this value is the folder's bucket id. The badge shows only when it
        // equals the stored "latest_update_folder" id (default -1) and "folder_new_mark" is true.
        int count = cursor.getInt(fContent.bucketIdIdx);
        int bucketId = Pref.getInstance(mContext).loadInt("latest_update_folder", -1);

        if ((bucketId == count) && (Pref.getInstance(mContext).loadBoolean("folder_new_mark", false))) {
            stringNew = mContext.getResources().getString(R.string.IDS_GALLERY_BODY_NEW_M_ALBUM_ABB);
            // The badge is inflated the first time it is needed and then cached in the holder, so
            // a recycled row skips the lookup. If the stub is not in the layout, the method
            // returns without a badge.
            if (vh.folderNewBadge == null) {
                View newBadgeStub = view.findViewById(R.id.list_new_badge_stub);
                if (newBadgeStub == null) {
                    return;
                }
                // The stub is inflated only while it is still a ViewStub; otherwise the badge is
                // looked up by id directly.
                if (newBadgeStub instanceof ViewStub) {
                    ((ViewStub) newBadgeStub).inflate();
                }
                vh.folderNewBadge = (TextView) view.findViewById(R.id.new_badge);
            }
            vh.folderNewBadge.setText(stringNew);
            vh.folderNewBadge.setVisibility(View.VISIBLE);
        } else {
            // Hides a badge cached from an earlier bind, so a recycled row showing another folder
            // does not keep it.
            if (vh.folderNewBadge != null) {
                vh.folderNewBadge.setVisibility(View.GONE);
            }
        }
    }

    @Override
    void bindThumbnailView(BaseViewAdapter.BaseViewHolder vh, BaseViewAdapter.BaseContent content, Cursor cursor) {
        String filePath = mDB.getThumbnailFilePath(cursor);
        // A null or blank path is replaced by a fixed key string, so the loader always gets a
        // non-empty key.
        if (filePath == null || filePath.trim().isEmpty()) {
            filePath = "null_filepath";
        }

        FolderGridViewHolder fvh = (FolderGridViewHolder) vh;
        AsyncView aView = new AsyncView().setImageView(fvh.thumbnailView).setResourceId(mDefaultResId);
        // The image is requested by file path and by the row id from the dbIdx column. The
        // AsyncView shows mDefaultResId as its default resource.
        ImageUpdater.getInstance().loadImage(filePath, cursor.getLong(content.dbIdx), aView);
        vh.thumbnailView.setTag(R.id.KEY_URI, mDB.getUri(cursor));
        vh.thumbnailView.setPadding(1, 1, 1, 1);

        //Folder thumbnails need additional tag to know bucket it belongs to
        int bucketIndex = cursor.getColumnIndex("bucket_id");
        // getColumnIndex returns -1 when the cursor has no bucket_id column, and then this tag is
        // not set.
        if (bucketIndex != -1) {
            vh.thumbnailView.setTag(R.id.KEY_BUCKET_ID, cursor.getInt(bucketIndex));
        }
    }

    @Override
    void bindCheckBox(View view, Cursor cursor) {
        super.bindCheckBox(view, cursor);
        BaseViewAdapter.BaseViewHolder vh = (BaseViewAdapter.BaseViewHolder) view.getTag();
        if (vh.checkbox != null) {
            vh.checkbox.setBackground(mContext.getDrawable(R.drawable.gallery_btn_uncheck_bg));
        }
    }

    @Override
    BaseViewAdapter.BaseViewHolder setViewHolder(View view) {
        // The parent builds the holder first; this adds the main row layout and the content info
        // layout.
        FolderGridViewHolder vh = (FolderGridViewHolder) super.setViewHolder(view);
        vh.viewExHolder.rowMainLayout = (RelativeLayout) view.findViewById(R.id.row_main_layout);
        ViewStub stub = (ViewStub) view.findViewById(R.id.content_info_stub);
        // A ViewStub leaves the hierarchy once inflated, so only the first setup of a view finds
        // and inflates it; content_info is then looked up either way.
        if (stub != null) {
            stub.inflate();
        }
        vh.viewExHolder.contentInfoLayout = (RelativeLayout) view.findViewById(R.id.content_info);
        return vh;
    }

    @Override
    BaseViewAdapter.BaseViewHolder getViewHolder() {
        return new FolderGridViewHolder();
    }

    @Override
    int getLayout() {
        return R.layout.videolist_folder_grid_view_ex;
    }

    private void setLayoutEx(View v) {
        FolderGridViewHolder vh = (FolderGridViewHolder) v.getTag();

        // The manager returns the visibility it chose for the overlays. Only INVISIBLE hides the
        // three icons; any other result leaves them as the earlier binding set them.
        if (mGridViewMgr.setLayoutEx(vh, vh.viewExHolder) == View.INVISIBLE) {
            if (vh.privateIcon != null) {
                vh.privateIcon.setVisibility(View.INVISIBLE);
            }
            if (vh.externalIcon != null) {
                vh.externalIcon.setVisibility(View.INVISIBLE);
            }
            if (vh.folderNewBadge != null) {
                vh.folderNewBadge.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Adds the grid manager's extra holder, created once with each row holder, for the layouts
     * setLayoutEx adjusts.
     */
    class FolderGridViewHolder extends FolderViewHolder {
        final GridViewMgr.ViewExHolder viewExHolder = new GridViewMgr.ViewExHolder();
    }
}
