package android.os;

/**
 * Stand-in for Samsung's android.os.SemSystemProperties (the device's system properties). Each key
 * answers from the JVM's system properties; a key that is not set, or not a number, answers the
 * caller's default.
 */
public class SemSystemProperties {
    public static int getInt(String key, int defaultValue) {
        return Integer.getInteger(key, defaultValue);
    }

    public static String get(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }
}
