/*
 * Popup shown when items cannot be moved because the chosen one is already in the phone's only
 * album. It has a single OK button and can be closed by touching outside.
 */
package com.samsung.android.videolist.list.local.fileoperation;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.popup.Popup;
import com.samsung.android.videolist.common.util.SALogUtil;

public class MoveErrorPopup extends Popup {
    private static final String TAG = MoveErrorPopup.class.getSimpleName();

    @Override
    public MoveErrorPopup create() {
        LogS.d(TAG, "create()");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.DREAM_GALLERY_PHEADER_CANT_MOVE_ITEMS);
        builder.setMessage(R.string.DREAM_VIDEO_POP_THE_SELECTED_ITEM_IS_ALREADY_IN_THE_ONLY_ALBUM_ON_THIS_PHONE);

        builder.setPositiveButton(R.string.IDS_VIDEO_BUTTON_OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Logs an analytics event, then closes the dialog.
                SALogUtil.insertSALog("102", "1041");
                dialog.dismiss();
            }
        });

        mDialog = builder.create();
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
