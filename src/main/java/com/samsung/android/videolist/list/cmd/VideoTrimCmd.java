/*
 * Opens the trim app's TrimActivity through an explicit component for one video Uri taken from
 * mData. It passes a fixed output directory and a caller tag, and only logs when the activity
 * cannot be found.
 */
package com.samsung.android.videolist.list.cmd;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.videolist.common.log.LogS;

public class VideoTrimCmd extends CmdImpl {

    private static final String TAG = VideoTrimCmd.class.getSimpleName();

    @Override
    public void execute(Context context) {
        LogS.e(TAG, "execute");
        if (context == null || mData == null) {
            return;
        }

        // mData must be a single Uri, not a list as in the share and editor commands, or the cast
        // throws ClassCastException.
        Uri videoItem = (Uri) mData;

        Intent closeCallerApp = new Intent(Intent.ACTION_MAIN);
        closeCallerApp.setComponent(ComponentName.unflattenFromString("com.samsung.app.newtrim"
                + "/com.samsung.app.newtrim.trimactivity.TrimActivity"));

        // The Uri goes in as a parcelable extra, unlike SlowMotionEditCmd, which sends a String
        // under the same key.
        closeCallerApp.putExtra("uri", videoItem);
        closeCallerApp.putExtra("VIDEO_OUTPUT_PATH", "/storage/emulated/0/");
        closeCallerApp.putExtra("CALLER_APP", "easyshare");
        try {
            context.startActivity(closeCallerApp);
        } catch (ActivityNotFoundException e) {
            LogS.e(TAG, "ActivityNotFoundException");
        }
    }
}
