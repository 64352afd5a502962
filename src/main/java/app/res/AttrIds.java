/*
 * Groups three constant int identifiers so other code can use them by name.
 */
package app.res;

public final class AttrIds {
    public static final int ATTR_FIRST = 2130771987;
    public static final int ATTR_SECOND = 2130771989;
    public static final int ATTR_THIRD = 2130771990;
}
