/*
 * Shows a dialog that renames the first path held by MultiSelector, keeping its folder and
 * extension. onCreateDialog reads that path and its base name, then builds an edit field prefilled
 * with the name. Input filters, a text watcher and an error row limit what may be typed, and the
 * Rename button is enabled only for a non-blank name that differs from the original. onStart wires
 * the Rename button so that a name clash keeps the dialog open, and otherwise renames the file
 * with File.renameTo and closes the dialog. onDestroyView sends the old and new paths to the
 * target fragment with request code 6.
 */
package com.samsung.android.videolist.list.local.fileoperation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.EmojiList;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.list.local.util.MultiSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class RenameDialogFragment extends DialogFragment {
    private static final String TAG = RenameDialogFragment.class.getSimpleName();
    private AlertDialog mDialog;
    private ArrayList<String> mPathArray;
    private EditText mEditText;
    private TextInputLayout mTextInputLayout;
    private String mOrgFileName;
    private String mOrgFilePath;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Building still continues after the dismiss request, so mOrgFilePath and mOrgFileName
        // stay null and the edit field starts empty.
        if(!initFilePath()) {
            LogS.d(TAG, "onCreateDialog(). mOrgFilePath is null. Dismiss dialog");
            dismissAllowingStateLoss();
        }

        // A fresh list each time the dialog is built; onDestroyView sends it back, holding [old,
        // new] after a successful rename and nothing otherwise.
        mPathArray = new ArrayList<String>();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.DREAM_MF_PHEADER_RENAME_FILE);
        final View renameView = LayoutInflater.from(getActivity()).inflate(R.layout.videolist_rename_dialog, null);
        builder.setView(renameView);
        mTextInputLayout = (TextInputLayout) renameView.findViewById(R.id.rename_text_input_layout);
        mEditText = (EditText) renameView.findViewById(R.id.rename_edit_text);
        initEditText();
        // A null listener leaves AlertDialog's default, which dismisses on click; the real handler
        // is set in onStart so that a name clash can keep the dialog open.
        builder.setPositiveButton(R.string.IDS_HOMESYNC_SK_RENAME, null);
        builder.setNegativeButton(R.string.IDS_VPL_OPT_CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SALogUtil.insertSALog("102", "1042");
                dialog.dismiss();
            }
        });
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(true);
        return mDialog;
    }

    private boolean initFilePath(){
        boolean bSuccess = false;
        // Only the first selected path is used; a null or empty list returns false and leaves both
        // fields null.
        ArrayList<String> fileList = MultiSelector.getInstance().getFilePathList();
        if(fileList != null && fileList.isEmpty() == false){
            mOrgFilePath = fileList.get(0);
            // The name runs from after the last '/' to before the last '.', e.g.
            // "/storage/emulated/0/DCIM/clip.mp4" gives "clip". Without a '.' after the last '/',
            // the name runs to the end of the path.
            int nameStart = mOrgFilePath.lastIndexOf('/')+1;
            int nameEnd = mOrgFilePath.lastIndexOf('.');
            if (nameEnd < nameStart) {
                nameEnd = mOrgFilePath.length();
            }
            mOrgFileName = mOrgFilePath.substring(nameStart, nameEnd);
            LogS.d(TAG, "initFilePath(). File path : " + mOrgFilePath + ", File name : " + mOrgFileName);
            bSuccess = true;
        }
        return bSuccess;
    }
    private void initEditText() {
        mEditText.setText(mOrgFileName);
        mEditText.selectAll();
        mEditText.addTextChangedListener(mRenameTextWatcher);
        mEditText.setPrivateImeOptions("inputType=PredictionOff;inputType=filename;disableEmoticonInput=true;disableImage=true");
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        mEditText.setFilters(new InputFilter[] { new InputFilter() {
            // Rejects input containing characters not allowed in file names or emoticons
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                    Spanned dest, int dstart, int dend) {
                // The class matches any of * / \ ? : < > | and the double quote. When the inserted
                // text has one, or an emoticon per EmojiList, the replaced span of dest is
                // returned, so the edit is dropped; pasting "a:b" leaves the text as it was.
                Pattern ps = Pattern.compile("[\\*/\\\\\\?:<>\\|\"]+");
                if (ps.matcher(source).find() || EmojiList.hasEmoticon(source)) {
                    return dest.subSequence(dstart, dend);
                }
                return source;
            }
        }, new InputFilter.LengthFilter(50){
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // LengthFilter returns null when the insertion fits within 50 characters; a
                // non-null result means the input was cut or blocked, so the limit error is shown.
                CharSequence rst = super.filter(source,start, end, dest, dstart, dend);
                if(rst != null){
                    setTextinputLayoutError(getString(R.string.IDS_VIDEO_TPOP_CANT_ENTER_MORE_THAN_PD_CHARACTERS, 50));
                }
                return rst;
            }
        }});
    }

    private final TextWatcher mRenameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Since the length filter caps text at 50, the message shows once the field is full
            // and clears when it drops below 50.
            if(s.length() < 50){
                setTextinputLayoutError(null);
            }else{
                setTextinputLayoutError(getString(R.string.IDS_VIDEO_TPOP_CANT_ENTER_MORE_THAN_PD_CHARACTERS, 50));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming keeps blank names and names that differ from the original only by outer
            // spaces, such as " clip " against "clip", from enabling Rename.
            String input = s.toString().trim();
            if (input.length() > 0 && !(input.equals(mOrgFileName))) {
                updatePositiveButton(true);
            } else {
                updatePositiveButton(false);
            }
        }
    };

    /**
     * A null argument clears the error and turns off the error row; any other value turns the row
     * on before setting the text.
     */
    private void setTextinputLayoutError(String str){
        if(mTextInputLayout != null){
            if(str == null){
                mTextInputLayout.setError(null);
                mTextInputLayout.setErrorEnabled(false);
            }else{
                mTextInputLayout.setErrorEnabled(true);
                mTextInputLayout.setError(str);
            }
        }
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the host saved its state; an
     * IllegalStateException is only logged, and the analytics event is skipped in that case.
     */
    public void showRenameDialogFragment(FragmentManager manager, String tag){
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
            SALogUtil.insertSALog("102", "1040");
        } catch (IllegalStateException e) {
            LogS.d(TAG, "showRenameDialogFragment(). IllegalStateException : " + e.toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's buttons exist only once it is shown, which is why this wiring happens here
        // and not in onCreateDialog.
        final Button button = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean renameSuccess = false;
                String newFileFullPath = null;
                if(mOrgFilePath != null){
                    // Folder + "/" + trimmed input + whatever followed the base name in the
                    // original. For example "/dir/clip.mp4" with input "trip" gives
                    // "/dir/trip.mp4".
                    newFileFullPath = mOrgFilePath.substring(0, mOrgFilePath.lastIndexOf('/')) +"/"
                            + mEditText.getText().toString().trim()
                            + mOrgFilePath.substring(mOrgFilePath.lastIndexOf('/') + 1 + mOrgFileName.length());
                }
                SALogUtil.insertSALog("102", "1043");
                // On a clash the error shows and Rename is disabled while the dialog stays open;
                // the next text change re-enables the button.
                if (isFileAlreadyExist(newFileFullPath)) {
                    setTextinputLayoutError(getString(R.string.IDS_VPL_POP_FILE_NAME_ALREADY_IN_USE));
                    updatePositiveButton(false);
                } else {
                    renameSuccess = doRename(newFileFullPath);
                    if(renameSuccess){
                        LogS.d(TAG, "doRename(). - success");
                        mPathArray.add(mOrgFilePath);
                        mPathArray.add(newFileFullPath);
                    }
                    // Dismisses whether or not the rename worked; after a failure mPathArray stays
                    // empty.
                    mDialog.dismiss();
                }
            }
        });
        String inputText = mEditText.getText().toString().trim();
        // The watcher fires only on changes, so the initial prefilled original name is checked
        // here and leaves Rename disabled.
        if (inputText.length() > 0 && !(inputText.equals(mOrgFileName))) {
        } else {
            updatePositiveButton(false);
        }
    }

    private void updatePositiveButton(boolean enable){
        Button button = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if(button != null){
            button.setEnabled(enable);
            button.setFocusable(enable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The 200 ms delay lets the dialog window settle before the keyboard is requested. Flag 1
        // is SHOW_IMPLICIT; when an accessory keyboard is reported, the soft keyboard is forced
        // hidden instead.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached by the time the delayed task runs.
                if (getActivity() != null) {
                    InputMethodManager keyboard = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (keyboard.semIsAccessoryKeyboard() == false) {
                        keyboard.showSoftInput(mEditText, 1);
                    } else {
                        keyboard.semForceHideSoftInput();
                    }
                }
            }
        }, 200);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A result is always sent, with request code 6 and -1, the RESULT_OK value. The caller
        // must have set a target fragment, or getTargetFragment() returns null here.
        Intent intent = new Intent();
        intent.putStringArrayListExtra("renamedFileList", mPathArray);
        getTargetFragment().onActivityResult(6, -1, intent);
    }

    private boolean isFileAlreadyExist(String newFileFullPath) {
        boolean bExist = false;
        try {
            if(mOrgFilePath == null || newFileFullPath == null){
                return false;
            }
            File newFile = new File(newFileFullPath);
            // The case-insensitive match with the original lets a case-only change, such as "clip"
            // to "Clip", pass even when exists() reports the old file. Any exception is logged and
            // treated as no clash.
            if (newFile.exists() && !mOrgFilePath.equalsIgnoreCase(newFileFullPath)) {
                bExist = true;
            }
        } catch (Exception e) {
            LogS.e(TAG,"isFileAlreadyExist(). Exception : " + e);
        }
        return bExist;
    }

    private boolean doRename(String newFileFullPath) {
        LogS.d(TAG, "doRename().");
        boolean result = false;
        if(mOrgFilePath == null || newFileFullPath == null){
            LogS.d(TAG, "doRename(). mOrgFilePath or newFileFullPath is null");
            return result;
        }
        try {
            File originFile = new File(mOrgFilePath);
            File updateFile = new File(newFileFullPath);
            // renameTo reports most failures by returning false rather than throwing.
            result = originFile.renameTo(updateFile);
        } catch (Exception e) {
            LogS.e(TAG,"doRename(). Exception : " + e);
        }
        return result;
    }
}
