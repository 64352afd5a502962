/*
 * Launches the trim activity for a single video Uri held as the command's data, passing a fixed
 * output directory and a caller tag as extras.
 */
package com.samsung.android.videolist.common.cmd;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class VideoTrimCmd extends CmdImpl {
    private static final String TAG = VideoTrimCmd.class.getSimpleName();

    private final String VIDEO_TRIMMER =
            "com.samsung.app.newtrim/com.samsung.app.newtrim.trimactivity.TrimActivity";
    private final String PATH = "/storage/emulated/0/";

    @Override
    public void execute(Context context) {
        Log.d(TAG, "execute");
        if (context == null || mData == null) {
            return;
        }
        Uri fileUri = (Uri) mData;
        Intent intent = new Intent("android.intent.action.MAIN");
        // VIDEO_TRIMMER is a package/class pair in the form unflattenFromString expects, split at
        // the slash into package and class.
        intent.setComponent(ComponentName.unflattenFromString(VIDEO_TRIMMER));
        intent.putExtra("uri", fileUri);
        intent.putExtra("VIDEO_OUTPUT_PATH", PATH);
        intent.putExtra("CALLER_APP", "easyshare");

        // Only ActivityNotFoundException is caught, so a missing trimmer is logged rather than
        // thrown to the caller.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "ActivityNotFoundException");
        }
    }
}
