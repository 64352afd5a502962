/*
 * Asks the user to confirm deleting whatever is currently selected in the shared MultiSelector,
 * and on confirmation starts a DeleteOperation on the thread pool. build() reads the selected URIs
 * and folder mode once to word the message, then wires the button and show handlers.
 * setActionListener and setDeleteCallback must be called before the Delete button is pressed,
 * because onPositiveClick uses the listener directly and performAction passes both fields on.
 * performAction reads the selector again instead of using the snapshot taken in build().
 */
package app.filedialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.ActionMode;

import app.config.DeviceFeatures;
import app.brariria.MultiSelector;
import log.Logger;
import app.media.MediaDbManager;
import app.popup2.Popup;

import com.samsung.android.videolist.R;

import util.SALogUtil;

import java.util.ArrayList;

public class DeleteConfirmDialog extends Popup {
    private MediaDbManager deleteCallback;
    private DeleteOperation.DeleteListener actionListener;
    private ActionMode actionMode;
    private boolean folderMode = false;
    private ArrayList<Uri> selectedUris;

    /**
     * Starts from the single-video prompt, so a count of 0 keeps that text; otherwise it picks a
     * folder or video string by mode, and for 3 folders formats the plural folder string with 3.
     */
    private String buildMessage() {
        String text;

        int count = selectedUris.size();
        text = context.getString(R.string.DREAM_VIDEO_POP_DELETE_VIDEO_Q);
        if (this.folderMode) {
            if (count == 1) {
                text = context.getString(R.string.DREAM_VIDEO_POP_DELETE_FOLDER_Q);
            } else if (count > 1) {
                text = context.getString(R.string.DREAM_VIDEO_POP_DELETE_PD_FOLDERS_Q, count);
            }
        } else {
            if (count == 1) {
                text = context.getString(R.string.DREAM_VIDEO_POP_DELETE_VIDEO_Q);
            } else if (count > 1) {
                text = context.getString(R.string.DREAM_VIDEO_POP_DELETE_PD_VIDEOS_Q, count);
            }
        }

        return text;
    }

    /**
     * skipNotify(true) is sent before the delete starts; a listener that was never set throws a
     * NullPointerException here.
     */
    private void onPositiveClick(DialogInterface dialog, int which) {
        Logger.debug("DeletePopup", "setPositiveButton onClick");
        Logger.debug("DeletePopup", "mListener.skipNotify(true)");
        actionListener.skipNotify(true);
        performAction();
    }

    /**
     * Logs a cancel event whose code depends on folder mode, then ends any action mode and clears
     * the field so it is not finished twice.
     */
    private void onNegativeClick(DialogInterface dialog, int which) {
        SALogUtil.insertEventLog("LIBRARY_CURRENT", this.folderMode ? "1095" : "1037");
        dialog.dismiss();
        if (actionMode != null) {
            Logger.debug("DeletePopup", "ActionMode finish");
            actionMode.finish();
            actionMode = null;
        }
    }

    private static void dismissDialog(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public Popup build() {
        MultiSelector selector = MultiSelector.getInstance();
        selectedUris = selector.getSelectedUris();
        folderMode = selector.isBucketMode();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(buildMessage());
        // Lambdas forward to private methods so the button logic stays in named members.
        builder.setPositiveButton(R.string.IDS_VPL_OPT_DELETE, (dialog, which) -> onPositiveClick(dialog, which));

        builder.setNegativeButton(R.string.IDS_VPL_OPT_CANCEL, (dialog, which) -> onNegativeClick(dialog, which));
        builder.setOnDismissListener((dialog) -> {
            dismissDialog(dialog);
        });
        dialog = builder.create();
        // keyListener and dismissListener are inherited from Popup and installed on the created
        // dialog.
        dialog.setOnKeyListener(keyListener);
        dialog.setOnDismissListener(dismissListener);
        dialog.setCanceledOnTouchOutside(true);
        // Button views are only available once the dialog is shown, so the delete button is
        // recoloured in the show callback rather than in build().
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog alertDialog = (AlertDialog) DeleteConfirmDialog.this.dialog;
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(DeleteConfirmDialog.this.context.getColor(R.color.alert_dialog_delete_button_color));
            }
        });
        return this;
    }

    @Override
    public String getName() {
        return "DeletePopup";
    }

    public void performAction() {
        Logger.debug("DeletePopup", "performAction()");
        MultiSelector selector = MultiSelector.getInstance();
        // Background mode needs the device flag and either more than 200 MiB selected (209,715,200
        // bytes) or more than 5 items; for example, 6 small videos qualify, while 5 videos
        // totalling 100 MiB do not.
        boolean backgroundMode = DeviceFeatures.semAt2701NotLowRam
                && (selector.getCheckedItemTotalSizeInt() > (200 * 1024 * 1024) ||
                selector.getSelectedCount() > 5);
        new DeleteOperation(context, deleteCallback, backgroundMode)
                .setDeleteListener(actionListener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, selector.isBucketMode(), selector.getSelectedUris());

    }

    /**
     * Returns this so calls can be chained onto build().
     */
    public DeleteConfirmDialog setDeleteCallback(MediaDbManager deleteCallback) {
        this.deleteCallback = deleteCallback;
        return this;
    }

    public DeleteConfirmDialog setActionListener(DeleteOperation.DeleteListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }
}
