/*
 * Base CursorAdapter for video list rows. newView inflates the subclass's layout and tags it with
 * a view holder. bindView resolves column indices into a content object, then binds the title, the
 * thumbnail and, through the bindOtherView hook, whatever else a subclass adds. Subclasses extend
 * both holder and content by overriding the getViewHolder and getContent factories, which keeps
 * their casts valid. Optional icons live in ViewStubs that are inflated the first time a row needs
 * them, cached in the holder, and after that only change visibility. Column names come from the
 * DBMgr given to setDBMgr, so it must be set before rows are bound.
 */
package com.samsung.android.videolist.list.local.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Path;
import com.samsung.android.videolist.common.database.DBMgr;
import com.samsung.android.videolist.common.imageloader.AsyncView;
import com.samsung.android.videolist.common.imageloader.ImageUpdater;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.PrivateModeUtil;
import com.samsung.android.videolist.common.util.VideoListInfo;
import com.samsung.android.videolist.list.local.popup.FolderHoverPopup;
import com.samsung.android.videolist.list.local.popup.ThumbHoverViewer;
import com.samsung.android.videolist.list.root.util.Utils;

public abstract class BaseViewAdapter extends CursorAdapter {
    /**
     * Search text held for callers; it is only stored and returned here.
     */
    String mSearchKey = null;
    /**
     * When true, the next checkbox created takes the action-bar tint instead of the thumbnail
     * tint, and the flag is cleared after that single use.
     */
    boolean mIsSearchCheckbox = false;
    boolean mIsSelectionMode = false;

    DBMgr mDB;
    String TAG = BaseViewAdapter.class.getSimpleName();
    /**
     * Placeholder drawable id handed to the image loader for every thumbnail.
     */
    int mDefaultResId = -1;
    private boolean mIsPrivateMode = false;
    private LayoutInflater mInflater = null;
    ThumbHoverViewer mThumbHoverView;
    FolderHoverPopup mFolderHoverPopup;
    final Context mContext;
    BaseViewAdapter(Context context) {
        // Starts with no cursor and with auto-requery off; the cursor is supplied later.
        super(context, null, false);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }
    
    public BaseViewAdapter setDBMgr(DBMgr db) {
        mDB = db;
        return this;
    }
    
    /**
     * Layout resource inflated for every new row.
     */
    abstract int getLayout();

    /**
     * Chainable hooks that return this, so setup calls can be strung together; subclasses may
     * override them.
     */
    public BaseViewAdapter getParams() {
        return this;
    }

    public BaseViewAdapter setColumnProperties() {
        return this;
    }

    public void setSpaceAndMargin() {}


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LogS.d(TAG, "newView");
        // Inflated without attaching to the parent; the holder is built once here and reused on
        // every later bind of this recycled view.
        View v = mInflater.inflate(getLayout(), parent, false);
        v.setTag(setViewHolder(v));
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        BaseViewHolder vh = (BaseViewHolder) view.getTag();
        // Indices are looked up again on each bind, with -1 for any column the cursor lacks.
        BaseContent content = getIndices(cursor);
        bindTitleView(vh, content, cursor);
        bindThumbnailView(vh, content, cursor);
        // Title and thumbnail are bound first, then the subclass hook adds its own widgets to the
        // same row.
        bindOtherView(view, content, cursor);
        LogS.d(TAG, "bindView: " + cursor.getPosition());
    }

    public String getSearchKey() {
        return mSearchKey;
    }

    public void setSearchKey(String key) {
        mSearchKey = key;
    }

    void bindOtherView(View view, BaseContent content, Cursor cursor) {}
    
    String getTitleColumn() {
        return mDB.getTitleColumn();
    }
    
    private String getPathColumn() {
        return mDB.getPathColumn();
    }
    
    private String getIdColumn() {
        return mDB.getIdColumn();
    }
    
    /**
     * getContent acts as a factory, so a subclass gets its own content type while this method
     * fills the shared indices.
     */
    BaseContent getIndices(Cursor cursor) {
        BaseContent content = getContent();
        content.titleIdx = cursor.getColumnIndex(getTitleColumn());
        content.pathIdx = cursor.getColumnIndex(getPathColumn());
        content.dbIdx =  cursor.getColumnIndex(getIdColumn());
        return content;
    }

    BaseContent getContent() {
        return new BaseContent();
    }

    void bindTitleView(BaseViewHolder vh, BaseContent content, Cursor cursor) {
        if (content.titleIdx != -1) {
            // The title passes through Utils.removeExtension before display; without a title
            // column a recycled row keeps its previous text.
            String title = Utils.removeExtension(cursor.getString(content.titleIdx));
            vh.titleView.setText(title);
        }
    }

    void bindThumbnailView(BaseViewHolder vh, BaseContent content, Cursor cursor) {
        String filePath = mDB.getThumbnailFilePath(cursor);
        // A null or blank path is replaced by the fixed key "null_filepath", so the loader always
        // receives a non-empty key along with the row id.
        if (filePath == null || filePath.trim().isEmpty()) {
            filePath = "null_filepath";
        }
        AsyncView aView = new AsyncView().setImageView(vh.thumbnailView).setResourceId(mDefaultResId);
        // dbIdx is read without a -1 check, so the id column must be in the cursor.
        ImageUpdater.getInstance().loadImage(filePath, cursor.getLong(content.dbIdx), aView);
    }

    void bindCheckBox(View view, Cursor cursor) {
        BaseViewHolder vh = (BaseViewHolder) view.getTag();
        // The checkbox is created lazily on the first bind in selection mode; outside selection
        // mode it is only hidden, and only if it already exists.
        if (mIsSelectionMode) {
            if (vh.checkbox == null) {
                View v_checkbox = view.findViewById(R.id.list_item_checkbox_stub);
                // Only a real ViewStub is inflated; once inflated, the stub is replaced in the
                // hierarchy, so a later lookup does not return one.
                if (v_checkbox instanceof ViewStub) {
                    ((ViewStub) v_checkbox).inflate();
                }
                vh.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
                vh.checkbox.setBackgroundColor(mContext.getResources().getColor(R.color.transparent, null));
                if (mIsSearchCheckbox) {
                    vh.checkbox.setButtonTintList(
                            mContext.getColorStateList(R.color.action_bar_selection_mode_checkbox_color));
                    // One-shot flag: only the first checkbox built after it is set gets the
                    // action-bar tint.
                    mIsSearchCheckbox = false;
                } else {
                    vh.checkbox.setButtonTintList(
                            mContext.getColorStateList(R.color.thumbnail_selection_mode_checkbox_color));
                }
            }

            vh.checkbox.setVisibility(View.VISIBLE);
        } else {
            if (vh.checkbox != null) {
                vh.checkbox.setVisibility(View.GONE);
            }
        }
        View chb = vh.checkbox;
        // Only the row at cursor position 0 fades its checkbox to full opacity over 300 ms; other
        // rows just change visibility.
        if (cursor.getPosition() == 0 && chb != null) {
            chb.animate().alpha(1f).setDuration(300).setInterpolator(PathInterpolatorCompat.create(0.330f, 0.000f, 0.300f, 1.000f))
                    .setListener(null).withLayer().start();
        }
    }

    void bindListCount(View view) {
        BaseViewHolder vh = (BaseViewHolder) view.getTag();
        if (mIsSelectionMode) {
            if (vh.listCountView == null) {
                View v_listCountStub = view.findViewById(R.id.videolist_item_count_stub);
                if (v_listCountStub instanceof ViewStub) {
                    ((ViewStub) v_listCountStub).inflate();
                }
                vh.listCountView = (TextView) view.findViewById(R.id.list_count);
            }

            // In selection mode the count view exists but stays INVISIBLE, so it keeps its space;
            // outside selection mode it is GONE.
            vh.listCountView.setVisibility(View.INVISIBLE);
        } else {
            if (vh.listCountView != null) {
                vh.listCountView.setVisibility(View.GONE);
            }
        }
    }

    void bindPrivateIcon(View view, BaseContent content, Cursor cursor) {
        BaseViewHolder vh = (BaseViewHolder) view.getTag();
        // The icon shows only in private mode and only for paths under the private directory; a
        // null path changes nothing, so a recycled row keeps its old icon state.
        if (mIsPrivateMode) {
            String path = cursor.getString(content.pathIdx);
            if (path != null) {
                String d_pv_path = PrivateModeUtil.getPrivateDir(mContext);
                if (path.startsWith(d_pv_path)) {
                    if (vh.privateIcon == null) {
                        View v_privateStub = view.findViewById(R.id.list_item_private_stub);
                        // A layout without this stub simply shows no private icon.
                        if (v_privateStub == null) {
                            return;
                        }
                        if (v_privateStub instanceof ViewStub) {
                            ((ViewStub) v_privateStub).inflate();
                        }
                        vh.privateIcon = (ImageView) view.findViewById(R.id.private_icon);
                    }
                    
                    vh.privateIcon.setVisibility(View.VISIBLE);
                } else {
                    if (vh.privateIcon != null) {
                        
                        vh.privateIcon.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if (vh.privateIcon != null) {
                
                vh.privateIcon.setVisibility(View.GONE);
            }
        }
    }

    void bindExternalIcon(View view, BaseContent content, Cursor cursor) {
        BaseViewHolder vh = (BaseViewHolder) view.getTag();
        String path = cursor.getString(content.pathIdx);
        if (path != null) {
            // Same lazy pattern as the private icon, for paths under the external storage root.
            if (Path.EXTERNAL_ROOT_PATH != null && path.startsWith(Path.EXTERNAL_ROOT_PATH)) {
                if (vh.externalIcon == null) {

                    View v_externalstub = view.findViewById(R.id.list_item_externel_stub);
                    if (v_externalstub == null) {
                        return;
                    }
                    if (v_externalstub instanceof ViewStub) {
                        ((ViewStub) v_externalstub).inflate();
                    }

                    vh.externalIcon = (ImageView) view.findViewById(R.id.externel_icon);
                }
                
                vh.externalIcon.setVisibility(View.VISIBLE);
            } else {
                if (vh.externalIcon != null) {
                    
                    vh.externalIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    void bindDRMIcon (View view, Cursor cursor) {
        BaseViewHolder vh = (BaseViewHolder) view.getTag();
        int drmIdx = cursor.getColumnIndex("is_drm");
        // A cursor without the is_drm column hides any existing DRM icon and stops here.
        if (drmIdx < 0) {
            if (vh.drmIcon != null) {
                vh.drmIcon.setVisibility(View.GONE);
            }
            return;
        }
        int isDRM = cursor.getInt(drmIdx);
        // Only the value 1 counts as DRM; any other value hides the icon.
        if (isDRM == 1) {
            if (vh.drmIcon == null) {
                View v_drmStub = view.findViewById(R.id.list_item_drm_stub);
                if (v_drmStub instanceof ViewStub) {
                    ((ViewStub) v_drmStub).inflate();
                }
                vh.drmIcon = (ImageView) view.findViewById(R.id.drm_icon);
            }

            vh.drmIcon.setVisibility(View.VISIBLE);
        } else {
            if (vh.drmIcon != null) {
                vh.drmIcon.setVisibility(View.GONE);
            }
        }
    }

    void bindFileTagIcon(View view, Cursor cursor) {
        BaseViewHolder vh = (BaseViewHolder) view.getTag();
        int i360 = cursor.getColumnIndex("is_360_video");
        int colModeIdx = cursor.getColumnIndex("recording_mode");
        // Unlike the other icons, the file tag icon is created on the first bind of every row,
        // whether or not a tag is shown.
        if (vh.fileTagIcon == null) {
            View v_fileTagStub = view.findViewById(R.id.list_item_file_tag_stub);

            // if v_fileTagStub is ViewStub, then inflate it.
            // If it's already an inflated ImageVIew, then skip this statements
            if (v_fileTagStub instanceof ViewStub) {
                ((ViewStub) v_fileTagStub).inflate();
            }

            vh.fileTagIcon = (ImageView) view.findViewById(R.id.file_tag_icon);
        }

        // The 360 flag takes precedence over recording_mode; for example, is_360_video 1 with
        // recording_mode 1 shows the 360 tag, not slow motion.
        if (i360 >= 0 && cursor.getInt(i360) == 1) { // 360 Video
            setFileTagIcon(vh.fileTagIcon, R.drawable.video_library_ic_360, R.string.tag_360);
        } else if (colModeIdx >= 0) {
            switch (cursor.getInt(colModeIdx)) {
            case 1: // Slow Motion
                setFileTagIcon(vh.fileTagIcon, R.drawable.video_library_ic_slow_motion,
                                R.string.IDS_CAM_OPT_SLOW_MOTION_ABB2);
                break;
            case 2: // FastMotion
                setFileTagIcon(vh.fileTagIcon, R.drawable.video_library_ic_fast_motion,
                                R.string.IDS_CAM_OPT_FAST_MOTION_ABB);
                break;
            case 5: // HyperLapse
                setFileTagIcon(vh.fileTagIcon, R.drawable.video_library_ic_hyperlapse,
                                R.string.IDS_CAM_BUTTON_HYPERLAPSE_ABB);
                break;
            // Modes 7, 8 and 9 share the super slow motion tag; any unlisted mode hides the icon.
            case 7: // Super Slow Motion
            case 8:
            case 9:
                setFileTagIcon(vh.fileTagIcon, R.drawable.video_library_ic_super_slow_motion,
                                R.string.DREAM_GALLERY_HEADER_SUPER_SLOW_CLIPS);
                break;
            default:
                vh.fileTagIcon.setVisibility(View.GONE);
            }
        } else if (colModeIdx < 0) {
            vh.fileTagIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the drawable and the accessibility description together, then shows the icon.
     */
    private void setFileTagIcon(ImageView iv, int dId, int sId) {
        iv.setImageDrawable(mContext.getDrawable(dId));
        iv.setContentDescription(mContext.getString(sId));
        iv.setVisibility(View.VISIBLE);
    }
    
    BaseViewHolder getViewHolder() {
        return new BaseViewHolder();
    }

    BaseViewHolder setViewHolder(View view) {
        BaseViewHolder vh = getViewHolder();
        // The content-info stub is inflated before the title and thumbnail lookups, so views
        // inside it can be found.
        ViewStub vs = (ViewStub) view.findViewById(R.id.content_info_stub);

        if (vs != null) {
            vs.inflate();
        }
        vh.titleView = (TextView) view.findViewById(R.id.first_row_text);
        vh.thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);
        return vh;
    }
    
    /**
     * Column indices for a single bind; -1 marks a missing column.
     */
    public class BaseContent {
        int titleIdx;
        int pathIdx;
        int dbIdx;
    }

    /**
     * Cached child views of one row; the optional ones stay null until their stub is inflated.
     */
    public class BaseViewHolder {
        TextView titleView;
        ImageView thumbnailView;
        CheckBox checkbox;
        TextView listCountView;
        ImageView privateIcon;
        ImageView externalIcon;
        ImageView drmIcon;
        TextView folderNewBadge;
        ImageView fileTagIcon;
        
    }

    public void setSelectionMode(boolean isSelectionMode) {
        mIsSelectionMode = isSelectionMode;
        // The mode is also written to the VideoListInfo singleton; rows reflect it only at their
        // next bind.
        VideoListInfo.getInstance().setSelectionMode(mIsSelectionMode);
        LogS.d(TAG, "setSelectionMode() isSelectionMode = " + isSelectionMode);
    }

    public void setPrivateMode(boolean isPrivateMode) {
        mIsPrivateMode = isPrivateMode;
    }
    // touch
    public void setPinchZoomOperation(boolean set) {}
    public void forcePinchIn() {}
    public void forcePinchOut() {}
    // hover
    public void setHover(ThumbHoverViewer thumbHoverView) {
        mThumbHoverView = thumbHoverView;
    }
    /**
     * Overload for folder lists; the video-row overload above stores the thumbnail hover viewer.
     */
    public void setHover(FolderHoverPopup folderHoverView) {
        mFolderHoverPopup = folderHoverView;
    }
    public void setListViewProperty() {}

    public void changeNumOfColumns() {
    }
}
