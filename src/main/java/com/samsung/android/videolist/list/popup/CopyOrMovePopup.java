/*
 * Asks whether the picked videos should be copied or moved to a target folder, and passes the
 * answer, the folder path and the folder name to a PickerOptionChangedListener. Callers set the
 * path, the title and the listener through the setters, then call create. The message count comes
 * from the shared MultiSelector's picked list at the moment create runs. Copy reports option 1 and
 * Move reports option 0, while Cancel clears the picked list and leaves picker mode without
 * reaching the listener.
 */
package com.samsung.android.videolist.list.popup;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.popup.Popup;
import com.samsung.android.videolist.list.util.MultiSelector;

public class CopyOrMovePopup extends Popup {
    private static final String TAG = CopyOrMovePopup.class.getSimpleName();
    private String mNewFolderPath;
    private String mNewFolderTitle;

    private PickerOptionChangedListener mPickerOptionChangedListener;

    /**
     * Receives 1 for copy or 0 for move, plus the stored path and folder name; either string is
     * null if its setter was never called.
     */
    public interface PickerOptionChangedListener {
        void onChanged(int pickerOption, String targetFolderPath, String newFolderName);
    }

    public CopyOrMovePopup setPath(String path) {
        mNewFolderPath = path;
        return this;
    }

    public CopyOrMovePopup setTitle(String name) {
        mNewFolderTitle = name;
        return this;
    }

    @Override
    public Popup create() {
        LogS.i(TAG, "copy or move popup create");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setMessage(getMessage());

        builder.setNegativeButton(R.string.DREAM_VIDEO_OPT_COPY, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogS.i(TAG, "setPositiveButton onClick");
                performCopy();
            }
        });

        // Move notifies the listener first and only then closes through the popup's own dismiss.
        builder.setPositiveButton(R.string.DREAM_VIDEO_OPT_MOVE, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                performMove();
                dismiss();
            }
        });

        builder.setNeutralButton(R.string.IDS_VPL_OPT_CANCEL, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Clearing the picks and turning off picker mode resets the shared selector, so
                // the cancelled choice is not carried into later picking.
                MultiSelector.getInstance().getClipItemPicked().clear();
                MultiSelector.getInstance().setIsPickerMode(false);
                dialog.dismiss();
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        mDialog = builder.create();
        mDialog.setOnKeyListener(mOnKeyListener);
        mDialog.setOnDismissListener(mOnDismissListener);
        // An outside tap closes the dialog without running the Cancel handler, so the picked list
        // is not cleared by this path.
        mDialog.setCanceledOnTouchOutside(true);

        return this;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @SuppressLint("StringFormatInvalid")
    private String getMessage() {
        String message;
        // Example: 3 picked items give the plural message with 3 formatted in, 1 gives the
        // single-video text, and 0 falls back to that same single-video text set just below.
        int checkedCount = MultiSelector.getInstance().getClipItemPicked().size();
        message = mContext.getString(R.string.IDS_GALLERY_POP_COPY_OR_MOVE_1_VIDEO_Q);
        if (checkedCount == 1) {
            message = mContext.getString(R.string.IDS_GALLERY_POP_COPY_OR_MOVE_1_VIDEO_Q);
        } else if (checkedCount > 1) {
            message = mContext.getString(R.string.IDS_GALLERY_POP_COPY_OR_MOVE_PD_VIDEOS_Q, checkedCount);
        }
        return message;
    }

    public void performCopy() {
        LogS.i(TAG, "performCopy path: " + mNewFolderPath + ", title: " + mNewFolderTitle);
        if (mPickerOptionChangedListener != null) {
            // Option 1 tells the listener to copy into the stored folder.
            mPickerOptionChangedListener.onChanged(1, mNewFolderPath, mNewFolderTitle);
        }
    }

    public void performMove() {
        LogS.i(TAG, "performMove path: " + mNewFolderPath + ", title: " + mNewFolderTitle);
        if (mPickerOptionChangedListener != null) {
            // Option 0 tells the listener to move into the stored folder.
            mPickerOptionChangedListener.onChanged(0, mNewFolderPath, mNewFolderTitle);
        }
    }

    public void setOnPickerOptionChangedListener(PickerOptionChangedListener listener) {
        mPickerOptionChangedListener = listener;
    }
}
