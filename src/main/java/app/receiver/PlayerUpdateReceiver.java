/*
 * Listens for one fixed player-update broadcast and, each time it arrives, asks an optional
 * listener to re-initialize its loader.
 */
package app.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Optional;

import log.Logger;

public class PlayerUpdateReceiver extends RegisterableReceiver {
    private ReloadListener listener;
    /**
     * Set in the constructor and read by both createIntentFilter and onReceive, so the filter and
     * the match use the same action.
     */
    private String updatedAction;

    public PlayerUpdateReceiver() {
        listener = null;
        updatedAction = "com.samsung.android.video.SEC_MP_UPDATED";
    }

    private static void reloadLoader(ReloadListener reloadListener) {
        reloadListener.reInitLoader();
    }

    @Override
    protected IntentFilter createIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(updatedAction);
        return intentFilter;
    }

    public void setListener(ReloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Logger.debug(tag, "onReceive() - action : " + action);
        if (updatedAction.equals(action)) {
            // Optional skips the call when no listener is set, so setListener(null) silences the
            // receiver without unregistering it.
            Optional.ofNullable(listener).ifPresent(reloadListener -> reloadLoader(reloadListener));
        }
    }

    public interface ReloadListener {
        void reInitLoader();
    }
}
