/*
 * Adapter for the folder screen that builds either a grid holder or a list holder, depending on
 * mViewType. getLayout stores the requested type in mViewType and picks a layout. getViewHolder
 * later reads that value, building NewFolderListViewHolder for type 2 and NewFolderGridViewHolder
 * otherwise, and getItemViewType reports 2 for every row while that type is set. After each bind,
 * the adapter calls back the OnBindListener given to the two-argument constructor.
 */
package com.samsung.android.videolist.list.activity.fragment.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.config.DeviceFeatures;

import com.samsung.android.videolist.R;

import app.brariria.MultiSelector;

import app.animation3.OnBindListener;
import app.animation3.SelectableItem;

import log.Logger;

public class NewFolderViewAdapter<V extends OnBindListener> extends NewCommonFolderViewAdapter implements SelectableItem {
 

    /**
     * Set only by the two-argument constructor, and onBindViewHolder calls it on every bind, so
     * binding needs that constructor.
     */
    private V mView;

    private class NewFolderGridViewHolder extends NewCommonFolderViewHolder {
        public NewFolderGridViewHolder(View view) {
            super(view);
        }

        @Override
        public void bindCheckBox(int i, Cursor cursor) {
            super.bindCheckBox(i, cursor);
            CheckBox checkBox = this.mCheckBox;
            if (checkBox != null) {
                // Replaces the checkbox background after the parent has bound it, so the grid
                // style wins.
                checkBox.setBackground(NewFolderViewAdapter.this.mContext.getDrawable(R.drawable.gallery_btn_uncheck_bg));
            }
        }

        @Override
        protected void bindOtherView(NewBaseViewAdapter.NewBaseContent newBaseContent, Cursor cursor) {
            super.bindOtherView(newBaseContent, cursor);
        }

        @Override
        public TextView getCountView() {
            return this.mCountView;
        }

        @Override
        public int getViewType() {
            // Grid holders report type 1; list holders report type 2.
            return 1;
        }

        @Override
        protected void setLongClickListener(View view) {
            // While multi-selection is on, the long-press listener is removed; otherwise the
            // parent sets its own.
            if (MultiSelector.getInstance().isSelectionEnabled()) {
                view.setOnLongClickListener(null);
            } else {
                super.setLongClickListener(view);
            }
        }
    }

    private class NewFolderListViewHolder extends NewCommonFolderViewHolder {
        TextView fileSizeView;

        public NewFolderListViewHolder(View view) {
            super(view);
            this.fileSizeView = (TextView) view.findViewById(R.id.file_size);
        }

        @Override
        public TextView getCountView() {
            // List rows show a file size instead of a count, so they have no count view.
            return null;
        }

        @Override
        public TextView getFileSizeView() {
            return this.fileSizeView;
        }

        @Override
        public int getViewType() {
            return 2;
        }
    }

    public NewFolderViewAdapter(Context context) {
        super(context);
        this.mDefaultResId = R.drawable.library_folder_thumbnail_default;
        this.TAG = "NewFolderViewAdapter";
    }

    public NewFolderViewAdapter(V v, Context context) {
        this(context);
        this.mView = v;
    }

    @Override
    public int getItemViewType(int position) {
        StringBuilder sb = new StringBuilder();
        sb.append("get Item View Type with: ");
        sb.append(this.mViewType == 2);
        Logger.debug(this.TAG, sb.toString());
        // Type 2 is returned for every position; any other stored type falls back to the parent's
        // per-position type.
        int viewType = this.mViewType != 2 ? super.getItemViewType(position) : 2;
        Logger.debug(this.TAG, "get Item View Type : " + viewType);
        return viewType;
    }

    @Override
    int getLayout(int i) {
        // Side effect: getViewHolder reads this value later, so the last layout requested decides
        // which holder class is built.
        this.mViewType = i;
        if (DeviceFeatures.sem3101a) {
            return i == 2 ? R.layout.videolist_folder_recycler_view_pinch_zoom : R.layout.videolist_folder_grid_view_pinch_zoom;
        }
        // Without the flag, the same layout serves both types.
        return R.layout.videolist_folder_grid_view_ex_rv;
    }

    @Override
    String getTitleColumn() {
        return "bucket_display_name";
    }

    @Override
    protected NewBaseViewAdapter.NewBaseViewHolder getViewHolder(View view) {
        return this.mViewType == 2 ? new NewFolderListViewHolder(view) : new NewFolderGridViewHolder(view);
    }

    public int getViewType() {
        return this.mViewType;
    }

    @Override
    public boolean isSelectionMode() {
        // Reports the selection flag held by the parent class.
        return this.mIsSelectionMode;
    }

    @Override
    public void onBindViewHolder(NewBaseViewAdapter.NewBaseViewHolder newBaseViewHolder, Cursor cursor) {
        super.onBindViewHolder(newBaseViewHolder, cursor);
        // Runs after the parent's bind and passes the adapter position, which can be
        // RecyclerView.NO_POSITION if the holder is not attached at that moment.
        this.mView.afterBindViewHolder(newBaseViewHolder, newBaseViewHolder.getAdapterPosition());
    }
}
