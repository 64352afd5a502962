/*
 * Confirms deletion of the videos or folders checked in the shared MultiSelector and, once
 * confirmed, runs a DeleteOperation on the thread pool. create takes a snapshot of the checked
 * list and the folder flag to build the message. The DBMgr and the DeleteOperation.DeleteListener
 * must be set beforehand, because the Delete button passes both on. Cancel logs a usage event and
 * closes the dialog without deleting anything.
 */
package com.samsung.android.videolist.list.popup;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.ActionMode;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.popup.Popup;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.list.adapter.MultiSelectionHelper;
import com.samsung.android.videolist.list.database.DBMgr;
import com.samsung.android.videolist.list.fileoperation.DeleteOperation;
import com.samsung.android.videolist.list.util.MultiSelector;

import java.util.ArrayList;

public class DeletePopup extends Popup {
    private static final String TAG = "DeletePopup";
    private DBMgr mDB;
    private DeleteOperation.DeleteListener mListener;
    private boolean mIsFolder = false;
    /**
     * Snapshot of the checked items taken in create and used only for the count shown in the
     * message.
     */
    private ArrayList<Uri> mArrayList;
    private ActionMode mActionMode;

    public interface DeleteConfirmListener {

    }

    public void setListener(DeleteConfirmListener listener) {
    }

    public DeletePopup setDeleteListener(DeleteOperation.DeleteListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public Popup create() {
        MultiSelector multiSelector = MultiSelector.getInstance();
        mArrayList = multiSelector.getCheckedItemList();
        mIsFolder = multiSelector.isFolder();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setMessage(getMessage());
        builder.setPositiveButton(R.string.IDS_VPL_OPT_DELETE, (dialog, which) -> {
            LogS.i(TAG, "setPositiveButton onClick");
            LogS.i(TAG, "mListener.skipNotify(true)");
            // The listener is called without a null check, so setDeleteListener must run before
            // the user can tap Delete. It is told to skip notifications before the operation
            // starts.
            mListener.skipNotify(true);
            performAction();
        });

        builder.setNegativeButton(R.string.IDS_VPL_OPT_CANCEL, (dialog, which) -> {
            // The logged event code depends on the selection type: 1095 for folders and 1037 for
            // videos.
            SALogUtil.insertSALog("LIBRARY_CURRENT", mIsFolder ? "1095" : "1037");
            dialog.dismiss();
            if (mActionMode != null) {
                LogS.i(TAG, "ActionMode finish");
                mActionMode.finish();
                mActionMode = null;
            }
        });

        builder.setOnDismissListener(dialog -> dialog.dismiss());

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

    @SuppressLint("StringFormatInvalid")
    private String getMessage() {
        String message;
        // Example: folder mode with 4 checked gives the plural folder message with 4 formatted in,
        // while video mode with 0 checked keeps the single-video default.
        int checkedCount = mArrayList.size();
        message = mContext.getString(R.string.DREAM_VIDEO_POP_DELETE_VIDEO_Q);
        if (mIsFolder) {
            if (checkedCount == 1) {
                message = mContext.getString(R.string.DREAM_VIDEO_POP_DELETE_FOLDER_Q);
            } else if (checkedCount > 1) {
                message = mContext.getString(R.string.DREAM_VIDEO_POP_DELETE_PD_FOLDERS_Q, checkedCount);
            }
        } else {
            if (checkedCount == 1) {
                message = mContext.getString(R.string.DREAM_VIDEO_POP_DELETE_VIDEO_Q);
            } else if (checkedCount > 1) {
                message = mContext.getString(R.string.DREAM_VIDEO_POP_DELETE_PD_VIDEOS_Q, checkedCount);
            }
        }
        return message;
    }

    public DeletePopup setDB(DBMgr db) {
        mDB = db;
        return this;
    }

    public DeletePopup setHelper(MultiSelectionHelper helper) {
        LogS.i(TAG, "DeletePopup setHelper");
        return this;
    }

    /**
     * Reads the selector again instead of using the snapshot from create, so it deletes whatever
     * is checked when Delete is clicked.
     */
    public void performAction() {
        LogS.i(TAG, "performAction()");
        boolean skipNotify = false;
        if (Feature.SUPPORT_DELETE_PROGRESS_SKIP_CONCEPT) {
            MultiSelector multiSelector = MultiSelector.getInstance();
            // Skip the progress for selections over 200 MB or more than 5 items
            if (multiSelector.getCheckedItemTotalSize() > 209715200 || multiSelector.getCheckedItemCount() > 5) {
                skipNotify = true;
            }
        }
        // skipNotify stays false whenever the feature flag is off, whatever the size of the
        // selection.
        DeleteOperation operation = new DeleteOperation(mContext, mDB, skipNotify);
        operation.setDeleteListener(mListener);
        MultiSelector multiSelector = MultiSelector.getInstance();
        // The thread pool executor lets this delete run alongside other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        operation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, multiSelector.isFolder(), multiSelector.getCheckedItemList());
    }
}
