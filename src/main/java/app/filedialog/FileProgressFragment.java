/*
 * Dialog fragment that runs a file move, copy or folder rename through a FileOperator and shows
 * its progress. onCreateDialog reads the destination and the selection, creates the target folder,
 * builds the dialog, and then starts or resumes the operator. The operator reports back through a
 * callback that updates the count and percent labels or records success or failure and dismisses
 * the dialog. When the view is destroyed after completion, failure or cancel, the result list and
 * a message go to the target fragment; otherwise the operator is paused. The operator is saved as
 * a Parcelable so that a recreated fragment can resume it.
 */
package app.filedialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.android.app.SemMultiWindowManager;
import com.samsung.android.videolist.R;

import app.config.StoragePaths;
import app.brariria.MultiSelector;
import log.Logger;
import util.SALogUtil;
import util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;

public class FileProgressFragment extends DialogFragment implements DialogInterface.OnKeyListener {
    private AlertDialog progressDialog;
    private ProgressBar progressBar;
    private TextView messageView;
    private TextView countView;
    private TextView percentView;
    private String destPath;
    /**
     * Taken from the target request code: 0 shows the moving text, 10 is a folder rename, and any
     * other value shows the copying text.
     */
    private int operationType;
    /**
     * Last file count reported by the operator; zero at teardown means nothing was processed,
     * which lets a newly created folder be deleted.
     */
    private int processedCount;
    private int totalCount;
    /**
     * Destination paths reported by the operator's completion or failure callback; in
     * onDestroyView it is refilled from the operator's result list when the operation did not
     * finish.
     */
    private ArrayList<String> movedFiles;
    private MessageProvider messageProvider;
    private FileOperator fileOpManager;
    /**
     * The outcome flags are set by the callback, the Cancel button or the back key, and
     * onDestroyView reads them to choose between delivering a result and pausing.
     */
    private boolean finished = false;
    private boolean failed = false;
    private boolean cancelled = false;
    private boolean notEnoughMemory = false;

    /**
     * True only when this fragment created the destination folder itself, so only such a folder is
     * removed again when nothing was processed.
     */
    private boolean folderCreated = false;
    private File newFolder;

    /**
     * Reused across name clashes; its answer returns through onActivityResult with request code 2.
     */
    private FileNameInUsedDialogFragment renameDialog;

    private static final String TAG = "FileProgressFragment";

    public FileProgressFragment() {
    }

    private void createDestFolder() {
        // operation type 10 is the folder rename
        if (operationType == 10) {
            return;
        }
        // An existing folder is used as it is. If mkdirs fails, a snackbar is shown and the
        // fragment is dismissed with state loss allowed.
        newFolder = new File(destPath);
        if (!newFolder.exists()) {
            folderCreated = newFolder.mkdirs();
            if (!folderCreated) {
                Logger.info(TAG, "create folder failed!");
                ViewUtil.showSnackbarFormat(getActivity(), R.string.IDS_EMAIL_POP_UNABLE_TO_CREATE_FOLDER);
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Listener the operator drives; each method either updates the views or sets the outcome flags
     * and ends the dialog.
     */
    private FolderRenameController.FolderRenameCallback mFileOpListener = new FolderRenameController.FolderRenameCallback() {
        @Override
        public void onFolderChanged(String name) {
            Logger.debug(TAG, "onFileNameExist() - " + name);
            // The clashing name and the operation type are passed to the rename dialog as its
            // arguments.
            Bundle fileNameInfo = new Bundle();
            fileNameInfo.putInt("movedFileType", operationType);
            fileNameInfo.putString("fileName", name);
            if (renameDialog == null) {
                renameDialog = new FileNameInUsedDialogFragment();
            }
            // Request code 2 routes the dialog's answer back to onActivityResult in this fragment.
            renameDialog.setTargetFragment(FileProgressFragment.this, 2);
            renameDialog.setArguments(fileNameInfo);
            // Showing is skipped when the fragment has no fragment manager.
            if (getFragmentManager() != null) {
                renameDialog.showDialog(getFragmentManager(), TAG);
            }
        }

        @Override
        public void onMoveCompleted(ArrayList<String> destPathList) {
            Logger.debug(TAG, "onMoveFinished()");
            // The flag is set before finish dismisses the dialog, so it is already in place when
            // the fragment is torn down.
            finished = true;
            finish(destPathList);
        }

        @Override
        public void onMoveProgress(int percent) {
            setPercentLabel(percent);
        }

        @Override
        public void onMoveFailed(boolean cancel, boolean outOfMemory, ArrayList<String> destPathList) {
            Logger.debug(TAG, "onAbortMove() - " + cancel + " / " + outOfMemory);
            // A failure clears finished and sets failed. cancelled is only raised here, never
            // cleared, so an earlier user cancel survives a failure reported with cancel false.
            finished = false;
            failed = true;
            if (cancel) {
                cancelled = cancel;
            }
            // Copied as reported, so getResultMessage picks the memory text over the failure
            // texts.
            notEnoughMemory = outOfMemory;
            finish(destPathList);
        }

        @Override
        public void onFileProgress(int progress) {
            Logger.debug(TAG, "setCount() : " + progress);
            setCountLabel(progress);
            // Recorded after the label so that onDestroyView can tell whether any file was
            // processed.
            processedCount = progress;
        }
    };

    /**
     * Stores the reported destinations, which may be null, and dismisses the dialog; the result
     * itself is delivered later from onDestroyView.
     */
    private void finish(ArrayList<String> destPathList) {
        Logger.debug(TAG, "finish()");
        movedFiles = destPathList;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The order of the checks decides the message: success text, then out-of-memory text, then
     * null for a plain failure or cancel. Only when no flag is set does it fall through to the
     * last block: type 0 gives the move-failed text, another type with totalCount 1 gives the
     * single-copy text, and totalCount 3 gives the plural copy text.
     */
    private String getResultMessage() {
        String ret = null;
        if (finished) {
            ret = messageProvider.getMessage(operationType);
            Logger.debug(TAG, "getResultMessage() - " + ret);
            return ret;
        }
        if (notEnoughMemory) {
            ret = getString(R.string.IDS_MF_POP_NOT_ENOUGH_MEMORY_DELETE_SOME_ITEMS);
            Logger.debug(TAG, "getResultMessage() - " + ret);
            return ret;
        }
        if (failed || cancelled) {
            Logger.debug(TAG, "getResultMessage() - " + ret);
            return null;
        }
        if (operationType == 0) {
            ret = getString(R.string.DREAM_VIDEO_TPOP_SOMETHING_WENT_WRONG_WHILE_MOVING_THE_VIDEOS_TRY_AGAIN);
        } else if (totalCount == 1) {
            ret = getString(R.string.DREAM_VIDEO_BODY_COULDNT_COPY_VIDEO_TRY_AGAIN);
        } else {
            ret = getString(R.string.DREAM_VIDEO_BODY_COULDNT_COPY_VIDEOS_TRY_AGAIN);
        }
        Logger.debug(TAG, "getResultMessage() - " + ret);
        return ret;
    }

    private void onCancelClicked(View v) {
        // The button is disabled at once so repeated taps do nothing. cancelled is set only when
        // an operator exists, while the event log call runs either way.
        v.setEnabled(false);
        if (fileOpManager != null) {
            cancelled = true;
            fileOpManager.stop();
        }
        SALogUtil.insertEventLog("120", "1202");
    }

    private void bindCancelButton(Button button) {
        button.setOnClickListener(v -> onCancelClicked(v));
    }

    /**
     * The negative button was built with a null listener, and replacing its click listener here
     * removes the default close-on-click. The dialog therefore stays open until the operator
     * reports back.
     */
    private void bindDialogButtons(AlertDialog alertDialog) {
        Optional.of(progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE))
                .ifPresent(b -> bindCancelButton(b));
    }

    /**
     * Each size setter uses dip units, so the already font-scaled value is not scaled again by the
     * system font setting.
     */
    private static void setMessageTextSize(float fontSize, TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
    }

    private static void setPercentTextSize(float fontSize, TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
    }

    private static void setCountTextSize(float fontSize, TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
    }

    private static void setButtonTextSize(float fontSize, Button button) {
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
    }

    private void setFileOpListener() {
        // Called in onCreateDialog before the operator is started or resumed.
        fileOpManager.setListener(mFileOpListener);
    }

    private void setCountLabel(int count) {
        // Formats processed over total in the default locale; for example, 3 of 10 files shows
        // 3/10.
        countView.setText(
                String.format(Locale.getDefault(), "%d/%d", count, totalCount)
        );
    }

    private void applyTextSizes() {
        // Returns without change before the dialog or a context exists; otherwise every text view
        // and the Cancel button get the same font-scaled body size.
        if (progressDialog == null || getContext() == null) {
            return;
        }
        float fontSize = ViewUtil.getFontScaledValue(getContext(),
                R.dimen.vfpd_body_text_size, true);

        Optional.ofNullable(messageView).ifPresent(
                m -> setMessageTextSize(fontSize, m)
        );
        Optional.ofNullable(percentView).ifPresent(
                m -> setPercentTextSize(fontSize, m)
        );
        Optional.ofNullable(countView).ifPresent(
                m -> setCountTextSize(fontSize, m)
        );
        Optional.ofNullable(progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE))
                .ifPresent(b -> setButtonTextSize(fontSize, b));
    }

    private void updateMessage(String path) {
        int resId;
        // A rename always shows a fixed header and ignores the path. Any other type inserts the
        // name into the moving text for type 0 or the copying text otherwise, and a null name
        // falls back to a generic processing text.
        if (operationType == 10) {
            resId = R.string.DREAM_MF_PHEADER_RENAME_FOLDER;
            messageView.setText(getString(resId));
            return;
        }
        if (path != null) {
            if (operationType == 0) {
                resId = R.string.IDS_GALLERY_POP_MOVING_VIDEOS_TO_PS_ING;
            } else {
                resId = R.string.IDS_GALLERY_POP_COPYING_VIDEOS_TO_PS_ING;
            }
            messageView.setText(getString(resId, path));
            return;
        }
        resId = R.string.IDS_CAM_BUTTON2_PROCESSING_ING;
        messageView.setText(getString(resId));
    }

    private void setPercentLabel(int percent) {
        // Updates the text and the bar together; for example, 42 shows "42%" and sets the bar's
        // progress to 42.
        String percentStr = String.format(Locale.getDefault(), "%d", percent) + "%";
        percentView.setText(percentStr);
        progressBar.setProgress(percent);
    }

    public void showFragment(FragmentManager manager, String tag) {
        // Committed allowing state loss, so the fragment can be added even after state was saved;
        // an IllegalStateException from the transaction is logged and not rethrown.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Logger.info(TAG, "showFileProgressFragment(). IllegalStateException : " + e.toString());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Arguments must be set, since the bundle is read without a null check.
        destPath = args.getString("destPath");
        String msgName = args.getString("displayName");
        movedFiles = new ArrayList<>();
        // The caller's target request code carries the operation type.
        operationType = getTargetRequestCode();
        Logger.debug(TAG, "onCreateDialog() Type : " + operationType);
        messageProvider = new MessageProvider(getActivity());
        // On recreation the operator comes back from saved state, and the fragment dismisses
        // itself if it is missing.
        if (savedInstanceState != null) {
            fileOpManager = (FileOperator) savedInstanceState.getParcelable("FileOperationMgr");
            if (fileOpManager == null) {
                dismissAllowingStateLoss();
            }
        } else {
            fileOpManager = new FileOperator(getActivity());
            fileOpManager.setType(operationType);
        }
        createDestFolder();
        MultiSelector mSelector = MultiSelector.getInstance();
        ArrayList<Uri> selectedUri = mSelector.getSelectedUriList();
        ArrayList<String> selectedPath;
        // Checked items take priority as the path source except for a rename, and their paths are
        // read in ascending key order from the sparse array.
        if (mSelector.getCheckedItemInfoCount() > 0 && operationType != 10) {
            selectedPath = new ArrayList<>();
            LongSparseArray<ClipItem> items = mSelector.getCheckedItemInfos();
            for (int i = 0; i < items.size(); i++) {
                selectedPath.add(items.valueAt(i).getPath());
            }
        } else {
            selectedPath = mSelector.getSelectedPaths();
        }

        // With no selection, the superclass's plain dialog is returned while the fragment
        // dismisses itself.
        if (selectedUri == null || selectedPath == null) {
            Logger.debug(TAG, "onCreateDialog() - There is no selected item");
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        // The total drives the n/total label and the choice between the singular and plural
        // copy-failure texts.
        totalCount = selectedPath.size();
        if (totalCount == 0) {
            Logger.debug(TAG, "onCreateDialog() - total count is zero");
            if (operationType == 10) {
                ViewUtil.showSnackbarFormat(getActivity(), R.string.IDS_ST_POP_FAILED_TO_RENAME);
            }
            dismissAllowingStateLoss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.videolist_fileoperation_progress_dialog, null);
        builder.setView(view);
        messageView = (TextView) view.findViewById(R.id.message);
        updateMessage(operationType == 10 ? destPath : msgName);

        percentView = (TextView) view.findViewById(R.id.percent);
        percentView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        countView = (TextView) view.findViewById(R.id.count);
        // Starts from the operator's own count, which can already be above zero for a restored
        // operator.
        setCountLabel(fileOpManager.getCount());
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The listener is left null here; the real handler is attached in onStart through
        // bindDialogButtons.
        builder.setNegativeButton(R.string.IDS_VPL_OPT_CANCEL, null);
        progressDialog = builder.create();
        // Neither an outside touch nor back dismisses the dialog; the key listener treats a back
        // or escape as a cancel and stops the operation.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(this);
        setFileOpListener();
        // A restored operator that is paused is resumed rather than run again over the same
        // files.
        if (fileOpManager.isPaused()) {
            fileOpManager.resume();
        } else {
            // The destination is converted to the operator's path form before the run starts.
            fileOpManager.execute(selectedUri, selectedPath, StoragePaths.convertToFileOperationPath(destPath));
        }
        // Text sizes are adjusted only when the multi-window manager reports mode 2.
        if (new SemMultiWindowManager().getMode() == 2) {
            applyTextSizes();
        }
        return progressDialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "onActivityResult requestCode : " + requestCode);
        // Request code 2 is the rename dialog's answer, and its boolean flags are handed to the
        // operator; data must be non-null for this code.
        if (requestCode == 2) {
            boolean[] movedFileRename = data.getBooleanArrayExtra("movedFileRename");
            fileOpManager.applyFlags(movedFileRename);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Stops any running operator when the dialog is canceled through the framework.
        if (fileOpManager != null) {
            fileOpManager.stop();
        }
        super.onCancel(dialog);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.debug(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // Closes a rename dialog that is still open so it does not outlive this fragment.
        if (renameDialog != null) {
            renameDialog.dismiss();
        }

        super.onDestroy();
        cancelled = false;
    }

    @Override
    public void onDestroyView() {
        // A finished, failed or cancelled run, or the lack of an operator, leads to a result. An
        // operation still running is paused instead, so it can later be resumed from saved state.
        if (cancelled || finished || failed || fileOpManager == null) {
            // With no completion callback, the result list is taken from the operator.
            if (!finished && fileOpManager != null) {
                movedFiles = fileOpManager.getResultList();
            }
            // A folder this fragment created is removed again when no file was processed.
            if (operationType != 10 && folderCreated && processedCount == 0) {
                if (newFolder.delete()) {
                    Logger.debug(TAG, "No operated file, delete new folder " + destPath);
                    ViewUtil.showSnackbarFormat(getActivity(), R.string.IDS_EMAIL_POP_UNABLE_TO_CREATE_FOLDER);
                } else {
                    Logger.debug(TAG, "No operated file, can not delete new folder " + destPath);
                }
            }
            if (operationType != 10) {
                Intent i = new Intent();
                i.putStringArrayListExtra("movedFileList", movedFiles);
                i.putExtra("resultMsg", getResultMessage());
                // True when the list is empty but not null and memory was not the cause: an empty
                // list with notEnoughMemory false gives true, and a null list gives false.
                i.putExtra("fileMoveSkipped", (movedFiles != null && movedFiles.isEmpty()) && !notEnoughMemory);
                // The result goes to the target fragment, which must be set, with the operation
                // type as request code.
                getTargetFragment().onActivityResult(operationType, Activity.RESULT_OK, i);
            }

            // A rename reports failure only through this snackbar, when its result list is empty.
            if (operationType == 10 && movedFiles != null && movedFiles.isEmpty()) {
                ViewUtil.showSnackbarFormat(getActivity(), R.string.IDS_ST_POP_FAILED_TO_RENAME);
            }
        } else {
            fileOpManager.pause();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Counted only on an uncanceled key release, and stops the operation like the Cancel
        // button. Returning false leaves the key to normal handling.
        if ((keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK) &&
                event.getAction() == KeyEvent.ACTION_UP &&
                !event.isCanceled()) {
            // Unlike the Cancel button, this sets cancelled even when no operator exists.
            cancelled = true;
            if (fileOpManager != null) {
                fileOpManager.stop();
            }
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that onCreateDialog reads back on recreation.
        if (fileOpManager != null) {
            outState.putParcelable("FileOperationMgr", fileOpManager);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The super call has shown the dialog by now, so its buttons exist and can be bound on
        // each start.
        Optional.ofNullable(progressDialog).ifPresent(d -> bindDialogButtons(d));
    }

}
