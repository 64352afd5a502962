/*
 * Asks the user how to resolve a name clash during a move or copy, and reports the choice to the
 * target fragment when the dialog's view is torn down. The button listeners and the apply-to-all
 * checkbox only set flags and dismiss. onDestroyView packs those flags into a four-element boolean
 * array under "movedFileRename" with request code 2. The arguments must hold "fileName", which is
 * shown in the message, and "movedFileType", which picks the wording and the neutral button label.
 * A dismissal with no choice is reported as skip for all, unless the activity is recreating itself
 * for a configuration change.
 */
package app.filedialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.android.videolist.R;

import log.Logger;
import util.SALogUtil;

import java.util.Arrays;

public class FileNameInUsedDialogFragment extends DialogFragment {
    private Dialog dialog;
    private TextView message;
    private CheckBox applyAllCheckBox;

    /**
     * Mirrors the checkbox and becomes element 0 of the reported array. It is also forced true
     * when the dialog closes without a choice.
     */
    private boolean applyToAll = false;
    /**
     * Each button sets its own flag. The flags become elements 1 to 3 of the result and are
     * cleared after it is sent.
     */
    private boolean isRenameSelected = false;
    private boolean isReplaceSelected = false;
    private boolean isSkipSelected = false;
    private boolean isConfigurationChanged = false;

    /**
     * This is the negative button. It only records the choice; the dismissal leads to
     * onDestroyView, which sends it.
     */
    private void onReplaceClick(DialogInterface dialog, int which) {
        isReplaceSelected = true;
        SALogUtil.insertEventLog("120", "1205");
        dialog.dismiss();
    }

    /**
     * This is the neutral button, labelled skip for types 0 and 1 and cancel otherwise. Both
     * labels record a skip, but the event log is written only for type 0.
     */
    private void onSkipClick(int fileEventType, DialogInterface dialog, int which) {
        isSkipSelected = true;

        if (fileEventType == 0) {
            SALogUtil.insertEventLog("120", "1204");
        }
        dialog.dismiss();
    }

    /**
     * Back closes the dialog with no choice recorded, so onDestroyView reports skip for all.
     * Returning true stops further handling of the key.
     */
    private static boolean onKeyDismiss(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    private void onApplyAllChanged(CompoundButton buttonView, boolean isChecked) {
        applyToAll = isChecked;
    }

    private void onRenameClick(DialogInterface dialog, int which) {
        isRenameSelected = true;
        SALogUtil.insertEventLog("120", "1206");
        dialog.dismiss();
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after state is saved. If the
     * transaction still throws IllegalStateException, it is only logged and nothing is shown.
     */
    public void showDialog(FragmentManager fragmentManager, String tag) {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Logger.debug("FileNameInUsedDialog", "showFileNameInUsedDialog(). IllegalStateException : " + e.toString());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Logger.debug("FileNameInUsedDialog", "onCreateDialog()");
        // getArguments() must not be null here, or the next line throws.
        Bundle arguments = getArguments();

        String displayName = arguments.getString("fileName");
        int fileEventType = arguments.getInt("movedFileType");

        Resources res = getResources();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Context context = builder.getContext();
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.videolist_file_name_in_use, null);

        builder.setTitle(getString(R.string.DREAM_VIDEO_PHEADER_REPLACE_VIDEO_OR_RENAME_IT_Q));
        builder.setView(dialogLayout);

        applyAllCheckBox = dialogLayout.findViewById(R.id.check_applyall);
        applyAllCheckBox.setOnCheckedChangeListener(this::onApplyAllChanged);

        message = dialogLayout.findViewById(R.id.dialog_main_text);
        String msg = res.getString(R.string.IDS_MF_POP_PS_CANNOT_BE_MOVED_THERE_IS_ALREADY_A_FILE_WITH_THIS_NAME_IN_THE_DESTINATION_FOLDER);
        // Types 0 and 1 use the "already a file named" text; any other type keeps the "cannot be
        // moved" text. Both are format strings filled with displayName.
        if (fileEventType == 0 || fileEventType == 1) {
            msg = res.getString(R.string.DREAM_VIDEO_BODY_THERES_ALREADY_A_FILE_NAMED_PS_IN_THE_DESTINATION_FOLDER);
        }
        message.setText(String.format(msg, new Object[]{displayName}));
        message.setFocusable(false);

        // Positive is rename and negative is replace; the neutral button is added below.
        builder.setPositiveButton(getString(R.string.IDS_HOMESYNC_SK_RENAME), this::onRenameClick);
        builder.setNegativeButton(getString(R.string.IDS_MF_BUTTON_REPLACE_ABB), this::onReplaceClick);

        String cancelButtonText;
        if (fileEventType == 0 || fileEventType == 1) {
            cancelButtonText = getString(R.string.IDS_GALLERY_BUTTON_SKIP_ABB5);
        } else {
            cancelButtonText = getString(R.string.IDS_VPL_OPT_CANCEL);
        }

        builder.setNeutralButton(cancelButtonText, (dialog, which) -> {
            onSkipClick(fileEventType, dialog, which);
        });

        builder.setOnKeyListener((dialog, keyCode, event) -> {
            return onKeyDismiss(dialog, keyCode, event);
        });

        dialog = builder.create();

        // A touch outside dismisses with no choice, which onDestroyView turns into skip for all.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.error("FileNameInUsedDialog", "onConfigurationChanged ");
        // Keeps teardown from defaulting to skip-all while the activity is changing
        // configurations.
        isConfigurationChanged = true;
    }

    @Override
    public void onDestroyView() {
        // Dismissed without any choice: treat as skip for all.
        boolean changingConfigurations = isConfigurationChanged && getActivity() != null
                && getActivity().isChangingConfigurations();
        // The configuration exemption needs both the flag and the activity actually changing
        // configurations. Example: with nothing chosen and no recreation, the array sent is [true,
        // false, false, true]; after checking apply-to-all and tapping Replace it is [true, false,
        // true, false].
        if (!(isSkipSelected || isReplaceSelected || isRenameSelected || changingConfigurations)) {
            isSkipSelected = true;
            applyToAll = true;
        }

        boolean[] responses = new boolean[4];
        responses[0] = applyToAll;
        responses[1] = isRenameSelected;
        responses[2] = isReplaceSelected;
        responses[3] = isSkipSelected;

        Logger.debug("FileNameInUsedDialog", "onDestroyView() - " + Arrays.toString(responses));

        // The event value is 1 when the choice applies to all files and 0 otherwise.
        long count = applyToAll ? 1 : 0;
        SALogUtil.insertEventLogWithValue("120", "1203", count);

        Intent response = new Intent();
        response.putExtra("movedFileRename", responses);

        // The caller must have set a target fragment. The result is delivered by calling it
        // directly.
        getTargetFragment().onActivityResult(2, Activity.RESULT_OK, response);

        // Cleared so that a later teardown of this instance starts from no choice.
        applyToAll = false;
        isRenameSelected = false;
        isReplaceSelected = false;
        isSkipSelected = false;

        super.onDestroyView();
    }
}
