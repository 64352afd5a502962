/*
 * Launches the 360-degree video player of the viewer app for the file path held in the command's
 * data, passing it in the received_file_path extra.
 */
package com.samsung.android.videolist.common.cmd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Play360VideoViewerCmd extends CmdImpl {
    private static final String TAG = Play360VideoViewerCmd.class.getSimpleName();

    @Override
    public void execute(Context context) {
        Log.d(TAG, "execute");
        // Nothing is launched without both a context and a path.
        if (context == null || mData == null) {
            return;
        }
        String filePath = (String) mData;
        // Launch failures from a missing activity or a denied permission are only logged.
        try {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setClassName("com.samsung.android.gear360viewer",
                    "com.samsung.android.gear360viewer.videoplayer360.VideoPlayer360Activity");
            viewIntent.putExtra("received_file_path", filePath);
            context.startActivity(viewIntent);
        } catch (SecurityException e) {
            Log.e(TAG, "Can not play 360 contents : " + e.toString());
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Can not play 360 contents : " + e.toString());
        }

    }
}
