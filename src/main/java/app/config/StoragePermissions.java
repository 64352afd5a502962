/*
 * Constant arrays naming the read-storage permission and the storage permission group.
 */
package app.config;

public final class StoragePermissions {
    public static final String[] readExternalStoragePermissions = {"android.permission.READ_EXTERNAL_STORAGE"};
    public static final String[] storagePermissionGroup = {"android.permission-group.STORAGE"};
}
