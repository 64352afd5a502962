/*
 * Helpers for running inside a separate profile. They report the current user id, decide whether
 * this process runs in a non-owner profile of the device, and rewrite media content URIs so they
 * address the current user's media provider.
 */
package com.samsung.android.videolist.sdllibrary.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.UserHandle;
import android.os.UserManager;

import java.util.List;

public class SdlAndroidForWork {
    private static final String TAG = "SdlAndroidForWork";
    public static final Uri MEDIA_URI = Uri.parse("content://media");
    public static final UserHandle OWNER = UserHandle.OWNER;
    private static SdlAndroidForWork mAFW = null;

    private SdlAndroidForWork() {

    }

    public static SdlAndroidForWork getInstance() {
        if (mAFW == null) {
            mAFW = new SdlAndroidForWork();
        }

        return mAFW;
    }

    public int getMyUserId() {
        return UserHandle.myUserId();
    }

    public Uri changeUriForAndroidForWorkMode(Uri uri) {
        if (uri != null && uri.toString().startsWith(MEDIA_URI.toString())) {
            int user_id = UserHandle.myUserId();
            String mUri = uri.toString()
                    .replace("content://", "content://" + user_id + "@");
            uri = Uri.parse(mUri);
        }

        return uri;
    }

    public boolean isAndroidForWorkMode(Context context) {
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (um != null) {
            // Returns true only when more than one user exists, this process's user is not the
            // owner, and that user appears among the profiles UserManager lists. Failing any of
            // these checks falls through to false.
            if (um.getUserCount() > 1) { // more than one user exists
                List<UserHandle> up = um.getUserProfiles();
                UserHandle mine = android.os.Process.myUserHandle();
                if (mine != null && !mine.equals(UserHandle.OWNER)) {
                    if (up != null && up.contains(mine)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
