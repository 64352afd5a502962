/*
 * Reuses the rename dialog for a folder: the shown name comes from Path.getBucketNameFromPath, no
 * extension bytes are reserved, and the new path is built from the folder's parent plus the typed
 * name. The click checks for a leading dot and an existing path, then passes the new path to the
 * target fragment with request code 2 instead of renaming anything here.
 */
package com.samsung.android.videolist.list.fileoperation;

import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Path;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.list.util.MultiSelector;

import java.util.ArrayList;

public class RenameFolderDialogFragments extends RenameDialogFragment {
    private static final String TAG = RenameDialogFragment.class.getSimpleName();
    private String mNewFolderPath;

    protected boolean initFilePath() {
        ArrayList<String> multiSelectedItem = MultiSelector.getInstance().getFilePathList();
        if (multiSelectedItem == null || multiSelectedItem.isEmpty()) {
            return false;
        }
        mOrgFilePath = multiSelectedItem.get(0);
        mOrgFileName = Path.getBucketNameFromPath(mOrgFilePath);
        LogS.i(TAG, "initFilePath() : File path : " + LogS.getSecLog(mOrgFilePath) + ", File name : " + LogS.getSecLog(mOrgFileName));
        return true;
    }

    /**
     * mPathArray is never filled here, so doOnDestroy still reports an empty list afterwards; if
     * mOrgFilePath is null the new path stays null and the existence check returns false.
     */
    public void handlePositiveButtonClicked() {
        String strEdited = mEditText.getText().toString().trim();
        if (checkFolderName(strEdited)) {
            setTextinputLayoutError("Name can't start with dot");
            updatePositiveButton(false);
            return;
        }
        if (mOrgFilePath != null) {
            mNewFolderPath = getNewFilePath(mOrgFilePath, strEdited);
        }
        SALogUtil.insertSALog("102", "1043");
        if (isFileAlreadyExist(mNewFolderPath)) {
            setTextinputLayoutError(getFileExistString());
            updatePositiveButton(false);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("movedFileRename", mNewFolderPath);
        intent.putExtra("displayName", mNewFolderPath);
        // Both extras carry the full new path, not just the typed name.
        getTargetFragment().onActivityResult(2, -1, intent);
        mDialog.dismiss();
    }

    /**
     * FileUtil.getDirectoryFromPath is applied twice, first to the folder path and then to that
     * result, and the name is appended with no extension; an empty old path or a null second
     * result gives "".
     */
    protected String getNewFilePath(String oldPath, String newName) {
        if (!TextUtils.isEmpty(oldPath)) {
            String fromOldPath = FileUtil.getDirectoryFromPath(oldPath, false);
            String fromOldPath2 = FileUtil.getDirectoryFromPath(fromOldPath, true);
            if (fromOldPath2 != null) {
                return fromOldPath2 + newName;
            }
        }
        return "";
    }

    protected String getFileExistString() {
        return getResources().getString(R.string.IDS_COM_POP_FOLDER_NAME_ALREADY_IN_USE);
    }

    /**
     * Returning 0 gives the whole 255 bytes to the folder name.
     */
    protected int getExtensionBytes(String filePath) {
        return 0;
    }

    protected int getTitle() {
        return R.string.DREAM_MF_PHEADER_RENAME_FOLDER;
    }
}
