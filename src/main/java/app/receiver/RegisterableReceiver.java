/*
 * Base class for receivers that register themselves. Subclasses supply the filter, and the
 * synchronized registered flag keeps register and unregister from taking effect twice.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import log.Logger;

public abstract class RegisterableReceiver extends BroadcastReceiver {
    protected String tag = "AbsBroadcastReceiver";
    protected boolean registered;

    protected abstract IntentFilter createIntentFilter();

    public synchronized void register(Context context) {
        if (!registered) {
            try {
                // A SecurityException leaves registered false, so a later register call tries
                // again.
                context.registerReceiver(this, createIntentFilter());
                registered = true;
            } catch (SecurityException se) {
                Logger.debug(tag, se.toString());
            }
        }
    }

    public synchronized void unregister(Context context) {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }
}
