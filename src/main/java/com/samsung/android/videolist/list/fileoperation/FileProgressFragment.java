/*
 * Shows a progress dialog while FileOperationMgr moves, copies or, for type 2, renames the files
 * picked in the MultiSelector singleton into destPath. onCreateDialog takes the operation type
 * from the target request code and creates the destination folder if it is missing. It then
 * registers a status listener whose callbacks update the percent and count views, open a
 * name-conflict dialog, or call finish(), which dismisses the dialog. onDestroyView either reports
 * the result to the target fragment or pauses the operation. The manager is saved as a Parcelable
 * so a recreated dialog resumes instead of restarting.
 */
package com.samsung.android.videolist.list.fileoperation;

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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.android.app.SemMultiWindowManager;
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Path;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.list.util.MultiSelector;
import com.samsung.android.videolist.list.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;

public class FileProgressFragment extends DialogFragment implements DialogInterface.OnKeyListener {
    private static final String TAG = FileProgressFragment.class.getSimpleName();

    private String destPath;
    /**
     * Operation type read from the target request code: 2 takes the rename branch everywhere, 0
     * selects the moving message and any other value selects copying. It is also the request code
     * used when reporting back.
     */
    private int mType;
    private int mTotalCnt;
    private boolean isMoveSuccess = false;
    private boolean mRenamePopupCancel = false;
    private boolean isCancelByUser = false;
    private boolean isNoSpace = false;
    private File mDestFolder;
    /**
     * True only when this fragment made mDestFolder itself, so onDestroyView never deletes a
     * folder that already existed.
     */
    private boolean isFolderCreated = false;
    /**
     * Last count received through setCount; zero at teardown means no file was processed.
     */
    private int operatedFileNumCnt;
    /**
     * Result paths returned as movedFileList; replaced by finish() or, on failure, by the
     * manager's partial list.
     */
    private ArrayList<String> mPathArray;
    private FileOperationStringUtil mFileStringUtil;
    private FileOperationMgr mFileOperationMgr;
    private AlertDialog mDialog;
    private TextView mMessage;
    private TextView mPercent;
    private TextView mCount;
    private ProgressBar mProgress;
    private FileNameInUsedDialog mRenameDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        destPath = args.getString("destPath");
        String folderName = args.getString("displayName");
        mPathArray = new ArrayList<>();
        mType = getTargetRequestCode();
        LogS.i(TAG, "onCreateDialog() Type : " + mType);
        mFileStringUtil = new FileOperationStringUtil(getActivity());

        // A saved manager means an operation was paused in onDestroyView; without one the dialog
        // is not built and null is returned.
        if (savedInstanceState != null) {
            mFileOperationMgr = savedInstanceState.getParcelable("FileOperationMgr");
            if (mFileOperationMgr == null) {
                return null;
            }
        } else {
            mFileOperationMgr = new FileOperationMgr(getActivity());
            mFileOperationMgr.setType(mType);
        }

        // mDestFolder is assigned only for non-rename types because of short-circuiting, so it
        // stays null for type 2; onDestroyView checks mType != 2 before touching it.
        if ((mType != 2) && !(mDestFolder = new File(destPath)).exists()) {
            if (!(isFolderCreated = mDestFolder.mkdir())) {
                LogS.e(TAG, "create folder failed!");
                Toast.makeText(getContext(), R.string.IDS_EMAIL_POP_UNABLE_TO_CREATE_FOLDER,
                        Toast.LENGTH_LONG).show();
                return null;
            }
        }

        MultiSelector multiSelector = MultiSelector.getInstance();
        ArrayList<Uri> fileList = multiSelector.getFileList();
        ArrayList<String> filePathList = new ArrayList<>();
        // Picked clip items take priority for move and copy, read in the LongSparseArray's key
        // order; rename always uses the selector's own path list.
        if ((multiSelector.getPickedItemCount() > 0) && (mType != 2)) {
            LongSparseArray<ClipItem> type = multiSelector.getClipItemPicked();
            for (int i = 0; i < type.size(); i++) {
                filePathList.add(type.valueAt(i).getFilePath());
            }
        } else {
            filePathList = multiSelector.getFilePathList();
        }

        if ((fileList != null) && (filePathList != null)) {
            // Total used as the denominator of the count text, for example 3 done of 10 shows
            // "3/10".
            mTotalCnt = filePathList.size();
            if (mTotalCnt == 0) {
                LogS.i(TAG, "onCreateDialog() - total count is zero");
                if (mType == 2) {
                    Toast.makeText(getContext(), R.string.IDS_ST_POP_FAILED_TO_RENAME,
                            Toast.LENGTH_LONG).show();
                }
                return null;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = layoutInflater.inflate(R.layout.videolist_fileoperation_progress_dialog, null);
            builder.setView(dialogView);

            mMessage = dialogView.findViewById(R.id.message);
            // For rename, destPath is passed but updateMessage ignores the argument and shows the
            // fixed rename title.
            if (mType != 2) {
                updateMessage(folderName);
            } else {
                updateMessage(destPath);
            }

            mPercent = dialogView.findViewById(R.id.percent);
            mPercent.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mCount = dialogView.findViewById(R.id.count);
            // Starts from the manager's count, so a resumed operation shows files already handled
            // rather than 0.
            updateCount(mFileOperationMgr.getUpdatedCount());

            mProgress = dialogView.findViewById(R.id.progressBar);
            // A null listener would let AlertDialog dismiss on click; onStart replaces the
            // button's click handler so the dialog stays open until the manager reports the abort.
            builder.setNegativeButton(R.string.IDS_VPL_OPT_CANCEL, null);

            mDialog = builder.create();

            mDialog.setCanceledOnTouchOutside(false);
            // Not cancelable, so back and outside touches cannot dismiss it; only finish() closes
            // it.
            mDialog.setCancelable(false);
            mDialog.setOnKeyListener(this);
            mFileOperationMgr.setProgressUpdateListener(new IFileOperation.FileOperationStatusListener() {
                @Override
                public void onUpdateProgress(int progress) {
                    updateProgress(progress);
                }

                @Override
                public void setCount(int count) {
                    LogS.i(TAG, "setCount() : " + count);
                    updateCount(count);
                    operatedFileNumCnt = count;
                }

                @Override
                public void onMoveFinished(ArrayList<String> updatedList) {
                    LogS.i(TAG, "onMoveFinished()");
                    isMoveSuccess = true;
                    finish(updatedList);
                }

                @Override
                public void onAbortMove(boolean cancel, boolean noSpace, ArrayList<String> updatedList) {
                    LogS.i(TAG, "onAbortMove() - " + cancel + " / " + noSpace);
                    isMoveSuccess = false;
                    // Only sets the flag, never clears it, so a cancel already recorded by the
                    // button or key survives an abort reported with cancel false.
                    if (cancel) {
                        isCancelByUser = cancel;
                    }
                    isNoSpace = noSpace;
                    finish(updatedList);
                }

                @Override
                public void onFileNameExist(String filePath) {
                    LogS.i(TAG, "onFileNameExist() - " + filePath);
                    Bundle bundle = new Bundle();
                    bundle.putInt("movedFileType", mType);
                    bundle.putString("fileName", filePath);
                    // The dialog object is reused across conflicts; request code 3 routes its
                    // answer to onActivityResult and then continueRename.
                    if (mRenameDialog == null) {
                        mRenameDialog = new FileNameInUsedDialog();
                    }
                    mRenameDialog.setTargetFragment(FileProgressFragment.this, 3);
                    mRenameDialog.setArguments(bundle);
                    if (getFragmentManager() != null) {
                        mRenameDialog.showFileNameInUsedDialog(getFragmentManager(), TAG);
                    }
                }
            });

            // Resume only when onDestroyView paused the manager; otherwise a fresh run starts with
            // the destination path converted for file operations.
            if (mFileOperationMgr.isPausingMoveOperation()) {
                mFileOperationMgr.resumeMoveOperation();
            } else {
                mFileOperationMgr.startToMoveFiles(fileList, filePathList,
                        Path.convertExtPathForFileOperation(destPath));
            }

            SemMultiWindowManager mManager = new SemMultiWindowManager();
            if (mManager.getMode() == 2) {
                updateFontSize();
            }
            return mDialog;
        }
        LogS.i(TAG, "onCreateDialog() - There is no selected item");
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The button disables itself so repeated taps send one stop request, and isCancelByUser
        // makes onDestroyView report instead of pausing.
        Optional.ofNullable(mDialog).ifPresent(d -> Optional.of(mDialog.getButton(AlertDialog.BUTTON_NEGATIVE))
                .ifPresent(button -> button.setOnClickListener(v -> {
                    v.setEnabled(false);
                    if (mFileOperationMgr != null) {
                        isCancelByUser = true;
                        mFileOperationMgr.stopMoveFiles();
                    }
                    SALogUtil.insertSALog("120", "1202");
        })));
    }

    @Override
    public void onActivityResult(int targetRequestCode, final int resultCode, final Intent data) {
        LogS.i(TAG, "onActivityResult requestCode : " + targetRequestCode);
        // Request code 3 is the rename-conflict dialog; its boolean array answer is handed to the
        // manager so the paused operation goes on.
        if (targetRequestCode == 3) {
            boolean[] renameResult = data.getBooleanArrayExtra("movedFileRename");
            mFileOperationMgr.continueRename(renameResult);
            return;
        }
        super.onActivityResult(targetRequestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogS.i(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    private void updateFontSize() {
        if ((mDialog == null) || (getContext() == null)) {
            return;
        }
        // One size capped by ViewUtil is applied to every text view and the cancel button, so they
        // stay consistent.
        float fontSize = ViewUtil.getMaxLimitedFontSize(getContext(), R.dimen.vfpd_body_text_size, true);
        Optional.ofNullable(mMessage).ifPresent(v -> v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize));
        Optional.ofNullable(mPercent).ifPresent(v -> v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize));
        Optional.ofNullable(mCount).ifPresent(v -> v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize));
        Optional.ofNullable(mDialog.getButton(AlertDialog.BUTTON_NEGATIVE)).ifPresent(
                b -> b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize));
    }

    /**
     * The list is stored before dismissing because dismissal leads to onDestroyView, which reads
     * mPathArray.
     */
    private void finish(final ArrayList<String> resultList) {
        LogS.i(TAG, "finish()");
        mPathArray = resultList;
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private void updateProgress(final int value) {
        // For value 42 the text is "42%" and the bar is set to 42.
        String percent = String.format(Locale.getDefault(), "%d", value) + "%";
        mPercent.setText(percent);
        mProgress.setProgress(value);
    }

    private void updateCount(final int count) {
        mCount.setText(String.format(Locale.getDefault(), "%d/%d", count, mTotalCnt));
    }

    private void updateMessage(final String folderName) {
        if (mType == 2) {
            mMessage.setText(getString(R.string.DREAM_MF_PHEADER_RENAME_FOLDER));
        } else {
            if (folderName != null) {
                int resId = mType == 0 ? R.string.IDS_GALLERY_POP_MOVING_VIDEOS_TO_PS_ING
                        : R.string.IDS_GALLERY_POP_COPYING_VIDEOS_TO_PS_ING;
                mMessage.setText(getString(resId, folderName));
            } else {
                mMessage.setText(getString(R.string.IDS_CAM_BUTTON2_PROCESSING_ING));
            }
        }
    }

    /**
     * commitAllowingStateLoss lets the dialog be shown even after state was saved; any
     * IllegalStateException from the transaction is logged and the dialog is not shown.
     */
    public void showFileProgressFragment(FragmentManager fragmentManager, String tag) {
        try {
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogS.e(TAG, "showFileProgressFragment(). IllegalStateException : " + e.toString());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mFileOperationMgr != null) {
            mFileOperationMgr.stopMoveFiles();
        }
        super.onCancel(dialog);
    }

    /**
     * Stops the manager and also closes an open rename popup; mRenamePopupCancel then keeps
     * getResultMessage from producing an error text.
     */
    public void stopMoveOperation() {
        if (mFileOperationMgr != null) {
            mFileOperationMgr.stopMoveFiles();
        }

        if ((mRenameDialog != null) && mRenameDialog.getShowsDialog()) {
            mRenamePopupCancel = true;
            mRenameDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroyView() {
        // The result is reported only after a user cancel, a success or a missing manager; any
        // other teardown pauses the manager so the recreated dialog can resume it.
        if (isCancelByUser || isMoveSuccess || (mFileOperationMgr == null)) {
            if (!isMoveSuccess && (mFileOperationMgr != null)) {
                // On cancel the manager's current list holds the files handled so far.
                mPathArray = mFileOperationMgr.getUpdatedArray();
            }
            // A folder made here that received no files is removed, and the user is told the
            // folder could not be created.
            if ((mType != 2) && isFolderCreated && (operatedFileNumCnt == 0)) {
                if (mDestFolder.delete()) {
                    LogS.i(TAG, "No operated file, delete new folder " + destPath);
                    Toast.makeText(getContext(), R.string.IDS_EMAIL_POP_UNABLE_TO_CREATE_FOLDER,
                            Toast.LENGTH_LONG).show();
                } else {
                    LogS.i(TAG, "No operated file, can not delete new folder " + destPath);
                }
            }

            if (mType != 2) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("movedFileList", mPathArray);
                intent.putExtra("resultMsg", getResultMessage());
                // True when nothing was processed for a reason other than lack of space, for
                // example a user cancel before the first file.
                intent.putExtra("fileMoveSkipped", ((mPathArray != null) && mPathArray.isEmpty()
                        && !isNoSpace));
                getTargetFragment().onActivityResult(mType, Activity.RESULT_OK, intent);
            }

            if (mType == 2) {
                // An empty result for rename means no item was renamed, so the failure toast is
                // shown here since nothing is reported back.
                if ((mPathArray != null) && mPathArray.isEmpty()) {
                    Toast.makeText(getContext(), R.string.IDS_ST_POP_FAILED_TO_RENAME, Toast.LENGTH_LONG)
                            .show();
                }
            }
        } else {
            mFileOperationMgr.pauseMoveOperation();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so a reused instance does not treat its next teardown as a user cancel.
        isCancelByUser = false;
    }

    /**
     * Returns null when the user cancelled or dismissed the rename popup, so no error appears; a
     * failed copy of one file yields the singular text and of several the plural.
     */
    private String getResultMessage() {
        String resultMsg = null;
        if (!isMoveSuccess) {
            if (isNoSpace) {
                resultMsg = getString(R.string.IDS_MF_POP_NOT_ENOUGH_MEMORY_DELETE_SOME_ITEMS);
            } else if (!mRenamePopupCancel && !isCancelByUser) {
                if (mType == 0) {
                    resultMsg = getString(R.string.DREAM_VIDEO_TPOP_SOMETHING_WENT_WRONG_WHILE_MOVING_THE_VIDEOS_TRY_AGAIN);
                } else {
                    if (mTotalCnt == 1) {
                        resultMsg = getString(R.string.DREAM_VIDEO_BODY_COULDNT_COPY_VIDEO_TRY_AGAIN);
                    } else {
                        resultMsg = getString(R.string.DREAM_VIDEO_BODY_COULDNT_COPY_VIDEOS_TRY_AGAIN);
                    }
                }
            }
        } else {
            resultMsg = mFileStringUtil.getMessage(mType);
        }
        LogS.i(TAG, "getResultMessage() - " + resultMsg);
        return resultMsg;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mFileOperationMgr != null) {
            // Saved so onCreateDialog can restore the same manager; if absent the restored dialog
            // returns null.
            outState.putParcelable("FileOperationMgr", mFileOperationMgr);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Reacts on key-up of back or escape that was not cancelled; returning false leaves the
        // event to the dialog, which ignores back because it is not cancelable.
        if ((keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
            isCancelByUser = true;
            if (mFileOperationMgr != null) {
                mFileOperationMgr.stopMoveFiles();
            }
        }
        return false;
    }
}
