package util;

import android.os.Message;

/**
 *  interface used in WeakHandler
 */
public interface MessageCallback {
    /**
     * Receives each message WeakHandler handles while this callback is still reachable.
     */
    void handleMessage(Message msg);
}
