package com.samsung.android.privatemode;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Samsung's private mode manager (the older phones' hidden "Private" storage that the
 * user switches on). The stand-in device's private mode is off (state PREPARED) unless a test sets
 * the state; its private storage is a folder of the app's own files. Registered listeners are told
 * each state change.
 */
public class SemPrivateModeManager {
    public static final int PREPARED = 0;
    public static final int MOUNTED = 1;
    public static final int CANCELLED = 3;

    private static int state = PREPARED;
    private static final Map<IBinder, StateListener> listeners = new ConcurrentHashMap<>();

    public interface StateListener {
        void onStateChanged(int state, int extra);
    }

    private SemPrivateModeManager() {
    }

    public static SemPrivateModeManager getInstance(Context context, StateListener listener) {
        return new SemPrivateModeManager();
    }

    public static boolean isPrivateModeReady(Context context) {
        return true;
    }

    public static int getState() {
        return state;
    }

    /** Switches private mode on (MOUNTED) or off, as the user does, and tells the listeners. */
    public static void setState(int newState) {
        state = newState;
        for (StateListener listener : listeners.values()) {
            listener.onStateChanged(newState, 0);
        }
    }

    public static boolean isPrivateStorageMounted(Context context) {
        return state == MOUNTED;
    }

    public static String getPrivateStoragePath(Context context) {
        return new File(context.getFilesDir(), "Private").getPath();
    }

    public IBinder registerListener(StateListener listener) {
        IBinder token = new Binder();
        listeners.put(token, listener);
        return token;
    }

    public boolean unregisterListener(IBinder token, boolean force) {
        return token != null && listeners.remove(token) != null;
    }
}
