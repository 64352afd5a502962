/*
 * Singleton PrivateModeInterface over SemPrivateModeManager. The query methods report readiness,
 * mount state and storage path, giving false or null when the context is null. Listening is a
 * sequence: the instance method getInstance(Context, PrivateListener) stores the caller's
 * listener, wraps it in a manager StateListener and obtains the manager; registerClient then
 * registers that wrapper and returns a token, which unregisterClient takes back. registerClient
 * and unregisterClient use the manager field, so the listener setup must run before them.
 */
package com.samsung.android.videolist.semlibrary.common.util;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;

import com.samsung.android.privatemode.SemPrivateModeManager;
import com.samsung.android.videolist.InterfaceLib.common.util.PrivateModeInterface;

public class SemPrivateMode implements PrivateModeInterface {
    private static final String TAG = "SemPrivateMode";
    private static SemPrivateMode mPrivate = null;
    public SemPrivateModeManager mPrivateModeManager = null;
    public static final int MOUNTED = 1;
    public static final int PREPARED = 0;
    public static final int CANCELLED = 3;

    public static final String ACTION_PRIVATE_MODE_ON = "com.samsung.android.intent.action.PRIVATE_MODE_ON";
    public static final String ACTION_PRIVATE_MODE_OFF = "com.samsung.android.intent.action.PRIVATE_MODE_OFF";

    public SemPrivateModeManager.StateListener mPrivateModeListener = null;
    private PrivateModeInterface.PrivateListener mPrivateListener = null;

    private SemPrivateMode() {}

    public static SemPrivateMode getInstance() {
        if (mPrivate == null) {
            mPrivate = new SemPrivateMode();
        }
        return mPrivate;
    }

    public boolean isReady(Context context) {
        if (context == null) {
            Log.e(TAG, "context is null");
            return false;
        }

        return SemPrivateModeManager.isPrivateModeReady(context);
    }

    /**
     * Only the MOUNTED state counts as private mode; PREPARED, CANCELLED or any other state gives
     * false.
     */
    public boolean isPrivateMode() {
        int state = SemPrivateModeManager.getState();
        return state == MOUNTED ? true : false;
    }

    public boolean isPrivateStorageMounted(Context context) {
        if (context == null) {
            Log.e(TAG, "context is null");
            return false;
        }
        return SemPrivateModeManager.isPrivateStorageMounted(context);
    }

    public String getPrivateStorageDir(Context context) {
        if (context == null) {
            Log.e(TAG, "context is null");
            return null;
        }
        return SemPrivateModeManager.getPrivateStoragePath(context);
    }

    /**
     * An instance method, unlike the static getInstance, that returns the shared singleton.
     * Calling it again replaces the listener, wrapper and manager; an earlier wrapper still
     * forwards to the newest PrivateListener, because it reads the field at callback time.
     */
    public SemPrivateMode getInstance(Context context, PrivateListener listener) {
        mPrivateListener = listener;
        mPrivateModeListener = new SemPrivateModeManager.StateListener() {
            public void onStateChanged(int state, int privateService) {
                mPrivateListener.onStateChanged(state, privateService);
            }
        };
        mPrivateModeManager = SemPrivateModeManager.getInstance(context, mPrivateModeListener);
        return mPrivate;
    }

    /**
     * Returns the binder token the manager hands back; that token is what unregisterClient needs.
     */
    public IBinder registerClient() {
        return mPrivateModeManager.registerListener(mPrivateModeListener);
    }

    /**
     * isForce goes straight to the manager, and the boolean result is the manager's answer.
     */
    public boolean unregisterClient(IBinder token, boolean isForce) {
        return mPrivateModeManager.unregisterListener(token, isForce);
    }
}
