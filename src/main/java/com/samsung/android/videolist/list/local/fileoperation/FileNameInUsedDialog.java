/*
 * Shows a dialog saying a file name is already in use at the destination and lets the user choose
 * rename, replace, or skip/cancel, optionally for all remaining conflicts. The check box and
 * button listeners only set flags. The result is sent once, from onDestroyView, as a four-element
 * boolean array in an Intent passed to the target fragment's onActivityResult with request code 5.
 * Callers supply the fileName and movedFileType arguments, set a target fragment, then call
 * showFileNameInUsedDialog. An instance rebuilt from saved state dismisses itself at once and
 * sends nothing.
 */
package com.samsung.android.videolist.list.local.fileoperation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.SALogUtil;

import java.util.Arrays;

public class FileNameInUsedDialog extends DialogFragment {
    private static final String TAG = FileNameInUsedDialog.class.getSimpleName();
    /**
     * Choice flags set by the check box and buttons; onDestroyView reads them, then clears them.
     */
    private boolean mApplyAll = false;
    private boolean mRename = false;
    private boolean mReplace = false;
    private boolean mCancel = false;
    /**
     * Set only when the fragment is restored from saved state, so that onDestroyView skips sending
     * a result.
     */
    private boolean mRecreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A restored instance passes null to the superclass instead of the saved state and
        // dismisses itself; mRecreated then stops onDestroyView from reporting a choice.
        if (savedInstanceState != null) {
            super.onCreate(null);
            mRecreated = true;
            dismiss();
        } else {
            super.onCreate(savedInstanceState);
        }
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogS.d(TAG, "onCreateDialog()");
        Bundle data = getArguments();
        // movedFileType 0 selects the name-in-use message and a Skip button. Any other value
        // selects the cannot-be-moved message and a Cancel button, and pressing that Cancel is not
        // logged.
        final String fileName = data.getString("fileName");
        final int type = data.getInt("movedFileType");

        Resources res = getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(builder.getContext());
        View renameView = inflater.inflate(R.layout.videolist_move_to_private_rename, null);

        builder.setTitle(getString(R.string.IDS_MF_HEADER_FILE_NAME_IN_USE));
        builder.setView(renameView);

        // The check box only records its state; it takes effect when onDestroyView puts it into
        // index 0 of the result.
        CheckBox mCheckBox = (CheckBox)renameView.findViewById(R.id.check_applyall);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mApplyAll = isChecked;
            }
        });

        TextView mainText = (TextView)renameView.findViewById(R.id.dialog_main_text);
        int msg;
        if (type == 0) {
            msg = R.string.IDS_GALLERY_POP_THIS_FILE_NAME_HPS_IS_ALREADY_IN_USE_IN_THE_DESTINATION_FOLDER;
        } else {
            msg = R.string.IDS_MF_POP_PS_CANNOT_BE_MOVED_THERE_IS_ALREADY_A_FILE_WITH_THIS_NAME_IN_THE_DESTINATION_FOLDER;
        }
        // The chosen string is a format pattern whose placeholder receives the file name.
        mainText.setText(String.format(res.getString(msg), fileName));

        builder.setPositiveButton(getString(R.string.IDS_HOMESYNC_SK_RENAME),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mRename = true;
                        SALogUtil.insertSALog("120", "1206");
                        dialog.dismiss();
                    }
                }
        );
        builder.setNegativeButton(getString(R.string.IDS_MF_BUTTON_REPLACE_ABB),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mReplace = true;
                        SALogUtil.insertSALog("120", "1205");
                        dialog.dismiss();
                    }
                }
        );
        builder.setNeutralButton(getString((type == 0) ? R.string.IDS_GALLERY_BUTTON_SKIP_ABB5 : R.string.IDS_VPL_OPT_CANCEL),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mCancel = true;
                        if (type == 0) {
                            SALogUtil.insertSALog("120", "1204");
                        }
                        dialog.dismiss();
                    }
                }
        );

        // Back dismisses the dialog without setting any flag, so onDestroyView treats it as cancel
        // for all.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        dialog.dismiss();
                        result = true;
                        break;
                    default:
                        break;
                }
                return result;
            }
        });
        Dialog dialog = builder.create();
        // Touching outside also closes the dialog without a choice, which gives the same
        // cancel-for-all result.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * Adds the fragment with commitAllowingStateLoss so it can be shown even after the host has
     * saved its state; if the transaction throws IllegalStateException, the error is logged and no
     * dialog appears.
     */
    public void showFileNameInUsedDialog(FragmentManager fragmentManager, String tag) {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogS.d(TAG, "showFileNameInUsedDialog(). IllegalStateException : " + e.toString());
        }
    }

    @Override
    public void onDestroyView() {
        if (mRecreated) {
            // The instance that was showing before recreation has already sent the result.
            super.onDestroyView();
            return;
        }
        // Result layout is [0] apply to all, [1] rename, [2] replace, [3] cancel; for example,
        // Rename pressed with the box checked gives [true, true, false, false].
        boolean[] renameValue = new boolean[4];
        if (!mCancel && !mReplace && !mRename) {
            // Closed without choosing a button: treat as cancel for all.
            mCancel = true;
            mApplyAll = true;
        }
        renameValue[0] = mApplyAll;
        renameValue[1] = mRename;
        renameValue[2] = mReplace;
        renameValue[3] = mCancel;

        LogS.d(TAG, "onDestroyView() - " + Arrays.toString(renameValue));
        SALogUtil.insertSALog("120", "1203", mApplyAll ? 1L : 0L);

        Intent i = new Intent();
        i.putExtra("movedFileRename", renameValue);
        // The receiver reads the array under the key movedFileRename; request code 5 and RESULT_OK
        // are sent for every choice, including cancel.
        getTargetFragment().onActivityResult(5, Activity.RESULT_OK, i);

        // Clearing the flags means a later view from the same instance starts with no choice
        // recorded.
        mApplyAll = false;
        mRename = false;
        mReplace = false;
        mCancel = false;

        super.onDestroyView();
    }
}
