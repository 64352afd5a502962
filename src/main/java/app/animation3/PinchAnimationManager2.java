package app.animation3;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.videolist.list.view.pinchzoom.PinchLayoutManager;
import com.samsung.android.videolist.list.view.pinchzoom.RecyclerPinchView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Base of the pinch animation managers. A pinch goes from the column count viewMode to the column
 * count orientation; the manager gathers the animators of the list's items (each moves from its
 * place to where the grid helper puts it at the new column count, its child views toward the views
 * of a reference holder laid out at that count) and hands them to the pinch view's handler, which
 * drives them with the pinch.
 */
public abstract class PinchAnimationManager2 {
    protected final PinchLayoutManager listView;
    protected final GridHelper gridHelper = new GridHelper();
    protected final HashMap<Integer, ListItemViewHolder> holderCache = new HashMap<>();
    private final ArrayList<ViewAnimatorBase> animators = new ArrayList<>();
    private PinchAnimationHandler2 animationHandler;
    private ListItemViewHolder referenceHolder;
    /** The column count the pinch starts from. */
    protected int viewMode;
    /** The column count the pinch leads to. */
    protected int orientation;
    protected boolean animateEnabled = true;
    /** Both column counts show grid items (no list items). */
    protected boolean isGridView;

    public PinchAnimationManager2(PinchLayoutManager layoutManager) {
        listView = layoutManager;
    }

    public void setAnimationHandler(PinchAnimationHandler2 handler) {
        animationHandler = handler;
    }

    protected RecyclerPinchView getRecyclerView() {
        return animationHandler.pinchView;
    }

    protected Context getContext() {
        return getRecyclerView().getContext();
    }

    /** The adapter, when it tells whether the list is in selection mode. */
    protected SelectableItem getSelectableItem() {
        RecyclerView.Adapter<?> adapter = getRecyclerView().getAdapter();
        return adapter instanceof SelectableItem ? (SelectableItem) adapter : null;
    }

    /** The list's holder that holds the view, or null (no view, or a view outside the list). */
    protected RecyclerView.ViewHolder findHolder(View view) {
        return view == null ? null : getRecyclerView().findContainingViewHolder(view);
    }

    protected abstract boolean isHolderView(View view);

    protected abstract Comparator<PinchItem> getComparator();

    protected abstract int measureWidth(int width);

    protected abstract int measureHeight(int height);

    /** The holder laid out for the item at the end column count (isDataType) or the start one. */
    protected abstract ListItemViewHolder getHolder(int position, boolean isDataType);

    protected abstract ListItemViewHolder createItemHolder(int position, int spanCount);

    protected int getItemCount() {
        return listView.getItemCount();
    }

    protected int getItemWidth(ListItemViewHolder holder, int position, int spanCount) {
        int width = holder.getRootView().getWidth();
        return width > 0 ? width : (int) getSpanUnitWidth(spanCount, spanCount);
    }

    protected int getItemHeight(ListItemViewHolder holder, int position, int spanCount) {
        int height = holder.getRootView().getHeight();
        return height > 0 ? height : listView.getHintViewHeight(spanCount);
    }

    /** The width of one span: the list's width for items at spanSize columns over spanCount. */
    protected float getSpanUnitWidth(int spanSize, int spanCount) {
        return (float) listView.getWidthSpace(spanSize) / spanCount;
    }

    protected void layoutView(View view, int width, int height) {
        view.measure(measureWidth(width), measureHeight(height));
        view.layout(view.getLeft(), view.getTop(), view.getLeft() + view.getMeasuredWidth(), view.getTop() + view.getMeasuredHeight());
    }

    protected void removeHolder(ListItemViewHolder holder) {
        holderCache.values().remove(holder);
    }

    /**
     * Puts the items in order and keeps the holder of each item that is in the list and in the
     * data under the item's key.
     */
    protected void applyItems(ArrayList<PinchItem> items) {
        items.sort(getComparator());
        for (PinchItem item : items) {
            View view = item.getView();
            if (view != null && item.getPosition() < getItemCount() && isHolderView(view)) {
                holderCache.put(item.getHolderKey(), (ListItemViewHolder) findHolder(view));
            }
        }
    }

    protected void addAnimator(ViewAnimatorBase animator) {
        animators.add(animator);
    }

    /** Hands the gathered animators to the handler, which drives them from now on. */
    protected void notifyPinchStart() {
        animationHandler.animator.addAnimators(animators);
    }

    /** An item's view goes back to its own place when its animation ends. */
    protected void onItemAnimationEnd(View view) {
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    public void prepareAnimation() {
        animators.clear();
        holderCache.clear();
    }

    /**
     * Starts a pinch from animateFrom to animateTo columns, anchored at the list's first visible
     * position: that item's row keeps its top.
     */
    public void startPinch(int animateFrom, int animateTo, int firstPosition, boolean selectable) {
        viewMode = animateFrom;
        orientation = animateTo;
        isGridView = listView.getHintItemViewType(firstPosition, animateFrom) == 1
                && listView.getHintItemViewType(firstPosition, animateTo) == 1;
        View anchor = listView.findViewByPosition(firstPosition);
        gridHelper.anchorPosition = Math.max(0, firstPosition);
        gridHelper.anchorTop = anchor != null ? anchor.getTop() : listView.getPaddingTop();
    }

    /** Ends a pinch, counted or not: drops its animators and holders, and turns prefetch on again. */
    public void onPinchFinish(boolean counted) {
        animators.clear();
        animationHandler.animator.clearAnimators();
        holderCache.clear();
        referenceHolder = null;
        getRecyclerView().enablePrefetch();
    }

    public void onPinchReset() {
        animators.clear();
        holderCache.clear();
        referenceHolder = null;
    }

    protected ListItemViewHolder getReferenceHolder() {
        return referenceHolder;
    }

    /** Takes the reference holder that is laid out for items of the view type. */
    protected void prepareReferenceHolder(int viewType) {
        referenceHolder = getHolder(viewType, true);
    }

    /** Takes the reference holder and binds it to the data at the adapter position. */
    protected void bindReferenceItem(int dataPosition) {
        referenceHolder = getHolder(dataPosition, true);
        if (referenceHolder != null && dataPosition >= 0) {
            listView.bindHolder(referenceHolder, dataPosition);
        }
    }

    protected RectF getViewBounds(View view) {
        return new RectF(view.getX(), view.getY(), view.getX() + view.getWidth(), view.getY() + view.getHeight());
    }

    /** {x, y}: the scale from one view's size to the other's (1 where the first has no size). */
    protected float[] computeScale(View from, View to) {
        return new float[]{
                from.getWidth() > 0 ? (float) to.getWidth() / from.getWidth() : 1f,
                from.getHeight() > 0 ? (float) to.getHeight() / from.getHeight() : 1f};
    }

    /**
     * {x, y}: where the view's corner lands when its item takes the target bounds at the given
     * scale: its offset in the item, scaled, from the bounds' corner. The reference root is the
     * layout the bounds were measured on.
     */
    protected float[] computeTargetPosition(View from, View refRoot, float[] scale, RectF bounds) {
        return new float[]{bounds.left + from.getLeft() * scale[0], bounds.top + from.getTop() * scale[1]};
    }

    /**
     * Moves the view (a child of the item's view) by the difference between where the reference
     * view sits in the reference holder and where the view sits in its item.
     */
    protected void addTranslation(View view, View refView, ListItemViewHolder refHolder, PinchItem item) {
        if (view == null || refView == null || refHolder == null) {
            return;
        }
        float[] from = offsetIn(view, item.getView());
        float[] to = offsetIn(refView, refHolder.getRootView());
        float x = view.getX();
        float y = view.getY();
        float endX = x + to[0] - from[0];
        float endY = y + to[1] - from[1];
        ViewAnimatorBase animator = new PositionAnimator(view, new RectF(x, y, x, y), new RectF(endX, endY, endX, endY));
        animator.setEndListener(this::resetViewTransform);
        addAnimator(animator);
    }

    /**
     * Fades the view from start to middle over the first half and from middle to end over the
     * second; alpha is kept within 0 and 1, so a middle below 0 hides the view for a while.
     */
    protected void addAlphaAnimation(View view, float start, float middle, float end) {
        if (view == null) {
            return;
        }
        ViewAnimatorBase animator = new ViewAnimatorBase(view) {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                super.onAnimationUpdate(valueAnimator);
                float alpha = progress < 0.5f
                        ? start + (middle - start) * progress * 2f
                        : middle + (end - middle) * (progress - 0.5f) * 2f;
                target.setAlpha(Math.max(0f, Math.min(1f, alpha)));
            }
        };
        animator.setFloatValues(0f, 1f);
        addAnimator(animator);
    }

    /** Takes off what the animators left on the view: translation and scale, pivot to the middle. */
    protected void resetViewTransform(View view) {
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);
    }

    protected void resetViewState(View view) {
        view.setAlpha(1f);
        view.invalidateOutline();
    }

    private static float[] offsetIn(View view, View root) {
        float[] offset = new float[2];
        View v = view;
        while (v != null && v != root) {
            offset[0] += v.getLeft();
            offset[1] += v.getTop();
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return offset;
    }

    /**
     * Places items in the grid of a column count: the span columns come from the layout manager,
     * rows are stacked from the anchor's row, whose top stays where it is.
     */
    public class GridHelper {
        int anchorPosition;
        int anchorTop;

        /** The number of spans the item takes. */
        public int getSpanWidth(PinchLayoutManager layoutManager, int position, int spanCount) {
            return layoutManager.getSpanSizeLookup().getSpanSize(position);
        }

        public int getSpanHeight(PinchLayoutManager layoutManager, int position, int spanCount) {
            return layoutManager.getHintViewHeight(spanCount);
        }

        /** The first position of the position's row at toSpanCount columns. */
        public int getTargetPosition(PinchLayoutManager layoutManager, int position, int fromSpanCount, int toSpanCount) {
            return position - layoutManager.getHintStartSpan(position, toSpanCount);
        }

        /** Where the item at the position is when the list has spanCount columns. */
        public RectF getItemBounds(PinchLayoutManager layoutManager, int position, int spanCount) {
            ListItemViewHolder holder = getHolder(position, true);
            float width = holder != null ? getItemWidth(holder, position, spanCount) : getSpanUnitWidth(spanCount, spanCount);
            float height = holder != null ? getItemHeight(holder, position, spanCount) : getSpanHeight(layoutManager, position, spanCount);
            int space = layoutManager.getWidth() - layoutManager.getPaddingLeft() - layoutManager.getPaddingRight();
            float gap = spanCount > 1 ? Math.max(0f, (space - width * spanCount) / (spanCount - 1)) : 0f;
            GridLayoutManager.SpanSizeLookup rows = layoutManager.getSpanSizeLookup();
            float left = layoutManager.getPaddingLeft() + layoutManager.getHintStartSpan(position, spanCount) * (width + gap);
            float top = anchorTop + (rows.getSpanGroupIndex(position, spanCount) - rows.getSpanGroupIndex(anchorPosition, spanCount)) * height;
            return new RectF(left, top, left + width, top + height);
        }
    }
}
