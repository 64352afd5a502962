/*
 * Singleton that forwards user-id and per-user settings lookups to semhost.UserHandleSem and
 * semhost.SettingsSystemSem, and exposes the owner user both as an id constant and as a
 * UserHandle.
 */
package com.samsung.android.videolist.semlibrary.common.constant;

import android.content.ContentResolver;
import android.os.UserHandle;
import android.provider.Settings;

public class SemUserHandle {
    private static SemUserHandle mUserHandle = null;
    public static final int USER_OWNER = 0;
    private static final String TAG = "SemUserHandle";
    public static final UserHandle OWNER = semhost.UserHandleSem.SEM_OWNER;

    private SemUserHandle() {}

    public static SemUserHandle getInstance() {
        if (mUserHandle == null) {
            mUserHandle = new SemUserHandle();
        }
        return mUserHandle;
    }

    public int getUserId(int userHandle) {
        return semhost.UserHandleSem.semGetUserId(userHandle);
    }

    /**
     * Returns the integer system setting called name for the given user, with def passed to the
     * helper as the fallback.
     */
    public int getIntForUser(ContentResolver cr, String name, int def, int userHandle) {
        return semhost.SettingsSystemSem.semGetIntForUser(cr, name, def, userHandle);
    }
}
