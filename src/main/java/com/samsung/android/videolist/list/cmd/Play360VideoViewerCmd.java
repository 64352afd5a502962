/*
 * Starts the 360 viewer app's player for a file path given through setArg, addressing the activity
 * by explicit package and class name.
 */
package com.samsung.android.videolist.list.cmd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.videolist.common.log.LogS;

public class Play360VideoViewerCmd extends CmdImpl {
    private final static String TAG = Play360VideoViewerCmd.class.getSimpleName();

    @Override
    public void execute(Context context) {
        LogS.i(TAG, "execute");
        if (context == null || mData == null) {
            return;
        }

        // The argument must be a String file path; it goes out as received_file_path.
        final String filepath = (String)mData;

        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName("com.samsung.android.gear360viewer",
                    "com.samsung.android.gear360viewer.videoplayer360.VideoPlayer360Activity");
            intent.putExtra("received_file_path",  filepath);
            context.startActivity(intent);
        } catch (SecurityException e) {
            LogS.e(TAG, "Can not play 360 contents : " + e.toString());
        } catch (ActivityNotFoundException e) {
            LogS.e(TAG, "Can not play 360 contents : " + e.toString());
        }
    }
}
