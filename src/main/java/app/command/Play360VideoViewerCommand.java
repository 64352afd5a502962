/*
 * Opens the file path in data with a fixed 360 viewer activity, sending it under the
 * "received_file_path" extra. A null context or null data returns early, and launch failures are
 * only logged.
 */
package app.command;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import log.Logger;

public class Play360VideoViewerCommand extends BaseCommand {

    @Override
    public void execute(Context context) {
        Logger.d("Play360VideoViewerCmd", "execute");

        if (context == null || data == null) {
            return;
        }

        // Data must be a String; any other type throws ClassCastException here.
        String filePath = (String) this.data;
        try {
            Intent intent;
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName("com.samsung.android.gear360viewer", "com.samsung.android.gear360viewer.videoplayer360.VideoPlayer360Activity");
            intent.putExtra("received_file_path", filePath);
            context.startActivity(intent);
        } catch (SecurityException e) {
            Logger.e("Play360VideoViewerCmd", "Can not play 360 contents : " + e.toString());
        } catch (ActivityNotFoundException e) {
            Logger.e("Play360VideoViewerCmd", "Can not play 360 contents : " + e.toString());
        }
    }
}
