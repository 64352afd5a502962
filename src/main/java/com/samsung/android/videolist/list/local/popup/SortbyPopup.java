/*
 * Shows a sort-by dialog with two pairs of radio-style check views: one pair chooses time or
 * title, the other ascending or descending. create() inflates the layout, wires the views and
 * preloads both choices from the sort_type and sort_order preferences. Clicks change only the
 * in-memory mType and mOrder. The Done button is the only path that writes those values back and
 * then calls the registered SortOptionsChangedListener, so Cancel or a touch outside leaves the
 * saved sort unchanged.
 */
package com.samsung.android.videolist.list.local.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.database.Pref;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.popup.Popup;
import com.samsung.android.videolist.common.util.SALogUtil;

public class SortbyPopup extends Popup {
    private static final String TAG = SortbyPopup.class.getSimpleName();

    // type: 0 = time, 1 = title; order: 2 = ascending, 3 = descending
    private int mType;
    private int mOrder;

    private CheckedTextView mRadioTime;
    private CheckedTextView mRadioTitle;
    private CheckedTextView mRadioAscending;
    private CheckedTextView mRadioDescending;
    /**
     * Optional and may stay null, in which case Done still saves but notifies no one.
     */
    private SortOptionsChangedListener mSortOptionsChangedListener;

    @Override
    public Popup create() {
        LayoutInflater lf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflate = lf.inflate(R.layout.videolist_sortby_dialog, null);
        initView(inflate);

        AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
        adb.setTitle(mContext.getString(R.string.IDS_VPL_OPT_SORT_BY));
        adb.setView(inflate);
        adb.setPositiveButton(R.string.IDS_MF_BUTTON_DONE, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                performSortBy();
            }
        });
        adb.setNegativeButton(R.string.IDS_VPL_OPT_CANCEL, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel logs an analytics event and discards the edits, so the preferences keep
                // their old values.
                SALogUtil.insertSALog("LIBRARY_CURRENT", "1009");
                dialog.dismiss();
            }
        });

        mDialog = adb.create();
        mDialog.setOnKeyListener(mOnKeyListener);
        mDialog.setOnDismissListener(mOnDismissListener);
        // Closing with an outside touch writes nothing, just like Cancel.
        mDialog.setCanceledOnTouchOutside(true);
        return this;
    }

    private void initView(View inflate) {
        mRadioTime = (CheckedTextView) inflate.findViewById(R.id.sortby_time_radio_btn);
        mRadioTitle = (CheckedTextView) inflate.findViewById(R.id.sortby_title_radio_btn);
        mRadioAscending = (CheckedTextView) inflate.findViewById(R.id.sortby_ascending_radio_btn);
        mRadioDescending = (CheckedTextView) inflate.findViewById(R.id.sortby_descending_radio_btn);

        mRadioTime.setOnClickListener(mTypeRadioClickListener);
        mRadioTitle.setOnClickListener(mTypeRadioClickListener);
        mRadioAscending.setOnClickListener(mOrderRadioClickListener);
        mRadioDescending.setOnClickListener(mOrderRadioClickListener);

        // These loads run after the listeners are attached, so the dialog opens on the stored
        // values.
        initTypeRadioBtn();
        initOrderRadioBtn();
    }

    private void initTypeRadioBtn() {
        // The defaults 0 and 3 open a fresh install on time, descending; PlayIntent.sortBy reads
        // the same keys with the same defaults.
        mType = Pref.getInstance(mContext).loadInt("sort_type", 0);
        setTypeRadioBtn(mType);
    }

    private void initOrderRadioBtn() {
        mOrder = Pref.getInstance(mContext).loadInt("sort_order", 3);
        setOrderRadioBtn(mOrder);
    }

    private void setTypeRadioBtn(int type) {
        // Each pair is set together, so for the values 0/1 and 2/3 exactly one view of the pair is
        // checked; any other stored value leaves both unchecked.
        mRadioTime.setChecked(type == 0);
        mRadioTitle.setChecked(type == 1);
    }

    private void setOrderRadioBtn(int order) {
        mRadioAscending.setChecked(order == 2);
        mRadioDescending.setChecked(order == 3);
    }

    /**
     * Maps the pair to an analytics label before saving: time ascending gives "a", time descending
     * "b", title ascending "c" and title descending "d". Any order other than 2 is treated as
     * descending.
     */
    private void performSortBy() {
        LogS.d(TAG, "performSortBy");
        String value = null;
        if (mType == 0) {
            value = (mOrder == 2 ? "a" : "b");
        } else {
            value = (mOrder == 2 ? "c" : "d");
        }
        SALogUtil.insertSALog("LIBRARY_CURRENT", "1010", value);
        Pref.getInstance(mContext).saveState("sort_type", mType);
        Pref.getInstance(mContext).saveState("sort_order", mOrder);
        // Runs after both values are saved, so a listener that reads preferences in onChanged sees
        // the new sort.
        if(mSortOptionsChangedListener != null) {
            mSortOptionsChangedListener.onChanged();
        }
    }

    private final View.OnClickListener mTypeRadioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Any view other than the time button counts as title, so this works only for the two
            // views wired in initView.
            mType = (id == R.id.sortby_time_radio_btn) ? 0 : 1;
            setTypeRadioBtn(mType);
        }
    };

    private final View.OnClickListener mOrderRadioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Anything but the ascending button selects descending; for example, tapping
            // descending sets mOrder to 3 and unchecks ascending.
            mOrder = (id == R.id.sortby_ascending_radio_btn) ? 2 : 3;
            setOrderRadioBtn(mOrder);
        }
    };


    public static interface SortOptionsChangedListener {
        public void onChanged();
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    public void setOnSortOptionChangedListener(SortOptionsChangedListener l) {
        this.mSortOptionsChangedListener = l;
    }
}
