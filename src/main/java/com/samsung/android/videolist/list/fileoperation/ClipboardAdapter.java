/*
 * Binds a list of picked ClipItems to a row of thumbnail cells and keeps an empty-state label in
 * step with the list size. Each bound cell starts an image load through ImageUpdater with a
 * default drawable, and gets a start margin that depends on whether it is first. Tapping a cell
 * unpicks that item: the item leaves MultiSelector's picked map, EventMgr is told of the removal,
 * the item is removed from the shared list, and the view refreshes. The list is the caller's own
 * object, so the adapter and its owner change the same data.
 */
package com.samsung.android.videolist.list.fileoperation;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.list.imageloader.AsyncView;
import com.samsung.android.videolist.list.imageloader.ImageUpdater;
import com.samsung.android.videolist.list.util.EventMgr;
import com.samsung.android.videolist.list.util.MultiSelector;

import java.util.ArrayList;

public class ClipboardAdapter extends RecyclerView.Adapter<ClipboardAdapter.ClipViewHolder> {
    private Context mContext;
    private String TAG = ClipboardAdapter.class.getSimpleName();

    /**
     * The list passed in by the caller, used directly; removals in onClick change the owner's list
     * too.
     */
    private ArrayList<ClipItem> mDataPicked;
    protected int mDefaultResId;
    private TextView mNoItem;

    ClipboardAdapter(Context context, ArrayList<ClipItem> dataPicked, TextView noItem) {
        this.mDataPicked = dataPicked;
        this.mContext = context;

        mDefaultResId = R.drawable.library_list_thumbnail_default;
        this.mNoItem = noItem;
    }

    @Override
    public ClipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mainLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.clipboard_list_item, parent, false);
        return new ClipViewHolder(mainLayout);
    }

    @Override
    public void onBindViewHolder(ClipViewHolder holder, int position) {
        holder.bindThumbnailView(position);
        setItemLayoutMargin(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataPicked.size();
    }

    /**
     * Must follow every change to mDataPicked: it shows mNoItem only when the count is 0, then
     * rebinds all rows.
     */
    void notifyViewChange() {
        LogS.i(TAG, "notifyViewChange: " + getItemCount());
        if (getItemCount() == 0) {
            mNoItem.setVisibility(View.VISIBLE);
        } else {
            mNoItem.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    /**
     * The margin is set again on every bind, because a holder first bound at position 0 may be
     * recycled for another position and must lose the wider margin.
     */
    private void setItemLayoutMargin(ClipViewHolder holder, int position) {
        Resources res = mContext.getResources();
        int margin;

        if (position == 0) {
            margin = res.getDimensionPixelSize(R.dimen.clipboard_list_item_first_start_margin);
        } else {
            margin = res.getDimensionPixelSize(R.dimen.clipboard_list_item_start_margin);
        }

        // The cast needs the item layout's parent to be a RelativeLayout in clipboard_list_item;
        // any other parent throws ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.getLayout().getLayoutParams();
        lp.setMarginStart(margin);

        holder.getLayout().setLayoutParams(lp);
    }

    public class ClipViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView mThumbnail;
        FrameLayout mLayout;

        ClipViewHolder(View itemView) {
            super(itemView);
            mThumbnail = itemView.findViewById(R.id.thumbnail_item_clipboard);
            mLayout = itemView.findViewById(R.id.item_layout);
            mLayout.setOnClickListener(this);
        }

        private void bindThumbnailView(int pos) {
            String path = mDataPicked.get(pos).getFilePath();
            // A null or blank path is replaced by a fixed placeholder key before the load; the id
            // is still passed unchanged.
            if (path == null || path.trim().isEmpty()) {
                path = "null_filepath";
            }
            // The wrapper gets the target ImageView and the default drawable resource for the
            // loader.
            AsyncView view = new AsyncView();
            view.setImageView(mThumbnail);
            view.setResourceId(mDefaultResId);
            ImageUpdater.getInstance().loadImage(path, mDataPicked.get(pos).getId(), view);
        }

        @Override
        public void onClick(View view) {

            int position = getAdapterPosition();
            LogS.i(TAG, "ClipItemClick: " + position);

            // getAdapterPosition returns -1 (NO_POSITION) while the holder is being removed or is
            // waiting for layout, so such clicks are ignored.
            if (position < 0) {
                return;
            }
            long id = mDataPicked.get(position).getId();

            //notify data removed
            MultiSelector multiSelector = MultiSelector.getInstance();
            // The same id-keyed map ClipboardFragment holds as mPickedList, so both see the
            // removal.
            multiSelector.getClipItemPicked().remove(id);

            EventMgr event = EventMgr.getInstance();
            // Called before the list changes, so the position passed still refers to the item
            // being removed.
            event.notifyDataRemoved(id, position);

            mDataPicked.remove(getAdapterPosition());
            ClipboardAdapter.this.notifyViewChange();
        }

        FrameLayout getLayout() {
            return mLayout;
        }
    }
}
