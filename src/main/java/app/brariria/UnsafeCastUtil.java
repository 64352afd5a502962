/*
 * Parses a string as a long, returning the caller's default for null or unparsable input and
 * logging parse failures.
 */
package app.brariria;

import log.Logger;

public class UnsafeCastUtil {
    public static long toLong(String value, long def) {
        if (value != null) {
            try {
                def = Long.parseLong(value);
            } catch (NumberFormatException e) {
                Logger.error("UnsafeCastUtil", "toLong failed e=" + e.getMessage());
            }
        }
        return def;
    }
}
