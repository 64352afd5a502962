/*
 * Binds the rows of a media database Cursor to RecyclerView item views; subclasses supply the
 * layout, view type, image ratio and view holder. The adapter owns its cursor: changeCursor swaps
 * it, moves the DataSetObserver across and closes the old one, and the observer sets a validity
 * flag that item count, item ids and binding all check. On bind, the shared cursor is moved to the
 * row, column indices are gathered into a NewBaseContent, and the holder loads the thumbnail,
 * title and any subclass extras. The holder inflates ViewStubs for badges on first need, reads
 * selection from MultiSelectionHelper or the MultiSelector singleton, and forwards clicks with the
 * shared cursor to ItemClickListeners.
 */
package com.samsung.android.videolist.list.activity.fragment.adapter;

import app.animation3.ListItemViewHolder;
import app.config.StoragePaths;
import app.brariria.MultiSelector;
import app.velbedor.ThumbHoverViewer;
import app.media.MediaDbManager;
import app.popup.FolderHoverPopup;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import log.Logger;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.activity.fragment.adapter.recycler.utilities.DeleteAnimationHelper;
import com.samsung.android.videolist.list.activity.fragment.adapter.recycler.utilities.ItemClickListeners;
import com.samsung.android.videolist.list.activity.fragment.adapter.recycler.utilities.SquareImageView;

import imageloader.ImageLoader;
import imageloader.ImageOptions;

import util.TimeUtil;
import util.ViewUtil;

public abstract class NewBaseViewAdapter extends RecyclerView.Adapter<NewBaseViewAdapter.NewBaseViewHolder> implements DeleteAnimationHelper.NotifyItemRemovedListener {

    /**
     * Column indices for the current cursor, filled by getIndices on every bind; each is -1 when
     * the cursor lacks that column.
     */
    public static class NewBaseContent {
        int dbIdx;
        int pathIdx;
        int titleIdx;
    }

    /**
     * Caches the views of one row; badge views start null and are filled only once their ViewStub
     * has been inflated, so every bind method checks for null before hiding a view it may never
     * have created.
     */
    public class NewBaseViewHolder extends ListItemViewHolder implements View.OnClickListener, View.OnLongClickListener {
        CheckBox mCheckBox;
        ImageView mDrmIcon;
        ImageView mExternalIcon;
        TextView mFolderNewBadge;
        protected View view;
        ImageView mFileTagIcon;
        SquareImageView mThumbnailView;
        TextView mTitleView;
        TextView mCountView;
        TextView mListCountView;
        public NewBaseViewHolder(View view) {
            super(view);
            this.view = view;
            // The content stub is inflated before the lookups below, since the thumbnail and text
            // views are looked up by id from the same row view.
            ViewStub vs = view.findViewById(R.id.content_info_stub);
            if (vs != null) {
                vs.inflate();
            }
            view.setOnClickListener(this);
            setLongClickListener(view);

            mThumbnailView = (SquareImageView) view.findViewById(R.id.thumbnail);
            // getImageRatio is abstract, so the ratio comes from the subclass; it is read while
            // the holder is created, so its value for that holder is fixed at that point.
            mThumbnailView.setRatio(getImageRatio());

            mTitleView = (TextView) view.findViewById(R.id.first_row_text);
            mCountView = (TextView) view.findViewById(R.id.second_row_text_count);
        }

        /**
         * Shared by bindFileTagIcon for each tag: sets the icon and its accessibility text and
         * makes the view visible.
         */
        private void setFileTagIcon(ImageView iconView, int iconDrawable, int contentDescription) {
            iconView.setImageDrawable(mContext.getDrawable(iconDrawable));
            iconView.setContentDescription(mContext.getString(contentDescription));
            iconView.setVisibility(View.VISIBLE);
        }

        public void bindCheckBox(final int position, final Cursor cursor) {
            Logger.d(TAG, "bindCheckBox: " + position);

            // The checkbox stub is inflated only the first time selection mode is on; outside
            // selection mode an already inflated checkbox is hidden, while one never inflated
            // stays absent.
            if (mIsSelectionMode) {
                if (mCheckBox == null) {
                    View checkboxStub = view.findViewById(R.id.list_item_checkbox_stub);
                    if (checkboxStub instanceof ViewStub) {
                        ((ViewStub) checkboxStub).inflate();
                    }

                    mCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
                }
                if (mCheckBox != null) mCheckBox.setVisibility(View.VISIBLE);
            } else {
                if (mCheckBox != null) mCheckBox.setVisibility(View.GONE);
            }
            bindSelectedStates(position);

            final CheckBox checkbox = mCheckBox;
            // Only the row at adapter position 0 fades its checkbox to full alpha over 300 ms on a
            // cubic curve; other rows keep whatever alpha they already have.
            if (getAdapterPosition() == 0) {
                if (checkbox != null) {
                    checkbox.animate().alpha(1f).setDuration(300).setInterpolator(PathInterpolatorCompat.create(0.33f, 0f, 0.3f, 1f))
                            .setListener(null).withLayer().start();
                }
            }
        }

        /**
         * Three cases: with no is_drm column, an existing icon is hidden; with is_drm equal to 1,
         * the icon is inflated if needed and shown; any other value hides an existing icon. When
         * the icon was never inflated, nothing is created just to hide it.
         */
        void bindDRMIcon(View view, Cursor cursor) {
            final int drmColIdx = cursor.getColumnIndex("is_drm");
            if (drmColIdx < 0) {
                if (mDrmIcon == null) {
                    return;
                }
            } else if (cursor.getInt(drmColIdx) == 1) {
                if (mDrmIcon == null) {
                    View drmIconStub = view.findViewById(R.id.list_item_drm_stub);
                    if (drmIconStub instanceof ViewStub) {
                        ((ViewStub) drmIconStub).inflate();
                    }

                    mDrmIcon = (ImageView) view.findViewById(R.id.drm_icon);
                }
                mDrmIcon.setVisibility(View.VISIBLE);
                return;
            } else if (mDrmIcon == null) {
                return;
            }
            mDrmIcon.setVisibility(View.GONE);
        }

        void bindExternalIcon(View view, NewBaseContent content, Cursor cursor) {
            // A null path returns at once and leaves the external icon as the last bind set it.
            final String filePath = cursor.getString(content.pathIdx);
            if (filePath == null) {
                return;
            }
            if (mExternalIcon == null) {
                View stub = view.findViewById(R.id.list_item_external_stub);
                // Layouts without the external stub give no icon, and the method stops here.
                if (stub == null) {
                    return;
                }
                if (stub instanceof ViewStub) {
                    ((ViewStub) stub).inflate();
                }
                mExternalIcon = (ImageView) view.findViewById(R.id.external_icon);
            }
            if (mExternalIcon != null) {
                // A path counts as off external storage when externalPath equals "/NoSDCard" or
                // the path does not start with it. Such a path shows the camera icon only if it
                // contains dcimCameraPath, and otherwise hides the icon. A path under externalPath
                // shows the SD camera icon when it contains externalCameraPath, and the SD card
                // icon when it does not.
                if (StoragePaths.externalPath.equals("/NoSDCard") || !filePath.startsWith(StoragePaths.externalPath)) {
                    if (!filePath.contains(StoragePaths.dcimCameraPath)) {
                        mExternalIcon.setVisibility(View.GONE);
                        return;
                    }
                    mExternalIcon.setBackgroundResource(R.drawable.video_ic_thumbnail_cam);
                } else if (filePath.contains(StoragePaths.externalCameraPath)) {
                    mExternalIcon.setBackgroundResource(R.drawable.video_ic_thumbnail_cam_sd);
                } else {
                    mExternalIcon.setBackgroundResource(R.drawable.video_library_ic_sdcard);
                }
                mExternalIcon.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Picks at most one tag icon, first match wins: 360 video, then HDR10+ or HDR, then
         * recording-mode icons for camera recordings, then the sef_file_type value 3088, and
         * otherwise the icon is hidden. Missing columns count as not matching.
         */
        void bindFileTagIcon(View view, Cursor cursor) {

            if (mFileTagIcon == null) {
                View fileTagIconStub = view.findViewById(R.id.list_item_file_tag_stub);
                if (fileTagIconStub instanceof ViewStub) {
                    ((ViewStub) fileTagIconStub).inflate();
                }

                mFileTagIcon = (ImageView) view.findViewById(R.id.file_tag_icon);
            }
            int vrIdx = cursor.getColumnIndex("is_360_video");
            if (vrIdx >= 0 && cursor.getInt(vrIdx) == 1) {
                setFileTagIcon(mFileTagIcon, R.drawable.video_library_ic_360, R.string.TAG_360);
                return;
            }

            int hdr10Idx = cursor.getColumnIndex("is_hdr10_video");
            int recordingTypeIdx = cursor.getColumnIndex("recordingtype");
            int recordingModeIdx = cursor.getColumnIndex("recording_mode");

            boolean isIndicator = false;
            // A recordingtype of 0 marks a camera recording; this flag gates both HDR10+ and the
            // recording-mode icons below.
            boolean isCameraRecording = recordingTypeIdx >= 0 && cursor.getInt(recordingTypeIdx) == 0;
            // recording mode 10 is always tagged as HDR10+
            boolean isVideoRecording = recordingModeIdx >= 0 && cursor.getInt(recordingModeIdx) == 10;
            if (hdr10Idx >= 0) {
                if (cursor.getInt(hdr10Idx) == 1) {
                    isIndicator = true;
                }
            }

            // Trace: is_hdr10_video 1 with recordingtype 0 sets both flags and gives the HDR10+
            // icon. is_hdr10_video 1 with recordingtype 1 keeps only isIndicator and gives the
            // plain HDR icon. recording_mode 10 gives HDR10+ whatever the other columns hold.
            if ((isIndicator && isCameraRecording)
                    || isVideoRecording) {
                isVideoRecording = true;
                isIndicator = true;
            }

            if (isIndicator || isVideoRecording) {
                setFileTagIcon(mFileTagIcon, isVideoRecording ? R.drawable.video_library_ic_hdr10plus : R.drawable.video_library_ic_hdr,
                        isVideoRecording ? R.string.DREAM_VIDEO_TBOPT_H_D_R_TEN_PLUS : R.string.DREAM_VIDEO_TBOPT_H_D_R);
                return;
            }

            // Reached only when no HDR tag applied, so recording mode 10 never reaches this chain.
            // Modes 1, 12, 13, 15 and 19 share the slow-motion icon, 7, 8, 9 and 18 share the
            // super-slow icon, 2 gives fast motion, 5 gives hyperlapse, and any other mode falls
            // through to the sef_file_type check.
            if (isCameraRecording && recordingModeIdx >= 0) {
                int recordMode = cursor.getInt(recordingModeIdx);
                if (recordMode == 1) {
                    setFileTagIcon(mFileTagIcon, R.drawable.video_library_ic_slow_motion, R.string.IDS_CAM_OPT_SLOW_MOTION_ABB2);
                    return;
                } else if (recordMode == 2) {
                    setFileTagIcon(mFileTagIcon, R.drawable.video_library_ic_fast_motion, R.string.IDS_CAM_OPT_FAST_MOTION_ABB);
                    return;
                } else if (recordMode == 5) {
                    setFileTagIcon(mFileTagIcon, R.drawable.video_library_ic_hyperlapse, R.string.IDS_CAM_BUTTON_HYPERLAPSE_ABB);
                    return;
                } else if (recordMode == 15) {
                    setFileTagIcon(mFileTagIcon, R.drawable.video_library_ic_slow_motion, R.string.IDS_CAM_OPT_SLOW_MOTION_ABB2);
                    return;
                }
                if (recordMode == 7
                        || recordMode == 8
                        || recordMode == 9) {
                    setFileTagIcon(mFileTagIcon, R.drawable.video_library_ic_super_slow_motion, R.string.DREAM_GALLERY_HEADER_SUPER_SLOW_CLIPS);
                    return;
                }
                if (recordMode == 12
                        || recordMode == 13) {
                    setFileTagIcon(mFileTagIcon, R.drawable.video_library_ic_slow_motion, R.string.IDS_CAM_OPT_SLOW_MOTION_ABB2);
                    return;
                }
                if (recordMode == 18) {
                    setFileTagIcon(mFileTagIcon, R.drawable.video_library_ic_super_slow_motion, R.string.DREAM_GALLERY_HEADER_SUPER_SLOW_CLIPS);
                    return;
                }
                if (recordMode == 19) {
                    setFileTagIcon(mFileTagIcon, R.drawable.video_library_ic_slow_motion, R.string.IDS_CAM_OPT_SLOW_MOTION_ABB2);
                    return;
                }
            }

            int sefFileTypeIdx = cursor.getColumnIndex("sef_file_type");
            if (sefFileTypeIdx >= 0 && cursor.getInt(sefFileTypeIdx) == 3088) {
                setFileTagIcon(mFileTagIcon, R.drawable.video_ic_thumbnail_directors_icon, R.string.DREAM_VPL_BUTTON_DIRECTORS_VIEW_20);
                return;
            }

            mFileTagIcon.setVisibility(View.GONE);
        }


        /**
         * In selection mode the count view is inflated if needed and made INVISIBLE, which keeps
         * its layout space; outside selection mode an inflated one is made GONE and gives up its
         * space.
         */
        void bindListCount(final View view) {
            if (mIsSelectionMode) {
                if (mListCountView == null) {
                    View listCountStub = view.findViewById(R.id.videolist_item_count_stub);
                    if (listCountStub instanceof ViewStub) {
                        ((ViewStub) listCountStub).inflate();
                    }

                    mListCountView = (TextView) view.findViewById(R.id.list_count);
                }
                mListCountView.setVisibility(View.INVISIBLE);
            } else if (mListCountView == null) {
                return;
            } else {
                mListCountView.setVisibility(View.GONE);
            }
        }

        /**
         * No-op hook called last in each bind; subclasses bind their own extra views here.
         */
        protected void bindOtherView(NewBaseContent content, final Cursor cursor) {

        }

        /**
         * Sets the row's checked state in one of three ways. With a Checkable row and
         * MultiSelector enabled, the check follows the row's _id, read from mCursor, so mCursor
         * must already be positioned on this row. With a Checkable row otherwise, it follows the
         * position in mMultiSelectionHelper and also tints the thumbnail. Any other row must
         * contain a switch_hide switch, which takes the position's state.
         */
        public void bindSelectedStates(final int position) {
            final boolean isSelected = mMultiSelectionHelper.isSelected(position);
            if (view instanceof Checkable) {
                if (MultiSelector.getInstance().isSelectionEnabled()) {
                    long _id = mCursor.getLong(mCursor.getColumnIndex("_id"));
                    ((Checkable) view).setChecked(MultiSelector.getInstance().isChecked(_id));
                    Logger.d(TAG, "bindSelectedStates: " + position + " id: "+ _id + " item: " + MultiSelector.getInstance().getCheckedItemInfos().get(_id)  + " isSelected: " + isSelected);
                } else {
                    ((Checkable) view).setChecked(isSelected);

                    if (isSelected) {
                        mThumbnailView.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mContext, R.color.selected_image_tint_color), PorterDuff.Mode.SRC_ATOP));
                    } else {
                        // A color of 0 is fully transparent, so this filter clears the selection
                        // tint on a recycled holder.
                        mThumbnailView.setColorFilter(new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP));
                    }
                }
            } else {
                SwitchCompat switchHide = view.findViewById(R.id.switch_hide);
                switchHide.setChecked(isSelected);
            }
        }

        protected void bindThumbnailView(NewBaseContent content, Cursor cursor) {
            // The path comes from mDB rather than from content.pathIdx; a null or blank path
            // becomes the fixed key "null_filepath" so the loader always gets a non-empty key.
            String path = mDB.getDataFromCursor(cursor);
            if (path == null || path.trim().isEmpty()) {
                path = "null_filepath";
            }
            // mDefaultResId stays -1 unless a subclass sets it; the loader gets it together with
            // the row id from content.dbIdx.
            ImageOptions options = new ImageOptions().setImageView(mThumbnailView).setDefaultResId(mDefaultResId);
            ImageLoader.getInstance().loadBitmap(path, cursor.getLong(content.dbIdx), options);
        }

        protected void bindTitleView(NewBaseContent content, Cursor cursor) {
            // titleIdx is -1 when the cursor has no title column, and the title view is then left
            // untouched.
            if (content.titleIdx == -1) {
                return;
            }
            String title = cursor.getString(content.titleIdx);
            title = TimeUtil.stripExtension(title);
            mTitleView.setText(title);
            // The size is set in dip from a font-scaled dimension on every bind, so a font scale
            // change shows up once rows are rebound.
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ViewUtil.getFontScaledValue(mContext, R.dimen.gridview_first_row_txt_size,false));
        }

        @Override
        public TextView getCountView() {
            return mCountView;
        }

        @Override
        public ImageView getDrmIcon() {
            return this.mDrmIcon;
        }

        @Override
        public View getExternalIcon() {
            return this.mExternalIcon;
        }

        @Override
        public ImageView getFileTagIcon() {
            return this.mFileTagIcon;
        }

        @Override
        public ImageView getImage() {
            return mThumbnailView;
        }

        @Override
        public View getNewBadge() {
            return this.mFolderNewBadge;
        }

        @Override
        public TextView getTitleView() {
            return mTitleView;
        }

        @Override
        public void onClick(View v) {
            Logger.d(TAG, "onClick event observed");
            // Forwards the current adapter position and the shared cursor; the listener must
            // position the cursor itself before reading the row.
            mItemClickListeners.onItemClick(getAdapterPosition(), mCursor);
        }

        @Override
        public boolean onLongClick(View v) {
            Logger.d(TAG, "onLongClick event observed");
            int pos = getAdapterPosition();
            // A negative position means the holder is not bound to a row, so the event is not
            // handled and false leaves it unconsumed.
            if (pos >= 0) {
                mItemClickListeners.onItemLongClick(v, pos, mCursor);
                return true;
            }
            return false;
        }

        @Override
        public void recycleThumbnailView() {
            if (mThumbnailView != null) {
                mThumbnailView.setTag(null);
                mThumbnailView.setImageDrawable(null);
                if (mThumbnailView.getAlpha() != 1f) {
                    mThumbnailView.setAlpha(1f);
                }
                mThumbnailView.setVisibility(View.VISIBLE);
                mThumbnailView.setForeground(null);
            }
        }

        @Override
        public void setExternalIcon(ImageView view) {
            this.mExternalIcon = view;
        }

        protected void setLongClickListener(final View view) {
            view.setOnLongClickListener(this);
        }
    }

    /**
     * Tracks the cursor's content: a change marks the data valid, invalidation marks it invalid,
     * and both cause a full refresh, so after invalidation getItemCount reports 0.
     */
    private class NotifyingDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            mDataValid = false;
            notifyDataSetChanged();
        }
    }

    /**
     * Shared by all holders and moved by onBindViewHolder to the row being bound; replaced only
     * through changeCursor.
     */
    protected Cursor mCursor;
    MediaDbManager mDB;
    FolderHoverPopup mFolderHoverPopup;
    ThumbHoverViewer mThumbHoverView;
    private ItemClickListeners mItemClickListeners;
    String mSearchKey = null;
    boolean mIsSelectionMode = false;
    boolean mVelbeDorHidden = false;
    protected MultiSelectionHelper mMultiSelectionHelper;
    /**
     * Instance field rather than constant, so subclasses can set their own log tag.
     */
    protected String TAG = "NewBaseViewAdapter";

    private boolean mDataValid = false;
    private final DataSetObserver mDataSetObserver;

    private boolean animNeeded = false;
    /**
     * Index of the _id column in mCursor, or -1 while no cursor is held; read by getItemId.
     */
    private int mRowIdColumn;
    protected int mDefaultResId = -1;
    private final LayoutInflater mInflater;

    protected final Context mContext;

    public NewBaseViewAdapter(Context context) {
        this.mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No cursor is held while the constructor runs, so the id column starts at -1 and observer
        // registration is left to changeCursor.
        mRowIdColumn = (checkDataInvalid()) ? mCursor.getColumnIndex("_id") : -1;
        mDataSetObserver = new NotifyingDataSetObserver();
        if (mCursor != null) {
            mCursor.registerDataSetObserver(mDataSetObserver);
        }
    }

    private String getIdColumn() {
        return mDB.getIdColumn();
    }

    private String getPathColumn() {
        return mDB.getDataColumn();
    }

    /**
     * Returns the previous cursor for the caller to close, or null when the same cursor is passed
     * again, so changeCursor never closes a cursor that is still in use. The new cursor must have
     * an _id column, since getColumnIndexOrThrow throws otherwise, and a null cursor marks the
     * data invalid.
     */
    private Cursor swapCursor(Cursor newCursor, boolean notifyDataChange) {
        Logger.d(TAG, "notifyDataSetChanged: " + notifyDataChange);
        if (newCursor == mCursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        if (mCursor != null && mDataSetObserver != null) {
            mCursor.unregisterDataSetObserver(mDataSetObserver);
        }
        mCursor = newCursor;
        if (newCursor != null) {
            if (mDataSetObserver != null) {
                newCursor.registerDataSetObserver(mDataSetObserver);
            }
            mRowIdColumn = newCursor.getColumnIndexOrThrow("_id");
            mDataValid = true;
        } else {
            mRowIdColumn = -1;
            mDataValid = false;
        }
        // With notifyDataChange false the RecyclerView is not told, and the caller must send its
        // own notification.
        if (notifyDataChange) {
            notifyDataSetChanged();
        }
        return oldCursor;
    }

    public void changeCursor(Cursor newCursor, boolean notifyDataChange) {
        Cursor old = swapCursor(newCursor, notifyDataChange);
        if (old != null) {
            old.close();
        }
    }

    /**
     * Returns true only when the data is marked valid and a cursor is present; despite the name,
     * true means the cursor can be read.
     */
    protected boolean checkDataInvalid() {
        return mDataValid && mCursor != null;
    }

    /**
     * Factory called on every bind, so each bind gets a fresh NewBaseContent.
     */
    NewBaseContent getContent() {
        return new NewBaseContent();
    }

    public Cursor getCursor() {
        return mCursor;
    }

    public abstract boolean getImageRatio();
    /**
     * Resolves the path, title and id columns by the names mDB reports, so setDBMgr must be called
     * before the first bind.
     */
    NewBaseContent getIndices(Cursor cursor) {
        NewBaseContent content = getContent();
        content.pathIdx = cursor.getColumnIndex(getPathColumn());
        content.titleIdx = cursor.getColumnIndex(getTitleColumn());
        content.dbIdx = cursor.getColumnIndex(getIdColumn());
        return content;
    }

    @Override
    public int getItemCount() {
        if (checkDataInvalid()) {
            return mCursor.getCount();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 when there is no valid cursor or the position is out of range, and otherwise
        // reads the _id column found by swapCursor.
        if (checkDataInvalid() && mCursor.moveToPosition(position)) {
            return mCursor.getLong(mRowIdColumn);
        }
        return 0;
    }

    /**
     * Maps a view type to the layout resource that onCreateViewHolder inflates.
     */
    abstract int getLayout(int i);

    public String getSearchKey() {
        return mSearchKey;
    }

    String getTitleColumn() {
        return mDB.getTitleColumn();
    }

    /**
     * Returns null here; subclasses override it to wrap the inflated view in their holder type.
     */
    protected NewBaseViewHolder getViewHolder(View view) {
        return null;
    }

    boolean isAnimNeeded() {
        return this.animNeeded;
    }

    @Override
    public void notifyMultipleItemsRemoved(int startPosition, int count) {
        notifyItemRangeRemoved(startPosition, count);
    }

    @Override
    public void notifySingleItemRemoved(int position) {
        notifyItemRemoved(position);
    }

    @Override
    public void onBindViewHolder(NewBaseViewHolder holder, int position) {
        // Binding when the data is invalid, or at a position the cursor cannot reach, throws
        // IllegalStateException instead of showing stale rows.
        if (mDataValid) {
            if (mCursor.moveToPosition(position)) {
                onBindViewHolder(holder, mCursor);
                return;
            }
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        throw new IllegalStateException("this should only be called when the cursor is valid");
    }

    /**
     * Expects the cursor to be positioned on the row already; binds the thumbnail, then the title,
     * then subclass extras.
     */
    public void onBindViewHolder(NewBaseViewHolder holder, Cursor cursor) {
        Logger.d(TAG, "onBindViewHolder at position: " + holder.getAdapterPosition());
        NewBaseContent content = getIndices(cursor);
        holder.bindThumbnailView(content, cursor);
        holder.bindTitleView(content, cursor);
        holder.bindOtherView(content,cursor);
    }

    @Override
    public NewBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.d(TAG, "onCreateViewHolder");
        // Inflated with attachToRoot false, so RecyclerView can add the view to the parent itself.
        View view = mInflater.inflate(getLayout(viewType), parent, false);
        return getViewHolder(view);
    }

    public void setAnimNeeded(boolean value) {
        Logger.d(TAG, "setAnimNeeded: " + value);
        this.animNeeded = value;
    }

    /**
     * Returns this, so the call can be chained when the adapter is built.
     */
    public NewBaseViewAdapter setDBMgr(MediaDbManager mdb) {
        mDB = mdb;
        return this;
    }

    public void setHover(FolderHoverPopup popup) {
        this.mFolderHoverPopup = popup;
    }

    public void setHover(ThumbHoverViewer thumbHoverViewer) {
        this.mThumbHoverView = thumbHoverViewer;
    }

    public void setVelbeDorHidden(boolean state) {

    }

    public void setItemClickListeners(ItemClickListeners listener) {
        this.mItemClickListeners = listener;
    }

    public void setMultiSelectionHelper(MultiSelectionHelper helper) {
        this.mMultiSelectionHelper = helper;
    }

    public void setSearchKey(String key) {
        this.mSearchKey = key;
    }

    /**
     * Only stores the flag; rows show or hide their checkboxes the next time they are bound.
     */
    public void setSelectionMode(boolean value) {
        this.mIsSelectionMode = value;
        Logger.d(TAG, "setSelectionMode() isSelectionMode = " + value + " Adapter: " + this + " " + TAG);
    }

    /**
     * Abstract; each subclass decides how a view type is stored and used by getLayout.
     */
    public abstract void setViewType(int type);
}
