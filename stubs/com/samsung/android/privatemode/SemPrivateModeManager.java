package com.samsung.android.privatemode;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;

import java.io.File;

/**
 * Stand-in for Samsung's Private mode manager: Private mode is off (state 0), not ready and its
 * storage not mounted unless a test sets them; the private storage is a folder of the app's own.
 */
public class SemPrivateModeManager {
    public static int state = 0;
    public static boolean ready = false;
    public static boolean mounted = false;

    public interface StateListener {
        void onStateChanged(int state, int extInfo);
    }

    public static SemPrivateModeManager getInstance(Context context, StateListener listener) {
        return new SemPrivateModeManager();
    }

    public IBinder registerListener(StateListener listener) {
        return new Binder();
    }

    public boolean unregisterListener(IBinder token, boolean force) {
        return token != null;
    }

    public static int getState() {
        return state;
    }

    public static boolean isPrivateModeReady(Context context) {
        return ready;
    }

    public static boolean isPrivateStorageMounted(Context context) {
        return mounted;
    }

    public static String getPrivateStoragePath(Context context) {
        return new File(context.getFilesDir(), "private").getPath();
    }
}
