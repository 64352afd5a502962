/*
 * Pairs an intent factory with a receiver for the same custom action. A broadcast of the intent
 * from createIntent reaches the optional listener's onVideoListRequested.
 */
package app.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import log.Logger;

public class VideoListReceiver extends RegisterableReceiver {
    private VideoListListener listener = null;

    public static Intent createIntent() {
        // The intent carries only the action string, which matches the filter below; no extras are
        // read when it is received.
        return new Intent("receive_action_videolist");
    }

    @Override
    public IntentFilter createIntentFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("receive_action_videolist");
        return filter;
    }

    public void setListener(VideoListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Logger.info("ChosenComponentReceiver", "onReceive() - Action : " + action);
        if (action != null) {
            // Null actions are already skipped above; this comparison ignores case.
            if (action.equalsIgnoreCase("receive_action_videolist")) {
                if (listener != null) {
                    listener.onVideoListRequested();
                }
            }
        }
    }

    public interface VideoListListener {
        void onVideoListRequested();
    }
}
