package com.samsung.android.videolist.semlibrary.common.log;

import com.samsung.android.videolist.sdllibrary.common.log.SdlLog;

/**
 * The Sem form of LogFactory's secure logs (secV, secD, secE): written from LogFactory, its only
 * caller; the same lines as SdlLog's, on the older versions' logger.
 */
public class SemLog extends SdlLog {
    private static SemLog mLog = null;

    private SemLog() {
    }

    public static SemLog getInstance() {
        if (mLog == null) {
            mLog = new SemLog();
        }
        return mLog;
    }
}
