/*
 * Base cursor adapter for the video list rows and tiles. newView inflates the subclass layout from
 * getLayout and stores a BaseViewHolder in the view's tag. bindView reads that holder, finds the
 * title, path and id column indices through the DBMgr given to setDBMgr, binds the title and
 * thumbnail, and then calls the bindOtherView hook. Optional row decorations (checkbox, count,
 * private, external, DRM and file-tag icons) are inflated from ViewStubs only when first needed,
 * kept in the holder, and later hidden with GONE. The mode flags set through the public setters
 * decide which decorations the helper binders show.
 */
package com.samsung.android.videolist.list.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import androidx.core.view.animation.PathInterpolatorCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import app.config.StoragePaths;
import com.samsung.android.videolist.common.database.DBMgr;
import com.samsung.android.videolist.common.database.LocalDB;
import com.samsung.android.videolist.common.factory.ConstFactory;
import com.samsung.android.videolist.common.imageloader.AsyncView;
import com.samsung.android.videolist.common.imageloader.ImageUpdater;
import com.samsung.android.videolist.list.util.PrivateModeUtil;
import app.popup.FolderHoverPopup;
import app.velbedor.ThumbHoverViewer;
import com.samsung.android.videolist.common.log.LogS;

public abstract class BaseViewAdapter extends CursorAdapter {

    String TAG = BaseViewAdapter.class.getSimpleName();
    /**
     * Placeholder drawable id handed to AsyncView for thumbnails; it stays -1 unless a subclass
     * sets it.
     */
    int mDefaultResId = -1;
    Context mContext;
    LayoutInflater mInflater = null;
    DBMgr mDB;
    protected String mSearchKey = null;
    protected boolean mIsSearchCheckbox = false;

    FolderHoverPopup mFolderHoverPopup;
    ThumbHoverViewer mThumbHoverView;

    /**
     * Must be called before any binding, because column names and thumbnail paths both come from
     * mDB.
     */
    public BaseViewAdapter setDBMgr(DBMgr db) {
        mDB = db;
        return this;
    }

    /**
     * Starts with no cursor and with auto-requery off; the cursor is supplied later through the
     * CursorAdapter methods.
     */
    public BaseViewAdapter(Context context) {
        super(context,null,false);
        mInflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        mContext = context;
    }

    /**
     * Chainable hooks that do nothing here; subclasses override them to adjust layout properties.
     */
    public BaseViewAdapter getParams() {
        return this;
    }

    public BaseViewAdapter changeNumOfColumns() {
        return this;
    }

    public BaseViewAdapter setColumnProperties() {
        return this;
    }

    public BaseViewAdapter setSpaceAndMargin() {
        return this;
    }

    public void setPinchZoomOperation(boolean enable) {

    }
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LogS.d(TAG, TAG + " newView");
        // The holder is built once for each inflated view and is reused each time that view is
        // recycled into bindView.
        View v = mInflater.inflate(getLayout(), parent, false);
        v.setTag(setViewHolder(v));
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        BaseViewHolder vh = (BaseViewHolder) view.getTag();
        // The column indices are looked up again for each bound row, on the cursor being bound.
        BaseContent content = getIndices(cursor);

        bindTitleView(vh, content, cursor);
        bindThumbnailView(vh, content, cursor);
        bindOtherView(view, content, cursor);

        LogS.d(TAG, TAG + " bindView: " + cursor.getPosition());
    }

    public void setSearchKey(String key) {
        mSearchKey = key;
    }

    public String getSearchKey() {
        return mSearchKey;
    }

    /**
     * Hook for subclasses; it runs after the title and thumbnail are bound.
     */
    void bindOtherView(View view, BaseContent content, Cursor cursor) {

    }

    String getTitleColumn() {
        return mDB.getTitleColumn();
    }

    String getPathColumn() {
        return mDB.getPathColumn();
    }

    String getIdColumn() {
        return mDB.getIdColumn();
    }

    /**
     * Each index is -1 when the cursor lacks that column; getContent lets a subclass return a
     * larger BaseContent that has more fields to fill.
     */
    BaseContent getIndices(Cursor cursor) {
        BaseContent content = getContent();
        content.titleIdx = cursor.getColumnIndex(getTitleColumn());
        content.pathIdx = cursor.getColumnIndex(getPathColumn());
        content.dbIdx = cursor.getColumnIndex(getIdColumn());
        return content;
    }

    BaseContent getContent() {
        return new BaseContent();
    }

    void bindTitleView(BaseViewHolder vh, BaseContent content, Cursor cursor) {

        if (content.titleIdx != -1) {
            String title = cursor.getString(content.titleIdx);
            vh.titleView.setText(title);
        }
    }

    /**
     * A missing or blank path is replaced by a fixed key, so ImageUpdater still gets a non-empty
     * string; the row id read at dbIdx is passed along with it.
     */
    void bindThumbnailView(BaseViewHolder vh, BaseContent content, Cursor cursor) {
        String filePath = mDB.getThumnbnailFilePath(cursor);
        if (filePath == null || filePath.trim().isEmpty()) {
            filePath = "null_filepath";
        }

        AsyncView aView = new AsyncView().setImageView(vh.thumbnailView)
                .setResourceId(mDefaultResId).setDBMgr(mDB);
        ImageUpdater.getInstance().loadImage(filePath, cursor.getLong(content.dbIdx), aView);

    }

    protected boolean mIsSelectionMode = false;
    protected boolean mIsPrivateMode = false;
    protected boolean mIsNearByDeviceFilesMode = false;

    /**
     * The checkbox is inflated from its stub the first time a row is bound in selection mode, and
     * its background and tint are chosen only at that moment.
     */
    void bindCheckBox(View view, Cursor cursor) {
        BaseViewHolder vh = (BaseViewHolder) view.getTag();

        if (mIsSelectionMode) {
            if (vh.checkbox == null) {
                View checkBox = view
                        .findViewById(R.id.list_item_checkbox_stub);
                if (checkBox instanceof ViewStub) {
                    ((ViewStub) checkBox).inflate();
                }

                vh.checkbox = (CheckBox) view.findViewById(R.id.checkbox);

				if (Feature.SUPPORT_CHECKBOX_BACKGROUND && mIsSearchCheckbox == false) {
                    vh.checkbox.setBackgroundResource(R.drawable.gridview_checkbox_background);
                } else {
                    vh.checkbox.setBackgroundColor(mContext.getResources().getColor(R.color.transparent, null));
                }
				
                // The search flag is cleared once it is used, so only the first checkbox inflated
                // after the flag is set gets the action-bar tint; later ones get the thumbnail
                // tint.
                if (mIsSearchCheckbox) {
                    ColorStateList csl = mContext.getColorStateList(R.color.action_bar_selection_mode_checkbox_color);
                    vh.checkbox.setButtonTintList(csl);
                    mIsSearchCheckbox = false;
                } else {
                    ColorStateList csl = mContext.getColorStateList(R.color.thumbnail_selection_mode_checkbox_color);
                    vh.checkbox.setButtonTintList(csl);
                }
            }
            vh.checkbox.setVisibility(View.VISIBLE);
        } else if (vh.checkbox != null) {
            vh.checkbox.setVisibility(View.GONE);
        }

        View chb = vh.checkbox;
        // Only the row at cursor position 0 runs the 300 ms fade to full opacity.
        if (cursor.getPosition() == 0 && chb != null) {

            chb.animate().alpha(1.0f).setDuration(300).setInterpolator(PathInterpolatorCompat.create(0.33f, 0.00f, 0.30f, 1.00f)).setListener(null).withLayer().start();
        }

    }

    /**
     * In selection mode the count view is INVISIBLE, so it keeps its space in the layout; outside
     * selection mode it is GONE.
     */
    void bindListCount(View view) {
        BaseViewHolder vh = (BaseViewHolder) view.getTag();

        if (mIsSelectionMode) {

            if (vh.listCountView == null) {

                View listCount = view
                        .findViewById(R.id.videolist_item_count_stub);
                if (listCount instanceof ViewStub) {
                    ((ViewStub) listCount).inflate();
                }

                vh.listCountView = (TextView) view.findViewById(R.id.list_count);
            }
            vh.listCountView.setVisibility(View.INVISIBLE);
        }else if(vh.listCountView != null){
                vh.listCountView.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the private icon when private mode is on and the path starts with the private
     * directory; a null path returns without touching the icon.
     */
    void bindPrivateIcon(View view, BaseContent content, Cursor cursor) {
        BaseViewHolder vh = (BaseViewHolder) view.getTag();
        if (mIsPrivateMode) {
            String path = cursor.getString(content.pathIdx);
            if (path == null)
                return;

            String privateDir = PrivateModeUtil.getPrivateDir(mContext);

            if (path.startsWith(privateDir)) {
                if (vh.privateIcon == null) {

                    View privateIcon = view.findViewById(R.id.list_item_private_stub);
                    if (privateIcon instanceof ViewStub) {
                        ((ViewStub) privateIcon).inflate();
                    }

                    vh.privateIcon = (ImageView) view.findViewById(R.id.private_icon);
                }
                vh.privateIcon.setVisibility(View.VISIBLE);
            } else if (vh.privateIcon != null) {
                vh.privateIcon.setVisibility(View.GONE);
            }
        } else if (vh.privateIcon != null) {
            vh.privateIcon.setVisibility(View.GONE);
        }

    }

    void bindExternalIcon(View view, BaseContent content, Cursor cursor) {
        BaseViewHolder vh = (BaseViewHolder) view.getTag();

        String path = cursor.getString(content.pathIdx);
        if (path == null)
            return;

        // externalPath may be null, and in that case no row is marked as external.
        if (StoragePaths.externalPath != null
                && path.startsWith(StoragePaths.externalPath)) {
            if (vh.externalIcon == null) {

                View externelIcon = view.findViewById(R.id.list_item_externel_stub);
                // A layout without the external stub leaves the holder field null, and no icon is
                // shown.
                if(externelIcon == null)
                        return;
                if (externelIcon instanceof ViewStub) {
                    ((ViewStub) externelIcon).inflate();
                }

                vh.externalIcon = (ImageView) view.findViewById(R.id.externel_icon);
            }
            vh.externalIcon.setVisibility(View.VISIBLE);
        } else if (vh.externalIcon != null) {
            vh.externalIcon.setVisibility(View.GONE);
        }

    }

    /**
     * Cursors without the DRM column hide any icon; otherwise only a value of 1 shows it.
     */
    void bindDRMIcon(View view, Cursor cursor) {
        BaseViewHolder vh = (BaseViewHolder) view.getTag();

        int isDRMColumnIndex = cursor.getColumnIndex(ConstFactory.MediaColumns.IS_DRM);
        if (isDRMColumnIndex < 0) {
            if (vh.drmIcon != null) {
                vh.drmIcon.setVisibility(View.GONE);
            }
        } else {
            int isDRM = cursor.getInt(isDRMColumnIndex);
            if (isDRM == 1) {
                if (vh.drmIcon == null) {
                    View drm = view.findViewById(R.id.list_item_drm_stub);
                    if (drm instanceof ViewStub) {
                        ((ViewStub) drm).inflate();
                    }

                    vh.drmIcon = (ImageView) view.findViewById(R.id.drm_icon);
                }
                vh.drmIcon.setVisibility(View.VISIBLE);
            } else if (vh.drmIcon != null) {
                vh.drmIcon.setVisibility(View.GONE);
            }

        }

    }

    /**
     * These values are compared against two different columns: FILE_TAG_360_VIDEO with the 360
     * column, and the rest with the recording-mode column. Sharing the value 1 therefore causes no
     * clash.
     */
    protected final int FILE_TAG_360_VIDEO = 1;
    protected final int FILE_TAG_SLOW_MOTION = 1;
    protected final int FILE_TAG_FAST_MOTION = 2;
    protected final int FILE_TAG_HYPERLAPSE = 5;

    void bindFileTagIcon(View view, Cursor cursor) {
        BaseViewHolder vh = (BaseViewHolder) view.getTag();

        int is360VideoColumnIndex = cursor.getColumnIndex(LocalDB.VIDEO_DB_COLUMN_IS_360_VIDEO);
        int recordingModeColumnIndex = cursor.getColumnIndex(LocalDB.VIDEO_DB_COLUMN_RECORDING_MODE);

        // Unlike the other icons, this one is inflated for every bound row, whether or not a tag
        // ends up shown.
        if (vh.fileTagIcon == null) {
            View fileTagStub = view.findViewById(R.id.list_item_file_tag_stub);
            if (fileTagStub instanceof ViewStub) {
                ((ViewStub) fileTagStub).inflate();
            }

            vh.fileTagIcon = (ImageView) view.findViewById(R.id.file_tag_icon);
        }

        // The 360 tag takes priority over any recording mode; for example, a 360 flag of 1 with
        // recording mode 2 shows only the 360 icon.
        if (is360VideoColumnIndex >= 0 && cursor.getInt(is360VideoColumnIndex) == FILE_TAG_360_VIDEO) {
            setFileTagIcon(vh.fileTagIcon, R.drawable.video_library_ic_360, R.string.tag_360);
        } else if (recordingModeColumnIndex >= 0) {

            switch (cursor.getInt(recordingModeColumnIndex)) {
                case FILE_TAG_SLOW_MOTION:
                    setFileTagIcon(vh.fileTagIcon, R.drawable.video_library_ic_slow_motion, R.string.IDS_CAM_OPT_SLOW_MOTION_ABB2);
                    break;
                case FILE_TAG_FAST_MOTION:
                    setFileTagIcon(vh.fileTagIcon, R.drawable.video_library_ic_fast_motion, R.string.IDS_CAM_OPT_FAST_MOTION_ABB);
                    break;
                case FILE_TAG_HYPERLAPSE:
                    setFileTagIcon(vh.fileTagIcon, R.drawable.video_library_ic_hyperlapse, R.string.IDS_CAM_BUTTON_HYPERLAPSE_ABB);
                    break;
                default:
                    vh.fileTagIcon.setVisibility(View.GONE);
                    break;
            }

        } else {
            vh.fileTagIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the drawable and the spoken description together, so the icon is announced by its tag
     * name.
     */
    private void setFileTagIcon(ImageView view, int dId, int sId) {
        view.setImageDrawable(mContext.getDrawable(dId));
        view.setContentDescription(mContext.getString(sId));
        view.setVisibility(View.VISIBLE);
    }

    BaseViewHolder getViewHolder() {
        return new BaseViewHolder();
    }

    /**
     * The content info stub is inflated first, because findViewById cannot reach views inside a
     * ViewStub until the stub is inflated.
     */
    BaseViewHolder setViewHolder(View view) {
        BaseViewHolder vh = getViewHolder();

        ViewStub stub = (ViewStub) view.findViewById(R.id.content_info_stub);
        if (stub != null) {
            stub.inflate();
        }

        vh.titleView = (TextView) view.findViewById(R.id.first_row_text);
        vh.thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);

        return vh;
    }


    abstract int getLayout() ;

    public void setSelectionMode(boolean isSelectionMode) {
        mIsSelectionMode = isSelectionMode;
        LogS.d(TAG, TAG + "setSelectionMode() isSelectionMode = " + isSelectionMode);
    }

    public void setPrivateMode(boolean isPrivateMode) {
        mIsPrivateMode = isPrivateMode;
    }

    public void setNearByDeviceFilesMode(boolean IsNearByDeviceFiles) {
        mIsNearByDeviceFilesMode = IsNearByDeviceFiles;
    }

    /**
     * The decoration fields stay null until their stub is inflated, which is why the binders check
     * them before hiding them.
     */
    public class BaseViewHolder {
        TextView titleView;
        TextView listCountView;
        ImageView thumbnailView;
        CheckBox checkbox;
        ImageView privateIcon;
        ImageView externalIcon;
        ImageView drmIcon;
        ImageView fileTagIcon;
    }

    /**
     * Column indices for the cursor being bound, with -1 for a column it lacks.
     */
    public class BaseContent {
        int titleIdx;
        int pathIdx;
        int dbIdx;
    }

    public void setListViewProperty() {

    }

    /**
     * The two overloads store hover helpers for subclasses; nothing in this class reads them.
     */
    public void setHover(ThumbHoverViewer hover) {
        mThumbHoverView = hover;
    }

    public void setHover(FolderHoverPopup hover) {
        mFolderHoverPopup = hover;
    }
}
