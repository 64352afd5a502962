/*
 * Starts the slow-motion editor activity, with the String path from data as the "uri" extra and
 * the recorded mode set by the caller, which defaults to 0. Only a null context stops it. A
 * missing activity is logged, and the player flag is set only after a successful start.
 */
package app.command;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import app.brariria.AppUtils;
import log.Logger;

public class SlowMotionEditCommand extends BaseCommand {


    private int recordedMode = 0;

    @Override
    public void execute(Context context) {
        if (context == null) {
            return;
        }

        String filePath = (String) this.data;


        try {
            Intent intent;
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName("com.samsung.app.slowmotion", "com.samsung.app.slowmotion.slowmotionactivity.SlowMotionActivity");
            intent.putExtra("uri", filePath);
            intent.putExtra("key_recorded_mode", recordedMode);
            context.startActivity(intent);
            AppUtils.setPlayerSupported(true);
        } catch (ActivityNotFoundException exception) {
            Logger.e("SlowMotionEditCmd", "Can not export Slow/Fast motion");
        }
    }

    public SlowMotionEditCommand setRecordedMode(int value) {
        this.recordedMode = value;
        return this;
    }
}
