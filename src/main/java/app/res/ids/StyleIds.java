/*
 * Holds a fixed integer style resource identifier as a public constant.
 */
package app.res.ids;

public final class StyleIds {
    public static final int styleMainTheme = 2131952807;
}
