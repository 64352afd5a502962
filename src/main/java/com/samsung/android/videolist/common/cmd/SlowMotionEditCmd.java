/*
 * Opens a video path in the slow-motion editing activity along with an integer recording mode.
 * mType defaults to 0, and setType returns this so it can be chained before execute.
 */
package com.samsung.android.videolist.common.cmd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SlowMotionEditCmd extends CmdImpl {
    private static final String TAG = SlowMotionEditCmd.class.getSimpleName();

    int mType;

    public SlowMotionEditCmd() {
        mType = 0;
    }

    public SlowMotionEditCmd setType(int type) {
        mType = type;
        return this;
    }

    @Override
    public void execute(Context context) {
        if (context == null) {
            return;
        }
        // The data is cast to a String path and sent in the uri extra, with mType as
        // key_recorded_mode.
        String filePath = (String) mData;
        try {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setClassName("com.samsung.app.slowmotion",
                    "com.samsung.app.slowmotion.slowmotionactivity.SlowMotionActivity");
            viewIntent.putExtra("uri", filePath);
            viewIntent.putExtra("key_recorded_mode", mType);
            context.startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Can not export Slow/Fast motion");
        }
    }
}
