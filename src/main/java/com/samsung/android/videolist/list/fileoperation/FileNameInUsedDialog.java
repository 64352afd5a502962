/*
 * Shows the name-conflict prompt for a move or copy, with Rename, Replace and Skip or Cancel
 * buttons plus an apply-to-all checkbox, and returns the choice when its view is destroyed.
 * Buttons only set flags and dismiss. onDestroyView packs the flags into a boolean[4] of apply
 * all, rename, replace and cancel under the extra "movedFileRename", and passes it to the target
 * fragment's onActivityResult with request code 3. A dismissal without a button becomes cancel
 * with apply-all, unless a configuration change was seen.
 */
package com.samsung.android.videolist.list.fileoperation;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.SALogUtil;

import java.util.Arrays;

public class FileNameInUsedDialog extends DialogFragment {

    private static final String TAG = FileNameInUsedDialog.class.getSimpleName();
    private TextView mMainText;
    private CheckBox mCheckBox;
    private boolean mApplyAll;
    private boolean mRename;
    private boolean mReplace;
    private boolean mCancel;
    /**
     * Set on a configuration change and cleared on a real dismissal; while it is set, a
     * destruction without a choice does not default to cancel-all.
     */
    private boolean mUiModeChanged;
    private Dialog mDialog;

    public FileNameInUsedDialog() {
        super();
        mApplyAll = false;
        mRename = false;
        mReplace = false;
        mCancel = false;
        mUiModeChanged = false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogS.i(TAG, "onCreateDialog()");
        // Arguments must carry "fileName" and "movedFileType". Types 0 and 1 get the "already a
        // file" text and a Skip button, and other types get the "cannot be moved" text and Cancel.
        Bundle mBundle = getArguments();
        String name = mBundle.getString("fileName");
        int movedFileType = mBundle.getInt("movedFileType");
        Resources resources=getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View body = LayoutInflater.from(builder.getContext()).inflate(R.layout.videolist_file_name_in_use, null);
        builder.setTitle(getString(R.string.DREAM_VIDEO_PHEADER_REPLACE_VIDEO_OR_RENAME_IT_Q));
        builder.setView(body);
        mCheckBox = body.findViewById(R.id.check_applyall);
        // Checkbox state is tracked live, so onDestroyView reads whatever is checked at that
        // moment.
        mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> mApplyAll = isChecked);
        mMainText = body.findViewById(R.id.dialog_main_text);
        int textRes = (movedFileType == 0 || movedFileType == 1) ? R.string.DREAM_VIDEO_BODY_THERES_ALREADY_A_FILE_NAMED_PS_IN_THE_DESTINATION_FOLDER : R.string.IDS_MF_POP_PS_CANNOT_BE_MOVED_THERE_IS_ALREADY_A_FILE_WITH_THIS_NAME_IN_THE_DESTINATION_FOLDER;
        mMainText.setText(String.format(resources.getString(textRes), name));
        mMainText.setFocusable(false);
        builder.setPositiveButton(getString(R.string.IDS_HOMESYNC_SK_RENAME), (dialog, which) -> {
            mRename = true;
            SALogUtil.insertSALog("120", "1206");
            dialog.dismiss();
        });
        builder.setNegativeButton(getString(R.string.IDS_MF_BUTTON_REPLACE_ABB), (dialog, which) -> {
            mReplace = true;
            SALogUtil.insertSALog("120", "1205");
            dialog.dismiss();
        });
        builder.setNeutralButton(getString(movedFileType == 0 || movedFileType == 1 ? R.string.IDS_GALLERY_BUTTON_SKIP_ABB5 : R.string.IDS_VPL_OPT_CANCEL), (dialog, which) -> {
            mCancel = true;
            if(movedFileType == 0) SALogUtil.insertSALog("120", "1204");
            dialog.dismiss();
        });
        // Back dismisses and consumes the key without setting a choice, so onDestroyView applies
        // the cancel-all default.
        builder.setOnKeyListener((dialog, keyCode, arg2) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss();
                return true;
            }
            return false;
        });
        mDialog = builder.create();
        // An outside touch also dismisses with no choice.
        mDialog.setCanceledOnTouchOutside(true);
        return mDialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogS.e(TAG, "onConfigurationChanged ");
        mUiModeChanged = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the flag on a real dismissal lets onDestroyView apply the cancel-all default.
        mUiModeChanged = false;
        super.onDismiss(dialog);
    }

    public void showFileNameInUsedDialog(FragmentManager fm, String tag) {
        FragmentTransaction ft;
        try {
            ft = fm.beginTransaction();
            ft.add(this, tag);
            // commitAllowingStateLoss lets the dialog be added after state is saved; an
            // IllegalStateException is only logged and no dialog is shown.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogS.i(TAG, "showFileNameInUsedDialog()." + " IllegalStateException : " + e.toString());
        }
    }

    @Override
    public void onDestroyView() {
            boolean[] bItems = new boolean[4];
            // No button and no configuration change means back or outside touch: treated as cancel
            // for this and all later conflicts.
            if(!mCancel && !mReplace && !mRename && !mUiModeChanged){
                mCancel = true;
                mApplyAll = true;
            }
            bItems[0] = mApplyAll;
            bItems[1] = mRename;
            bItems[2] = mReplace;
            bItems[3] = mCancel;
            LogS.i(TAG, "onDestroyView() - " + Arrays.toString(bItems));
            SALogUtil.insertSALog("120", "1203", mApplyAll ? 1L : 0L);
            Intent intent = new Intent();
            intent.putExtra("movedFileRename", bItems);
            getTargetFragment().onActivityResult(3, Activity.RESULT_OK, intent);
            // Flags are reset after delivery so a reused instance starts with no choice.
            mApplyAll = false;
            mRename = false;
            mReplace = false;
            mCancel = false;
            super.onDestroyView();
    }
}
