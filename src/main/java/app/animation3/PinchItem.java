package app.animation3;

import android.graphics.RectF;
import android.view.View;

import com.samsung.android.videolist.list.view.pinchzoom.PinchLayoutManager;

/**
 * One list item in a pinch: its view, where it is now (start rect) and where it lands once the list
 * has the pinch's column count (end rect), in the list's coordinates. An item without a view (a gap
 * the manager fills) has no rects and gets no animator.
 */
public class PinchItem {
    private final View view;
    private final int holderKey;
    private final int position;
    private final int endColumnCount;
    private int startViewType = -1;
    private int endViewType = -1;
    private RectF startRect;
    private RectF endRect;
    private RectF targetBounds;
    private int itemData = -1;

    public PinchItem(View view, int position, int startColumnCount, int endColumnCount) {
        this(view, position, position, startColumnCount, endColumnCount);
    }

    /**
     * holderKey is the key of the item's holder in the manager's holder cache; -1 means none. The
     * item is placed by the column count it ends at; the start column count is where its view is.
     */
    public PinchItem(View view, int holderKey, int position, int startColumnCount, int endColumnCount) {
        this.view = view;
        this.holderKey = holderKey;
        this.position = position;
        this.endColumnCount = endColumnCount;
    }

    /**
     * Takes the start rect from the view's place and the end rect from the grid helper. The target
     * bounds are the end view's size (the reference layout at the end column count) at the end
     * rect's corner; before that view is laid out, the end rect itself.
     */
    public void initialize(PinchLayoutManager layoutManager, PinchAnimationManager2.GridHelper gridHelper, View endView) {
        startRect = new RectF(view.getX(), view.getY(), view.getX() + view.getWidth(), view.getY() + view.getHeight());
        endRect = gridHelper.getItemBounds(layoutManager, position, endColumnCount);
        if (endView != null && endView.getWidth() > 0 && endView.getHeight() > 0) {
            targetBounds = new RectF(endRect.left, endRect.top, endRect.left + endView.getWidth(), endRect.top + endView.getHeight());
        } else {
            targetBounds = new RectF(endRect);
        }
        itemData = layoutManager.getHintDataPosition(position);
    }

    public View getView() {
        return view;
    }

    public int getHolderKey() {
        return holderKey;
    }

    public int getPosition() {
        return position;
    }

    public RectF getStartRect() {
        return startRect;
    }

    public RectF getEndRect() {
        return endRect;
    }

    public RectF getTargetBounds() {
        return targetBounds;
    }

    /** The adapter position of the item's data, for binding a reference holder to it. */
    public int getItemData() {
        return itemData;
    }

    public int getStartViewType() {
        return startViewType;
    }

    public void setStartViewType(int viewType) {
        startViewType = viewType;
    }

    public void setEndViewType(int viewType) {
        endViewType = viewType;
    }

    /** The view type the item ends as; the start type while no end type is known. */
    public int getViewType() {
        return endViewType != -1 ? endViewType : startViewType;
    }
}
