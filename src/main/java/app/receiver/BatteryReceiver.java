/*
 * Handles battery broadcasts and tells one optional listener whether the battery is at or below
 * its lowest level while not charging. The receiver registers through the parent class with a
 * filter for the sticky battery-changed broadcast. Each broadcast overwrites the stored level and
 * status before the listener is called.
 */
package app.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import log.Logger;

public class BatteryReceiver extends RegisterableReceiver {
    private BatteryListener listener = null;
    /**
     * Starts at 100 and then holds the last raw level extra, not a percentage of the scale.
     */
    private int batteryLevel = 100;
    private int batteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;

    @Override
    protected IntentFilter createIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        return intentFilter;
    }

    public void setListener(BatteryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Logger.debug(tag, "onReceive : " + action);
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            batteryStatus = intent.getIntExtra(
                    BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            // A missing level extra falls back to the scale, so the battery reads as full.
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, scale);
            if (listener != null) {
                // shouldEnd is true only when the level is 1 or less and the status is not
                // charging. Level 1 while discharging gives true; level 1 while charging, or level
                // 2, gives false.
                listener.onBatteryLevelLow(!(batteryLevel > 1 ||
                        batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING));
            }
        }
    }

    public interface BatteryListener {
        void onBatteryLevelLow(boolean shouldEnd);
    }
}
