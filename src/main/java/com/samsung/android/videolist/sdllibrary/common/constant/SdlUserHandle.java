/*
 * A shared wrapper over per-user platform calls: it reads an integer system setting for a given
 * user and maps an app uid to its user id. It also exposes constants for the owner user.
 */
package com.samsung.android.videolist.sdllibrary.common.constant;

import android.content.ContentResolver;
import android.os.UserHandle;
import android.provider.Settings;

public class SdlUserHandle {
    private static final String TAG = "SdlUserHandle";
    public static final int USER_OWNER = 0;
    public static final UserHandle OWNER = UserHandle.OWNER;
    private static SdlUserHandle mUserHandle = null;

    private SdlUserHandle() {

    }

    public static SdlUserHandle getInstance() {
        if (mUserHandle == null) {
            mUserHandle = new SdlUserHandle();
        }

        return mUserHandle;
    }

    public int getIntForUser(ContentResolver cr, String name, int def, int userHandle) {
        return Settings.System.getIntForUser(cr, name, def, userHandle);
    }

    public int getUserId(int uid) {
        // The platform packs the user id into the uid. Example: with the platform's range of
        // 100000 uids per user, uid 1010123 maps to user 10.
        return UserHandle.getUserId(uid);
    }

}
