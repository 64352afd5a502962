/*
 * Builds a chooser dialog with two edit options, shown as icon, title and description cards in a
 * RecyclerView grid. A tap on a card runs a ListMenuExecutor command for that option's menu id
 * with the popup's context and then cancels the MultiSelector action mode. ChooserItem holds each
 * option's resources and click handler. ChooserAdapter binds the items to ChooserViewHolder cards,
 * and the holder's static bind methods forward to its private setters.
 */
package app.popup2;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.videolist.R;

import app.command.ListMenuExecutor;
import app.brariria.MultiSelector;

public class BrariRiaEditPopup extends Popup {

    @Override
    public Popup build() {
        View view = LayoutInflater.from(context).inflate(R.layout.directors_view_edit_chooser, null);

        RecyclerView recyclerView = view.findViewById(R.id.custom_chooser_list);
        // Array order is display order: the first card runs the collage editor command and the
        // second runs the single editor command.
        ChooserItem[] items = {
                new ChooserItem(R.drawable.ic_gallery_edit_directors_view, R.string.DREAM_GALLERY_OPT_DUAL_VIDEO, R.string.DREAM_GALLERY_BODY_COMBINE_AND_EDIT_THE_FRONT_AND_REAR_CAMERA_VIDEOS, v -> onCollageEditorClicked(v)),
                new ChooserItem(R.drawable.ic_gallery_edit_single_video, R.string.DREAM_GALLERY_OPT_SINGLE_VIDEO, R.string.DREAM_GALLERY_BODY_EDIT_ONLY_THIS_VIDEO, v -> onSingleEditorClicked(v)),
        };

        ChooserAdapter adapter = new ChooserAdapter(context, items);

        // The span count equals the item count, so all options sit side by side in one row; with
        // two items, each card gets half the width.
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), adapter.getItemCount()));
        recyclerView.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.DREAM_GALLERY_HEADER_CHOOSE_HOW_TO_EDIT);
        builder.setView(view);

        dialog = builder.create();
        dialog.setOnKeyListener(keyListener);
        // No outside-touch rule is set here, so the dialog keeps its default behavior for taps
        // outside it.
        dialog.setOnDismissListener(dismissListener);

        return this;
    }

    @Override
    public String getName() {
        return "BrariRiaEditPopup";
    }

    private void onCollageEditorClicked(View view) {
        // The menu command runs first; action mode is cancelled only after it.
        ListMenuExecutor.getInstance().setMenuId(R.id.menu_collage_editor).execute(context);
        MultiSelector.getInstance().cancelActionMode();
    }

    private void onSingleEditorClicked(View view) {
        ListMenuExecutor.getInstance().setMenuId(R.id.menu_single_editor).execute(context);
        MultiSelector.getInstance().cancelActionMode();
    }

    /**
     * Fixed description of one option: icon, title and description resource ids plus the handler
     * run when its card is tapped. Fields are read only through the static getters.
     */
    private static class ChooserItem {
        private final int iconRes;
        private final int titleRes;
        private final int descriptionRes;
        private final View.OnClickListener clickListener;

        private ChooserItem(int iconRes, int titleRes, int descriptionRes, View.OnClickListener clickListener) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.descriptionRes = descriptionRes;
            this.clickListener = clickListener;
        }

        static int getDescriptionRes(ChooserItem item) {
            return item.descriptionRes;
        }

        static int getIconRes(ChooserItem item) {
            return item.iconRes;
        }

        static View.OnClickListener getClickListener(ChooserItem item) {
            return item.clickListener;
        }

        static int getTitleRes(ChooserItem item) {
            return item.titleRes;
        }
    }

    /**
     * Adapter over a fixed array, so the item count never changes after construction.
     */
    private static class ChooserAdapter extends RecyclerView.Adapter<ChooserViewHolder> {
        private final Context context;
        private final ChooserItem[] items;

        public ChooserAdapter(Context context, ChooserItem[] items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public void onBindViewHolder(ChooserViewHolder holder, int position) {
            // Positions outside the array are skipped, and such a holder keeps whatever it showed
            // last.
            if (position >= 0 && position < getItemCount()) {
                ChooserViewHolder.bindIcon(holder, ChooserItem.getIconRes(items[position]));
                ChooserViewHolder.bindTitle(holder, ChooserItem.getTitleRes(items[position]));
                ChooserViewHolder.bindDescription(holder, ChooserItem.getDescriptionRes(items[position]));
                // The listener goes on the whole card, so a tap anywhere on it picks the option.
                holder.itemView.setOnClickListener(ChooserItem.getClickListener(items[position]));
            }
        }

        @Override
        public BrariRiaEditPopup.ChooserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // The parent supplies layout params, but attachToRoot is false because RecyclerView
            // attaches item views itself.
            View view = inflater.inflate(R.layout.directors_view_edit_chooser_item, parent, false);
            return new ChooserViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.length;
        }
    }

    /**
     * Looks up the three child views once per inflated card so that rebinding does no view
     * searches.
     */
    protected static class ChooserViewHolder extends RecyclerView.ViewHolder {
        private final TextView description;
        private final ImageView icon;
        private final TextView title;

        public ChooserViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            description = (TextView) view.findViewById(R.id.description);
        }

        /**
         * Static bind helpers let the adapter reach the private setters.
         */
        static void bindDescription(ChooserViewHolder holder, int resId) {
            holder.setDescription(resId);
        }


        private void setDescription(int descriptionRes) {
            description.setText(descriptionRes);
        }

        private void setIcon(int iconRes) {
            icon.setImageResource(iconRes);
        }

        static void bindIcon(ChooserViewHolder holder, int resId) {
            holder.setIcon(resId);
        }

        private void setTitle(int titleRes) {
            title.setText(titleRes);
        }

        static void bindTitle(ChooserViewHolder holder, int resId) {
            holder.setTitle(resId);
        }
    }
}
