package com.samsung.android.videolist.sdllibrary.common.log;

import com.samsung.android.videolist.common.log.LogS;

/**
 * The Sdl form of LogFactory's secure logs (secV, secD, secE): written from LogFactory, its only
 * caller, on the older versions' logger.
 */
public class SdlLog {
    private static SdlLog mLog = null;

    protected SdlLog() {
    }

    public static SdlLog getInstance() {
        if (mLog == null) {
            mLog = new SdlLog();
        }
        return mLog;
    }

    public void secV(String tag, String log) {
        LogS.v(tag, log);
    }

    public void secD(String tag, String log) {
        LogS.d(tag, log);
    }

    public void secE(String tag, String log) {
        LogS.e(tag, log);
    }
}
