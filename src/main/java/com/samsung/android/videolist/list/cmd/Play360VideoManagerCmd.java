/*
 * Opens a 360 video in the 360 manager app's player by explicit component, passing the path string
 * from setArg as an extra. The newer manager package is used when PackageChecker reports it
 * installed, otherwise the older one, each with its matching activity class.
 */
package com.samsung.android.videolist.list.cmd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.videolist.common.log.LogS;

public class Play360VideoManagerCmd extends CmdImpl {
    private final static String TAG = Play360VideoManagerCmd.class.getSimpleName();

    @Override
    public void execute(Context context) {
        LogS.i(TAG, "execute");
        if (context == null || mData == null) {
            return;
        }

        // The argument must be a String; it is sent unchanged under KEY_MEDIA_PATH.
        final String uri = (String)mData;
        String manager360PackageName = "com.samsung.android.gear360manager";
        // Package and activity are both chosen from this one flag so they always match; false,
        // including when the table is not ready, selects the older package.
        final boolean isNewVer = PackageChecker.isAvailable("com.samsung.android.gear360manager");
        if (!isNewVer) {
            manager360PackageName = "com.samsung.android.samsunggear360manager";
        }
        final String manager360ActivityName = isNewVer
                ? "com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.VideoPlayer360Activity"
                : "com.samsung.android.samsunggear360manager.app.mediaplayer360.videoplayer360.VideoPlayer360Activity";

        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName(manager360PackageName, manager360ActivityName);
            intent.putExtra("KEY_MEDIA_PATH", uri);
            context.startActivity(intent);
        } catch (SecurityException | ActivityNotFoundException e) {
            LogS.e(TAG, "Can not play 360 contents : " + e.toString());
        }
    }
}
