/*
 * Builds a two-button dialog asking whether to update the app, with the app name substituted into
 * both the title and the message. The update button dismisses the dialog and then calls
 * performAction on the listener set by setListener. The later button dismisses and calls
 * performDeny through handleCancel. With no listener set, both buttons only dismiss.
 */
package com.samsung.android.videolist.list.popup;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.popup.Popup;

public class UpdateAppNowPopup extends Popup {

	private static final String TAG = UpdateAppNowPopup.class.getSimpleName();

	private PopupListener mUpdateAppNowListener;

	@Override
	@SuppressLint("StringFormatInvalid")
	public Popup create() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
		// Inflating with the builder's context gives the view the dialog's theme rather than the
		// plain caller context.
		View dialogView = LayoutInflater.from(dialogBuilder.getContext()).inflate(R.layout.videolist_allow_network_popup, null);
		dialogBuilder.setView(dialogView);

		String appName = mContext.getResources().getString(R.string.IDS_VPL_HEADER_VIDEO_M_APPLICATION_NAME);
		dialogBuilder.setTitle(mContext.getResources().getString(R.string.DREAM_IDLE_PHEADER_UPDATE_PS_Q, appName));

		TextView dialoTextView = dialogView.findViewById(R.id.message);
		// A transparent highlight hides the colour normally drawn behind selected text in the
		// message.
		dialoTextView.setHighlightColor(mContext.getResources().getColor(R.color.transparent, null));
		dialoTextView.setText(mContext.getResources().getString(R.string.DREAM_IDLE_POP_A_NEW_VERSION_OF_PS_IS_AVAILABLE, appName));

		dialogBuilder.setPositiveButton(R.string.DREAM_CS_BUTTON_UPDATE_10, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
                if (mUpdateAppNowListener != null) {
                    mUpdateAppNowListener.performAction();
                }

			}
		});

		dialogBuilder.setNegativeButton(R.string.DREAM_IDLE_BUTTON_LATER_10, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				handleCancel();
			}
		});
		mDialog = dialogBuilder.create();

		mDialog.setOnKeyListener(mOnKeyListener);
		mDialog.setOnDismissListener(mOnDismissListener);

		// Outside touches do not close this dialog, unlike the sort dialog.
		mDialog.setCanceledOnTouchOutside(false);

		return this;
	}

	@Override
	public void handleCancel() {
		// A null listener makes this a no-op, so cancelling still works before setListener is
		// called.
		if (mUpdateAppNowListener != null) {
			mUpdateAppNowListener.performDeny();
		}
	}

	@Override
	public String getTag() {
		return TAG;
	}

	/**
	 * Returns this so the call can be chained with other Popup calls.
	 */
	public Popup setListener(PopupListener listener) {
		mUpdateAppNowListener = listener;
		return this;
	}
}
