/*
 * Launches the slow-motion app's activity by explicit class name, passing mData as a String in the
 * "uri" extra and the mode from setType as key_recorded_mode.
 */
package com.samsung.android.videolist.list.cmd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.videolist.common.log.LogS;

public class SlowMotionEditCmd extends CmdImpl {

    private static final String TAG = SlowMotionEditCmd.class.getSimpleName();
    /**
     * Stays 0 unless setType is called before execute; setType returns this so the calls can be
     * chained.
     */
    private int mType = 0;

    public SlowMotionEditCmd setType(int type) {
        mType = type;
        return this;
    }

    @Override
    public void execute(Context context) {
        if (context == null) {
            return;
        }

        // mData is not checked for null here, so a null path is sent as a null extra.
        String path = (String) mData;
        try {
            Intent sintent = new Intent(Intent.ACTION_VIEW);
            sintent.setClassName("com.samsung.app.slowmotion",
                    "com.samsung.app.slowmotion.slowmotionactivity.SlowMotionActivity");
            sintent.putExtra("uri", path);
            sintent.putExtra("key_recorded_mode", mType);
            context.startActivity(sintent);
        } catch (ActivityNotFoundException e) {
            LogS.e(TAG, "Can not export Slow/Fast motion");
        }
    }
}
