/*
 * A rename dialog reused to create a new folder. It suggests a numbered folder name under DCIM
 * that is not yet taken. When the user confirms, it rejects names the base check flags, and paths
 * that are a file, unwritable, or an existing folder that already holds indexed videos. On
 * success, it sends the chosen path to the target fragment when the dialog is destroyed.
 */
package com.samsung.android.videolist.list.fileoperation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.list.database.LocalDB;

import java.io.File;
import java.util.Locale;

public class NewFolderDialogFragments extends RenameDialogFragment {
    private static final String TAG = NewFolderDialogFragments.class.getSimpleName();

    public static final String DCIM_LEFT = File.separator + "DCIM";
    public static final String EXTERNAL_STORAGE_DIRECTORY_PATH = Environment
            .getExternalStorageDirectory().toString();
    public static final String DEFAULT_NEW_ALBUM_DIR = EXTERNAL_STORAGE_DIRECTORY_PATH + DCIM_LEFT;

    public static String REMOVABLE_SD_DIR = "/storage/extSdCard/";
    private String mStorage = DEFAULT_PATH;

    /**
     * Ends in a separator, so a typed name can be appended directly to form the folder path.
     */
    protected static final String DEFAULT_PATH = DEFAULT_NEW_ALBUM_DIR + File.separator;
    private String mNewPath = getStorage();

    private boolean isCreateSuccess = false;

    @SuppressLint("StringFormatInvalid")
    private String getDefaultName() {
        // Tries the numbered folder-name string with 1, then 2, and so on, and stops at the first
        // path that doesn't exist. It returns only the name part after DEFAULT_PATH.
        String defaultPath = DEFAULT_PATH;
        String name = "";
        int i = 1;
        do {
            name = defaultPath + getResources().getString(R.string.DREAM_VIDEO_BODY_FOLDER_PD, i);
            i++;
        } while (isFileAlreadyExist(name.trim()));
        return name.substring(defaultPath.length());
    }

    @Override
    protected boolean initFilePath() {
        // No original name is kept, so the dialog starts from a blank file name under the chosen
        // storage root.
        mOrgFilePath = getDefaultPath();
        mOrgFileName = "";
        LogS.i(TAG, "initFilePath(). File path : " + mOrgFilePath);
        return true;
    }

    private String getDefaultPath() {
        String defaultName = DEFAULT_PATH;
        // Returns REMOVABLE_SD_DIR whenever the current storage differs from the internal DCIM
        // default.
        if (!defaultName.equals(getStorage())) {
            defaultName = REMOVABLE_SD_DIR;
        }
        return defaultName;
    }

    public NewFolderDialogFragments() {
    }

    private String getStorage() {
        return mStorage;
    }

    private boolean isPathWritable(String path) {
        try {
            File dir = new File(path.trim());
            return dir.canWrite();
        } catch (Exception e) {
            LogS.e(TAG, e.toString());
            return false;
        }
    }

    private boolean checkFolderExists(String path) {
        File file;
        try {
            // A path that can't be turned into a File counts as taken, which keeps the Create
            // button disabled.
            file = new File(path.trim());
        } catch (Exception e) {
            LogS.e(TAG, e.toString());
            return true;
        }
        boolean isExist = false;
        if (file.exists()) {
            if (!file.isDirectory()) {
                setTextinputLayoutError(getString(R.string.IDS_VPL_POP_FILE_NAME_ALREADY_IN_USE));
                isExist = true;
            } else if (!isPathWritable(path)) {
                LogS.e(TAG, "Directory don't have write permission!");
                setTextinputLayoutError("Unable to create folder");
                isExist = true;
            } else {
                int numOfChild = LocalDB.getInstance().getNumberOfItemsInCurrentFolder(
                        getBucketId(file.getAbsolutePath()));
                if (numOfChild > 0) {
                    setTextinputLayoutError(getString(R.string.IDS_VPL_POP_FILE_NAME_ALREADY_IN_USE));
                    isExist = true;
                }
            }
        }
        return isExist;
    }

    @Override
    public void handlePositiveButtonClicked() {
        String renameStr = mEditText.getText().toString().trim();
        if (checkFolderName(renameStr)) {
            setTextinputLayoutError("Name can't start with dot");
            updatePositiveButton(false);
            return;
        }
        // The full path is rebuilt from the trimmed text under the default root on every tap.
        mNewPath = getDefaultPath() + mEditText.getText().toString().trim();
        if (checkFolderExists(mNewPath)) {
            updatePositiveButton(false);
        } else {
            // The result is not sent here. doOnDestroy sends it once the dialog is gone.
            isCreateSuccess = true;
            dismiss();
        }
    }

    /**
     * Matches the bucket id used for media rows: the hash of the lower-cased path, so paths that
     * differ only in case get the same id.
     */
    private static int getBucketId(String parentPath) {
        String path = FileUtil.getSdcardRoPath(parentPath).toLowerCase(Locale.US);
        return path.hashCode();
    }

    @Override
    protected void initEditText() {
        mOrgFileName = getDefaultName(); // It should be invoked first. to get suitable suggest name.
        super.initEditText();
        // Reset right after the base class has used it, so the suggestion is not taken as an
        // original name later.
        mOrgFileName = "";
    }

    @Override
    protected void doOnDestroy() {
        if (isCreateSuccess) {
            Intent intent = new Intent();
            intent.putExtra("createnewfolder", mNewPath);
            // Request code 5, with the new path in the "createnewfolder" extra. Nothing is sent if
            // creation was not confirmed.
            getTargetFragment().onActivityResult(5, Activity.RESULT_OK, intent);
        }
    }

    @Override
    protected int getTitle() {
        return R.string.IDS_MF_HEADER_CREATE_FOLDER_ABB;
    }

    @Override
    protected int getPositiveButtonResource() {
        return R.string.DREAM_GALLERY_BUTTON_CREATE_22;
    }

    @Override
    protected String getNewFilePath(String renameStr, String extension) {
        // An empty entry falls back to a freshly computed suggested name.
        String path = TextUtils.isEmpty(renameStr) ? getDefaultName() : renameStr;
        return path + extension;
    }

    @Override
    protected int getExtensionBytes(String renameStr) {
        // Folders have no extension, so no bytes are counted for one.
        return 0;
    }
}
