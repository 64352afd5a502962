/*
 * Builds storage paths: fixed public directories taken from Environment at class load, plus SD
 * card paths found by initExternalPath. The card root is kept in two forms, one under storage and
 * one under mnt/media_rw. The two convert methods translate between those forms only on SEM 2801
 * up to but not including 3001, only when a card was found, and only when the path carries the
 * matching prefix. Every card field falls back to the NO_SDCARD marker, which the converters test
 * for, so initExternalPath must run before the card fields hold real paths.
 */
package app.config;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import java.io.File;

import app.config.DeviceFeatures.SemVersion;
import log.Logger;

public final class StoragePaths {
    /**
     * Marker meaning no card is known; the code compares it with equals.
     */
    private static final String NO_SDCARD = "/NoSDCard";
    public static final String moviesDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
    public static final String screenshotsDirSuffix = (File.separator + "Screenshots");
    public static final String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String dcimDirSuffix = (File.separator + "DCIM");
    public static final String cameraDirSuffix = (File.separator + "Camera");
    public static final String dcimCameraPath = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + cameraDirSuffix);
    public static final String dcimScreenshotsPath = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + screenshotsDirSuffix);
    /**
     * Hash of the lower-cased card root, or 0 while no card is known.
     */
    public static int externalPathHash = 0;
    public static String externalPath = NO_SDCARD;
    public static String externalCameraPath = NO_SDCARD;
    public static String mediaRwPath = NO_SDCARD;
    public static final String downloadsDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    public static String mediaRwCameraPath = NO_SDCARD;

    // The storage/media_rw path swap is only needed on P and Q.
    public static String convertToFileOperationPath(String path) {
        if (!SemVersion.atLeastSem2801 || SemVersion.atLeastSem3001) {
            Logger.debug("Path", "convertExtPathForFileOperation : applied only to P and Q OS");
            return path;
        } else if (externalPath.equals(NO_SDCARD)) {
            Logger.debug("Path", "convertExtPathForFileOperation : SD Card is not mounted");
            return path;
        } else if (path == null || !path.startsWith(externalPath)) {
            return path;
        } else {
            // Only the first "storage" is swapped, e.g. "/storage/ABCD-1234/DCIM/a.jpg" becomes
            // "/mnt/media_rw/ABCD-1234/DCIM/a.jpg".
            String convertedPath = path.replaceFirst("storage", "mnt/media_rw");
            Logger.debug("Path", "convertExtPathForFileOperation : " + Logger.formatPath(convertedPath));
            return convertedPath;
        }
    }

    public static String convertToMediaScanPath(String path) {
        if (!SemVersion.atLeastSem2801 || SemVersion.atLeastSem3001) {
            Logger.debug("Path", "convertExtPathForMediaScanning : applied only to P and Q OS");
            return path;
        } else if (mediaRwPath.equals(NO_SDCARD)) {
            Logger.debug("Path", "convertExtPathForMediaScanning : SD Card is not mounted");
            return path;
        } else if (path == null || !path.startsWith(mediaRwPath)) {
            return path;
        } else {
            // This is the reverse of convertToFileOperationPath, e.g.
            // "/mnt/media_rw/ABCD-1234/a.jpg" becomes "/storage/ABCD-1234/a.jpg".
            String convertedPath = path.replaceFirst("mnt/media_rw", "storage");
            Logger.debug("Path", "convertExtPathForMediaScanning : " + Logger.formatPath(convertedPath));
            return convertedPath;
        }
    }

    /**
     * Returns the name of the file's parent folder, e.g. "/storage/emulated/0/DCIM/Camera/a.jpg"
     * gives "Camera". A path with no usable parent gives "", and null input or an exception gives
     * null.
     */
    public static String getBucketNameFromPath(String filePath) {
        if (filePath == null) {
            return null;
        }
        try {
            String parent = getParentPath(filePath);
            return TextUtils.isEmpty(parent) ? "" : new File(parent).getName();
        } catch (Exception e) {
            Logger.error("Path", "getBucketNameFromPath failed " + e.getMessage());
            return null;
        }
    }

    private static String getParentPath(String filePath) {
        int lastIndex;
        // A last separator index of 0 or below covers both a path with no separator (-1) and one
        // whose only separator leads, as in "/a.jpg"; both give "".
        return (TextUtils.isEmpty(filePath) || (lastIndex = filePath.lastIndexOf(File.separator)) <= 0) ? "" : filePath.substring(0, lastIndex);
    }

    private static String findSdCardVolumePath(StorageManager storageManager) {
        // The first volume whose subsystem is exactly "sd" wins; null means no such volume.
        for (StorageVolume volume : storageManager.getStorageVolumes()) {
            String subSystem = semhost.StorageVolumeSem.semGetSubSystem(volume);
            if (subSystem != null && subSystem.equals("sd")) {
                return semhost.StorageVolumeSem.semGetPath(volume);
            }
        }
        return null;
    }

    private static void resetExternalPaths() {
        externalPath = NO_SDCARD;
        mediaRwPath = NO_SDCARD;
        externalCameraPath = NO_SDCARD;
        mediaRwCameraPath = NO_SDCARD;
        externalPathHash = 0;
    }

    public static void initExternalPath(Context context) {
        // Resetting first ensures a card that was found earlier but is gone now does not leave
        // stale paths; a null context leaves every field at the marker.
        resetExternalPaths();
        if (context != null) {
            externalPath = findSdCardVolumePath((StorageManager) context.getSystemService("storage"));
            Logger.info("Path", "setExternalPath. external root path : " + externalPath);
            if (externalPath != null) {
                // replace swaps every "storage" occurrence, e.g. "/storage/ABCD-1234" becomes
                // "/mnt/media_rw/ABCD-1234", with camera path
                // "/mnt/media_rw/ABCD-1234/DCIM/Camera".
                mediaRwPath = externalPath.replace("storage", "mnt/media_rw");
                externalCameraPath = externalPath + dcimDirSuffix + cameraDirSuffix;
                mediaRwCameraPath = mediaRwPath + dcimDirSuffix + cameraDirSuffix;
                externalPathHash = externalPath.toLowerCase().hashCode();
                return;
            }
            // With no sd volume, the null lookup result is replaced by the marker.
            externalPath = NO_SDCARD;
        }
    }
}
