/*
 * Builds the pinch-zoom transition for a list. When a pinch starts, it lays out an overlay
 * container sized like the RecyclerView and creates a reference holder and a data holder for the
 * target layout. It then turns each visible row into a PinchItem with start and end rectangles and
 * attaches a PositionAnimator per item. Order matters in startPinch: the holders must exist before
 * items are collected, because each item is initialised against the data holder's root. Animators
 * are created before views are bound. The pinchType code decides whether sizes come from the grid
 * helper and whether gaps between positions get empty items.
 */
package app.animation3;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import log.Logger;
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.view.pinchzoom.PinchLayoutManager;
import util.ViewUtil;

import java.util.ArrayList;
import java.util.Comparator;

public abstract class PinchAnimationManager extends PinchAnimationManager2 {
    /**
     * Orders items by ascending adapter position. Used to sort before gap filling.
     */
    private static final Comparator<PinchItem> itemComparator = (x, y) -> compareItems(x, y);
    protected ViewGroup pinchContainer;
    protected ListItemViewHolder dataHolder;
    protected ListItemViewHolder refHolder;
    protected ArrayList<PinchItem> pinchItems = new ArrayList<>();
    protected ArrayList<PinchItem> filteredItems = new ArrayList<>();
    /**
     * -1 until startPinch. Codes 1 and 2 count as an active pinch, which uses grid sizing. Codes
     * 3, 4 and 5 count as animating out, which fills gaps.
     */
    protected int pinchType = -1;
    protected boolean selectionMode = false;
    protected ListItemViewHolder pinchHolder;

    public PinchAnimationManager(PinchLayoutManager pinchLayoutManager) {
        super(pinchLayoutManager);
    }

    /**
     * Builds one PositionAnimator per item that has a view, moving it from its start rect's
     * top-left corner to its end rect's. Items without a view are skipped.
     */
    private void createItemAnimators() {
        for (PinchItem item : pinchItems) {
            if (item.getView() == null) {
                continue;
            }
            ViewAnimatorBase animator = new PositionAnimator(item.getView(), item.getStartRect(), item.getEndRect());
            animator.setEndListener(this::onItemAnimationEnd);
            addAnimator(animator);
        }
    }

    @Override
    protected int measureWidth(int width) {
        return View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
    }

    /**
     * Looks up each item's holder by key in holderCache, falling back to the holder behind the
     * item's view. Items with neither are left unbound.
     */
    protected void bindItemViews() {
        for (PinchItem item : pinchItems) {
            ListItemViewHolder holder = holderCache.get(item.getHolderKey());
            if (holder == null) {
                holder = (ListItemViewHolder) findHolder(item.getView());
            }
            if (holder == null) {
                continue;
            }
            bindItem(item, holder);
            bindExtraViews(item, holder);
        }
    }

    private boolean isFirstType(int viewType) {
        return viewType == 1;
    }

    private boolean isAnimatingOut() {
        return pinchType == 4 ||
                pinchType == 3 ||
                pinchType == 5;
    }

    @Override
    protected int getItemCount() {
        return listView.getHintItemCount();
    }

    @Override
    protected int getItemHeight(ListItemViewHolder holder, int position, int spanSize) {
        // For type 1 holders during an active pinch, the height comes from the grid helper's span
        // for this position instead of the base measurement.
        if (isPinchActive() && isFirstType(holder.getViewType())) {
            return gridHelper.getSpanHeight(listView, position, spanSize);
        }
        return super.getItemHeight(holder, position, spanSize);
    }

    @Override
    protected int getItemWidth(ListItemViewHolder holder, int position, int spanSize) {
        if (isPinchActive() && isFirstType(holder.getViewType())) {
            // Width is the unit width for the span count times the number of spans the grid helper
            // gives this position.
            return (int) (getSpanUnitWidth(spanSize, listView.getHintSpanCount(spanSize)) * gridHelper.getSpanWidth(listView, position, spanSize));
        }
        return super.getItemWidth(holder, position, spanSize);
    }

    private void showContainer() {
        pinchContainer.setAlpha(1f);
    }

    private static int compareItems(PinchItem a, PinchItem b) {
        return a.getPosition() > b.getPosition() ? 1 : -1;
    }

    protected boolean isPinchActive() {
        return pinchType == 2
                || pinchType == 1
                ;
    }

    /**
     * Skips children with no holder or with position -1. Each item's end view type and geometry
     * come from the data holder, because getHolder returns it when asked for the data type.
     */
    private void collectVisibleItems() {
        // collect visible item
        final int n = listView.getChildCount();
        for (int i = 0; i < n; i++) {
            View view = listView.getChildAt(i);
            ListItemViewHolder holder = (ListItemViewHolder) findHolder(view);
            if (holder == null) continue;
            int position = holder.getViewPosition();
            if (position == -1) continue;
            ListItemViewHolder endHolder = getHolder(position, true);
            PinchItem item = new PinchItem(view, position, viewMode, orientation);
            if (endHolder != null) {
                item.setEndViewType(endHolder.getViewType());
            }
            item.setStartViewType(holder.getViewType());
            // An item whose initialisation throws is logged and dropped. pinchItems can then be
            // shorter than the child count, which is logged below.
            try {
                item.initialize(listView, gridHelper, endHolder != null ? endHolder.getRootView() : null);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            Logger.debug("PinchAnimationManager", "add item to mPinchItems with position: " + position);
            pinchItems.add(item);
        }
        // Requires at least one collected item. The selectable item takes the first item's start
        // view type.
        if (getSelectableItem() != null && pinchItems.size() - 1 >= 0) {
            getSelectableItem().setViewType(pinchItems.get(0).getStartViewType());
        }
        if (n != pinchItems.size()) {
            Logger.info("PinchAnimationManager", "visibleItem=" + n + ", pinchItem=" + pinchItems.size());
        }
        // Only the animating-out types sort the list and fill position gaps.
        if (isAnimatingOut()) {
            filterInvalidItems(pinchItems);
        }
    }

    /**
     * Empties the view cache and turns off prefetch, so the relayout requested in prepareAnimation
     * does not keep cached or prefetched rows.
     */
    private void disableRecycling() {
        getRecyclerView().setItemViewCacheSize(0);
        listView.setItemPrefetchEnabled(false);
    }

    @Override
    protected Comparator<PinchItem> getComparator() {
        return itemComparator;
    }

    /**
     * Recycles the pinch holder, detaches its root, makes it visible again and drops it from the
     * holder store. The field is nulled so a second call does nothing.
     */
    private void releaseHolder() {
        if (pinchHolder != null) {
            pinchHolder.recycle();
            ViewUtil.removeFromParent(pinchHolder.getRootView());
            ViewUtil.setVisibility(pinchHolder.getRootView(), View.VISIBLE);
            removeHolder(pinchHolder);
            pinchHolder = null;
        }
    }

    /**
     * The container goes fully transparent now. It is restored to alpha 1 by a runnable posted to
     * it, which runs after the current main-thread work.
     */
    private void hideContainer() {
        pinchContainer.setAlpha(0f);
        pinchContainer.post(this::showContainer);
    }

    /**
     * Fades each visible row and its divider from 0 to 1 together, over 250 ms after a 50 ms
     * delay.
     */
    private void animateItemsIn() {
        final int n = listView.getChildCount();
        ArrayList<Animator> animators = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            View view = listView.getChildAt(i);
            ListItemViewHolder holder = (ListItemViewHolder) findHolder(view);
            if (holder == null) {
                continue;
            }
            addItemAnimators(holder, animators);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(250L)
                .playTogether(animators);
        animatorSet.setStartDelay(50L);
        animatorSet.start();
    }

    @Override
    protected boolean isHolderView(View view) {
        ListItemViewHolder holder = (ListItemViewHolder) findHolder(view);
        return holder != null;
    }

    private void addItemAnimators(ListItemViewHolder holder, ArrayList<Animator> animators) {
        // Needs a subclass whose getTitleView returns a view with a parent. That parent row is
        // what fades.
        View view = (View) holder.getTitleView().getParent();
        View divider = holder.getDivider();
        if (divider != null) {
            // Alpha is set to 0 before the animator starts so the view is not shown during the 50
            // ms start delay.
            divider.setAlpha(0f);
            animators.add(new FadeAnimator(divider, 0f, 1f));
        }
        view.setAlpha(0f);
        animators.add(new FadeAnimator(view, 0f, 1f));
    }

    private ListItemViewHolder attachHolder(int viewType) {
        ListItemViewHolder holder = createHolder(viewType);
        View view = holder.getRootView();
        // A view can have only one parent, and addView throws if the root is still attached
        // elsewhere, so it is detached first.
        if (view.getParent() != null) {
            Logger.info("PinchAnimationManager", "invalid parent - remove from parent : " + view.getParent() + " , " + holder.getItemViewType());
            ((ViewGroup) view.getParent()).removeView(view);
        }
        pinchContainer.addView(view);
        return holder;
    }

    /**
     * Uses the first child that has a holder and writes its layout position into indices[0] for
     * the caller. If no child has one, a holder is created for indices[0], which is 0 in the fresh
     * array that setupContainer passes.
     */
    private ListItemViewHolder createRefHolder(int[] indices) {
        Logger.debug("PinchAnimationManager", "createFromDataRefView");
        final int n = listView.getChildCount();
        ListItemViewHolder holder = null;
        for (int i = 0; i < n; i++) {
            View view = listView.getChildAt(i);
            holder = (ListItemViewHolder) findHolder(view);
            if (holder == null) continue;
            indices[0] = listView.getPosition(holder.getRootView());
            Logger.debug("PinchAnimationManager", "createFromDataRefView view position [0] : " + indices[0]);
            break;
        }

        if (holder == null) {
            holder = obtainHolder(indices[0], viewMode);
        }

        return holder;
    }

    protected abstract int getContainerId();

    /**
     * The overlay is found among the RecyclerView parent's children, takes the RecyclerView's
     * layout params and stays invisible. The reference holder's position then goes to
     * createDataHolder.
     */
    private void setupContainer() {
        pinchContainer = ((View) getRecyclerView().getParent()).findViewById(getContainerId());
        pinchContainer.setVisibility(View.INVISIBLE);

        ViewGroup.LayoutParams lp = getRecyclerView().getLayoutParams();
        pinchContainer.setLayoutParams(lp);

        /**
         * first, create view holder. this is reference view.
         */
        int[] indices = new int[1];
        refHolder = createRefHolder(indices);
        Logger.debug("PinchAnimationManager", "add view holder to mRefHolders");

        /**
         * second, create view holder. this is animation target.
         */
        dataHolder = createDataHolder(indices[0]);
        ViewGroup parent = (ViewGroup) getRecyclerView().getParent();
        // Measured with EXACTLY specs at the parent's size, through the measureWidth and
        // measureHeight overrides.
        layoutView(pinchContainer, parent.getWidth(), parent.getHeight());
    }

    /**
     * Builds a placeholder item with no view, used for a position missing between collected items.
     */
    private PinchItem createEmptyItem(int position, int viewMode, int orientation) {
        PinchItem item = new PinchItem(null, -1, position, viewMode, orientation);
        return item;
    }

    protected abstract ListItemViewHolder createHolder(int viewType);

    /**
     * Only view types 1 and 2 pass; any other value throws AssertionError.
     */
    protected void checkDataViewType(int viewType) {
        if (1 != viewType && 2 != viewType) {
            throw new AssertionError("not data view type (" + viewType + ")");
        }
    }

    protected void prepareItems() {
        createItemAnimators();
        bindItemViews();
    }

    /**
     * Empties both item lists and forgets the reference holder. The data holder's root is removed
     * from its parent, made visible, recycled and dropped from the holder store; the cast assumes
     * the root is still attached.
     */
    protected void clearPinchItems() {
        pinchItems.clear();
        filteredItems.clear();
        this.refHolder = null;
        if (this.dataHolder != null) {
            View v = this.dataHolder.getRootView();
            ((ViewGroup) v.getParent()).removeView(v);
            v.setVisibility(View.VISIBLE);
            this.dataHolder.recycle();
            removeHolder(dataHolder);
        }
    }

    protected void bindItem(PinchItem item, ListItemViewHolder holder) {
        prepareItemView(item, holder);
        bindViewContent(item, holder);
    }

    protected abstract void bindViewContent(PinchItem item, ListItemViewHolder holder);

    protected void layoutSelf(View v) {
        layoutView(v, v.getWidth(), v.getHeight());
    }

    /**
     * Inflates the external-icon and new-badge stubs if they are still unexpanded, then hands the
     * resulting views to the holder.
     */
    private void bindExternalViews(View view, ListItemViewHolder holder) {
        View viewStub = view.findViewById(R.id.list_item_external_stub);
        if (viewStub instanceof ViewStub) {
            ((ViewStub) viewStub).inflate();
        }
        holder.setExternalIcon((ImageView) view.findViewById(R.id.external_icon));

        View newBadgeStub = view.findViewById(R.id.list_new_badge_stub);
        if (newBadgeStub instanceof ViewStub) {
            ((ViewStub) newBadgeStub).inflate();
        }
        holder.setNewBadge((TextView) view.findViewById(R.id.new_badge));
    }

    protected abstract void bindExtraViews(PinchItem item, ListItemViewHolder holder);

    /**
     * Creates a holder for the type the list reports at this position and attaches it to the
     * container, then sizes its root.
     */
    @Override
    protected ListItemViewHolder createItemHolder(int position, int spanSize) {
        int viewType = listView.getHintItemViewType(position, spanSize);
        ListItemViewHolder holder = attachHolder(viewType);
        View rootView = holder.getRootView();

        if (isFirstType(viewType)) {
            int mode = listView.getHintSpanCount(spanSize);
            int width = gridHelper.getSpanWidth(listView, position, spanSize);
            int height = gridHelper.getSpanHeight(listView, position, spanSize);
            ViewGroup.LayoutParams lp = rootView.getLayoutParams();
            // Fraction of the available width, rounded: width space 1000, span count 3 and span
            // width 1 give 333.33 + 0.5, which truncates to 333.
            lp.width = (int) (((float) listView.getWidthSpace(spanSize)) / mode * width + 0.5f);
            lp.height = height;
            rootView.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = rootView.getLayoutParams();
            lp.width = listView.getWidthSpace(spanSize);
            rootView.setLayoutParams(lp);
        }

        bindExternalViews(rootView, holder);
        return holder;
    }

    protected abstract void prepareItemView(PinchItem item, ListItemViewHolder holder);

    protected ListItemViewHolder createDataHolder(int spanSize) {
        return obtainHolder(gridHelper.getTargetPosition(listView, spanSize, viewMode, orientation), orientation);
    }

    /**
     * Sorts by position. When animating out, it inserts one empty item before any item whose
     * position jumps by more than one: positions 3, 4, 7 become 3, 4, empty 6, 7, and only the
     * position just before the gap is filled.
     */
    protected void filterInvalidItems(ArrayList<PinchItem> items) {
        if (items.isEmpty()) {
            Logger.warn("PinchAnimationManager", "filterInvalidItems#No animate view");
            return;
        }
        items.sort(getComparator());

        ArrayList<PinchItem> newItems = new ArrayList<>();

        int previousPosition = items.get(0).getPosition();
        if (isAnimatingOut()) {

            for (int i = 0; i < items.size(); i++) {
                PinchItem item = items.get(i);
                if (item.getPosition() - previousPosition > 1) {
                    newItems.add(createEmptyItem(item.getPosition() - 1, viewMode, orientation));
                }
                newItems.add(item);
                previousPosition = item.getPosition();
            }
        } else {
            newItems.addAll(items);
        }
        items.clear();
        items.addAll(newItems);
    }

    @Override
    protected int measureHeight(int height) {
        return View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
    }

    /**
     * The pinch holder is released before the container is hidden. The base finish runs next, and
     * the container's children are removed last.
     */
    @Override
    public void onPinchFinish(boolean counted) {
        releaseHolder();
        ViewUtil.setVisibility(pinchContainer, View.GONE);
        super.onPinchFinish(counted);
        ViewUtil.removeAllViews(pinchContainer);
    }

    @Override
    public void onPinchReset() {
        super.onPinchReset();
        ViewUtil.setVisibility(pinchContainer, View.VISIBLE);
    }

    /**
     * Orientation 1 wins over view mode and gives type 1. Otherwise view mode 1 gives 2, and
     * anything else gives 0, which neither isPinchActive nor isAnimatingOut accepts.
     */
    protected int resolvePinchType(int viewMode, int orientation) {
        if (orientation == 1) {
            return 1;
        }
        if (viewMode == 1) {
            return 2;
        }
        return 0;
    }

    protected ListItemViewHolder getDataHolder() {
        return dataHolder;
    }

    /**
     * The type argument is ignored; only the flag chooses between the data holder and the
     * reference holder.
     */
    @Override
    protected ListItemViewHolder getHolder(int type, boolean isDataType) {
        return isDataType ? dataHolder : refHolder;
    }

    /**
     * With animation on in selection mode, visible rows fade in. Otherwise recycling is disabled
     * and a relayout requested. The base preparation runs last either way.
     */
    @Override
    public void prepareAnimation() {
        if (animateEnabled && selectionMode) {
            animateItemsIn();
        } else {
            disableRecycling();
            getRecyclerView().requestLayout();
        }

        super.prepareAnimation();
    }

    @Override
    public void startPinch(int animateFrom, int animateTo, int orientation, boolean selectable) {
        super.startPinch(animateFrom, animateTo, orientation, selectable);
        selectionMode = selectable;
        // Resolved from the stored orientation field, not the orientation argument.
        pinchType = resolvePinchType(viewMode, this.orientation);
        setupContainer();
        collectVisibleItems();
        applyItems(pinchItems);
        prepareItems();
        // The item lists and data holder are cleared only after animators and bindings have been
        // built from them.
        clearPinchItems();
        notifyPinchStart();
        hideContainer();
    }

    protected boolean shouldShowText(TextView view, int viewType) {
        return hasEllipsis(view) || viewType < view.getWidth();
    }

    /**
     * Checks only the last line's ellipsis count. Before the text has a layout, it reports false.
     */
    protected boolean hasEllipsis(TextView text) {
        Layout textLayout = text.getLayout();
        if (textLayout != null) {
            int lines = textLayout.getLineCount();
            return lines > 0 && textLayout.getEllipsisCount(lines - 1) > 0;
        }
        return false;
    }

    protected ListItemViewHolder obtainHolder(int position, int viewMode) {
        return createItemHolder(position, viewMode);
    }
}
