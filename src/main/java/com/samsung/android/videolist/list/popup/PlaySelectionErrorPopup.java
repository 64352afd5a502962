/*
 * Builds a one-button alert dialog from fixed title and message strings and hands it to the base
 * Popup through mDialog.
 */
package com.samsung.android.videolist.list.popup;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.popup.Popup;

public class PlaySelectionErrorPopup extends Popup {
    private static final String TAG = PlaySelectionErrorPopup.class.getSimpleName();

    public PlaySelectionErrorPopup() {
    }

    @Override
    public Popup create() {
        createErrorDialog();
        return this;
    }

    /**
     * create() calls this and returns the popup itself; the OK button only dismisses the dialog.
     */
    public PlaySelectionErrorPopup createErrorDialog() {
        LogS.i(TAG, "create()");
        AlertDialog.Builder btnDialog = new AlertDialog.Builder(mContext);

        btnDialog.setTitle(R.string.DREAM_VIDEO_OPT_PLAY_M_SOUND)
        .setMessage(R.string.MIDS_ASP_TPOP_UNABLE_TO_PLAY_FILE_NOT_ENOUGH_RESOURCES)
        .setPositiveButton(R.string.IDS_VIDEO_BUTTON_OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The dialog is stored in the inherited mDialog with the inherited key and dismiss
        // listeners attached, and a touch outside the dialog cancels it.
        mDialog = btnDialog.create();
        mDialog.setOnKeyListener(mOnKeyListener);
        mDialog.setOnDismissListener(mOnDismissListener);
        mDialog.setCanceledOnTouchOutside(true);
        return this;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
