/*
 * Turns two system broadcasts into listener calls. Closing system dialogs with the home key reason
 * becomes onHomeKeyPressed. A wifi display source state of 1 becomes onWifiDisplayStarted, but
 * only when the device features report wifi display support. Nothing is delivered while no
 * listener is set; other reasons, states and actions are logged and dropped.
 */
package app.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.config.DeviceFeatures;
import log.Logger;

public class SystemEventReceiver extends RegisterableReceiver {
    private SystemEventListener listener;

    public SystemEventReceiver() {
        listener = null;
    }

    @Override
    public IntentFilter createIntentFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("com.samsung.intent.action.WIFI_DISPLAY_SOURCE_STATE");
        return filter;
    }

    public void setListener(SystemEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        final String action = intent.getAction();
        Logger.info("FrameworkEventReceiver", "onReceive() - Action : " + action);
        // A null action or a missing listener ends handling right after logging, so events that
        // arrive before setListener are lost, not queued.
        if (action == null || listener == null) {
            return;
        }

        if (action.equals("com.samsung.intent.action.WIFI_DISPLAY_SOURCE_STATE")) {
            // Device support is checked on every broadcast, so the flag's current value decides
            // each time.
            if (!DeviceFeatures.wifiDisplaySupported) {
                return;
            }

            final int wfdState = intent.getIntExtra("state", 0);
            Logger.debug("FrameworkEventReceiver", "WIFI_DISPLAY_SOURCE_STATE wfdState: " + wfdState +
                    ", byUser: " + intent.getBooleanExtra("by_user", false));
            if (wfdState == 1) {
                listener.onWifiDisplayStarted();
            }
        } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            final String reason = intent.getStringExtra("reason");
            Logger.debug("FrameworkEventReceiver", "ACTION_CLOSE_SYSTEM_DIALOGS reason: " + reason);
            // Comparing against the literal first avoids a NullPointerException when the reason
            // extra is missing.
            if ("homekey".equals(reason)) {
                listener.onHomeKeyPressed();
            }
        }
    }

    public interface SystemEventListener {
        void onHomeKeyPressed();

        void onWifiDisplayStarted();
    }
}
