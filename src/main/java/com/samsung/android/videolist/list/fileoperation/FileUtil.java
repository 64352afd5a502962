/*
 * Static helpers for file operations: deleting a directory only when it is empty, rewriting a
 * media_rw mount path to its /storage form, taking the parent directory of a path, and finding
 * free space on the SD card or primary external storage. getAvailableMemorySize relies on
 * isSdCardDirectory and getSdCardPath to choose the volume to measure.
 */
package com.samsung.android.videolist.list.fileoperation;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import com.samsung.android.videolist.common.constant.Path;
import com.samsung.android.videolist.common.log.LogS;

import java.io.File;
import java.util.List;

public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * A missing directory counts as success; one that cannot be listed logs -1 and returns false,
     * and a non-empty one is left in place.
     */
    public static boolean deleteEmptyDirectory(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            LogS.i(TAG, "deleteEmptyDirectory not exist");
            return true;
        }

        File[] files = dir.listFiles();
        if (files != null && files.length == 0) {
            LogS.i(TAG, "deleteEmptyDirectory empty");
            return dir.delete();
        } else {
            LogS.i(TAG, "deleteEmptyDirectory failed " + (files != null ? files.length : -1));
        }
        return false;
    }

    public static String getSdcardRoPath(String path) {
        if ((path == null) || !path.startsWith("/mnt/media_rw/")) {
            return path;
        }

        // For example "/mnt/media_rw/ABCD/a.mp4" becomes "/storage/ABCD/a.mp4"; only the first
        // occurrence is replaced.
        return path.replaceFirst("/mnt/media_rw/", "/storage/");
    }

    public static String getDirectoryFromPath(String filepath, boolean addSeparator) {
        if (TextUtils.isEmpty(filepath)) {
            return null;
        }
        int lastIndex = filepath.lastIndexOf(File.separator);
        // No separator, or only a leading one as in "/b.mp4", gives null; "/storage/a/b.mp4" gives
        // "/storage/a", or "/storage/a/" when addSeparator is true.
        if (lastIndex <= 0) {
            return null;
        }
        if (addSeparator) {
            lastIndex++;
        }
        String folderPath = filepath.substring(0, lastIndex);
        if (folderPath.equals("")) {
            return null;
        }
        return folderPath;
    }

    public static boolean isSdCardDirectory(String path) {
        return ((path != null) && path.startsWith(Path.EXTERNAL_ROOT_PATH));
    }

    public static long getAvailableMemorySize(String path, Context context) {
        File file = isSdCardDirectory(path) ? new File(getSdCardPath(context)) :
                Environment.getExternalStorageDirectory();
        // An unmounted volume, including the "/NoSDCard" path when no card is found, returns -1
        // instead of a size.
        if (!Environment.getExternalStorageState(file).equals(Environment.MEDIA_MOUNTED)) {
            return -1L;
        }
        StatFs stat = new StatFs(file.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // Free bytes are blocks times block size, for example 1000 blocks of 4096 bytes give
        // 4096000.
        return (availableBlocks * blockSize);
    }

    public static String getSdCardPath(Context context) {
        // Returned when there is no context or storage service or no mounted removable volume with
        // subsystem "sd"; otherwise the first matching volume's path wins.
        final String NO_SD_CARD = "/NoSDCard";
        if (context == null) {
            return NO_SD_CARD;
        }
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager != null) {
            List<StorageVolume> volList = storageManager.getStorageVolumes();
            for (int i = 0; i < volList.size(); ++i) {
                StorageVolume vol = volList.get(i);
                if (("sd".equals(vol.semGetSubSystem())) && vol.isRemovable() &&
                        (Environment.MEDIA_MOUNTED.equals(vol.getState()))) {
                    return vol.semGetPath();
                }
            }
        }
        return NO_SD_CARD;
    }

}
