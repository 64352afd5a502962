/*
 * Finds the mount path of the SD volume by scanning the StorageManager's volume list and asking
 * semhost.StorageVolumeSem for each volume's subsystem name.
 */
package com.samsung.android.videolist.semlibrary.common.constant;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.samsung.android.videolist.InterfaceLib.common.constant.StorageInterface;

import java.util.List;

public class SemStorage implements StorageInterface {
    private static SemStorage mStorage = null;
    private static final String TAG = "SemStorage";

    private SemStorage() {}

    public static SemStorage getInstance() {
        if (mStorage == null) {
            mStorage = new SemStorage();
        }
        return mStorage;
    }

    /**
     * Returns the path of the first volume whose subsystem is exactly "sd" and stops there; with
     * an empty list or no match the result stays null. getStorageVolumes needs API level N, as the
     * annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public String getExternalStorageDirectorySd(StorageManager storage) {
        String mExternalStorage = null;
        List<StorageVolume> list = storage.getStorageVolumes();
        for (StorageVolume volume : list) {
            String subSystem = semhost.StorageVolumeSem.semGetSubSystem(volume);
            // Testing for null first skips volumes that report no subsystem instead of throwing on
            // equals.
            if (null != subSystem && subSystem.equals("sd")) {
                mExternalStorage = semhost.StorageVolumeSem.semGetPath(volume);
                break;
            }
        }
        return mExternalStorage;
    }
}
