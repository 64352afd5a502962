package com.samsung.android.videolist.semlibrary.common.log;

import com.samsung.android.videolist.common.log.LogS;

/**
 * The Sem form of LogFactory's secure logs (secV, secD, secE): written from LogFactory, its only
 * caller, on the older versions' logger.
 */
public class SemLog {
    private static SemLog mLog = null;

    private SemLog() {
    }

    public static SemLog getInstance() {
        if (mLog == null) {
            mLog = new SemLog();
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
