/*
 * Folder variant of the rename dialog: it takes the first selected folder, gives the whole byte
 * budget to the name, and checks the new path for a clash. Unlike the base class, it renames
 * nothing itself. confirmRename hands the new path to the target fragment with request code 10 and
 * closes.
 */
package app.filedialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.videolist.R;

import app.config.StoragePaths;
import app.brariria.MultiSelector;
import log.Logger;
import util.SALogUtil;

import java.util.ArrayList;

public class FolderRenameDialogFragment extends RenameDialogFragment {
    private String movedFilePath;

    /**
     * Folders are treated as having no extension, so the name may use all 255 bytes.
     */
    @Override
    protected int getExtensionBytes(String dummy) {
        return 0;
    }

    @Override
    protected String getNameInUseMessage() {
        return getResources().getString(R.string.IDS_COM_POP_FOLDER_NAME_ALREADY_IN_USE);
    }

    @Override
    protected String buildNewPath(String originalPath, String newName) {
        String destination = "";
        if (!TextUtils.isEmpty(originalPath)) {
            String folderPath = FileUtil.getParentPath(originalPath, false);
            String parentPath = FileUtil.getParentPath(folderPath, true);
            if (parentPath != null) {
                destination = parentPath + newName;
            }
        }
        return destination;
    }

    @Override
    protected int getTitleResId() {
        return R.string.DREAM_MF_PHEADER_RENAME_FOLDER;
    }

    @Override
    public void confirmRename() {
        String selectedDestination = nameEditText.getText().toString().trim();
        // A leading dot keeps the dialog open with an error and confirm disabled.
        if (startsWithDot(selectedDestination)) {
            showError("Name can't start with dot");
            setConfirmEnabled(false);
        } else {

            // If originalFilePath is null, movedFilePath keeps its earlier value, which is null on
            // first use.
            if (originalFilePath != null) {
                movedFilePath = buildNewPath(originalFilePath, selectedDestination);
            }

            SALogUtil.insertEventLog("102", "1043");
            if (isFileAlreadyExist2(movedFilePath)) {
                showError(getNameInUseMessage());
                setConfirmEnabled(false);
                return;
            }

            Intent response = new Intent();
            // The same path is stored under both keys.
            response.putExtra("movedFileRename", movedFilePath);
            response.putExtra("displayName", movedFilePath);

            getTargetFragment().onActivityResult(10, Activity.RESULT_OK, response);
            renameDialog.dismiss();
        }
    }

    @Override
    protected boolean initFilePath2() {
        MultiSelector selector = MultiSelector.getInstance();
        ArrayList<String> folders = selector.getSelectedPaths();
        if (folders == null || folders.isEmpty()) {
            return false;
        }
        originalFilePath = folders.get(0);
        // The shown name comes from StoragePaths.getBucketNameFromPath rather than from cutting an
        // extension.
        originalFileName = StoragePaths.getBucketNameFromPath(originalFilePath);
        Logger.debug("RenameDialogFragment", "initFilePath() : File path : " + Logger.maskPath(originalFilePath) + ", File name : " + Logger.maskPath(originalFileName));
        return true;
    }
}
