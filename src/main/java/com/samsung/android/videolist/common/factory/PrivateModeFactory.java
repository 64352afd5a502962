/*
 * Defines private-mode state codes and on/off intent actions. It caches one private-mode helper,
 * SEM or SDL by Feature.FLAG_IS_SEM_AVAILABLE.
 */
package com.samsung.android.videolist.common.factory;

import com.samsung.android.videolist.InterfaceLib.common.util.PrivateModeInterface;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.sdllibrary.common.util.SdlPrivateMode;
import com.samsung.android.videolist.semlibrary.common.util.SemPrivateMode;

public class PrivateModeFactory {

    /**
     * State codes; no constant here takes the value 2.
     */
    public static final int PREPARED = 0;
    public static final int MOUNTED = 1;
    public static final int CANCELLED = 3;

    public static final String ACTION_PRIVATE_MODE_ON = "com.samsung.android.intent.action.PRIVATE_MODE_ON";
    public static final String ACTION_PRIVATE_MODE_OFF = "com.samsung.android.intent.action.PRIVATE_MODE_OFF";

    private static PrivateModeInterface mPrivate = null;

    /**
     * The backend is chosen on the first call; later calls return the cached object.
     */
    public static PrivateModeInterface getPrivate() {
        if (mPrivate == null) {
            if (Feature.FLAG_IS_SEM_AVAILABLE) {
                mPrivate = SemPrivateMode.getInstance();
            } else {
                mPrivate = SdlPrivateMode.getInstance();
            }
        }
        return mPrivate;
    }
}
