/*
 * Hosts the horizontal clipboard row of picked videos. onCreate takes the shared picked-items map
 * from MultiSelector, so it must run before any picker callback uses mPickedList. onCreateView
 * builds the display list from that map, attaches a ClipboardAdapter, and registers this fragment
 * with EventMgr as the item picker listener; onDestroy clears that registration. addItemPicker and
 * removeItemPicker receive a cursor on a video row and keep the map, the display list and the
 * adapter in step.
 */
package com.samsung.android.videolist.list.fileoperation;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.list.database.LocalDB;
import com.samsung.android.videolist.list.util.EventMgr;
import com.samsung.android.videolist.list.util.MultiSelector;
import com.samsung.android.videolist.list.util.OnItemPickerListener;

import java.util.ArrayList;

public class ClipboardFragment extends Fragment implements OnItemPickerListener {

    private String TAG = ClipboardFragment.class.getSimpleName();
    private RecyclerView mRecyclerView;
    /**
     * Display order of the row; the same object is handed to ClipboardAdapter, which removes from
     * it on click.
     */
    private ArrayList<ClipItem> mDataPicker = new ArrayList<>();
    private ClipboardAdapter mClipboardAdapter;

    private LongSparseArray<ClipItem> mPickedList;
    private TextView mNoItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPickedList = MultiSelector.getInstance().getClipItemPicked();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.clipboard_fragment_main_layout, null);
        mNoItem = view.findViewById(R.id.no_item);
        initClipBoardRecyclerView(view);
        EventMgr eventMgr = EventMgr.getInstance();
        eventMgr.setOnItemPickerListener(this);
        return view;
    }

    private void initClipBoardRecyclerView(View view) {
        mRecyclerView = view.findViewById(R.id.clipboard_list);
        // The list is rebuilt only when its size differs from the map's. Example: the map holds 3
        // items and the list 0, so the list is cleared and refilled with 3 items in ascending id
        // order, the order LongSparseArray keeps its keys in. If the sizes already match, the list
        // is kept as is.
        if (mPickedList != null && (mPickedList.size() != mDataPicker.size())) {
            mDataPicker.clear();
            //Here "for" loop is used instead of "for-each" because we need "index"(i)
            for (int i = 0; i < mPickedList.size(); i++) {
                if (mPickedList.valueAt(i) != null) {
                    mDataPicker.add(mPickedList.valueAt(i));
                }
            }
        }
        mClipboardAdapter = new ClipboardAdapter(getContext(), mDataPicker, mNoItem);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mClipboardAdapter);
        mRecyclerView.seslSetLastRoundedCorner(false);

        mClipboardAdapter.notifyViewChange();
        mClipboardAdapter.notifyDataSetChanged();
    }

    @Override
    public void addItemPicker(Cursor cursor) {
        String filePath = LocalDB.getInstance().getThumbnailFilePath(cursor);
        // The cursor must contain MediaStore's _ID column and be positioned on the row being
        // picked.
        int columnIndex = cursor.getColumnIndex(getIdColumn());
        long id = cursor.getLong(columnIndex);
        LogS.i(TAG, "addItemPicker: " + id);

        // A duplicate pick of an id already in the map is ignored, so the same video never shows
        // twice.
        if (mPickedList.get(id) != null) {
            // already exist
            return;
        }

        // add new item
        ClipItem item = new ClipItem(filePath, id);
        mPickedList.put(id, item);

        //add to "picked" list
        mDataPicker.add(item);
        mClipboardAdapter.notifyViewChange();

        // The new item was appended, so the row scrolls to its last position.
        mRecyclerView.scrollToPosition(mDataPicker.size() - 1);
    }

    @Override
    public void removeItemPicker(Cursor cursor) {
        int columnIndex = cursor.getColumnIndex(getIdColumn());
        long id = cursor.getLong(columnIndex);
        LogS.i(TAG, "removeItemPicker: " + id);

        // If the id was never picked, item is null; the list holds no nulls, so nothing is removed
        // from it.
        ClipItem item = mPickedList.get(id);
        mPickedList.remove(id);
        mDataPicker.remove(item);
        mClipboardAdapter.notifyViewChange();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogS.i(TAG, "onDestroy");
        EventMgr eventMgr = EventMgr.getInstance();
        // Clears the registration made in onCreateView.
        eventMgr.setOnItemPickerListener(null);
    }

    private String getIdColumn() {
        return MediaStore.VideoColumns._ID;
    }
}
