/*
 * Holds mode and alignment constants and several int arrays of identifiers, each array named for
 * its length. The arrays are public static final, but final fixes only the reference, so their
 * elements can still be changed by any code.
 */
package app.res;

public final class StyleableIds {
    /**
     * The mode values 0 to 2 and the alignment values 0 and 1 overlap, so a value alone does not
     * show which group it belongs to.
     */
    public static final int MODE_OFF = 0;
    public static final int MODE_ON = 1;
    public static final int MODE_AUTO = 2;
    public static final int ALIGN_START = 0;
    public static final int ALIGN_END = 1;
    public static final int[] PAIR_ATTRS = new int[] { 2130969347, 2130969402 };
    public static final int[] FIVE_ATTRS = new int[] { 16843173, 16843551, 16844359, 2130968619, 2130969100 };
    public static final int[] SEVEN_ATTRS = new int[] { 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010 };
    public static final int[] TEN_ATTRS = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969002, 2130969011, 2130969012, 2130969013, 2130969617 };
    public static final int[] THREE_ATTRS = new int[] { 16842755, 16842960, 16842961 };
    /**
     * Holds the first and third entries of THREE_ATTRS, in the same order.
     */
    public static final int[] TWO_ATTRS_B = new int[] { 16842755, 16842961 };
    public static final int[] TWELVE_ATTRS = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
    public static final int[] TWO_ATTRS_C = new int[] { 16843173, 16844052 };
}
