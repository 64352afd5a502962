package log;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * The app's one logger: tag and message to android.util.Log under the "VideoList_" prefix. Debug,
 * verbose and sensitive lines go out only while debug logging is on (the system's log level for
 * "VideoList", or forced by toggleForceLog); the mask helpers hide personal text (names, paths,
 * URIs) unless logging is forced.
 */
public final class Logger {
    private static final String PREFIX = "VideoList_";
    private static boolean debugEnabled = false;
    private static boolean forceLog = false;

    private Logger() {
    }

    public static void init() {
        debugEnabled = forceLog || Log.isLoggable("VideoList", Log.DEBUG);
    }

    // android.util.Log writes each line at once: nothing is held back to flush.
    public static void flush() {
    }

    public static void toggleForceLog(Context context) {
        forceLog = !forceLog;
        init();
        Toast.makeText(context, "Force log " + (forceLog ? "on" : "off"), Toast.LENGTH_SHORT).show();
    }

    public static void verbose(String tag, String msg) {
        if (debugEnabled) {
            Log.v(PREFIX + tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(PREFIX + tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    // A line with personal data: written only while logging is forced.
    public static void debugSensitive(String tag, String msg) {
        if (forceLog) {
            Log.d(PREFIX + tag, msg);
        }
    }

    // The calling method's place, at verbose level.
    public static void trace() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        verbose(caller.getClassName(), caller.getMethodName() + ":" + caller.getLineNumber());
    }

    public static void trace(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    /**
     * Personal text for a log line: as it is while logging is forced, else its first character and
     * its length only.
     */
    public static String mask(Object value) {
        if (value == null || forceLog) {
            return String.valueOf(value);
        }
        String text = value.toString();
        return text.isEmpty() ? text : text.charAt(0) + "*(" + text.length() + ")";
    }

    public static String maskName(Object name) {
        return mask(name);
    }

    public static String maskPath(Object path) {
        return mask(path);
    }

    public static String formatPath(Object path) {
        return mask(path);
    }

    public static String describe(Object uri) {
        return mask(uri);
    }

    public static String toLogString(Object value) {
        return mask(value);
    }

    public static String toText(Object value) {
        return mask(value);
    }
}
