/*
 * Runs the move of the currently selected files as a modal progress dialog and reports the outcome
 * to the fragment that started it. onCreateDialog reads the selection from MultiSelector, builds
 * the dialog and starts FileOperationMgr. FileOperationMgr then reports back through a listener
 * that updates the percent and count, tallies moved and skipped items, asks about name clashes and
 * finally dismisses the dialog. The request code given by the target fragment becomes mType and
 * decides the title, the counts fed to the result message, and the request code of the final
 * result. onDestroyView sends the moved paths, message and skip flag back.
 */
package com.samsung.android.videolist.list.local.fileoperation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.list.local.util.MultiSelector;

import java.util.ArrayList;
import java.util.Locale;

public class FileProgressFragment extends DialogFragment {
    private static final String TAG = FileProgressFragment.class.getSimpleName();
    private Dialog mDialog;
    private TextView mMessage;
    private TextView mPercent;
    private TextView mCount;
    private ProgressBar mProgress;

    private FileOperationMgr mFileOperationMgr;
    private ArrayList<String> mPathArray;

    /**
     * Taken from the target request code. 0 is a plain move; 1 and 2 are private moves, and type 1
     * gets the move-to-private title.
     */
    private int mType;
    /**
     * Counted by onUpdateMovedCount, and together with mSkipCnt passed to the message builder only
     * on success with a non-zero type.
     */
    private int mMoveCompleteFileCnt;
    private int mSkipCnt;
    private int mTotalCnt;
    /**
     * These flags together choose the result message in getResultMessage.
     */
    private boolean isMoveSuccess = false;
    private boolean mRenamePopupCancel = false;
    private boolean isCancelByUser = false;
    private boolean isNoSpace = false;

    private FileOperationStringUtil mFileStringUtil;
    private FileNameInUsedDialog mRenameDialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog createdDialog = null;
        Bundle data = getArguments();
        String destPath = data.getString("destPath");
        String displayName = data.getString("displayName");
        // Starts empty so onDestroyView has a list even when no finish callback has run; finish
        // replaces it.
        mPathArray = new ArrayList<String>();

        mType = getTargetRequestCode();
        LogS.d(TAG, "onCreateDialog() Type : " + mType);

        mFileStringUtil = new FileOperationStringUtil(getActivity());
        mFileOperationMgr = new FileOperationMgr(getActivity());
        mFileOperationMgr.setType(mType);

        ArrayList<Uri> arrayUriList = MultiSelector.getInstance().getFileList();
        ArrayList<String> arrayFileList = MultiSelector.getInstance().getFilePathList();

        // With no selection the method returns null and no move starts.
        if (arrayUriList != null && arrayFileList != null) {
            // The total is the URI count, shown as the denominator of the count text, e.g. "0/5".
            mTotalCnt = arrayUriList.size();

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.videolist_fileoperation_progress_dialog, null);
            builder.setView(view);

            mMessage = (TextView)view.findViewById(R.id.message);
            updateMessage(displayName);
            mPercent = (TextView)view.findViewById(R.id.percent);
            mPercent.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            mCount = (TextView)view.findViewById(R.id.count);
            updateCount(0);
            mProgress = (ProgressBar)view.findViewById(R.id.progressBar);

            builder.setNegativeButton(R.string.IDS_VPL_OPT_CANCEL, new Dialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (mFileOperationMgr != null) {
                        // The flag is set before stopping so the abort reads as a user cancel, and
                        // onAbortMove never clears it, only sets it.
                        isCancelByUser = true;
                        mFileOperationMgr.stopMoveFiles();
                    }
                    SALogUtil.insertSALog("120", "1202");
                }
            });

            mDialog = builder.create();
            mDialog.setCanceledOnTouchOutside(false);
            // Back and outside touches are ignored, so the move ends early only through Cancel or
            // stopMoveOperation.
            mDialog.setCancelable(false);

            // Must run after mDialog exists, because setContentsValueForPrivate sets its title.
            if (mType != 0) {
                setContentsValueForPrivate(data);
            }

            // Registered before startToMoveFiles so no early callback is lost.
            mFileOperationMgr.setProgressUpdateListener(new IFileOperation.FileOperationStatusListener() {
                @Override
                public void onUpdateProgress(int progress) {
                    updateProgress(progress);
                }

                @Override
                public void setCount(int num) {
                    LogS.d(TAG, "setCount() : " + num);
                    updateCount(num);
                }

                @Override
                public void onUpdateMovedCount() {
                    LogS.d(TAG, "onUpdateMovedCount()");
                    mMoveCompleteFileCnt++;
                }

                @Override
                public void onMoveFinished(ArrayList<String> path) {
                    LogS.d(TAG, "onMoveFinished()");
                    isMoveSuccess = true;
                    finish(path);
                }

                @Override
                public void onAbortMove(boolean cancelByUser, boolean noSpace, ArrayList<String> path) {
                    LogS.d(TAG, "onAbortMove() - " + cancelByUser + " / " + noSpace);
                    isMoveSuccess = false;
                    if (cancelByUser) {
                        isCancelByUser = cancelByUser;
                    }
                    isNoSpace = noSpace;
                    finish(path);
                }

                @Override
                public void onSkipItem(boolean skip) {
                    LogS.d(TAG, "onSkipItem() - " + skip);
                    if (skip) {
                        mSkipCnt++;
                    }
                }

                @Override
                public void onFileNameExist(String fileName) {
                    LogS.d(TAG, "onFileNameExist() - " + fileName);
                    Bundle args = new Bundle();
                    args.putInt("movedFileType", mType);
                    args.putString("fileName", fileName);

                    // A single rename dialog is reused for every clash; request code 5 routes its
                    // answer to onActivityResult.
                    if (mRenameDialog == null) {
                        mRenameDialog = new FileNameInUsedDialog();
                    }
                    mRenameDialog.setTargetFragment(FileProgressFragment.this, 5);
                    mRenameDialog.setArguments(args);
                    if (getFragmentManager() != null) {
                        mRenameDialog.showFileNameInUsedDialog(getFragmentManager(), FileProgressFragment.TAG);
                    }
                }
            });

            mFileOperationMgr.startToMoveFiles(arrayUriList, arrayFileList, destPath);

            createdDialog = mDialog;
        } else {
            LogS.d(TAG, "onCreateDialog() - There is no selected item");
        }

        return createdDialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogS.d(TAG, "onActivityResult requestCode : " + requestCode);
        if (requestCode == 5) {
            // Hands the per-file rename choices from the "movedFileRename" extra back to the
            // manager so the paused move can go on.
            mFileOperationMgr.continueRename(data.getBooleanArrayExtra("movedFileRename"));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateFontSize();
    }

    /**
     * Resizes the text to the body dimension times the system font scale, capped at 1.35. A 16
     * size with scale 1.5 gives 16 × 1.35 = 21.6 dip, and with scale 1.0 it stays 16.
     */
    private void updateFontSize() {
        if (mDialog != null) {
            TypedValue outValue = new TypedValue();
            getResources().getValue(R.dimen.vfpd_body_text_size, outValue, true);

            float fontSize = TypedValue.complexToFloat(outValue.data);
            float fontScale = getResources().getConfiguration().fontScale;
            if (fontScale > 1.35F) {
                fontScale = 1.35F;
            }

            if (mMessage != null) mMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize * fontScale);
            if (mPercent != null) mPercent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize * fontScale);
            if (mCount != null) mCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize * fontScale);

            Button b = ((AlertDialog)mDialog).getButton(DialogInterface.BUTTON_NEGATIVE);
            if (b != null) {
                b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize * fontScale);
            }
        }
    }

    /**
     * Keeps the paths for the result, then dismisses the dialog. That ends the fragment, and its
     * onDestroyView sends the result.
     */
    private void finish(ArrayList<String> pathArray) {
        LogS.d(TAG, "finish()");
        mPathArray = pathArray;

        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private void updateProgress(int progress) {
        // 42 becomes "42%"; the default locale sets the digits.
        String percent = String.format(Locale.getDefault(), "%d", progress) + "%";
        mPercent.setText(percent);
        mProgress.setProgress(progress);
    }

    private void updateCount(int cnt) {
        mCount.setText(String.format(Locale.getDefault(), "%d/%d",
                cnt, mTotalCnt));
    }

    /**
     * With no destination name, a generic processing text is shown instead of "moving items to"
     * the name.
     */
    private void updateMessage(String msg) {
        if (msg == null) {
            mMessage.setText(getString(R.string.IDS_CAM_BUTTON2_PROCESSING_ING));
        } else {
            mMessage.setText(getString(R.string.IDS_GALLERY_POP_MOVING_ITEMS_TO_PS_ING, msg));
        }
    }

    private void setContentsValueForPrivate(Bundle data) {
        LogS.d(TAG, "setContentsValueForPrivate()");
        boolean isFolder = MultiSelector.getInstance().isFolder();
        boolean idDefault = data.getBoolean("defaultPath");
        String title;
        mFileOperationMgr.setIsFolder(isFolder);
        mFileStringUtil.setIsFolder(isFolder);
        // Gives the string builder folder mode, selection count, default-path flag and total so it
        // can phrase the final message.
        mFileStringUtil.setFolderCount(MultiSelector.getInstance().getCheckedItemCount());
        mFileStringUtil.setIsDefaulePath(idDefault);
        mFileStringUtil.setTotalCount(mTotalCnt);

        if (mType == 1) {
            title = getString(R.string.IDS_GALLERY_OPT_MOVE_TO_PRIVATE);
        } else {
            title = getString(R.string.IDS_GALLERY_OPT_REMOVE_FROM_PRIVATE);
        }
        mDialog.setTitle(title);
    }

    /**
     * Committing with state loss lets the dialog be added even after the activity saved its state.
     * An IllegalStateException is only logged, and then the dialog is not shown.
     */
    public void showFileProgressFragment(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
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

    public void stopMoveOperation() {
        if (mFileOperationMgr != null) {
            mFileOperationMgr.stopMoveFiles();
        }

        // Closing an open rename prompt also sets mRenamePopupCancel, so no failure message is
        // produced.
        if (mRenameDialog != null && mRenameDialog.getShowsDialog()) {
            mRenamePopupCancel = true;
            mRenameDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Stops only for types 1 and 2; a plain move keeps running.
     */
    public void stopPrivateMoveOperation() {
        if (mType == 1 || mType == 2) {
            stopMoveOperation();
        }
    }

    @Override
    public void onDestroyView() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("movedFileList", mPathArray);
        intent.putExtra("resultMsg", getResultMessage());
        // True when nothing was moved for a reason other than lack of space, such as every item
        // being skipped or the move being cancelled.
        intent.putExtra("fileMoveSkipped", mPathArray.isEmpty() && !isNoSpace);
        // The result always uses RESULT_OK; the request code is mType so the caller can tell the
        // move types apart.
        getTargetFragment().onActivityResult(mType, Activity.RESULT_OK, intent);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A failure from lack of space gives the memory message. A failure after a user or
     * rename-prompt cancel gives null. Any other failure gives the generic failure text. Success
     * asks the string builder, which receives the skip and complete counts first for non-zero
     * types.
     */
    private String getResultMessage() {
        String msg = null;

        if (!isMoveSuccess) {
            if (isNoSpace) {
                msg = getString(R.string.IDS_MF_POP_NOT_ENOUGH_MEMORY_DELETE_SOME_ITEMS);
            } else {
                if (!mRenamePopupCancel && !isCancelByUser) {
                    msg = getString(R.string.IDS_KNOX_TPOP_FAILED_TO_MOVE);
                }
            }
        } else {
            if (mType != 0) {
                mFileStringUtil.setSkipCount(mSkipCnt);
                mFileStringUtil.setCompleteCount(mMoveCompleteFileCnt);
            }
            msg = mFileStringUtil.getMessage(mType);
        }

        LogS.d(TAG, "getResultMessage() - " + msg);
        return msg;
    }
}
