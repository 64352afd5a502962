/*
 * Static file and storage helpers used by the delete and folder-rename code. They remove a
 * directory only when it is empty and report free bytes on primary or SD storage. They also cut a
 * path down to its parent, find the mounted removable SD volume, rewrite /mnt/media_rw/ paths to
 * /storage/, and drop an item's two bitmap cache entries.
 */
package app.filedialog;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import app.config.StoragePaths;
import imageloader.ImageCacheManager;
import log.Logger;

import java.io.File;
import java.util.List;

public class FileUtil {

    /**
     * Returns true when the directory is already missing, and true or false from delete when it is
     * empty. It returns false when the directory has entries or cannot be listed, in which case
     * the count is logged as -1.
     */
    static public boolean deleteEmptyDirectory(String sDir) {
        File dir = new File(sDir);
        if (!dir.exists()) {
            Logger.debug("FileUtil", "deleteEmptyDirectory not exist");
            return true;
        }
        File[] files = dir.listFiles();
        if (files != null && files.length == 0) {
            Logger.debug("FileUtil", "deleteEmptyDirectory empty");
            return dir.delete();
        }
        Logger.debug("FileUtil", "deleteEmptyDirectory failed " + (files != null ? files.length : -1));
        return false;
    }

    static public long getAvailableSpace(String dir, Context context) {
        // A path under StoragePaths.externalPath measures the SD volume; any other path measures
        // primary external storage.
        File path = isSdCardPath(dir) ? new File(getSdCardPath(context)) : Environment.getExternalStorageDirectory();

        String state = Environment.getExternalStorageState(path);
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return -1L;
        }
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // Free bytes are the number of available blocks times the block size. For example, 1000
        // blocks of 4096 bytes gives 4096000.
        return availableBlocks * blockSize;
    }

    /**
     * For "/a/b/c.mp4", false gives "/a/b" and true gives "/a/b/". It returns null for null or
     * empty input, a path with no separator, or a separator only at index 0, as in "/c.mp4".
     */
    public static String getParentPath(String filePath, boolean wantEndPosition) {
        String parentPath = null;
        if (!TextUtils.isEmpty(filePath)) {
            int position = filePath.lastIndexOf(File.separator);
            if (position > 0) {
                if (wantEndPosition) {
                    position++;
                }
                if (!TextUtils.equals(filePath.substring(0, position), "")) {
                    parentPath = filePath.substring(0, position);
                }
            }
        }
        return parentPath;
    }

    /**
     * Returns the path of the first removable, mounted volume whose subsystem is "sd". If there is
     * no context, no storage manager or no match, it returns "/NoSDCard".
     */
    public static String getSdCardPath(Context context) {
        if (context != null) {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (sm != null) {
                List<StorageVolume> volumes = sm.getStorageVolumes();
                for (int i = 0; i < volumes.size(); i++) {
                    final StorageVolume volume = volumes.get(i);
                    if (TextUtils.equals("sd", semhost.StorageVolumeSem.semGetSubSystem(volume)) && volume.isRemovable()
                            && TextUtils.equals(Environment.MEDIA_MOUNTED, volume.getState())) {
                        return semhost.StorageVolumeSem.semGetPath(volume);
                    }
                }
            }
        }
        return "/NoSDCard";
    }

    public static String normalizeSdCardPath(String path) {
        // Only paths starting with "/mnt/media_rw/" are rewritten; null and all other paths come back
        // unchanged.
        if (path != null && path.startsWith("/mnt/media_rw/")) {
            // if has the FUSE /mnt/media_rw/ path, then change it to /storage/
            return path.replaceFirst("/mnt/media_rw/", "/storage/");
        }
        return path;
    }

    public static boolean isSdCardPath(String path) {
        return path != null && path.startsWith(StoragePaths.externalPath);
    }

    public static void removeBitmapFromCache(String path, long id) {
        Logger.info("FileUtil", "removeBitmapFromCache. " + Logger.mask(path) + " / " + id);
        // Both cache entries for the same path and id are removed, one with third argument 0 and
        // one with 1.
        ImageCacheManager.getInstance().remove(path, id, 0);
        ImageCacheManager.getInstance().remove(path, id, 1);
    }
}
