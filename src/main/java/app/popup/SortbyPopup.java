/*
 * Shows a dialog for choosing how the video list is sorted: by time or by title, ascending or
 * descending. build inflates the layout, binds the four checked views and preloads the saved
 * choice from PrefStore. Clicks only change the fields and the check marks until Done, which logs
 * the choice, stores both values and notifies the OnChangedListener. Cancel logs an event and
 * dismisses without saving. build must run before the dialog is used, since it creates both the
 * dialog and the views.
 */
package app.popup;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.videolist.R;

import log.Logger;
import app.popup2.Popup;
import app.prefs.PrefStore;
import util.DeviceUtil;
import util.SALogUtil;

public class SortbyPopup extends Popup {
    private CheckedTextView timeRadio;
    private CheckedTextView titleRadio;
    private CheckedTextView ascendingRadio;
    private CheckedTextView descendingRadio;

    // sortType: 0 = by time, 1 = by title; sortOrder: 2 = ascending, 3 = descending
    private int sortType;
    private int sortOrder;
    private OnChangedListener changedListener;

    /**
     * Any view other than the time button selects title (1).
     */
    private final View.OnClickListener sortTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            int id = view.getId();
            sortType = id == R.id.sortby_time_radio_btn ? 0 : 1;
            setSortTypeChecked(sortType);
        }
    };

    /**
     * Any view other than the ascending button selects descending (3).
     */
    private final View.OnClickListener sortOrderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            int id = view.getId();
            sortOrder = id == R.id.sortby_ascending_radio_btn ? 2 : 3;
            setSortOrderChecked(sortOrder);
        }
    };

    /**
     * A value other than 0 or 1 leaves both views unchecked.
     */
    private void setSortTypeChecked(int value) {
        timeRadio.setChecked(value == 0);
        titleRadio.setChecked(value == 1);
    }

    private void setSortOrderChecked(int value) {
        ascendingRadio.setChecked(value == 2);
        descendingRadio.setChecked(value == 3);
    }

    private void loadSortOrder() {
        // Falls back to descending (3) when nothing is stored.
        sortOrder = PrefStore.init(context).getInt2("sort_order", 3);
        setSortOrderChecked(sortOrder);
    }

    private void loadSortType() {
        // Falls back to time (0) when nothing is stored.
        sortType = PrefStore.init(context).getInt2("sort_type", 0);
        setSortTypeChecked(sortType);
        (titleRadio.isChecked() ? titleRadio : timeRadio).requestFocus();
    }

    private void bindViews(final View view) {
        timeRadio = view.findViewById(R.id.sortby_time_radio_btn);
        titleRadio = view.findViewById(R.id.sortby_title_radio_btn);
        ascendingRadio = view.findViewById(R.id.sortby_ascending_radio_btn);
        descendingRadio = view.findViewById(R.id.sortby_descending_radio_btn);

        timeRadio.setOnClickListener(sortTypeClickListener);
        titleRadio.setOnClickListener(sortTypeClickListener);
        ascendingRadio.setOnClickListener(sortOrderClickListener);
        descendingRadio.setOnClickListener(sortOrderClickListener);

        // Loading sets the check state directly rather than through the click listeners, so
        // nothing is saved here.
        loadSortType();
        loadSortOrder();
    }

    private void onDoneClicked(final DialogInterface dialogInterface, final int i) {
        saveSortBy();
    }

    private static void onCancelClicked(final DialogInterface dialogInterface, final int i) {
        SALogUtil.insertEventLog("LIBRARY_CURRENT", "1009");
        dialogInterface.dismiss();
    }

    private void saveSortBy() {
        Logger.d("SortbyPopup", "performSortBy");

        // Event detail: time gives a for ascending or b otherwise, title gives c or d. Any order
        // other than 2 counts as descending, e.g. type 1 with order 2 logs c.
        String detail = sortType == 0
                ? (sortOrder == 2 ? "a" : "b")
                : (sortOrder == 2 ? "c" : "d");

        SALogUtil.insertEventLogWithDetail("LIBRARY_CURRENT", "1010", detail);

        // Both values are written even when unchanged, and the listener is called only after both
        // are stored.
        PrefStore.init(context).putInt("sort_type", sortType);
        PrefStore.init(context).putInt("sort_order", sortOrder);

        if (changedListener != null) {
            changedListener.onChanged();
        }
    }

    @Override
    public String getName() {
        return "SortbyPopup";
    }

    @Override
    public Popup build() {
        View view = ((LayoutInflater)this.getContext2().getSystemService("layout_inflater"))
                .inflate(R.layout.videolist_sortby_dialog, null);

        bindViews(view);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.DREAM_VIDEO_HEADER_SORT_BY));
        builder.setView(view);
        builder.setPositiveButton(R.string.IDS_MF_BUTTON_DONE , (dialogInterface, i) -> onDoneClicked(dialogInterface, i));
        builder.setNegativeButton(R.string.IDS_VPL_OPT_CANCEL, (dialogInterface, i) -> onCancelClicked(dialogInterface, i));

        dialog = builder.create();
        dialog.setOnKeyListener(keyListener);
        dialog.setOnDismissListener(dismissListener);
        // Touching outside closes the dialog without saving, since only Done saves.
        dialog.setCanceledOnTouchOutside(true);

        // On large screens with an anchor view set, the dialog and this.view are passed to
        // semSetAnchor.
        if (this.view != null && DeviceUtil.isLargeScreen(context)) {
            semhost.DialogSem.semSetAnchor(dialog, this.view, 1);
        }

        return this;
    }

    public void setOnChangedListener(final OnChangedListener listener) {
        changedListener = listener;
    }

    public interface OnChangedListener {
        void onChanged();
    }
}
