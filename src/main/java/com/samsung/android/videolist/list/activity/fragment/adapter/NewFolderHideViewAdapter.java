/*
 * Binds a folder list in which each row carries a hide switch or a checkbox, and some folders are
 * shown dimmed and locked. While a row binds, bindDimFolder compares its bucket_id with the hash
 * codes of five lowercased StoragePaths values. On a match it sets alpha 0.5 and records the
 * cursor position in the adapter-wide mDimPosition list. bindSwitch and bindClickListeners then
 * read that list to hide the switch and block clicks for the same row, so all holders share it and
 * only resetDimPosition empties it.
 */
package com.samsung.android.videolist.list.activity.fragment.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import app.config.DeviceFeatures;
import app.config.StoragePaths;

import com.samsung.android.videolist.R;

import util.DeviceUtil;

import java.util.ArrayList;

public class NewFolderHideViewAdapter extends NewCommonFolderViewAdapter {

    /**
     * Cursor positions of dimmed rows, shared by every holder. A position is appended on each bind
     * that matches, so it can appear more than once; contains() gives the same answer either way.
     */
    private final ArrayList<Integer> mDimPosition = new ArrayList<>();

    public NewFolderHideViewAdapter(Context context) {
        super(context);
        this.mDefaultResId = R.drawable.library_list_thumbnail_default;
        this.TAG = "NewFolderHideViewAdapter";
        // Fixes the adapter's view type at 2 for every row of this screen.
        this.mViewType = 2;
    }

    private void addDimPosition(int i) {
        if (this.mDimPosition != null) {
            this.mDimPosition.add(i);
        }
    }

    static ArrayList dimPositionsOf(NewFolderHideViewAdapter newFolderHideViewAdapter) {
        return newFolderHideViewAdapter.mDimPosition;
    }

    private boolean checkDimPosition(int i) {
        if (this.mDimPosition != null) {
            return this.mDimPosition.contains(i);
        }
        return false;
    }

    static void markDimPosition(NewFolderHideViewAdapter newFolderHideViewAdapter, int i) {
        newFolderHideViewAdapter.addDimPosition(i);
    }

    static boolean isDimPosition(NewFolderHideViewAdapter newFolderHideViewAdapter, int i) {
        return newFolderHideViewAdapter.checkDimPosition(i);
    }

    @Override
    public boolean getImageRatio() {
        return DeviceFeatures.sem3101a;
    }

    @Override
    public long getItemId(int i) {
        long j;
        // Uses bucket_id as the stable item id. Returns 0 when checkDataInvalid() is false or the
        // cursor cannot move to i, for example when i is past the last row.
        if (!checkDataInvalid() || !this.mCursor.moveToPosition(i)) {
            j = 0;
        } else {
            j = this.mCursor.getLong(this.mCursor.getColumnIndex("bucket_id"));
        }
        return j ;
    }

    @Override
    int getLayout(int i) {
        // The argument is ignored; only the sem3101a flag chooses between the pinch-zoom layout
        // and the plain one.
        if (DeviceFeatures.sem3101a) {
            return R.layout.videolist_folder_hide_view_pinch_zoom;
        }
        return R.layout.videolist_folder_hide_view_rv;
    }

    @Override
    protected NewBaseViewAdapter.NewBaseViewHolder getViewHolder(View view) {
        return new NewFolderHideViewHolder(view);
    }

    public void resetDimPosition() {
        if (this.mDimPosition != null) {
            this.mDimPosition.clear();
        }
    }

    public class NewFolderHideViewHolder extends NewCommonFolderViewAdapter.NewCommonFolderViewHolder {

        protected LinearLayout rowMainLayout;

        protected SwitchCompat hideSwitch;

        public NewFolderHideViewHolder(View view) {
            super(view);
            // Returning false leaves the long press unconsumed, so this listener does nothing else
            // with it.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View view2) {
                    return false;
                }
            });
            this.rowMainLayout = (LinearLayout) view.findViewById(R.id.row_inner_main_layout);
            this.hideSwitch = (SwitchCompat) view.findViewById(R.id.switch_hide);
        }

        /**
         * On a tablet layout, forces equal start and end padding on the row's inner layout, but
         * only when that layout already has some start padding. Top and bottom padding are kept.
         */
        private void adjustPaddingInSplitWindow() {
            Context context = NewFolderHideViewAdapter.this.mContext;
            if (context != null && DeviceUtil.isTabletLayout(context)) {
                if (this.rowMainLayout != null && this.rowMainLayout.getPaddingStart() > 0) {
                    int dimensionPixelSize = NewFolderHideViewAdapter.this.mContext.getResources().getDimensionPixelSize(R.dimen.list_row_text_layout_left_margin);
                    // Halves the margin when the screen is 220dp wide or narrower. For example,
                    // 40px at 200dp becomes 20px but stays 40px at 320dp. A zero margin is left as
                    // it is.
                    if (!(dimensionPixelSize == 0 || NewFolderHideViewAdapter.this.mContext.getResources().getConfiguration().screenWidthDp > 220)) {
                        dimensionPixelSize /= 2;
                    }
                    // Skips setPadding when the start padding already matches, so an unchanged row
                    // is not laid out again.
                    if (this.rowMainLayout.getPaddingStart() != dimensionPixelSize) {
                        this.rowMainLayout.setPadding(dimensionPixelSize, this.rowMainLayout.getPaddingTop(), dimensionPixelSize, this.rowMainLayout.getPaddingBottom());
                    }
                }
            }
        }

        @Override
        public void bindCheckBox(int i, Cursor cursor) {
            super.bindCheckBox(i, cursor);
        }

        void bindClickListeners() {
            // Looks up the dim list by adapter position, so it only sees this row after
            // bindDimFolder has recorded it.
            boolean isDimPosition = NewFolderHideViewAdapter.isDimPosition(NewFolderHideViewAdapter.this, getAdapterPosition());
            this.view.setClickable(!isDimPosition);
            this.view.setLongClickable(!isDimPosition);
        }

        void bindDimFolder(NewBaseViewAdapter.NewBaseContent newBaseContent, Cursor cursor) {
            // The content must be a NewFolderContent, or this cast throws ClassCastException.
            int i = cursor.getInt(((NewCommonFolderViewAdapter.NewFolderContent) newBaseContent).bucketIdIdx);
            // A bucket id of -1, or one equal to none of the five path hash codes, keeps the row
            // opaque. Alpha is reset to 1.0 here because a recycled view may still carry 0.5 from
            // a dimmed row it showed before.
            if (i == -1 || !(i == StoragePaths.dcimCameraPath.toLowerCase().hashCode() || i == StoragePaths.externalCameraPath.toLowerCase().hashCode() || i == StoragePaths.dcimScreenshotsPath.toLowerCase().hashCode() || i == StoragePaths.downloadsDirPath.toLowerCase().hashCode() || i == StoragePaths.externalStorageRoot.toLowerCase().hashCode())) {
                this.view.setAlpha(1.0f);
                return;
            }
            this.view.setAlpha(0.5f);
            // Records the cursor position so that bindSwitch and bindClickListeners treat this row
            // as dimmed.
            NewFolderHideViewAdapter.markDimPosition(NewFolderHideViewAdapter.this, cursor.getPosition());
        }

        @Override
        protected void bindOtherView(NewBaseViewAdapter.NewBaseContent newBaseContent, Cursor cursor) {
            super.bindOtherView(newBaseContent, cursor);
            // bindDimFolder has to run before bindSwitch and bindClickListeners, because both of
            // them read the positions it records.
            bindDimFolder(newBaseContent, cursor);
            if (DeviceFeatures.sem3101a) {
                bindSwitch(cursor.getPosition());
            } else {
                bindCheckBox(getAdapterPosition(), cursor);
            }
            adjustPaddingInSplitWindow();
            bindClickListeners();
        }

        public void bindSwitch(int i) {
            if (this.hideSwitch != null) {
                // A dimmed row gets no switch at all (GONE); every other row shows one.
                this.hideSwitch.setVisibility(NewFolderHideViewAdapter.dimPositionsOf(NewFolderHideViewAdapter.this).contains(i) ? View.GONE : View.VISIBLE);
            }
        }

        /**
         * Left empty, so this holder sets no folder thumbnail information.
         */
        @Override
        protected void setFolderThumbnailInfo(NewBaseViewAdapter.NewBaseViewHolder newBaseViewHolder, Cursor cursor, int i) {
        }

    }
}
