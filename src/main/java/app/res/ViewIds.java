package app.res;

/**
 * Groups three constant int identifiers so other code can use them by name.
 */
public final class ViewIds {
    public static final int VIEW_FIRST = 2131362061;
    public static final int VIEW_SECOND = 2131362331;
    public static final int VIEW_THIRD = 2131362450;
}
