/*
 * Holds fixed integer resource identifiers as public constants.
 */
package app.res.ids;

public final class LayoutIds {
    public static final int attrSlidingTabs = 2130968800;
    public static final int attrTabStyle = 2130969353;
    public static final int attrTabBackground = 2130969362;
}
