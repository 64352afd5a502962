/*
 * Shows the media items the user has checked elsewhere as a horizontal strip that follows later
 * checks and unchecks. onCreate takes the shared checked-item map from MultiSelector, and
 * onCreateView builds the list and adapter from it, then registers the fragment with ItemManager
 * as its cursor listener. onItemChecked and onItemUnchecked then keep the id-keyed map and the
 * ordered list in step, and onDestroy unregisters. The callbacks use selectedItems, adapter and
 * recyclerView, so they only work once onCreate and onCreateView have run.
 */
package app.filedialog;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Files.FileColumns;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.brariria.ItemManager;
import app.brariria.MultiSelector;
import app.brariria.SelectionListener;
import app.media.LocalMediaDb;
import log.Logger;

import com.samsung.android.videolist.R;

import java.util.ArrayList;

public class ClipboardFragment extends Fragment implements SelectionListener {
    private String logTag = "ClipboardFragment";

    private RecyclerView recyclerView;
    private ClipboardAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map is keyed by media id, and onItemChecked uses it to turn away an id that is
        // already present.
        selectedItems = MultiSelector.getInstance().getCheckedItemInfos();
    }

    private LongSparseArray<ClipItem> selectedItems;
    /**
     * This is the adapter's backing list in display order. Being a field, it survives a view
     * rebuild and is only refilled when its size differs from the map's.
     */
    private ArrayList<ClipItem> items = new ArrayList<>();
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root gets no layout params from the container.
        View root = inflater.inflate(R.layout.clipboard_fragment_main_layout, null);
        emptyView = (TextView) root.findViewById(R.id.no_item);
        setupRecyclerView(root);
        // Registered only after setupRecyclerView, because the check callbacks dereference adapter
        // and recyclerView.
        ItemManager.getInstance().setCursorListener(this);
        return root;
    }

    private void setupRecyclerView(View root) {
        recyclerView = root.findViewById(R.id.clipboard_list);
        // The list is rebuilt only when the counts differ, and null map values are skipped. For
        // example, a map of 3 entries with one null value gives a list of 2 items.
        if (selectedItems != null && selectedItems.size() != items.size()) {
            items.clear();
            for (int i = 0; i < selectedItems.size(); i++) {
                if (selectedItems.valueAt(i) != null) {
                    items.add(selectedItems.valueAt(i));
                }
            }
        }
        // The adapter gets this same list instance, so the later adds and removes in the check
        // callbacks change what it shows.
        adapter = new ClipboardAdapter(getContext(), items, emptyView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        semhost.RecyclerViewSem.seslSetLastRoundedCorner(recyclerView, false);
        // This updates the empty-state view for the starting list, for example when nothing is
        // selected yet.
        adapter.refreshEmptyView();
        adapter.notifyDataSetChanged();
    }

    private String getIdColumn() {
        return FileColumns._ID;
    }

    @Override
    public void onItemChecked(Cursor cursor) {
        String sPath = LocalMediaDb.getInstance().getDataFromCursor(cursor);
        // The id comes from the MediaStore Files _ID column of the cursor's current row, and the
        // same column is read on uncheck so both callbacks use the same key.
        long id = cursor.getLong(cursor.getColumnIndex(getIdColumn()));
        Logger.debug(logTag, "addItemPicker: " + id);
        // A repeated check of the same id returns here, so the strip never holds one media item
        // twice.
        if (selectedItems.get(id) != null) {
            return;
        }
        ClipItem item = new ClipItem(sPath, id);
        selectedItems.put(id, item);
        items.add(item);
        adapter.refreshEmptyView();
        // This keeps the newest item in view. Adding a third item scrolls to position 2.
        recyclerView.scrollToPosition(items.size() - 1);
    }

    @Override
    public void onItemUnchecked(Cursor c) {
        long id = c.getLong(c.getColumnIndex(getIdColumn()));
        Logger.debug(logTag, "removeItemPicker: " + id);
        // If the id was never added, item is null, and both removals below leave the map and the
        // list unchanged.
        ClipItem item = selectedItems.get(id);
        selectedItems.remove(id);
        items.remove(item);
        adapter.refreshEmptyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(logTag, "onDestroy");
        // This clears the listener so ItemManager stops calling into a destroyed fragment's views.
        ItemManager.getInstance().setCursorListener(null);
    }
}
