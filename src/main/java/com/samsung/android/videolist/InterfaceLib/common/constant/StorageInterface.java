/*
 * Declares one call that derives an SD storage directory path from a StorageManager.
 */
package com.samsung.android.videolist.InterfaceLib.common.constant;

import android.os.storage.StorageManager;

public interface StorageInterface {
    public String getExternalStorageDirectorySd(StorageManager sm);
}
