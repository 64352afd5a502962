/*
 * Holds a single fixed integer resource ID, assigned once in a static initializer.
 */
package app.resources2;

public final class ResourceIds {
    public static final int resourceId;
    
    static {
        resourceId = 2131230740;
    }
}
