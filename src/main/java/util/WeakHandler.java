/*
 * Handler that holds its MessageCallback only weakly and forwards each message to it; once the
 * callback has been collected, messages are dropped, so callers must keep their own strong
 * reference to it.
 */
package util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * WeakHandler to prevent leak
 *
 */
public class WeakHandler extends Handler {
    private final WeakReference<MessageCallback> listener;

    public WeakHandler(MessageCallback listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.listener == null) {
            return;
        }

        final MessageCallback currentListener = this.listener.get();
        if (currentListener != null) {
            currentListener.handleMessage(msg);
        }
    }
}
