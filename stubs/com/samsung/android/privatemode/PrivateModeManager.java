/*
 * Hands every call to SemPrivateModeManager. The listener passed to getInstance is dropped, so
 * only registerClient delivers state changes.
 */
package com.samsung.android.privatemode;

import android.content.Context;
import android.os.IBinder;

/**
 * Stand-in for the pre-SEM private mode manager: the same private mode as SemPrivateModeManager,
 * under the older names.
 */
public class PrivateModeManager {
    private final SemPrivateModeManager manager;

    private PrivateModeManager(SemPrivateModeManager manager) {
        this.manager = manager;
    }

    public static PrivateModeManager getInstance(Context context, PrivateModeListener listener) {
        return new PrivateModeManager(SemPrivateModeManager.getInstance(context, null));
    }

    public static boolean isReady(Context context) {
        return SemPrivateModeManager.isPrivateModeReady(context);
    }

    public static boolean isPrivateMode() {
        return SemPrivateModeManager.getState() == SemPrivateModeManager.MOUNTED;
    }

    public static boolean isPrivateStorageMounted(Context context) {
        return SemPrivateModeManager.isPrivateStorageMounted(context);
    }

    public static String getPrivateStorageDir(Context context) {
        return SemPrivateModeManager.getPrivateStoragePath(context);
    }

    public IBinder registerClient(PrivateModeListener listener) {
        return manager.registerListener(listener::onStateChanged);
    }

    public boolean unregisterClient(IBinder token, boolean force) {
        return manager.unregisterListener(token, force);
    }
}
