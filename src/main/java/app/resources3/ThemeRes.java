/*
 * Holds one theme constant, assigned once in a static initializer.
 */
package app.resources3;

public final class ThemeRes {
    public static final int defaultTheme;

    static {
        defaultTheme = 2131951946;
    }
}
