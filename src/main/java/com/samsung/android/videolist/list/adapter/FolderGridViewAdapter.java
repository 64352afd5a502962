/*
 * Grid form of the folder adapter, where a GridViewMgr holds spacing, margin, elevation, aspect
 * ratio and column parameters and lays out each cell. setViewMgr must be called first, because it
 * creates the manager and loads folder-specific dimensions. setView, changeNumOfColumns,
 * setSpaceAndMargin and binding all dereference mGridViewMgr. Binding fills each folder's video
 * count and spoken description, loads the thumbnail asynchronously, and tags the thumbnail with
 * its URI and bucket id. skipPostBinding lets the caller suppress the per-folder count query.
 */
package com.samsung.android.videolist.list.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.samsung.android.videolist.InterfaceLib.list.view.ViewInterface;
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.imageloader.AsyncView;
import com.samsung.android.videolist.common.imageloader.ImageUpdater;

public class FolderGridViewAdapter extends CommonFolderViewAdapter {


    protected GridViewMgr mGridViewMgr;


    /**
     * When true, bindOtherView makes no count query: the count text stays empty and the
     * description holds only the open-folder hint.
     */
    boolean skipPostBinding = false;

    public FolderGridViewAdapter(Context context) {
        super(context);
        mDefaultResId = R.drawable.library_grid_thumbnail_default;
        TAG = FolderGridViewAdapter.class.getSimpleName();
    }

    public FolderGridViewAdapter setViewMgr() {
        mGridViewMgr = createViewMgr();
        // Folder dimensions are loaded here, so calling getParams again is not needed after
        // setViewMgr.
        getParams();
        return this;
    }

    GridViewMgr createViewMgr() {
        return new GridViewMgr(mContext);
    }

    public FolderGridViewAdapter setView(ViewInterface view) {
        mGridViewMgr.setView(view);
        return this;
    }

    @Override
    public BaseViewAdapter getParams() {
        Resources r = mContext.getResources();
        mGridViewMgr.HORIZONTAL_SPACE = (int) r.getDimension(R.dimen.gridview_folder_horizontal_space);
        mGridViewMgr.MARGIN = (int) r.getDimension(R.dimen.gridview_folder_margin) * 2;
        mGridViewMgr.ELEVATION_VALUE = 0;
        // Height over width of the folder thumbnail; example: 90 by 160 gives 0.5625.
        mGridViewMgr.HEIGHT_BY_RATIO = r.getDimension(R.dimen.library_folder_thumbnail_height) / r.getDimension(R.dimen.library_folder_thumbnail_width);
        return this;
    }

    @Override
    public BaseViewAdapter changeNumOfColumns(){
        mGridViewMgr.changeNumOfColumns();
        return this;
    }
    @Override
    public BaseViewAdapter setSpaceAndMargin() {
        // Passes true, where the video grid adapter passes false.
        mGridViewMgr.setSpaceAndMargin(true);
        return this;
    }



    public BaseViewAdapter setSkipPostBinding(boolean val) {
        skipPostBinding = val;
        return this;
    }



    @Override
    void bindOtherView(View v, BaseContent holder, Cursor c) {
        super.bindOtherView(v, holder, c);
        FolderGridViewHolder folderViewHolder = (FolderGridViewHolder) v.getTag();
        // Cell layout runs on every bind, before the count text is set.
        setLayoutEx(v);
        CharSequence count = "";
        int iCount = 0;
        if(!skipPostBinding){
            FolderContent folderHolder = (FolderContent)holder;
            // Reads the bucket id through the index cached by getIndices, then runs one DB count
            // for this folder.
            iCount = getCountInFolder(c.getInt(folderHolder.bucketIdIdx));
            count = String.format("%d", iCount);
        }
        folderViewHolder.countView.setText(count);

        String text;
        if(skipPostBinding){
            text = "";
        }else if(iCount > 1){
            text = mContext.getString(R.string.IDS_VPL_BODY_PD_VIDEOS, iCount);
        }else {
            text =  mContext.getString(R.string.IDS_VPL_BODY_1_VIDEO);
        }

        // Example: 5 videos gives the plural text, then ", ", then the open-folder hint; with
        // skipping on, only the hint remains.
        text = (text.isEmpty() ? "" : text + ", ") + mContext.getString(R.string.IDS_BR_BODY_DOUBLE_TAP_TO_OPEN_THE_FOLDER_T_TTS);
        folderViewHolder.countView.setContentDescription(text);
    }


    @Override
    void bindThumbnailView(BaseViewHolder commonViewHolder, BaseContent holder, Cursor c) {
        String filePath = mDB.getThumnbnailFilePath(c);
        // A null or blank path is replaced with a fixed non-empty key before being handed to
        // loadImage.
        if (filePath == null || filePath.trim().isEmpty()) {
            filePath = "null_filepath";
        }
        FolderGridViewHolder gridViewHolder = (FolderGridViewHolder) commonViewHolder;
        AsyncView aView = new AsyncView()
                .setImageView(gridViewHolder.thumbnailView)
                .setResourceId(mDefaultResId)
                .setDBMgr(mDB);
        ImageUpdater.getInstance()
                .loadImage(filePath, c.getLong(holder.dbIdx), aView);

        commonViewHolder.thumbnailView.setTag(R.id.KEY_URI, mDB.getUri(c));
        commonViewHolder.thumbnailView.setPadding(1,1,1,1);

		// This lookup goes by column name rather than bucketIdIdx, and the tag is set only when
		// the column exists.
		int bucket_index = c.getColumnIndex("bucket_id");
		if(bucket_index != -1){
			commonViewHolder.thumbnailView.setTag(R.id.KEY_BUCKET_ID, c.getInt(bucket_index));
		}

    }

    @Override
    BaseViewHolder setViewHolder(View v) {
        FolderGridViewHolder folderViewHolder = (FolderGridViewHolder) super.setViewHolder(v);
        folderViewHolder.viewExHolder.rowMainLayout = (RelativeLayout) v.findViewById(R.id.row_main_layout);

        // The content-info block lives in a ViewStub and is inflated once; after that the stub id
        // no longer resolves.
        ViewStub viewStub = (ViewStub) v.findViewById(R.id.content_info_stub);
        if (viewStub != null)
            viewStub.inflate();

        folderViewHolder.viewExHolder.contentInfoLayout = (RelativeLayout) v.findViewById(R.id.content_info);

        return folderViewHolder;
    }

    @Override
    BaseViewHolder getViewHolder() {
        return new FolderGridViewHolder();
    }

    void setLayoutEx(View v) {
        FolderGridViewHolder folderGridViewHolder = (FolderGridViewHolder) v.getTag();
        int thumbWidth = mGridViewMgr.setLayoutEx(folderGridViewHolder, folderGridViewHolder.viewExHolder);
        // When the manager's setLayoutEx returns 4, the private icon is hidden if the layout has
        // one.
        if (thumbWidth == 4) {
            if (folderGridViewHolder.privateIcon != null)
                folderGridViewHolder.privateIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    int getLayout() {
        return R.layout.videolist_folder_grid_view_ex;
    }

    class FolderGridViewHolder extends FolderViewHolder {
        /**
         * Each cell gets its own ViewExHolder, into which setViewHolder stores the layouts the
         * manager positions.
         */
        GridViewMgr.ViewExHolder viewExHolder;

        FolderGridViewHolder(){
            viewExHolder = new GridViewMgr.ViewExHolder();
        }
    }

}
