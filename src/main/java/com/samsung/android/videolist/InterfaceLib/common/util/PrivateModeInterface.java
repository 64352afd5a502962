/*
 * Declares access to a private mode: a factory that binds a state-change listener, readiness and
 * mount checks, and the private storage directory path. Client registration returns an IBinder,
 * and unregisterClient takes an IBinder and a force flag.
 */
package com.samsung.android.videolist.InterfaceLib.common.util;

import android.content.Context;
import android.os.IBinder;

public interface PrivateModeInterface {

    public interface PrivateListener {
        public void onStateChanged(int mode, int pid);
    }

    PrivateModeInterface getInstance(Context context, PrivateListener listener);
    boolean isReady(Context context);
    String  getPrivateStorageDir(Context context);
    boolean isPrivateStorageMounted(Context context);
    boolean isPrivateMode();
    IBinder registerClient();
    boolean unregisterClient(IBinder iBinder, boolean force);

}
