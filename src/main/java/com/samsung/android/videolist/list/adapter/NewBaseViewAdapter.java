/*
 * A RecyclerView adapter whose rows come from a database Cursor, with subclasses supplying the
 * layout, the view holder and the image ratio. onBindViewHolder(int) moves the shared mCursor to
 * the row and calls the Cursor overload. That overload asks DBMgr for the path, title and id
 * column names, resolves their indices, then binds thumbnail, title and subclass extras. setDBMgr
 * must therefore be called before any row is bound. Cursors enter through changeCursor, which also
 * moves a DataSetObserver onto the new cursor; the observer and the swap together keep mDataValid,
 * item count and item ids consistent. Selection mode, search key and the multi-selection helper
 * are adapter state read by every holder while binding.
 */
package com.samsung.android.videolist.list.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Path;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.list.adapter.recycler.utilities.ItemClickListeners;
import com.samsung.android.videolist.list.adapter.recycler.utilities.SquareImageView;
import com.samsung.android.videolist.list.database.DBMgr;
import com.samsung.android.videolist.list.imageloader.AsyncView;
import com.samsung.android.videolist.list.imageloader.ImageUpdater;
import com.samsung.android.videolist.list.popup.FolderHoverPopup;
import com.samsung.android.videolist.list.util.MultiSelector;
import com.samsung.android.videolist.list.util.Utils;
import com.samsung.android.videolist.list.view.ThumbHoverViewer;

public abstract class NewBaseViewAdapter extends RecyclerView.Adapter<NewBaseViewAdapter.NewBaseViewHolder> {
    DBMgr mDB;
    protected MultiSelectionHelper mMultiSelectionHelper;
    FolderHoverPopup mFolderHoverPopup;
    ThumbHoverViewer mThumbHoverView;

    protected Cursor mCursor;

    String mSearchKey = null;
    /**
     * Read by each holder in bindCheckBox and bindListCount to choose between showing and hiding
     * the lazily inflated views.
     */
    boolean mIsSelectionMode = false;
    boolean mVelbeDorHidden = false;
    protected final Context mContext;
    protected String TAG = NewBaseViewAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    private ItemClickListeners mItemClickListeners;
    /**
     * Index of the "_id" column in mCursor, used by getItemId; -1 while there is no valid cursor.
     */
    private int mRowIdColumn;
    private DataSetObserver mDataSetObserver;
    /**
     * Placeholder image resource handed to every AsyncView in bindThumbnailView; subclasses may
     * replace the -1 default.
     */
    protected int mDefaultResId = -1;
    /**
     * True only after a non-null cursor has been swapped in, or after the cursor's observer
     * reports onChanged; onBindViewHolder(int) refuses to bind while it is false.
     */
    private boolean mDataValid = false;
    private boolean animNeeded = false;

    public NewBaseViewAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // mCursor has no initializer, so it is still null here. checkDataInvalid is false, the
        // column index becomes -1 and the registration below is skipped. The observer is first
        // attached in swapCursor.
        mRowIdColumn = checkDataInvalid() ? mCursor.getColumnIndex("_id") : -1;
        mDataSetObserver = new NotifyingDataSetObserver();
        if (mCursor != null && mDataSetObserver != null) {
            mCursor.registerDataSetObserver(mDataSetObserver);
        }
    }

    public NewBaseViewAdapter setDBMgr(DBMgr db) {
        mDB = db;
        return this;
    }

    @Override
    public NewBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogS.i(TAG, "onCreateViewHolder");

        // The layout comes from the subclass, and getViewHolder must be overridden, because the
        // base version returns null.
        View view = mInflater.inflate(getLayout(), parent, false);
        return getViewHolder(view);
    }

    public void onBindViewHolder(NewBaseViewHolder holder, Cursor cursor) {
        LogS.i(TAG, "onBindViewHolder at position: " + holder.getAdapterPosition());

        // Column indices are looked up again on every bind, so a swapped cursor with a different
        // column order is handled. A column DBMgr names but the cursor lacks gives -1.
        NewBaseContent content = getIndices(cursor);
        holder.bindThumbnailView(content, cursor);
        holder.bindTitleView(content, cursor);
        holder.bindOtherView(content, cursor);
    }

    @Override
    public void onBindViewHolder(NewBaseViewHolder holder, int position) {
        // Binding needs a valid cursor; getItemCount returns 0 in that state, so RecyclerView
        // normally does not ask for rows then.
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // The cursor is shared by all holders, so its position matters. The bind helpers, and
        // bindSelectedStates, read the row the cursor currently points at.
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        onBindViewHolder(holder, mCursor);
    }

    public String getSearchKey() {
        return mSearchKey;
    }

    public void setSearchKey(String searchKey) {
        mSearchKey = searchKey;
    }

    String getTitleColumn() {
        return mDB.getTitleColumn();
    }

    private String getPathColumn() {
        return mDB.getPathColumn();
    }

    private String getIdColumn() {
        return mDB.getIdColumn();
    }

    NewBaseContent getIndices(Cursor cursor) {
        // getContent is the hook that lets subclasses return a subclass of NewBaseContent carrying
        // extra indices, filled in by their own overrides.
        NewBaseContent newBaseContent = getContent();
        newBaseContent.pathIdx = cursor.getColumnIndex(getPathColumn());
        newBaseContent.titleIdx = cursor.getColumnIndex(getTitleColumn());
        newBaseContent.dbIdx = cursor.getColumnIndex(getIdColumn());
        return newBaseContent;
    }

    NewBaseContent getContent() {
        return new NewBaseContent();
    }

    public abstract boolean getImageRatio();

    public void setSelectionMode(boolean isSelectionMode) {
        mIsSelectionMode = isSelectionMode;
        LogS.i(TAG, "setSelectionMode() isSelectionMode = " + isSelectionMode + " Adapter: " + this + " " + TAG);
    }

    public void setVelbeDorHidden(boolean isHidden) {
    }

    public void setHover(ThumbHoverViewer hover) {
        mThumbHoverView = hover;
    }

    public void setHover(FolderHoverPopup hover) {
        mFolderHoverPopup = hover;
    }

    /**
     * Returns the cursor.
     *
     * @return the cursor.
     */
    public Cursor getCursor() {
        return mCursor;
    }

    /**
     * Swap in a new Cursor and close the old one.
     *
     * @param newCursor        The new cursor to be used.
     * @param notifyDataSetchg if set to true, notifyDataSetChanged() is called after the swap
     */
    public void changeCursor(Cursor newCursor, boolean notifyDataSetchg) {
        // If the same cursor is passed again, swapCursor returns null, so the cursor in use is
        // never closed by mistake.
        Cursor oldCursor = swapCursor(newCursor, notifyDataSetchg);
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    /**
     * Swap in a new Cursor, returning the old Cursor. The returned old Cursor
     * is <em>not</em> closed. Returns null if the new Cursor is the current one.
     *
     * @param newCursor        The new cursor to be used.
     * @param notifyDataSetchg if set to true, notifyDataSetChanged() is called after the swap
     */
    private Cursor swapCursor(Cursor newCursor, boolean notifyDataSetchg) {
        LogS.i(TAG, "notifyDataSetChanged: " + notifyDataSetchg);
        // Identity check: re-swapping the current cursor changes nothing and skips the
        // notification even when one was requested.
        if (newCursor == mCursor) {
            return null;
        }
        Cursor oldCursor = mCursor;

        // The observer is detached from the outgoing cursor so its later change events no longer
        // flip mDataValid or refresh this adapter.
        if (oldCursor != null && mDataSetObserver != null) {
            oldCursor.unregisterDataSetObserver(mDataSetObserver);
        }

        mCursor = newCursor;
        if (newCursor != null) {
            DataSetObserver currentDataSetObserver = mDataSetObserver;
            if (currentDataSetObserver != null) {
                newCursor.registerDataSetObserver(currentDataSetObserver);
            }
            // The new cursor must have an "_id" column; getColumnIndexOrThrow throws
            // IllegalArgumentException otherwise. That happens after mCursor and the observer have
            // already been switched.
            mRowIdColumn = newCursor.getColumnIndexOrThrow("_id");
            mDataValid = true;
        } else {
            mRowIdColumn = -1;
            mDataValid = false;
        }
        // With false, the caller is responsible for refreshing the list; counts and ids already
        // reflect the new cursor.
        if (notifyDataSetchg) {
            notifyDataSetChanged();
        }
        return oldCursor;
    }

    @Override
    public int getItemCount() {
        // Returns the row count only while the data is valid and a cursor is present; an
        // invalidated or null cursor shows an empty list.
        return checkDataInvalid() ? mCursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Moves the shared cursor as a side effect. Invalid data or an out-of-range position both
        // yield id 0, for example position 10 on a 5-row cursor.
        return checkDataInvalid() && mCursor.moveToPosition(position) ? mCursor.getLong(mRowIdColumn) : 0;
    }

    protected boolean checkDataInvalid() {
        // True when the data is valid and a cursor exists.
        return (mDataValid && mCursor != null);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    public void setItemClickListeners(ItemClickListeners itemClickListeners) {
        mItemClickListeners = itemClickListeners;
    }

    public void setMultiSelectionHelper(MultiSelectionHelper helper) {
        mMultiSelectionHelper = helper;
    }

    public void setAnimNeeded(boolean isNeeded) {
        LogS.i(TAG, "setAnimNeeded: " + isNeeded);
        animNeeded = isNeeded;
    }

    boolean isAnimNeeded() {
        return animNeeded;
    }

    abstract int getLayout();

    /**
     * Base returns null; onCreateViewHolder passes this straight to RecyclerView, so every
     * concrete subclass overrides it.
     */
    protected NewBaseViewHolder getViewHolder(View view) {
        return null;
    }

    /**
     * Holds the cursor column indices for one bind pass; -1 means the column is absent.
     */
    public class NewBaseContent {
        int pathIdx;
        int titleIdx;
        int dbIdx;
    }

    public class NewBaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        protected View view;
        SquareImageView mThumbnailView;
        TextView mTitleView;
        CheckBox mCheckBox;
        TextView mListCountView;
        ImageView mExternalIcon;
        ImageView mDrmIcon;
        ImageView mFileTagIcon;
        TextView mFolderNewBadge;

        public NewBaseViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            ViewStub stub;
            // The content-info stub is inflated once, at holder creation, if the layout has one;
            // afterwards findViewById no longer returns the stub.
            stub = itemView.findViewById(R.id.content_info_stub);
            if (stub != null) {
                stub.inflate();
            }
            itemView.setOnClickListener(this);
            setLongClickListener(itemView);

            // The layout must contain R.id.thumbnail, since setRatio is called on it
            // unconditionally with the subclass's getImageRatio().
            mThumbnailView = itemView.findViewById(R.id.thumbnail);
            mThumbnailView.setRatio(getImageRatio());
            mTitleView = itemView.findViewById(R.id.first_row_text);
        }

        /**
         * Protected so subclasses can replace or withhold long-click handling.
         */
        protected void setLongClickListener(View itemView) {
            itemView.setOnLongClickListener(this);
        }

        protected void bindThumbnailView(NewBaseContent content, Cursor cursor) {
            String path = mDB.getThumbnailFilePath(cursor);
            // Null, empty or whitespace-only paths are replaced by the fixed key "null_filepath"
            // before being passed to ImageUpdater.
            if (path == null || path.trim().isEmpty()) {
                path = "null_filepath";
            }
            AsyncView av = new AsyncView();
            av.setImageView(mThumbnailView);
            av.setResourceId(mDefaultResId);
            // The image is requested with the row's database id read at dbIdx, and the AsyncView
            // tells the loader which view and fallback resource to use.
            ImageUpdater.getInstance().loadImage(path, cursor.getLong(content.dbIdx), av);
        }

        protected void bindTitleView(NewBaseContent content, Cursor cursor) {
            // A cursor without the title column leaves the previous text in place, which on a
            // recycled holder is another row's title.
            if (content.titleIdx == -1) {
                return;
            }
            String title = cursor.getString(content.titleIdx);
            title = Utils.removeExtension(title);
            mTitleView.setText(title);
        }

        protected void bindOtherView(NewBaseContent content, Cursor cursor) {
        }


        public void bindCheckBox(int position, Cursor cursor) {
            LogS.i(TAG, "bindCheckBox: " + position);
            if (mIsSelectionMode) {
                // The checkbox stub is inflated only the first time selection mode is bound; later
                // binds reuse the cached CheckBox.
                if (mCheckBox == null) {
                    View stub = view.findViewById(R.id.list_item_checkbox_stub);
                    if (stub instanceof ViewStub) {
                        ((ViewStub) stub).inflate();
                    }
                    mCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
                }
                mCheckBox.setVisibility(View.VISIBLE);
            } else {
                if (mCheckBox != null) {
                    mCheckBox.setVisibility(View.GONE);
                }
            }
            // Runs in both modes, so recycled holders lose the checked state and tint left over
            // from a previous row.
            bindSelectedStates(position);
            View mCheckView = mCheckBox;
            // Only the holder at adapter position 0 animates its checkbox to full opacity over 300
            // ms, using a cubic path with control points (0.33, 0) and (0.3, 1).
            if ((getAdapterPosition() == 0) && (mCheckView != null)) {
                mCheckView.animate().alpha(1.0f).setDuration(300)
                        .setInterpolator(PathInterpolatorCompat.create(0.33f, 0f, 0.3f, 1f))
                        .setListener(null).withLayer().start();
            }
        }

        public void bindSelectedStates(int position) {
            // Nothing is marked unless the root item view implements Checkable.
            if (view instanceof Checkable) {
                if (MultiSelector.getInstance().isIsPickerMode()) {
                    // In picker mode the id comes from the adapter's cursor at its current row,
                    // not from the position argument. Selection is looked up by id in the
                    // MultiSelector.
                    long id = mCursor.getLong(mCursor.getColumnIndex("_id"));
                    ((Checkable) view).setChecked(MultiSelector.getInstance().checkItemPicker(id));
                    LogS.i(TAG, "bindSelectedStates: " + position + " id: " + id + " item: " + MultiSelector.getInstance().getClipItemPicked().get(id) + " isSelected: " + mMultiSelectionHelper.isSelected(position));
                } else {
                    boolean isSelected = mMultiSelectionHelper.isSelected(position);
                    ((Checkable) view).setChecked(isSelected);
                    if (isSelected) {
                        // Selected rows get the selected tint painted over the thumbnail with
                        // SRC_ATOP. Unselected rows get a transparent filter, which clears the
                        // tint on a recycled view.
                        mThumbnailView.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mContext, R.color.selected_image_tint_color), PorterDuff.Mode.SRC_ATOP));
                    } else {
                        mThumbnailView.setColorFilter(new PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP));
                    }
                }
            }
        }

        void bindListCount(View view) {
            if (mIsSelectionMode) {
                if (mListCountView == null) {
                    View stub = view.findViewById(R.id.videolist_item_count_stub);
                    if (stub instanceof ViewStub) {
                        ((ViewStub) stub).inflate();
                    }
                    mListCountView = view.findViewById(R.id.list_count);
                }
                // INVISIBLE rather than GONE: in selection mode the count keeps its layout space
                // but is not drawn; outside it the view collapses.
                mListCountView.setVisibility(View.INVISIBLE);
            } else {
                if (mListCountView != null) {
                    mListCountView.setVisibility(View.GONE);
                }
            }
        }

        void bindExternalIcon(View view, NewBaseContent newBaseContent, Cursor cursor) {
            // Rows whose path is null keep whatever state the icon already had.
            String path = cursor.getString(newBaseContent.pathIdx);
            if (path == null) {
                return;
            }
            if (mExternalIcon == null) {
                View stub = view.findViewById(R.id.list_item_external_stub);
                // If the layout has neither the stub nor an inflated icon yet, the row gets no
                // external icon at all.
                if (stub == null) {
                    return;
                }
                if (stub instanceof ViewStub) {
                    ((ViewStub) stub).inflate();
                }
                mExternalIcon = view.findViewById(R.id.external_icon);
            }
            if (mExternalIcon != null) {
                // The SD-card branch runs only when the external root is not "/NoSDCard". A path
                // under that root shows the SD camera icon if it contains SDCARD_CAMERA_DIR, else
                // the plain SD-card icon. A non-SD path containing CAMERA_DIR shows the camera
                // icon, and all other paths hide it.
                if (!Path.EXTERNAL_ROOT_PATH.equals("/NoSDCard") && path.startsWith(Path.EXTERNAL_ROOT_PATH)) {
                    if (path.contains(Path.SDCARD_CAMERA_DIR)) {
                        mExternalIcon.setBackgroundResource(R.drawable.video_ic_thumbnail_cam_sd);
                    } else {
                        mExternalIcon.setBackgroundResource(R.drawable.video_library_ic_sdcard);
                    }
                    mExternalIcon.setVisibility(View.VISIBLE);
                } else if (path.contains(Path.CAMERA_DIR)) {
                    mExternalIcon.setBackgroundResource(R.drawable.video_ic_thumbnail_cam);
                    mExternalIcon.setVisibility(View.VISIBLE);
                } else {
                    mExternalIcon.setVisibility(View.GONE);
                }
            }
        }

        void bindDRMIcon(View view, Cursor cursor) {
            // Cursors without an "is_drm" column hide any icon a recycled holder already inflated.
            int idx = cursor.getColumnIndex("is_drm");
            if (idx < 0) {
                if (mDrmIcon != null) {
                    mDrmIcon.setVisibility(View.GONE);
                }
                return;
            }
            // Only the value 1 counts as DRM; the stub is inflated lazily the first time such a
            // row is bound.
            if (cursor.getInt(idx) == 1) {
                if (mDrmIcon == null) {
                    View stub = view.findViewById(R.id.list_item_drm_stub);
                    if (stub instanceof ViewStub) {
                        ((ViewStub) stub).inflate();
                    }
                    mDrmIcon = view.findViewById(R.id.drm_icon);
                }
                mDrmIcon.setVisibility(View.VISIBLE);
            } else {
                if (mDrmIcon != null) {
                    mDrmIcon.setVisibility(View.GONE);
                }
            }
        }

        void bindFileTagIcon(View view, Cursor cursor) {
            // The tag icon is inflated for every bound row, even when no tag applies, so the final
            // GONE below has a view to act on.
            if (mFileTagIcon == null) {
                View stub = view.findViewById(R.id.list_item_file_tag_stub);
                if (stub instanceof ViewStub) {
                    ((ViewStub) stub).inflate();
                }
                mFileTagIcon = view.findViewById(R.id.file_tag_icon);
            }

            int idx = cursor.getColumnIndex("is_360_video");
            // Tags are checked in priority order and the first match wins. A row flagged both 360
            // and HDR10 shows only the 360 tag.
            if (idx >= 0 && cursor.getInt(idx) == 1) {
                setFileTagIcon(mFileTagIcon, R.drawable.video_library_ic_360, R.string.TAG_360);
                return;
            }

            idx = cursor.getColumnIndex("is_hdr10_video");
            if (idx >= 0 && cursor.getInt(idx) == 1) {
                setFileTagIcon(mFileTagIcon, R.drawable.video_library_ic_hdr, R.string.TAG_HDR10);
                return;
            }

            idx = cursor.getColumnIndex("recordingtype");
            // Motion tags apply only when "recordingtype" is 0. Modes 1, 15, 12 and 13 map to slow
            // motion, 2 to fast motion, 5 to hyperlapse, and 7, 8 and 9 to super slow motion.
            // Example: recordingtype 0 with recording_mode 13 shows the slow-motion icon.
            boolean isSlowNormalType = (idx >= 0 && cursor.getInt(idx) == 0);
            if (isSlowNormalType) {
                idx = cursor.getColumnIndex("recording_mode");
                if (idx >= 0) {
                    int recordMode = cursor.getInt(idx);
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
                    } else if (recordMode == 7 || recordMode == 8 || recordMode == 9) {
                        setFileTagIcon(mFileTagIcon, R.drawable.video_library_ic_super_slow_motion, R.string.DREAM_GALLERY_HEADER_SUPER_SLOW_CLIPS);
                        return;
                    } else if (recordMode == 12 || recordMode == 13) {
                        setFileTagIcon(mFileTagIcon, R.drawable.video_library_ic_slow_motion, R.string.IDS_CAM_OPT_SLOW_MOTION_ABB2);
                        return;
                    }
                }
            }
            // Reached when no tag matched, including a missing column or a recording mode outside
            // the listed values.
            mFileTagIcon.setVisibility(View.GONE);
        }

        private void setFileTagIcon(ImageView fileTag, int imageResId, int stringResId) {
            // Each tag sets both the drawable and a content description, so accessibility text
            // changes with the icon.
            fileTag.setImageDrawable(mContext.getDrawable(imageResId));
            fileTag.setContentDescription(mContext.getString(stringResId));
            fileTag.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            LogS.i(TAG, "onClick event observed");
            // The listener receives the adapter's current cursor along with the holder's adapter
            // position, to resolve the clicked row itself.
            mItemClickListeners.onItemClick(getAdapterPosition(), mCursor);
        }

        @Override
        public boolean onLongClick(View v) {
            LogS.i(TAG, "onLongClick event observed");
            int position = getAdapterPosition();
            // A negative position means the holder is no longer bound to an adapter position. In
            // that case the long click is not consumed and the listener is not called.
            if (position >= 0) {
                mItemClickListeners.onItemLongClick(v, position, mCursor);
                return true;
            }
            return false;
        }
    }

    private class NotifyingDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            // A re-queried cursor is usable again, so binding is re-enabled and the whole list is
            // refreshed.
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            // After invalidation getItemCount reports 0 and onBindViewHolder(int) would throw, so
            // the list is cleared through a full refresh.
            mDataValid = false;
            notifyDataSetChanged();
        }
    }
}
