/*
 * Lists the runtime permissions the video list checks. The three permission arrays hold the same
 * write and read storage permissions in the same order, while the group array names the storage
 * permission group.
 */
package com.samsung.android.videolist.common.constant;

import android.Manifest;

public final class Permissions {
    public static final String LIST_REQUIRED_PERMISSIONS[] = new String[]{
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    public static final String LIST_SKT_CLOUD_REQUIRED_PERMISSIONS[] = new String[]{
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    // for Samsung Cloud
    public static final String LIST_SAMSUNG_CLOUD_REQUIRED_PERMISSIONS[] = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    public static final String LIST_REQUIRED_PERMISSIONS_GROUP[] = new String[]{
        Manifest.permission_group.STORAGE,
    };
}
