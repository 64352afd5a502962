package diagnostics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the diagnostics SDK's exception logger: it sends nothing off the device. Once
 * configured and enabled, an uncaught exception is written to the local log under its tracking
 * id and handed on to the handler that was there before.
 */
public class ExceptionLogger {
    private static ExceptionLogConfig config;
    private static boolean enabled;

    public static void setConfiguration(ExceptionLogConfig exceptionLogConfig) {
        config = exceptionLogConfig;
    }

    public static void enable(Context context) {
        if (config == null || enabled) {
            return;
        }
        enabled = true;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Log.e("ExceptionLogger", "tid " + config.trackingId + " type " + config.logType, throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    public String getStatus() {
        return enabled ? "enabled" : "disabled";
    }
}
