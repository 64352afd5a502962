/*
 * Builds a delete-confirmation dialog for the items currently checked in the shared MultiSelector.
 * create() takes a snapshot of the checked list and the folder flag, picks a singular or plural
 * message from them, and wires the Delete and Cancel buttons. Delete logs an analytics event with
 * the checked count and hands off to the listener, which does the actual deletion. Cancel logs a
 * different event, dismisses the dialog and ends the selection ActionMode if one was given. The
 * listener and the ActionMode are read at click time, so they may be set before or after create().
 */
package com.samsung.android.videolist.list.local.popup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.ActionMode;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.popup.Popup;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.list.local.util.MultiSelector;

import java.util.ArrayList;

public class DeletePopup extends Popup {
    private static final String TAG = DeletePopup.class.getSimpleName();

    private DeleteConfirmListener mDeleteListener;
    private boolean mIsFolder = false;
    /**
     * Snapshot taken in create(); getMessage reads it, so create() must run before any message is
     * built.
     */
    private ArrayList<Uri> mArrayList;
    private ActionMode mActionMode;

    @Override
    public Popup create() {
        MultiSelector multiSelector = MultiSelector.getInstance();
        // The selection is read when the dialog opens, so the count in the message matches what
        // was checked at that moment.
        mArrayList = multiSelector.getCheckedItemList();
        mIsFolder = multiSelector.isFolder();

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getMessage());

        builder.setPositiveButton(R.string.IDS_VPL_OPT_DELETE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (mDeleteListener != null) {
                    // The event id depends on whether folders or videos are selected. The count is
                    // read from MultiSelector at click time, not from the snapshot.
                    SALogUtil.insertSALog("LIBRARY_CURRENT", mIsFolder ? "1096" : "1038", MultiSelector
                            .getInstance().getCheckedItemCount());
                    // If no listener is set, nothing is deleted and no event is logged.
                    mDeleteListener.performAction();
                }
            }
        });
        builder.setNegativeButton(R.string.IDS_VPL_OPT_CANCEL, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                SALogUtil.insertSALog("LIBRARY_CURRENT", mIsFolder ? "1095" : "1037");
                dialog.dismiss();
                // Cancelling also leaves selection mode. The field is cleared so a later cancel
                // does not finish the same mode again.
                if (mActionMode != null) {
                    LogS.d(TAG, "ActionMode finish");
                    mActionMode.finish();
                    mActionMode = null;
                }
            }
        });
        
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        mDialog = builder.create();
        mDialog.setOnKeyListener(mOnKeyListener);
        mDialog.setOnDismissListener(mOnDismissListener);
        // A tap outside closes the dialog without either handler running, so no event is logged
        // and the ActionMode stays open.
        mDialog.setCanceledOnTouchOutside(true);

        return this;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    private String getMessage() {
        // The default is the single-video string, which covers a size of 0 in both branches. For
        // example, 3 checked folders give the plural folders string formatted with 3.
        int size = mArrayList.size();
        String msg = mContext.getString(R.string.DREAM_VIDEO_POP_DELETE_VIDEO_Q);

        if (mIsFolder) {
            if (size == 1) {
                msg = mContext.getString(R.string.DREAM_VIDEO_POP_DELETE_FOLDER_Q);
            } else if (size > 1) {
                msg = mContext.getString(R.string.DREAM_VIDEO_POP_DELETE_PD_FOLDERS_Q, size);
            }
        } else {
            if (size == 1) {
                msg = mContext.getString(R.string.DREAM_VIDEO_POP_DELETE_VIDEO_Q);
            } else if (size > 1) {
                msg = mContext.getString(R.string.DREAM_VIDEO_POP_DELETE_PD_VIDEOS_Q, size);
            }
        }

        return msg;
    }

    /**
     * This must be set for Cancel to end selection mode; while it is null, Cancel only dismisses
     * the dialog.
     */
    public void setActionMode(ActionMode actionMode) {
        mActionMode = actionMode;
    }

    /**
     * Set yes/no listener
     * 
     * @param listener
     */
    public void setListener(DeleteConfirmListener listener) {
        mDeleteListener = listener;
    }

    public interface DeleteConfirmListener {
        public void performAction();
    }
}
