/*
 * Adapts PrivateModeManager to PrivateModeInterface. The context-taking queries log and return
 * false or null when the context is null, and otherwise delegate to PrivateModeManager.
 * getInstance(Context, PrivateListener) stores the caller's listener and wraps it in a
 * PrivateModeListener that forwards each state change. It then obtains the manager with that
 * wrapper; registerClient and unregisterClient use the manager, so that call must come first.
 */
package com.samsung.android.videolist.sdllibrary.common.util;

import android.content.Context;
import android.os.IBinder;
import android.util.Log;

import com.samsung.android.privatemode.PrivateModeListener;
import com.samsung.android.privatemode.PrivateModeManager;
import com.samsung.android.videolist.InterfaceLib.common.util.PrivateModeInterface;

public class SdlPrivateMode implements PrivateModeInterface {
    private static final String TAG = "SdlPrivateMode";
    public static final String ACTION_PRIVATE_MODE_ON = "com.samsung.android.intent.action.PRIVATE_MODE_ON";
    public static final String ACTION_PRIVATE_MODE_OFF = "com.samsung.android.intent.action.PRIVATE_MODE_OFF";

    /**
     * State values named by this class; the value 2 has no constant here.
     */
    public static final int PREPARED = 0;
    public static final int MOUNTED = 1;
    public static final int CANCELLED = 3;
    private static SdlPrivateMode mPrivate = null;
    /**
     * Set by getInstance(Context, PrivateListener) and null before that call.
     */
    public PrivateModeManager mPrivateModeManager = null;
    public PrivateModeListener mPrivateModeListener = null;
    private PrivateListener mPrivateListener = null;

    private SdlPrivateMode() {
    }

    public static SdlPrivateMode getInstance() {
        if (mPrivate == null) {
            mPrivate = new SdlPrivateMode();
        }
        return mPrivate;
    }


    @Override
    public boolean isReady(Context context) {
        if (context == null){
            Log.e(TAG, "context is null");
            return false;
        }else{
            return PrivateModeManager.isReady(context);
        }
    }

    @Override
    public boolean isPrivateMode() {
        return PrivateModeManager.isPrivateMode();
    }

    @Override
    public boolean isPrivateStorageMounted(Context context) {
        if (context == null){
            Log.e(TAG, "context is null");
            return false;
        }else {
            return PrivateModeManager.isPrivateStorageMounted(context);
        }
    }

    @Override
    public String getPrivateStorageDir(Context context) {
        if (context == null){
            Log.e(TAG, "context is null");
            return null;
        }else{
            return PrivateModeManager.getPrivateStorageDir(context);
        }
    }


    @Override
    public SdlPrivateMode getInstance(Context context, PrivateListener listener) {
  	mPrivateListener = listener;

        mPrivateModeListener = new PrivateModeListener() {
            public void onStateChanged(int state, int result) {
                mPrivateListener.onStateChanged(state, result);
            }
        };

        mPrivateModeManager = PrivateModeManager.getInstance(context, mPrivateModeListener);

        return mPrivate;
    }


    @Override
    public IBinder registerClient() {
        // Registers the current wrapper with the current manager. Keep the returned token to pass
        // to unregisterClient.
        return mPrivateModeManager.registerClient(mPrivateModeListener);
    }

    @Override
    public boolean unregisterClient(IBinder token, boolean finalFlag) {
        // The token and finalFlag are passed to the manager unchanged.
        return mPrivateModeManager.unregisterClient(token, finalFlag);
    }


}
