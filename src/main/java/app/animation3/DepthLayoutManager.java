package app.animation3;

/**
 * A layout manager whose column count follows the pinch view's depth (RecyclerPinchView calls it
 * when the depth changes; NewCommonLayoutManager implements it).
 */
public interface DepthLayoutManager {

    /** Lays the list out for the depth: the layout manager takes columnCount columns. */
    void changeDepth(int depth, int columnCount);

    /** Renews the item decoration for the column count and the horizontal padding. */
    void updateSelectionDecoIcons(int totalHeight, int columnCount, int horizontalPadding);

    void scrollToPositionWithOffset(int position, int offset);
}
