/*
 * Command that passes a video Uri, taken from the data value, to a fixed external trim activity
 * through an explicit intent.
 */
package app.command;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.brariria.AppUtils;
import log.Logger;

public class TrimVideoCmd extends BaseCommand {
    @Override
    public void execute(Context context) {
        Logger.info(TAG, "execute");

        // Returns without launching when there is no context or no Uri to pass; a non-Uri data
        // value would fail the cast below.
        if (context == null || data == null) {
            return;
        }

        Uri uri = (Uri) data;

        Intent i = new Intent(Intent.ACTION_MAIN);
        // The component is given as a package/class string, so the intent targets that one
        // activity directly instead of being resolved by action.
        i.setComponent(ComponentName.unflattenFromString("com.samsung.app.newtrim/com.samsung.app.newtrim.trimactivity.TrimActivity"));

        i.putExtra("uri", uri);
        i.putExtra("VIDEO_OUTPUT_PATH",
                "/storage/emulated/0/");
        i.putExtra("CALLER_APP", "easyshare");
        startActivitySafely(TAG, context, i);
        // The player-supported flag is set once the launch call has returned.
        AppUtils.setPlayerSupported(true);
    }

    private static final String TAG = "VideoTrimCmd";
}
