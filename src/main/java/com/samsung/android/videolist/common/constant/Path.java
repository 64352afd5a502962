/*
 * Holds the storage paths used to locate videos. Internal locations are computed once at class
 * load from Environment. The SD card fields keep the "/NoSDCard" marker until updateSDcardPath
 * finds a volume whose subsystem is "sd"; from it that method derives the card root, its
 * mnt/media_rw twin, the card camera folder and a bucket id. The two convert methods read those
 * fields to swap a card path between its storage and mnt/media_rw forms, but only on SEM levels
 * from 10.0 up to, not including, 12.0. updateSDcardPath must have run for them to change
 * anything.
 */
package com.samsung.android.videolist.common.constant;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import com.samsung.android.videolist.common.log.LogS;

import java.io.File;
import java.util.List;

public final class Path {
    private static final String TAG = Path.class.getSimpleName();

    public static final String DCIM = File.separator + "DCIM";
    public static final String CAMERA = File.separator + "Camera";
    public static final String SCREENSHOTS = File.separator + "Screenshots";

    public static final String ROOT_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String CAMERA_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + CAMERA;
    public static final String SCREENSHOTS_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + SCREENSHOTS;
    public static final String DOWNLOADS_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

    /**
     * The "/NoSDCard" marker means no card, and the convert methods compare against it.
     */
    public static String EXTERNAL_ROOT_PATH = "/NoSDCard";
    public static String EXTERNAL_ROOT_PATH_MNT = "/NoSDCard";
    public static String SDCARD_CAMERA_DIR = "/NoSDCard";
    public static String SDCARD_CAMERA_DIR_MNT = "/NoSDCard";
    public static int SDCARD_BUCKET_ID = 0;

    private static void initSDcardPath() {
        EXTERNAL_ROOT_PATH = "/NoSDCard";
        EXTERNAL_ROOT_PATH_MNT = "/NoSDCard";
        SDCARD_CAMERA_DIR = "/NoSDCard";
        SDCARD_CAMERA_DIR_MNT = "/NoSDCard";
        SDCARD_BUCKET_ID = 0;
    }

    public static void updateSDcardPath(Context context) {
        // Resetting first means a card removed since the last call leaves no stale paths. A null
        // context or no card therefore ends with every field at its marker.
        initSDcardPath();
        if (null == context) return;

        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        EXTERNAL_ROOT_PATH = getExternalStorageDirectorySd(sm);
        LogS.v(TAG, "setExternalPath. external root path : " + EXTERNAL_ROOT_PATH);

        if (EXTERNAL_ROOT_PATH != null) {
            // replace swaps every occurrence of "storage", so "/storage/1234-ABCD" becomes
            // "/mnt/media_rw/1234-ABCD".
            EXTERNAL_ROOT_PATH_MNT = EXTERNAL_ROOT_PATH.replace("storage", "mnt/media_rw");
            SDCARD_CAMERA_DIR = EXTERNAL_ROOT_PATH + DCIM + CAMERA;
            SDCARD_CAMERA_DIR_MNT = EXTERNAL_ROOT_PATH_MNT + DCIM + CAMERA;
            // The bucket id is the String hashCode of the lower-cased card root, so it depends
            // only on that path's text.
            SDCARD_BUCKET_ID = EXTERNAL_ROOT_PATH.toLowerCase().hashCode();
        } else {
            // Restores the marker that the lookup overwrote with null; the other fields still hold
            // their reset values.
            EXTERNAL_ROOT_PATH = "/NoSDCard";
        }
    }

    public static String convertExtPathForMediaScanning(String extPath) {
        // the conversion applies only to P and Q
        if ( !(Feature.SDK.SEP_10_0_SERIES && !Feature.SDK.SEP_12_0_SERIES) ) {
           LogS.i(TAG, "convertExtPathForMediaScanning : applied only to P and Q OS");
           return extPath;
        }

        // Checks the mnt form of the root, since the input is expected in that form, and a path
        // outside the card is returned unchanged. replaceFirst takes a regex, but this pattern has
        // no special characters, so the first literal "mnt/media_rw" goes back to "storage".
        if ( EXTERNAL_ROOT_PATH_MNT.equals("/NoSDCard") ) {
           LogS.i(TAG, "convertExtPathForMediaScanning : SD Card is not mounted");
        } else if (extPath != null && extPath.startsWith(EXTERNAL_ROOT_PATH_MNT)) {
           extPath = extPath.replaceFirst("mnt/media_rw", "storage");
           LogS.i(TAG, "convertExtPathForMediaScanning : " + LogS.getSecLog(extPath));
        }

        return extPath;
    }

    public static String convertExtPathForFileOperation(String extPath) {
        // the conversion applies only to P and Q
        if ( !(Feature.SDK.SEP_10_0_SERIES && !Feature.SDK.SEP_12_0_SERIES) ) {
            LogS.i(TAG, "convertExtPathForFileOperation : applied only to P and Q OS");
            return extPath;
        }

        // Mirror of convertExtPathForMediaScanning: only paths under the storage-form card root
        // are rewritten, and replaceFirst changes the leading "storage" segment to "mnt/media_rw".
        if ( EXTERNAL_ROOT_PATH.equals("/NoSDCard") ) {
            LogS.i(TAG, "convertExtPathForFileOperation : SD Card is not mounted");
        } else if(extPath != null && extPath.startsWith(EXTERNAL_ROOT_PATH)) {
            extPath = extPath.replaceFirst("storage", "mnt/media_rw");
            LogS.i(TAG, "convertExtPathForFileOperation : " + LogS.getSecLog(extPath));
        }

        return extPath;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static String getExternalStorageDirectorySd(StorageManager sm) {
        // The first volume reporting subsystem "sd" wins. Null means no card, which
        // updateSDcardPath turns back into the marker.
        List<StorageVolume> volumes = sm.getStorageVolumes();
        for (StorageVolume sv : volumes) {
            String subSystem = sv.semGetSubSystem();
            if (subSystem != null && subSystem.equals("sd")) return sv.semGetPath();
        }
        return null;
    }

    /**
     * For "/storage/emulated/0/DCIM/Camera/a.mp4" the directory is ".../DCIM/Camera" and the name
     * is "Camera". A path with no separator after index 0 gives "", and a null path or any
     * exception gives null.
     */
    public static String getBucketNameFromPath(String videoPath) {
        try {
            if (videoPath != null) {
                String dir = getDirectoryFromPath(videoPath);
                return TextUtils.isEmpty(dir) ? "" : new File(dir).getName();
            }
        } catch (Exception e) {
            LogS.e(TAG, "getBucketNameFromPath failed " + e.getMessage());
        }
        return null;
    }

    private static String getDirectoryFromPath(String path) {
        if (TextUtils.isEmpty(path)) return "";
        int index = path.lastIndexOf(File.separator);
        // The test is index > 0 rather than >= 0, so "/a.mp4", whose only separator sits at index
        // 0, yields "" instead of an empty directory prefix.
        if (index > 0) {
            return path.substring(0, index);
        } else {
            return "";
        }
    }
}
