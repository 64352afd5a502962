/*
 * Works out the current user and whether the process runs as a non-owner user profile, and
 * rewrites media content URIs to name the current user id; the user checks go through
 * semhost.UserHandleSem and UserManager.
 */
package com.samsung.android.videolist.semlibrary.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.List;

public class SemAndroidForWork {
    private static SemAndroidForWork mAFW = null;
    private static final String TAG = "SdlAndroidForWork";
    public static final Uri MEDIA_URI = Uri.parse("content://media");
    public static final UserHandle OWNER = semhost.UserHandleSem.SEM_OWNER;

    private SemAndroidForWork() {}

    public static SemAndroidForWork getInstance() {
        if (mAFW == null) {
            mAFW = new SemAndroidForWork();
        }
        return mAFW;
    }

    public int getMyUserId() {
        return semhost.UserHandleSem.semGetMyUserId();
    }

    public Uri changeUriForAndroidForWorkMode(Uri uri) {
        if (uri != null && uri.toString().startsWith(SemAndroidForWork.MEDIA_URI.toString())) {
            int user_id = 0;
            user_id = semhost.UserHandleSem.semGetMyUserId();
            String mUri = uri.toString().replace("content://", "content://" + user_id + "@");
            uri = Uri.parse(mUri);
        }
        return uri;
    }

    /**
     * True only when there are at least two users, the current handle is not the owner, and it
     * appears in the profile list; a missing UserManager, a single user, a null handle or a null
     * profile list all give false.
     */
    public boolean isAndroidForWorkMode(Context context) {
        boolean result = true;
        UserManager um = (UserManager) context
                .getSystemService(Context.USER_SERVICE);
        if (um == null || um.getUserCount() <= 1) {
            return false;
        }
        List<UserHandle> up = um.getUserProfiles();
        UserHandle mine = android.os.Process.myUserHandle();
        if (mine == null
                || mine.equals(semhost.UserHandleSem.SEM_OWNER)
                || (up == null || !up.contains(mine))) {
            return false;
        }
        return result;
    }

}
