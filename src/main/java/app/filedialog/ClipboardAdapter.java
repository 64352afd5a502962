/*
 * RecyclerView adapter that shows a thumbnail for each ClipItem in a list and removes an entry
 * when it is tapped. The list passed to the constructor is used directly, so removals here also
 * change the caller's list. A tap also drops the entry's id from MultiSelector's checked items and
 * from ItemManager's picker. It then shows or hides a separate empty-state view and redraws every
 * row.
 */
package app.filedialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.videolist.R;

import app.brariria.ItemManager;
import app.brariria.MultiSelector;
import imageloader.ImageLoader;
import imageloader.ImageOptions;
import log.Logger;

import java.util.ArrayList;

public class ClipboardAdapter extends RecyclerView.Adapter<ClipboardAdapter.ClipboardViewHolder> {
    private String tag = ClipboardAdapter.class.getSimpleName();
    private ArrayList<ClipItem> items;
    /**
     * Resource id handed to the image loader as the default image for every thumbnail.
     */
    protected int thumbnailDefault;
    private Context context;
    /**
     * Made visible only while the list has no entries; see refreshEmptyView.
     */
    private TextView emptyView;

    ClipboardAdapter(Context context, ArrayList<ClipItem> paths, TextView emptyView) {
        items = paths;
        this.context = context;
        thumbnailDefault = R.drawable.library_list_thumbnail_default;
        this.emptyView = emptyView;
    }

    public class ClipboardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbnail;
        FrameLayout itemLayout;

        ClipboardViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail_item_clipboard);
            itemLayout = (FrameLayout) itemView.findViewById(R.id.item_layout);
            itemLayout.setOnClickListener(this);
        }

        /**
         * Loads the thumbnail for the entry at the given position, keyed by its path and its id.
         */
        private void loadThumbnail(final int position) {
            String path = items.get(position).getPath();
            // A null or blank path is replaced by a fixed placeholder string so the loader always
            // receives a non-blank path; the id is still passed alongside it.
            if (path == null || path.trim().isEmpty()) {
                path = "null_filepath";
            }

            ImageOptions opts = new ImageOptions().setImageView(thumbnail).setDefaultImage(thumbnailDefault);
            ImageLoader.getInstance().loadBitmap(path, items.get(position).getId(), opts);
        }

        FrameLayout getItemLayout() {
            return itemLayout;
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            Logger.debug(tag, "ClipItemClick: " + position);
            // getAdapterPosition returns a negative value when the holder is no longer bound to a
            // position, so such clicks are ignored.
            if (position < 0) {
                return;
            }
            // The id is read before the entry is removed because it keys both the checked-item map
            // and the picker entry.
            long id = items.get(position).getId();
            MultiSelector.getInstance().getCheckedItemInfos().remove(id);
            ItemManager.getInstance().removeItemPicker(id, position);
            // Removing the entry shifts every later entry down by one position.
            items.remove(getAdapterPosition());
            refreshEmptyView();
        }
    }

    /**
     * Shows the empty view exactly when the list is empty, then rebinds all rows; a full refresh
     * also reapplies the first-row margin to whichever row has become position 0.
     */
    void refreshEmptyView() {
        Logger.debug(tag, "notifyViewChange: " + getItemCount());
        emptyView.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
        notifyDataSetChanged();
    }

    /**
     * The row at position 0 gets its own start margin resource and every other row the common one.
     * The item layout's params must be RelativeLayout.LayoutParams, or the cast throws.
     */
    private void applyMargin(ClipboardViewHolder holder, int position) {
        int marginId = position == 0 ? R.dimen.clipboard_list_item_first_start_margin :
                R.dimen.clipboard_list_item_start_margin;
        int startMargin = context.getResources().getDimensionPixelSize(marginId);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.getItemLayout().getLayoutParams();
        lp.setMarginStart(startMargin);
        holder.getItemLayout().setLayoutParams(lp);
    }

    @Override
    public void onBindViewHolder(ClipboardViewHolder holder, int position) {
        // The margin is set again on every bind, because a recycled holder may still carry the
        // margin of a different position.
        holder.loadThumbnail(position);
        applyMargin(holder, position);
    }

    @Override
    public ClipboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView attaches item views itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.clipboard_list_item, parent, false);
        ClipboardViewHolder viewHolder = new ClipboardViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
