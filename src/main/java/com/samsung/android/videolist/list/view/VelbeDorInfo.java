/*
 * Holds one process-wide player status code in a lazily created singleton that the controller
 * reads to choose the MediaSession state. The codes index mStatusDebugString, so 0 means PREPARING
 * through 5 COMPLETED, and the initial 4 means STOP.
 */
package com.samsung.android.videolist.list.view;

import com.samsung.android.videolist.common.log.LogS;

public class VelbeDorInfo {

    private final String TAG = VelbeDorInfo.class.getSimpleName();

    private final String[] mStatusDebugString = { "PREPARING" , "PREPARED", "PLAY", "PAUSE", "STOP" , "COMPLETED" };
    private static volatile VelbeDorInfo sPlayerInfo;
    private int mStatus = 4; // STOP

    private VelbeDorInfo() {
        if (null != sPlayerInfo) {
            throw new IllegalStateException(" Instance already created.");
        }
    }

    /**
     * Double-checked locking on the volatile field creates exactly one instance.
     */
    public static VelbeDorInfo getInstance() {
        if (null == sPlayerInfo) {
            synchronized (VelbeDorInfo.class) {
                if (null == sPlayerInfo) {
                    sPlayerInfo = new VelbeDorInfo();
                }
            }
        }
        return sPlayerInfo;
    }

    public void setPlayerStatus(int value) {
        if (mStatus != value) {
            mStatus = value;
            // The value indexes the debug names, so it must be 0 to 5.
            LogS.i(TAG, "setPlayerStatus. new status : " + mStatusDebugString[mStatus]);

        }
    }

    public int getPlayerStatus() {
        return mStatus;
    }
}
