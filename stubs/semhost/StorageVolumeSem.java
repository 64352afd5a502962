package semhost;

import android.os.storage.StorageVolume;

import java.io.File;

/**
 * Stand-in for Samsung's members on android.os.storage.StorageVolume: the volume's path, and its
 * subsystem ("sd" for a removable card, "fuse" for the built-in storage).
 */
public final class StorageVolumeSem {
    public static String semGetPath(StorageVolume volume) {
        File dir = volume.getDirectory();
        return dir == null ? null : dir.getPath();
    }

    public static String semGetSubSystem(StorageVolume volume) {
        return volume.isRemovable() ? "sd" : "fuse";
    }

    /** The pre-SEM name of semGetSubSystem. */
    public static String getSubSystem(StorageVolume volume) {
        return semGetSubSystem(volume);
    }
}
