/*
 * Builds an alert shown when videos can't be moved or copied. The title depends on the type set
 * through setType, and the message depends on whether one or several items are checked and whether
 * the device is a tablet.
 */
package com.samsung.android.videolist.list.fileoperation;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.popup.Popup;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.list.util.MultiSelector;

public class MoveErrorPopup extends Popup {
    private final static String TAG = MoveErrorPopup.class.getSimpleName();

    /**
     * 1 selects the "can't copy" title; any other value selects "can't move".
     */
    private int mType = 0;

    @Override
    public MoveErrorPopup create() {
        LogS.i(TAG, "create()");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mType == 1 ? R.string.DREAM_VIDEO_PHEADER_CANT_COPY_VIDEO_ABB : R.string.DREAM_VIDEO_PHEADER_CANT_MOVE_VIDEO);
        builder.setMessage(getMessage());
        builder.setPositiveButton(R.string.IDS_VIDEO_BUTTON_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logs the OK tap to the analytics helper before closing the dialog.
                SALogUtil.insertSALog("102", "1041");
                dialog.dismiss();
            }
        });
        mDialog = builder.create();
        // Registers the key and dismiss listeners held by the Popup base class.
        mDialog.setOnKeyListener(mOnKeyListener);
        mDialog.setOnDismissListener(mOnDismissListener);
        mDialog.setCanceledOnTouchOutside(true);
        return this;
    }

    private int getMessage() {
        // The message wording comes from the global selection, so it reflects how many items are
        // checked when the dialog is created.
        boolean isSingleFile = MultiSelector.getInstance().getCheckedItemCount() == 1;
        if (Feature.isTablet(mContext.getApplicationContext())) {
            return isSingleFile ? R.string.DREAM_VPL_BODY_THE_SELECTED_VIDEO_IS_ALREADY_IN_THE_ONLY_FOLDER_ON_THIS_TABLET
                               : R.string.DREAM_VPL_BODY_THE_SELECTED_VIDEOS_ARE_ALREADY_IN_THE_ONLY_FOLDER_ON_THIS_TABLET;
        } else {
            return isSingleFile ? R.string.DREAM_VIDEO_BODY_THE_SELECTED_VIDEO_IS_ALREADY_IN_THE_ONLY_FOLDER_ON_THIS_PHONE
                    : R.string.DREAM_VPL_BODY_THE_SELECTED_VIDEOS_ARE_ALREADY_IN_THE_ONLY_FOLDER_ON_THIS_PHONE;
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    public MoveErrorPopup setType(int type) {
        mType = type;
        return this;
    }
}
