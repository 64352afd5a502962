package com.samsung.android.videolist.common.log;

import log.Logger;

/**
 * The older versions' logger, written from its callers: each call goes to the app's one logger,
 * log.Logger.
 */
public final class LogS {
    private LogS() {
    }

    public static void v(String tag, String msg) {
        Logger.verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.e(tag, msg);
    }

    // A value with personal data (path, name, URI), masked unless logging is forced.
    public static String getSecLog(Object value) {
        return Logger.mask(value);
    }

    public static void stackTrace() {
        Logger.trace();
    }
}
