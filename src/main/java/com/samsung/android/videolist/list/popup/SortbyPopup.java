/*
 * Shows a sort dialog with two pairs of mutually exclusive check views: one pair picks the sort
 * key (time or title) and the other picks the direction. create inflates the layout, and initView
 * loads the saved choices from Pref into mType and mOrder. The click listeners change only those
 * fields and the checks. Nothing is saved until Done runs performSortBy, which logs the chosen
 * combination, writes both values back under "sort_type" and "sort_order", and then notifies the
 * registered listener. Cancel logs and dismisses without saving.
 */
package com.samsung.android.videolist.list.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.popup.Popup;
import com.samsung.android.videolist.common.preference.Pref;
import com.samsung.android.videolist.common.util.SALogUtil;

public class SortbyPopup extends Popup {
    private static final String TAG = SortbyPopup.class.getSimpleName();

    /**
     * Working sort key, 0 or 1. It is loaded from Pref in initTypeRadioBtn, changed by clicks, and
     * saved only when Done is pressed.
     */
    private int mType;
    private int mOrder;

	private CheckedTextView mRadioTime;
	private CheckedTextView mRadioTitle;
	private CheckedTextView mRadioAscending;
	private CheckedTextView mRadioDescending;

	private SortOptionsChangedListener mSortOptionsChangedListener;


	@Override
	public Popup create() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View sortbyPopupView = li.inflate(R.layout.videolist_sortby_dialog, null);
		// The saved choices are loaded before the dialog exists, so the checks already match Pref
		// when it first shows.
		initView(sortbyPopupView);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
		dialogBuilder.setTitle(mContext.getString(R.string.DREAM_VIDEO_HEADER_SORT_BY));
		dialogBuilder.setView(sortbyPopupView);
		dialogBuilder.setPositiveButton(R.string.IDS_MF_BUTTON_DONE, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			    performSortBy();
			}
		});

		dialogBuilder.setNegativeButton(R.string.IDS_VPL_OPT_CANCEL, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SALogUtil.insertSALog("LIBRARY_CURRENT", "1009");
				dialog.dismiss();
			}
		});


		mDialog = dialogBuilder.create();

		mDialog.setOnKeyListener(mOnKeyListener);
		mDialog.setOnDismissListener(mOnDismissListener);

		// An outside touch closes the dialog without running either button's listener, so, like
		// Cancel, it leaves Pref unchanged.
		mDialog.setCanceledOnTouchOutside(true);

		return this;
	}

	// Type values: 0 = time, 1 = title
	private final View.OnClickListener mTypeRadioClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Any id other than the time button maps to 1, so only the two type buttons wired in
			// initView should use this listener.
			mType = (id == R.id.sortby_time_radio_btn ? 0 : 1);
			setTypeRadioBtn(mType);
		}
	};

	// Order values: 2 = ascending, 3 = descending
	private final View.OnClickListener mOrderRadioClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    int id = v.getId();
			// Any id other than the ascending button maps to 3, so only the two order buttons
			// should use this listener.
			mOrder = (id == R.id.sortby_ascending_radio_btn ? 2 : 3);
			setOrderRadioBtn(mOrder);
		}
	};

	private void initView(View v) {
		mRadioTime = v.findViewById(R.id.sortby_time_radio_btn);
		mRadioTitle = v.findViewById(R.id.sortby_title_radio_btn);
		mRadioAscending = v.findViewById(R.id.sortby_ascending_radio_btn);
		mRadioDescending = v.findViewById(R.id.sortby_descending_radio_btn);

		mRadioTime.setOnClickListener(mTypeRadioClickListener);
		mRadioTitle.setOnClickListener(mTypeRadioClickListener);
		mRadioAscending.setOnClickListener(mOrderRadioClickListener);
		mRadioDescending.setOnClickListener(mOrderRadioClickListener);

		initTypeRadioBtn();
		initOrderRadioBtn();
	}

	private void initTypeRadioBtn() {
		// The default 0 selects time when nothing has been saved. Focus then goes to whichever
		// type button ends up checked.
		mType = Pref.getInstance(mContext).loadInt("sort_type", 0);
		setTypeRadioBtn(mType);
		if (mRadioTitle.isChecked()) {
			mRadioTitle.requestFocus();
		} else {
			mRadioTime.requestFocus();
		}
	}

	private void initOrderRadioBtn() {
		// The default 3 selects descending when no order has been saved.
		mOrder = Pref.getInstance(mContext).loadInt("sort_order", 3);
		setOrderRadioBtn(mOrder);
	}

	private void setTypeRadioBtn(int type) {
		// Each check is derived from the value, so 0 or 1 leaves exactly one button checked, while
		// any other stored value leaves both unchecked.
		mRadioTime.setChecked(type == 0);
		mRadioTitle.setChecked(type == 1);
	}

	private void setOrderRadioBtn(int order) {
		mRadioAscending.setChecked(order == 2);
		mRadioDescending.setChecked(order == 3);
	}

	private void performSortBy() {
	    LogS.i(TAG, "performSortBy");

		String feature;

		// Example: title (mType 1) with ascending (mOrder 2) gives "c". Any order other than 2
		// picks the second letter of the pair.
		if (mType == 0) {
			feature = mOrder == 2 ? "a" : "b";
		} else {
			feature = mOrder == 2 ? "c" : "d";
		}

		SALogUtil.insertSALog("LIBRARY_CURRENT", "1010", feature);

		// Both values are saved before onChanged runs, so a listener that reloads from Pref sees
		// the new choice.
		Pref.getInstance(mContext).saveState("sort_type", mType);
		Pref.getInstance(mContext).saveState("sort_order", mOrder);

		if (mSortOptionsChangedListener != null) {
			mSortOptionsChangedListener.onChanged();
		}
	}

	public interface SortOptionsChangedListener {
	    void onChanged();
	}

	@Override
	public String getTag() {
		return TAG;
	}

	public void setOnSortOptionChangedListener(SortOptionsChangedListener listener) {
		    mSortOptionsChangedListener = listener;
	}
}
