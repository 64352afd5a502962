/*
 * Builds an error dialog for a move or copy that cannot be done because the selected videos are
 * already in the device's only folder. The title depends on the mode: 1 means copy, any other
 * value means move. The message depends on whether the device is a tablet and whether exactly one
 * item is selected. build wires the popup's own key and dismiss listeners into the dialog, so
 * setMode must be called before build.
 */
package app.filedialog;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.videolist.R;

import app.config.DeviceFeatures;
import app.brariria.MultiSelector;
import app.popup2.Popup;
import log.Logger;
import util.SALogUtil;

public class MoveErrorPopup extends Popup {
    private int mode = 0;

    private int getMessageResId() {
        // Only a count of exactly one picks the singular text. Zero or two or more selections use
        // the plural message.
        boolean isSelectedOne = MultiSelector.getInstance().getSelectedCount() == 1;
        if (DeviceFeatures.isTabletDevice(context.getApplicationContext())) {
            if (isSelectedOne) {
                return R.string.DREAM_VPL_BODY_THE_SELECTED_VIDEO_IS_ALREADY_IN_THE_ONLY_FOLDER_ON_THIS_TABLET;
            } else {
                return R.string.DREAM_VPL_BODY_THE_SELECTED_VIDEOS_ARE_ALREADY_IN_THE_ONLY_FOLDER_ON_THIS_TABLET;
            }
        } else {
            if (isSelectedOne) {
                return R.string.DREAM_VIDEO_BODY_THE_SELECTED_VIDEO_IS_ALREADY_IN_THE_ONLY_FOLDER_ON_THIS_PHONE;
            } else {
                return R.string.DREAM_VPL_BODY_THE_SELECTED_VIDEOS_ARE_ALREADY_IN_THE_ONLY_FOLDER_ON_THIS_PHONE;
            }
        }
    }

    @Override
    public String getName() {
        return "MoveErrorPopup";
    }

    @Override
    public MoveErrorPopup build() {
        Logger.debug("MoveErrorPopup", "create()");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(mode == 1 ? R.string.DREAM_VIDEO_PHEADER_CANT_COPY_VIDEO_ABB : R.string.DREAM_VIDEO_PHEADER_CANT_MOVE_VIDEO);

        alertDialogBuilder.setMessage(getMessageResId());
        alertDialogBuilder.setPositiveButton(R.string.IDS_VIDEO_BUTTON_OK,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK logs a fixed event before closing the dialog.
                SALogUtil.insertEventLog("102", "1041");
                dialog.dismiss();
            }
        });
        dialog = alertDialogBuilder.create();
        dialog.setOnKeyListener(keyListener);
        dialog.setOnDismissListener(dismissListener);
        // A touch outside the dialog also closes it, and that dismissal goes through
        // dismissListener.
        dialog.setCanceledOnTouchOutside(true);
        return this;
    }

    public MoveErrorPopup setMode(int mode) {
        this.mode = mode;
        return this;
    }
}
