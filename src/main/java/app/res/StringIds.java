package app.res;

/**
 * Groups two constant int identifiers so other code can use them by name.
 */
public final class StringIds {
    public static final int STRING_FIRST = 2131100371;
    public static final int STRING_SECOND = 2131100372;
}
