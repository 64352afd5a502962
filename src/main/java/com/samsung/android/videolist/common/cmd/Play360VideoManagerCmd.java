/*
 * Opens a file path, held as the command's data, in the 360-degree video player activity of a
 * companion manager app. Which of two package variants is targeted depends on the cached
 * availability flag in PackageChecker; the path is passed as an extra on an explicit intent.
 */
package com.samsung.android.videolist.common.cmd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Play360VideoManagerCmd extends CmdImpl {
    private static final String TAG = Play360VideoManagerCmd.class.getSimpleName();

    @Override
    public void execute(Context context) {
        Log.d(TAG, "execute");

        if (context == null || mData == null) {
            return;
        }

        String filePath = (String) mData;

        // Only the globe variant is tested; when its flag is false, which includes the case where
        // PackageChecker was never initialised, the other package and its activity are used.
        boolean is360ManagerGlobe = PackageChecker.isAvailable(PackageChecker.PLAY_360_CONTENTS_MANAGER_GLOBE);

        String productPackageName;
        if (is360ManagerGlobe) {
            productPackageName = "com.samsung.android.gear360manager";
        } else {
            productPackageName = "com.samsung.android.samsunggear360manager";
        }

        String defaultActivity360Class;
        if (is360ManagerGlobe) {
            defaultActivity360Class = "com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.VideoPlayer360Activity";
        } else {
            defaultActivity360Class = "com.samsung.android.samsunggear360manager.app.mediaplayer360.videoplayer360.VideoPlayer360Activity";
        }

        try {
            // The explicit class name routes the intent straight to that activity. A missing
            // activity or a permission refusal is logged and otherwise ignored, so the caller
            // receives no failure signal.
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setClassName(productPackageName, defaultActivity360Class);
            viewIntent.putExtra("KEY_MEDIA_PATH", filePath);
            context.startActivity(viewIntent);
        } catch (SecurityException e) {
            Log.e(TAG, "Can not play 360 contents : " + e.toString());
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Can not play 360 contents : " + e.toString());
        }
    }
}
