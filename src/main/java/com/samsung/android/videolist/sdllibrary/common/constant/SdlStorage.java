/*
 * Finds the mount path of the storage volume whose subsystem is reported as "sd". It scans the
 * volume list from the given StorageManager in order and returns the first match, or null when no
 * volume matches.
 */
package com.samsung.android.videolist.sdllibrary.common.constant;

import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.samsung.android.videolist.InterfaceLib.common.constant.StorageInterface;

public class SdlStorage implements StorageInterface {
    private static final String TAG = "SdlStorage";
    private static SdlStorage mStorage = null;

    private SdlStorage() {
    }

    public static SdlStorage getInstance() {
        if (mStorage == null) {
            mStorage = new SdlStorage();
        }

        return mStorage;
    }

    @Override
    public String getExternalStorageDirectorySd(StorageManager storage) {
        String mExternalStorage = null;
        StorageVolume[] storageVolumes = storage.getVolumeList();
        for (StorageVolume storageVolume : storageVolumes) {
            String subSystem = semhost.StorageVolumeSem.getSubSystem(storageVolume);
            // The null check comes before equals, so a volume with no reported subsystem is
            // skipped rather than throwing. The break keeps the first matching volume even if
            // several match.
            if (subSystem != null && subSystem.equals("sd")) {
                mExternalStorage = storageVolume.getPath();
                break;
            }
        }

        return mExternalStorage;
    }

}
