/*
 * Holds three int resource identifiers as constants, assigned once in the static initializer.
 */
package res.ids;

public final class ResourceIds {
    public static final int firstResId ;
    public static final int secondResId ;
    public static final int thirdResId ;


    static {
        firstResId = 2130968619;
        secondResId = 2130969100;
        thirdResId = 2130969286;
    }
}
