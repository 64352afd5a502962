/*
 * Handles storage volume state broadcasts. For the state values 2 and 8 only, it has StoragePaths
 * rebuild its external storage paths from the application context.
 */
package app.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.config.StoragePaths;
import log.Logger;

public class MediaMountReceiver extends RegisterableReceiver {
    @Override
    public IntentFilter createIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.os.storage.action.VOLUME_STATE_CHANGED");
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Logger.debug("MediaMountedReceiver", "onReceive() - action : " + action);
        // Stays 0 unless both the action and the state match; only a nonzero value triggers the
        // path refresh.
        int revised = 0;

        if ("android.os.storage.action.VOLUME_STATE_CHANGED".equals(action)) {
            // A missing state extra reads as -1, which matches neither accepted value, so nothing
            // is refreshed.
            final int volState = intent.getIntExtra("android.os.storage.extra.VOLUME_STATE", -1);
            Logger.debug("MediaMountedReceiver", "onReceive() - EXTRA_VOLUME_STATE : " + volState);

            if (2 == volState || 8 == volState) {
                revised = 1;
            }
        }
        if (revised != 0) {
            StoragePaths.initExternalPath(context.getApplicationContext());
        }
    }
}
