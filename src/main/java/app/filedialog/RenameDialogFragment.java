/*
 * Shows a dialog to rename the first path selected in MultiSelector, and reports the outcome to
 * the target fragment when its view is destroyed. onCreateDialog reads the path, inflates the
 * layout and wires the edit text. The edit text's filters and watcher keep the name within 128
 * characters, and within 255 UTF-8 bytes together with the extension. The confirm button is
 * rebound in onStart, so a click runs confirmRename, which checks for a clash, renames with
 * File.renameTo and dismisses. Subclasses override the path, limit, message and title hooks, as
 * the folder variant does.
 */
package app.filedialog;

import android.app.Dialog;
import android.content.Context;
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

import app.config.StoragePaths;
import app.brariria.MultiSelector;
import log.Logger;
import util.DeviceUtil;
import util.EmojiUtil;
import util.SALogUtil;
import util.ViewUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class RenameDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {
    /**
     * Byte budget for the name plus its extension; getExtensionBytes is subtracted from it.
     */
    private static final int BYTE_UNIT = 255;
    protected AlertDialog renameDialog;
    protected View anchorView;
    protected EditText nameEditText;
    /**
     * Night mode as recorded when the dialog was built; onConfigurationChanged compares against
     * it.
     */
    protected int uiMode = 0;
    protected String originalFilePath;
    protected String originalFileName;
    private TextInputLayout inputLayout;
    private boolean anchorFlag;
    private float fontScale;
    /**
     * Decides the result code in sendResult: 2 when true, -1 otherwise.
     */
    private boolean cancelled = false;
    /**
     * Created in onCreateDialog. On success it holds the old and new paths in media-scan form; on
     * failure it is set to null.
     */
    private ArrayList<String> renamedFileList;
    /**
     * Stops the maximum-length message from being shown again on every keystroke while the name
     * stays at the limit.
     */
    private boolean maxLengthReached = false;

    private final TextWatcher textWatcher = new TextWatcher() {
        // Runs after every edit, including the trimmed text set below, so the confirm state
        // follows the final text.
        public void afterTextChanged(Editable editable) {
            validateName(editable);
        }

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String trimname;
            String message;
            // Example: ".mp4" takes 4 bytes, leaving 251 for the name, and a character that is 3
            // bytes in UTF-8 uses 3 of them.
            int availableBytes = BYTE_UNIT - getExtensionBytes(originalFilePath);
            int lengthBytes = charSequence.toString().getBytes(StandardCharsets.UTF_8).length;
            if (lengthBytes <= availableBytes) {
                // Within the byte budget the character limit still applies. Reaching it shows the
                // message once; dropping below clears both the flag and the error.
                if (charSequence.length() >= getMaxNameLength()) {
                    if (!maxLengthReached) {
                        maxLengthReached = true;
                        trimname = null;
                        message = getString(R.string.DREAM_STUDIO_TPOP_MAXIMUM_NUMBER_OF_CHARACTERS_REACHED);
                    } else {
                        return;
                    }
                } else {
                    maxLengthReached = false;
                    trimname = null;
                    message = null;
                }
            } else {
                // Name plus extension exceeds the byte limit: cut characters from the end until it fits.
                nameEditText.getSelectionEnd();
                // Drops the last character, then keeps dropping one at a time until the text fits.
                // For example, 252 ASCII characters with 251 bytes available end at 251.
                trimname = charSequence.toString().substring(0, charSequence.length() - 1);
                while (trimname.getBytes(StandardCharsets.UTF_8).length > availableBytes) {
                    trimname = trimname.substring(0, trimname.length() - 1);
                }
                // setTextKeepState fires this watcher again with the shorter text.
                nameEditText.setTextKeepState(trimname);
                if (!maxLengthReached) {
                    maxLengthReached = true;
                    message = getString(R.string.DREAM_STUDIO_TPOP_MAXIMUM_NUMBER_OF_CHARACTERS_REACHED);
                } else {
                    return;
                }
            }
            showError(message);
        }
    };

    /**
     * Enables confirm only for a trimmed name that is non-empty, differs from the original name
     * and has at most getMaxNameLength characters. For example, "  clip " against the original
     * "clip" stays disabled.
     */
    private boolean validateName(Editable editable) {
        String trimname = editable.toString().trim();
        boolean valid = trimname.length() > 0 && !trimname.equals(originalFileName) && trimname.length() <= getMaxNameLength();
        setConfirmEnabled(valid);
        return valid;
    }

    /**
     * getButton(-1) is the positive button. Replacing its click listener keeps the dialog open
     * when confirmRename finds an error.
     */
    private void bindConfirmButton() {
        final Button confirmButton = this.renameDialog.getButton(-1);
        if (confirmButton != null) {
            confirmButton.setOnClickListener(this::onConfirmClick);
        }
    }

    private void onConfirmClick(View view) {
        confirmRename();
    }

    // Rejects input holding characters not allowed in file names or emoji by keeping the replaced text.
    private static CharSequence filterInvalidChars(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The forbidden characters are * / \ ? : < > | and the double quote. Any one of them, or
        // an emoji, drops the whole inserted chunk, valid characters included.
        if (!Pattern.compile("[\\*/\\\\\\?:<>\\|\"]+").matcher(source).find() && !EmojiUtil.hasEmoji(source)) {
            return source;
        }
        return dest.subSequence(dstart, dend);
    }

    /**
     * Marks the result as cancelled before dismissing, so sendResult reports 2.
     */
    private void onCancelClick(DialogInterface dialog, int whichButton) {
        SALogUtil.insertEventLog("102", "1042");
        cancelled = true;
        dialog.dismiss();
    }

    /**
     * Does nothing once detached from an activity. If semIsAccessoryKeyboard reports true, the
     * soft input is force-hidden instead of shown.
     */
    private void showKeyboard() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!semhost.InputMethodManagerSem.semIsAccessoryKeyboard(imm)) {
                imm.showSoftInput(nameEditText, InputMethodManager.SHOW_IMPLICIT);
            } else {
                semhost.InputMethodManagerSem.semForceHideSoftInput(imm);
            }
        }
    }

    public boolean startsWithDot(String name) {
        if (name.contains("\n")) {
            name = name.replaceAll("\n", " ");
        }
        return name.startsWith(".");
    }

    /**
     * Runs on every view teardown. The list is empty if the dialog closed without renaming, and
     * null if the rename failed.
     */
    protected void sendResult() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("renamedFileList", renamedFileList);
        getTargetFragment().onActivityResult(3, (this.cancelled) ? 2 : -1, intent);
    }

    /**
     * Returns false when either path is null, or when renameTo fails or throws; an exception is
     * only logged.
     */
    protected boolean doRename2(String newPath) {
        boolean success = false;
        Logger.debug("RenameDialogFragment", "doRename() : " + Logger.maskPath(newPath) + " the old: " + Logger.maskPath(originalFilePath));

        if (originalFilePath == null || newPath == null) {
            Logger.debug("RenameDialogFragment", "doRename(). path is null");
            return false;
        }
        try {
            success = (new File(originalFilePath)).renameTo(new File(newPath));
        } catch (Exception e) {
            Logger.error("RenameDialogFragment", "doRename(). Exception : " + e);
        }
        return success;
    }

    /**
     * UTF-8 byte length of the extension including its dot, such as 4 for "clip.mp4". An empty
     * path counts as 0.
     */
    protected int getExtensionBytes(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            return extensionOf(filePath).getBytes(StandardCharsets.UTF_8).length;
        }
        return 0;
    }

    // From the last '.' of the file name; a name without one has no extension.
    private static String extensionOf(String path) {
        int dot = path.lastIndexOf('.');
        // For example, "/v/clip.mp4" gives ".mp4", "/v.d/clip" gives "" because the last dot comes
        // before the last slash, and "/v/.hidden" gives ".hidden".
        return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
    }

    protected String getNameInUseMessage() {
        return getResources().getString(R.string.IDS_VPL_POP_FILE_NAME_ALREADY_IN_USE);
    }

    protected int getMaxNameLength() {
        return 128;
    }

    protected String buildNewPath(String originalPath, String newName) {
        String path = "";
        if (!TextUtils.isEmpty(originalPath)) {
            // Keeps the original extension: "trip" for a path ending "clip.mp4" yields the parent
            // part followed by "trip.mp4". An empty original path gives "".
            path = FileUtil.getParentPath(originalPath, true) + newName + extensionOf(originalPath);
        }
        return path;
    }

    protected int getRenameButtonTitle() {
        return R.string.IDS_HOMESYNC_SK_RENAME;
    }

    protected int getTitleResId() {
        return R.string.DREAM_VIDEO_PHEADER_RENAME_VIDEO;
    }

    public void confirmRename() {
        String newName = nameEditText.getText().toString().trim();
        // newPath stays null when there is no original path. Both isFileAlreadyExist2 and
        // doRename2 return false for null, so the list is cleared and the dialog closes.
        String newPath = null;
        if (originalFilePath != null) {
            newPath = buildNewPath(originalFilePath, newName);
        }
        SALogUtil.insertEventLog("102", "1043");
        // On a clash the dialog stays open with the error shown, and confirm stays disabled until
        // the text changes again.
        if (isFileAlreadyExist2(newPath)) {
            showNameConflictError();
            return;
        }

        if (doRename2(newPath)) {
            Logger.debug("RenameDialogFragment", "doRename() - success");
            // The old path is added first and the new path second.
            renamedFileList.add(StoragePaths.convertToMediaScanPath(originalFilePath));
            renamedFileList.add(StoragePaths.convertToMediaScanPath(newPath));
        } else {
            Logger.debug("RenameDialogFragment", "doRename() - fail");
            renamedFileList = null;
        }
        renameDialog.dismiss();
    }

    private void showNameConflictError() {
        showError(getNameInUseMessage());
        setConfirmEnabled(false);
    }

    protected void setupEditText() {
        // The original name is set before the watcher is attached, so setting it runs no limit
        // check. selectAll lets typing replace the whole name.
        nameEditText.setText(originalFileName);
        nameEditText.requestFocus();
        nameEditText.selectAll();
        nameEditText.addTextChangedListener(textWatcher);
        nameEditText.setPrivateImeOptions("inputType=filename;disableEmoticonInput=true;disableImage=true");
        nameEditText.setFilters(new InputFilter[]{
                RenameDialogFragment::filterInvalidChars,
                new InputFilter.LengthFilter(getMaxNameLength()) {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        // LengthFilter returns null when the edit fits and a shortened sequence
                        // when it would exceed the limit, so a non-null result means input was
                        // cut.
                        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                        if (result != null && !maxLengthReached) {
                            showError(getString(R.string.DREAM_STUDIO_TPOP_MAXIMUM_NUMBER_OF_CHARACTERS_REACHED));
                            maxLengthReached = true;
                        }
                        return result;
                    }
                }
        });
    }

    protected boolean initFilePath2() {
        MultiSelector selector = MultiSelector.getInstance();
        ArrayList<String> paths = selector.getSelectedPaths();
        if (paths == null || paths.isEmpty()) {
            return false;
        }
        originalFilePath = paths.get(0);
        // The name is the text between the last '/' and the last '.', or up to the end when no dot
        // follows the last slash. For example, "/v/clip.mp4" and "/v.d/clip" both give "clip".
        int start = originalFilePath.lastIndexOf('/');
        int end = originalFilePath.lastIndexOf('.');
        if (end <= start) {
            end = originalFilePath.length();
        }
        originalFileName = originalFilePath.substring(start + 1, end);
        Logger.debug("RenameDialogFragment", "initFilePath(). File path : " + Logger.maskPath(originalFilePath) + ", File name : " + Logger.maskPath(originalFileName));
        return true;
    }

    /**
     * A null path, or a failing existence check, reads as no clash.
     */
    protected boolean isFileAlreadyExist2(String newPath) {
        boolean success = false;
        try {
            if (originalFilePath != null && newPath != null) {
                success = new File(newPath).exists();
            }
        } catch (Exception e) {
            Logger.error("RenameDialogFragment", "isFileAlreadyExist(). Exception : " + e);
        }
        return success;
    }

    /**
     * Takes effect only if set before onCreateDialog, and only on large screens. isDialog picks
     * the semhost call that takes the extra argument.
     */
    public void setAnchor(View view, boolean isDialog) {
        anchorView = view;
        anchorFlag = isDialog;
    }

    /**
     * null clears the error and turns the error area off; any other text is shown under the field.
     * Does nothing before the layout exists.
     */
    protected void showError(String errorMessage) {
        if (inputLayout != null) {
            if (errorMessage == null) {
                inputLayout.setError(null);
                inputLayout.setErrorEnabled(false);
            } else {
                inputLayout.setError(errorMessage);
            }
        }
    }

    public void showRenameDialog(FragmentManager fragmentManager, String tag) {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
            // The open event is logged only after the commit returns.
            SALogUtil.insertEventLog("102", "1040");
        } catch (IllegalStateException e) {
            Logger.debug("RenameDialogFragment", "showRenameDialogFragment(). IllegalStateException : " + e.toString());
        }
    }

    protected void setConfirmEnabled(boolean isEnabled) {
        // Requires renameDialog, so calls are valid only after onCreateDialog. Focusable follows
        // enabled.
        Button confirmButton = renameDialog.getButton(-1);
        if (confirmButton != null) {
            confirmButton.setEnabled(isEnabled);
            confirmButton.setFocusable(isEnabled);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (!initFilePath2()) {
            Logger.debug("RenameDialogFragment", "onCreateDialog(). mOrgFilePath is null. Dismiss dialog");
            dismissAllowingStateLoss();
        }
        renamedFileList = new ArrayList<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getTitleResId());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View renameLayout = inflater.inflate(R.layout.videolist_rename_dialog, null);
        builder.setView(renameLayout);
        inputLayout = renameLayout.findViewById(R.id.rename_text_input_layout);
        nameEditText = renameLayout.findViewById(R.id.rename_edit_text);
        if (nameEditText != null) {
            setupEditText();
        }

        builder.setPositiveButton(getRenameButtonTitle(), null);
        builder.setNegativeButton(R.string.IDS_VPL_OPT_CANCEL, this::onCancelClick);
        renameDialog = builder.create();
        renameDialog.setCanceledOnTouchOutside(true);
        renameDialog.setOnKeyListener(this);

        if (anchorView != null && DeviceUtil.isLargeScreen(getActivity().getApplicationContext())) {
            if (anchorFlag) {
                semhost.DialogSem.semSetAnchor(renameDialog, anchorView, 1);
            } else {
                semhost.DialogSem.semSetAnchor(renameDialog, anchorView);
            }
        }
        // Stored with fontScale so that onConfigurationChanged can detect changes to either.
        uiMode = ViewUtil.getNightModeFlags(getActivity().getApplicationContext());
        fontScale = getResources().getConfiguration().fontScale;
        return renameDialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A night-mode change hides the keyboard and closes the dialog as cancelled. A font-scale
        // change closes it with cancelled reset to false, so if both change at once the result is
        // -1.
        int newUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        float newFontScale = newConfig.fontScale;

        if (newUiMode != uiMode) {
            cancelled = true;
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            semhost.InputMethodManagerSem.semForceHideSoftInput(imm);
            dismiss();
        }
        if (fontScale != newFontScale) {
            fontScale = newFontScale;
            cancelled = false;
            dismiss();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sent after the base teardown, using cancelled and renamedFileList as left by whichever
        // path closed the dialog.
        sendResult();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Search is swallowed. Enter in the field confirms only a valid name, and is consumed
        // either way.
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                return true;
            case KeyEvent.KEYCODE_ENTER:
                if (nameEditText.hasFocus()) {
                    if (validateName(nameEditText.getText())) {
                        confirmRename();
                    }
                    return true;
                }
                return false;
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                // Back and Escape close the dialog as cancelled on key-up. Returning true for both
                // down and up keeps the dialog's own cancel handling out.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    cancelled = true;
                    dialog.dismiss();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        nameEditText.requestFocus();
        // The keyboard is requested 200 ms later.
        nameEditText.postDelayed(this::showKeyboard, 200);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The positive button is looked up here because by onStart the dialog has been shown and
        // its buttons exist.
        bindConfirmButton();
        String name = nameEditText.getText().toString().trim();
        // The field starts with the original name, so confirm stays disabled until the user
        // changes it.
        boolean isEnabled = name.length() > 0 && !TextUtils.equals(name, originalFileName);
        if (!isEnabled) {
            setConfirmEnabled(false);
        }
    }
}
