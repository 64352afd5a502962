/*
 * Reuses the RenameDialogFragment name-entry flow to create a new folder. The edit box starts with
 * the first numbered folder name not already taken under the DCIM directory. confirmRename rejects
 * names starting with a dot or already taken, then records the full path. sendResult passes that
 * path to the target fragment through onActivityResult with request code 11.
 */
package app.filedialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import log.Logger;
import app.media.LocalMediaDb;

import com.samsung.android.videolist.R;

import java.io.File;
import java.util.Locale;

public class NewFolderDialogFragment extends RenameDialogFragment {
    public static final String DCIM_DIR = File.separator + Environment.DIRECTORY_DCIM;
    public static final String EXTERNAL_STORAGE_ROOT = Environment.getExternalStorageDirectory().toString();
    public static final String DCIM_ROOT_PATH = EXTERNAL_STORAGE_ROOT + DCIM_DIR;
    public static String EXT_SD_CARD_PATH = "/storage/extSdCard/";
    /**
     * The prefix ends with a separator so a folder name can be appended directly; with a storage
     * root of /storage/emulated/0 it is /storage/emulated/0/DCIM/.
     */
    protected static final String DCIM_DIR_PREFIX = DCIM_ROOT_PATH + File.separator;

    private String basePath = DCIM_DIR_PREFIX;
    private String createdPath = basePath;
    private boolean created = false;

    /**
     * Returns true when the name cannot be used. A path that does not exist is free. An existing
     * file, an unwritable directory, or a directory the media database already lists shows an
     * error. A File constructor failure also counts as unavailable.
     */
    private boolean isNameUnavailable(String fileName) {
        File file = null;
        try {
            file = new File(fileName.trim());
        } catch (Exception e) {
            Logger.error("NewFolderDialogFragments", e.toString());
            return true;
        }
        if (file.exists()) {
            if (!file.isDirectory()) {
                showError(getString(R.string.IDS_VPL_POP_FILE_NAME_ALREADY_IN_USE));
                return true;
            } else if (!isWritable(fileName)) {
                Logger.error("NewFolderDialogFragments", "Directory don't have write permission!");
                showError("Unable to create folder");
                return true;
            } else {
                int hashcodeTarget = hashPath(file.getAbsolutePath());
                LocalMediaDb db = LocalMediaDb.getInstance();
                if (db.getItemCount(hashcodeTarget) > 0) {
                    showError(getString(R.string.IDS_VPL_POP_FILE_NAME_ALREADY_IN_USE));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Normalises the SD card form of the path and lowercases it with Locale.US, so the hash is
     * case-insensitive and does not change with the device locale before the database lookup.
     */
    private static int hashPath(String path) {
        return FileUtil.normalizeSdCardPath(path).toLowerCase(Locale.US).hashCode();
    }

    /**
     * Tries postfix 1, 2, 3 and so on until isFileAlreadyExist2 finds no match; if the names for 1
     * and 2 exist it returns the one for 3. It strips the DCIM prefix so only the bare name is
     * returned. The loop has no upper bound.
     */
    private String nextFolderName() {
        int postfix = 1;
        String type = DCIM_DIR_PREFIX;
        String format;
        while (true) {
            format = type + this.getResources().getString(R.string.DREAM_VIDEO_BODY_FOLDER_PD, postfix);
            if (!isFileAlreadyExist2(format.trim())) {
                break;
            }
            postfix++;
        }
        return format.substring(type.length());
    }

    private String resolveFolderPath() {
        String targetPath = DCIM_DIR_PREFIX;
        // While basePath equals the DCIM prefix, the DCIM prefix is used; any other base path
        // switches to the external SD card root.
        String basePath = getBasePath();
        if (!TextUtils.equals(targetPath, basePath)) {
            targetPath = EXT_SD_CARD_PATH;
        }
        return targetPath;
    }

    private String getBasePath() {
        return basePath;
    }

    private boolean isWritable(String fileName) {
        String fileNameTrim = fileName.trim();
        // Starts false, so a failure building the File reports the path as not writable.
        boolean canWrite = false;
        try {
            File f = new File(fileNameTrim);
            canWrite = f.canWrite();
        } catch (Exception e) {
            Logger.error("NewFolderDialogFragments", e.toString());
        }
        return canWrite;
    }

    @Override
    protected void sendResult() {
        // Nothing is sent unless confirmRename succeeded; a missing target fragment would throw
        // here.
        if (created) {
            Intent intent = new Intent();
            intent.putExtra("createnewfolder", createdPath);
            getTargetFragment().onActivityResult(11, Activity.RESULT_OK, intent);
        }
    }

    @Override
    protected int getExtensionBytes(String fileName) {
        return 0;
    }

    @Override
    protected String buildNewPath(String originalPath, String originalName) {
        // An empty original path is replaced by a fresh numbered folder name before the entered
        // name is appended.
        String basepath = TextUtils.isEmpty(originalPath) ? nextFolderName() : originalPath;
        return basepath + originalName;
    }

    @Override
    protected int getRenameButtonTitle() {
        return R.string.DREAM_GALLERY_BUTTON_CREATE_22;
    }

    @Override
    protected int getTitleResId() {
        return R.string.IDS_MF_HEADER_CREATE_FOLDER_ABB;
    }

    @Override
    public void confirmRename() {
        // Rejects a leading dot first, so a hidden name never reaches the filesystem checks; each
        // failure disables the confirm button.
        if (startsWithDot(nameEditText.getText().toString().trim())) {
            showError("Name can't start with dot");
            setConfirmEnabled(false);
            return;
        }
        createdPath = resolveFolderPath() + nameEditText.getText().toString().trim();

        if (isNameUnavailable(createdPath)) {
            setConfirmEnabled(false);
        } else {
            // created must be set before dismiss() so that sendResult reports createdPath.
            created = true;
            dismiss();
        }
    }

    @Override
    protected void setupEditText() {
        // The suggested name is set only while the parent fills the edit box, then cleared so
        // later parent logic sees an empty original name.
        super.originalFileName = nextFolderName();
        super.setupEditText();
        super.originalFileName = "";
    }

    @Override
    protected boolean initFilePath2() {
        // Sets the folder path and an empty original name for the parent class, and always returns
        // true.
        super.originalFilePath = resolveFolderPath();
        super.originalFileName = "";
        Logger.debug("NewFolderDialogFragments", "initFilePath(). File path : " + super.originalFilePath);
        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // not restored after recreation
        if (savedInstanceState != null) {
            dismiss();
        }
        return super.onCreateDialog(savedInstanceState);
    }

}
