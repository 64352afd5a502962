/*
 * Holds a fixed integer theme resource identifier as a public constant.
 */
package app.res.ids;

public final class ThemeIds {
    public static final int themeStyleOne = 2131100370;
}
