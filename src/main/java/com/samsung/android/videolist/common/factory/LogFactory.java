/*
 * Forwards verbose, debug and error log calls to the SEM or SDL logger. It rechecks
 * Feature.FLAG_IS_SEM_AVAILABLE on every call instead of caching a logger.
 */
package com.samsung.android.videolist.common.factory;

import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.sdllibrary.common.log.SdlLog;
import com.samsung.android.videolist.semlibrary.common.log.SemLog;

public class LogFactory {

    private static LogFactory mLogFactory = null;

    private LogFactory() {
    }

    /**
     * Created on the first call and reused after that.
     */
    public static LogFactory getInstance() {
        if (mLogFactory == null) {
            mLogFactory = new LogFactory();
        }
        return mLogFactory;
    }

    /**
     * Tag and message pass through unchanged; secD and secE differ only in which backend level
     * method they call.
     */
    public void secV(String tag, String log) {
        if (Feature.FLAG_IS_SEM_AVAILABLE) {
            SemLog.getInstance().secV(tag, log);
        } else {
            SdlLog.getInstance().secV(tag, log);
        }
    }

    public void secD(String tag, String log) {
        if (Feature.FLAG_IS_SEM_AVAILABLE) {
            SemLog.getInstance().secD(tag, log);
        } else {
            SdlLog.getInstance().secD(tag, log);
        }
    }

    public void secE(String tag, String log) {
        if (Feature.FLAG_IS_SEM_AVAILABLE) {
            SemLog.getInstance().secE(tag, log);
        } else {
            SdlLog.getInstance().secE(tag, log);
        }
    }
}
