/*
 * Shows a rename dialog for the first path in the shared MultiSelector list, pre-filled with that
 * file's name without its extension, and renames the file on disk when the positive button is
 * pressed. Input filters block path characters and emoji and cap the name at getNameMaxLength()
 * characters, while a text watcher also trims the name so that name plus original extension stays
 * within 255 bytes, and the positive button is enabled only for a non-empty, changed name. After a
 * rename, the old and new paths are collected and handed to the target fragment when the view is
 * destroyed, with a result code chosen by how the dialog was closed. Subclasses override the
 * protected hooks to rename other kinds of items.
 */
package com.samsung.android.videolist.list.fileoperation;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputLayout;
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Path;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.EmojiList;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.list.util.MultiSelector;
import com.samsung.android.videolist.list.util.Utils;
import com.samsung.android.videolist.list.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class RenameDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {
    private static final String TAG = RenameDialogFragment.class.getSimpleName();
    protected EditText mEditText;
    private ArrayList<String> mPathArray;
    private TextInputLayout mTextInputLayout;
    protected AlertDialog mDialog;
    protected String mOrgFileName;
    protected String mOrgFilePath;
    protected int mNightMode = 0;
    /**
     * Set true when the dialog is closed by the cancel button, by the keys handled in onKey or by
     * a night mode change, and reset by font changes; doOnDestroy uses it to pick the result code.
     */
    private boolean bNeedToKeepSelectionMode = false;
    /**
     * Latch so the maximum-length error is set once per overflow; cleared only when the text is
     * back under getNameMaxLength() characters and within the byte limit.
     */
    private boolean mTextSizeOver = false;
    /**
     * Font scale and flip font value captured in onCreateDialog and compared in
     * onConfigurationChanged.
     */
    private float mFontScale;
    private float mFlipFont;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (!initFilePath()) {
            LogS.i(TAG, "onCreateDialog(). mOrgFilePath is null. Dismiss dialog");
            dismissAllowingStateLoss();
        }
        // Must exist before any click adds to it; doOnDestroy sends it even when nothing was
        // renamed.
        this.mPathArray = new ArrayList<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getTitle());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.videolist_rename_dialog, null);
        builder.setView(view);
        this.mTextInputLayout = (TextInputLayout) view.findViewById(R.id.rename_text_input_layout);
        this.mEditText = (EditText) view.findViewById(R.id.rename_edit_text);
        if (this.mEditText != null) {
            initEditText();
        }
        // A null listener here because AlertDialog's own button handling would dismiss on every
        // click; initDialogButton attaches the real listener so a name clash can keep the dialog
        // open.
        builder.setPositiveButton(getPositiveButtonResource(), null);
        builder.setNegativeButton(R.string.IDS_VPL_OPT_CANCEL, (dialogInterface, whichButton) -> {
            SALogUtil.insertSALog("102", "1042");
            bNeedToKeepSelectionMode = true;
            dialogInterface.dismiss();
        });
        this.mDialog = builder.create();
        this.mDialog.setCanceledOnTouchOutside(true);
        this.mDialog.setOnKeyListener(this);
        // Night mode, font scale and flip font are recorded so that onConfigurationChanged can
        // close the dialog when any of them changes.
        this.mNightMode = ViewUtil.getNightMode(getActivity().getApplicationContext());
        this.mFontScale = getResources().getConfiguration().fontScale;
        this.mFlipFont = Utils.getFlipFontValue(getResources().getConfiguration());
        return this.mDialog;
    }

    /**
     * Only the first selected path is used; returns false for a null or empty selection, leaving
     * both fields unset.
     */
    protected boolean initFilePath() {
        ArrayList<String> multiSelectedItem = MultiSelector.getInstance().getFilePathList();
        if (multiSelectedItem == null || multiSelectedItem.isEmpty()) {
            return false;
        }
        this.mOrgFilePath = multiSelectedItem.get(0);
        // Takes the text between the last '/' and the last '.', e.g. "/v/clip.mp4" gives "clip".
        // If there is no '.' after the last '/', the whole file name is taken.
        int nameStart = this.mOrgFilePath.lastIndexOf('/') + 1;
        int nameEnd = this.mOrgFilePath.lastIndexOf('.');
        // A dot only in a directory, as in "/a.b/clip" (dot at 2, name start at 5), falls back to
        // the whole name "clip"; a leading dot as in "/v/.hidden" gives nameEnd equal to nameStart
        // and so an empty name.
        if (nameEnd < nameStart) {
            nameEnd = this.mOrgFilePath.length();
        }
        this.mOrgFileName = this.mOrgFilePath.substring(nameStart, nameEnd);
        LogS.i(TAG, "initFilePath(). File path : " + LogS.getSecLog(this.mOrgFilePath) + ", File name : " + LogS.getSecLog(this.mOrgFileName));
        return true;
    }

    /**
     * Selecting all lets the first keystroke replace the whole name, and the watcher is added
     * after setText so the pre-fill does not run it; onStart sets the initial button state
     * instead.
     */
    protected void initEditText() {
        this.mEditText.setText(this.mOrgFileName);
        this.mEditText.requestFocus();
        this.mEditText.selectAll();
        this.mEditText.addTextChangedListener(this.mRenameTextWatcher);
        this.mEditText.setPrivateImeOptions("inputType=PredictionOff;inputType=filename;disableEmoticonInput=true;disableImage=true");
        this.mEditText.setInputType(16384);
        // If the inserted text contains any of * / \ ? : < > | " or an emoji, returning the
        // replaced span of dest rejects the whole insertion, so pasting "a:b" changes nothing.
        this.mEditText.setFilters(new InputFilter[] { (source, start, end, dest, dstart, dend) -> {
                Pattern rejectPattern = Pattern.compile("[\\*/\\\\\\?:<>\\|\"]+");
                if (rejectPattern.matcher(source).find() || EmojiList.hasEmoticon(source)) {
                    return dest.subSequence(dstart, dend);
                }
                return source;
            }, new InputFilter.LengthFilter(getNameMaxLength()) {
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                    if (result != null && !mTextSizeOver) {
                        setTextinputLayoutError(RenameDialogFragment.this.getString(R.string.DREAM_STUDIO_TPOP_MAXIMUM_NUMBER_OF_CHARACTERS_REACHED));
                        mTextSizeOver = true;
                    }
                    return result;
                }
            } });
    }

    private final TextWatcher mRenameTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            handleAfterTextChanged(s);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The byte limit counts default-charset bytes of the name plus the original extension;
            // with ".mp4" (4 bytes) the name may use at most 251 bytes.
            int appendBytes = RenameDialogFragment.this.getExtensionBytes(RenameDialogFragment.this.mOrgFilePath);
            if (s.toString().getBytes().length + appendBytes > 255) {
                RenameDialogFragment.this.mEditText.getSelectionEnd();
                // Shorten the name until name plus extension fits in 255 bytes
                String str = s.toString().substring(0, s.length() - 1);
                while (str.getBytes().length > 255 - appendBytes) {
                    str = str.substring(0, str.length() - 1);
                }
                // This re-enters the watcher with the shorter text, which may clear the error and
                // flag; the check below runs afterwards, so the error is still shown at the end.
                RenameDialogFragment.this.mEditText.setTextKeepState(str);
                if (!RenameDialogFragment.this.mTextSizeOver) {
                    RenameDialogFragment.this.mTextSizeOver = true;
                    RenameDialogFragment.this.setTextinputLayoutError(RenameDialogFragment.this.getString(R.string.DREAM_STUDIO_TPOP_MAXIMUM_NUMBER_OF_CHARACTERS_REACHED));
                }
            } else if (s.length() < RenameDialogFragment.this.getNameMaxLength()) {
                RenameDialogFragment.this.mTextSizeOver = false;
                RenameDialogFragment.this.setTextinputLayoutError(null);
            } else if (!RenameDialogFragment.this.mTextSizeOver) {
                RenameDialogFragment.this.mTextSizeOver = true;
                RenameDialogFragment.this.setTextinputLayoutError(RenameDialogFragment.this.getString(R.string.DREAM_STUDIO_TPOP_MAXIMUM_NUMBER_OF_CHARACTERS_REACHED));
            }
        }
    };

    /**
     * Whitespace is trimmed before comparison, so " clip " counts as unchanged for the original
     * "clip"; onKey also uses the result to decide whether to submit.
     */
    private boolean handleAfterTextChanged(Editable editable) {
        boolean enable = false;
        String strEdited = editable.toString().trim();
        if (strEdited.length() > 0 && !strEdited.equals(this.mOrgFileName) && strEdited.length() <= getNameMaxLength()) {
            enable = true;
        }
        updatePositiveButton(enable);
        return enable;
    }

    /**
     * null clears the message and also turns the error area off; a non-null string only sets the
     * text.
     */
    protected void setTextinputLayoutError(String errorString) {
        if (this.mTextInputLayout != null) {
            if (errorString == null) {
                this.mTextInputLayout.setError(null);
                this.mTextInputLayout.setErrorEnabled(false);
            } else {
                this.mTextInputLayout.setError(errorString);
            }
        }
    }

    /**
     * commitAllowingStateLoss lets the dialog be shown after state is saved; if an
     * IllegalStateException is thrown, the analytics call after it is skipped.
     */
    public void showRenameDialogFragment(FragmentManager fragmentManger, String tag) {
        try {
            FragmentTransaction ft = fragmentManger.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
            SALogUtil.insertSALog("102", "1040");
        } catch (IllegalStateException e) {
            LogS.i(TAG, "showRenameDialogFragment(). IllegalStateException : " + e.toString());
        }
    }

    /**
     * The buttons exist only once the dialog is shown, so they are wired here rather than in
     * onCreateDialog; the initial disable covers the untouched pre-filled name.
     */
    public void onStart() {
        super.onStart();
        initDialogButton();
        String strEdited = this.mEditText.getText().toString().trim();
        if (strEdited.length() <= 0 || strEdited.equals(this.mOrgFileName)) {
            updatePositiveButton(false);
        }
    }

    private void initDialogButton() {
        // The button lookup can return null, in which case no click handler is attached.
        Button positiveButton = this.mDialog.getButton(-1);
        if (positiveButton != null) {
            positiveButton.setOnClickListener(view -> handlePositiveButtonClicked());
        }
    }

    private void setFileExistErrorLayout() {
        setTextinputLayoutError(getFileExistString());
        updatePositiveButton(false);
    }

    protected String getFileExistString() {
        return getResources().getString(R.string.IDS_VPL_POP_FILE_NAME_ALREADY_IN_USE);
    }

    /**
     * The old extension is always reattached, so it cannot be changed; for "/v/clip.mp4" and
     * "trip" the result is the directory part plus "trip.mp4". An empty or null old path gives "".
     */
    protected String getNewFilePath(String oldPath, String newName) {
        if (!TextUtils.isEmpty(oldPath)) {
            return FileUtil.getDirectoryFromPath(oldPath, true) + newName + extensionOf(oldPath);
        }
        return "";
    }

    /**
     * Bytes reserved for the extension within the 255-byte limit; 0 for an empty or null path.
     */
    protected int getExtensionBytes(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            return extensionOf(filePath).getBytes().length;
        }
        return 0;
    }

    // From the last '.' of the file name; a name without one has no extension.
    private static String extensionOf(String path) {
        int dot = path.lastIndexOf('.');
        // For "/a.b/clip" the dot at 2 lies before the last '/' at 4, so the result is "".
        return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
    }

    protected void updatePositiveButton(boolean enable) {
        Button positiveButton = this.mDialog.getButton(-1);
        if (positiveButton != null) {
            positiveButton.setEnabled(enable);
            // Focusability follows the enabled state so key navigation skips a disabled button.
            positiveButton.setFocusable(enable);
        }
    }

    public void onResume() {
        super.onResume();
        this.mEditText.requestFocus();
        // The 200 ms delay lets the dialog window settle; the activity check covers a fragment
        // detached before the delay ends.
        this.mEditText.postDelayed(() -> {
            if (RenameDialogFragment.this.getActivity() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager)RenameDialogFragment.this.getActivity().getSystemService("input_method");
                if (!inputMethodManager.semIsAccessoryKeyboard()) {
                    inputMethodManager.showSoftInput(RenameDialogFragment.this.mEditText, 1);
                } else {
                    inputMethodManager.semForceHideSoftInput();
                }
            }
        }, 200L);
    }

    public void onDestroyView() {
        super.onDestroyView();
        doOnDestroy();
    }

    /**
     * Runs whenever the view is destroyed, cancelled or not; the list holds old and new scan paths
     * after a rename, is null after a failed one and is empty otherwise. A target fragment must
     * have been set before showing.
     */
    protected void doOnDestroy() {
        Intent returningIntent = new Intent();
        returningIntent.putStringArrayListExtra("renamedFileList", this.mPathArray);
        if (!this.bNeedToKeepSelectionMode) {
            getTargetFragment().onActivityResult(4, -1, returningIntent);
        } else {
            getTargetFragment().onActivityResult(4, 2, returningIntent);
        }
    }

    /**
     * Returns false when either path is null or if the check throws.
     */
    protected boolean isFileAlreadyExist(String newPath) {
        boolean exist = false;
        try {
            if (this.mOrgFilePath != null && newPath != null) {
                exist = new File(newPath).exists();
            }
        } catch (Exception e) {
            LogS.e(TAG, "isFileAlreadyExist(). Exception : " + e);
        }
        return exist;
    }

    /**
     * Returns false for a null path, on an exception or when File.renameTo reports failure.
     */
    protected boolean doRename(String newPath) {
        LogS.i(TAG, "doRename() : " + LogS.getSecLog(newPath) + " the old: " + LogS.getSecLog(this.mOrgFilePath));
        if (this.mOrgFilePath == null || newPath == null) {
            LogS.i(TAG, "doRename(). path is null");
            return false;
        }
        boolean success = false;
        try {
            File sFile = new File(this.mOrgFilePath);
            File dFile = new File(newPath);
            success = sFile.renameTo(dFile);
        } catch (Exception e) {
            LogS.e(TAG, "doRename(). Exception : " + e);
        }
        return success;
    }

    /**
     * True means the name starts with a dot; newlines become spaces first, so "\n.x" tests as "
     * .x" and passes.
     */
    public boolean checkFolderName(String folderName) {
        if (folderName.contains("\n")) {
            folderName = folderName.replaceAll("\n", " ");
        }
        return folderName.startsWith(".");
    }

    /**
     * Each check can dismiss; a night mode change sets the keep flag, but a font or flip font
     * change in the same call resets it to false.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        int mode = newConfig.uiMode & 0x30;
        float scale = newConfig.fontScale;
        float flipfont = Utils.getFlipFontValue(newConfig);
        if (mode != this.mNightMode) {
            this.bNeedToKeepSelectionMode = true;
            ((InputMethodManager)getActivity().getSystemService("input_method")).semForceHideSoftInput();
            dismiss();
        }
        if (this.mFontScale != scale) {
            this.mFontScale = scale;
            this.bNeedToKeepSelectionMode = false;
            dismiss();
        }
        if (this.mFlipFont != flipfont) {
            this.mFlipFont = flipfont;
            this.bNeedToKeepSelectionMode = false;
            dismiss();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * A name clash keeps the dialog open with an error and a disabled button; otherwise the rename
     * is attempted and the dialog is dismissed whatever the result.
     */
    public void handlePositiveButtonClicked() {
        String newFilePath = null;
        if (this.mOrgFilePath != null) {
            newFilePath = getNewFilePath(this.mOrgFilePath, this.mEditText.getText().toString().trim());
        }
        SALogUtil.insertSALog("102", "1043");
        if (isFileAlreadyExist(newFilePath)) {
            setFileExistErrorLayout();
        } else {
            if (doRename(newFilePath)) {
                LogS.i(TAG, "doRename() - success");
                this.mPathArray.add(Path.convertExtPathForMediaScanning(this.mOrgFilePath));
                this.mPathArray.add(Path.convertExtPathForMediaScanning(newFilePath));
            } else {
                LogS.i(TAG, "doRename() - fail");
                // A null list tells the target, through doOnDestroy, that the rename failed.
                this.mPathArray = null;
            }
            this.mDialog.dismiss();
        }
    }

    /**
     * The first case closes the dialog only on the release action but consumes both down and up
     * events; the second submits only when the edit text has focus and handleAfterTextChanged
     * accepts the name; the third is swallowed.
     */
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case 4:
            case 111:
                if (event.getAction() == 1) {
                    this.bNeedToKeepSelectionMode = true;
                    dialog.dismiss();
                }
                return true;
            case 66:
                if (this.mEditText.hasFocus()) {
                    if (handleAfterTextChanged(this.mEditText.getText())) {
                        handlePositiveButtonClicked();
                    }
                    return true;
                }
                return false;
            case 84:
                return true;
            default:
                return false;
        }
    }

    /**
     * The 128-character limit drives both the LengthFilter and the watcher's error logic.
     */
    protected int getNameMaxLength() {
        return 128;
    }

    protected int getPositiveButtonResource() {
        return R.string.IDS_HOMESYNC_SK_RENAME;
    }

    protected int getTitle() {
        return R.string.DREAM_VIDEO_PHEADER_RENAME_VIDEO;
    }
}
