/*
 * Grid RecyclerView that zooms between column layouts by pinching: each depth indexes a
 * column-count array, and a pinch moves one step along it. dispatchTouchEvent feeds multi-finger
 * gestures to a PinchEvent detector, and onScaleBegin, onScale and onScaleEnd drive one lazily
 * built PinchAnimationHandler2. That handler's callbacks compute the target depth, apply it
 * through setDepth and the DepthLayoutManager, and refresh the adapter and decorations. While the
 * handler is held as pinchListener, touches are swallowed and isAnimating reports true; it clears
 * itself when its animation completes. Depth listeners are cleared at each finger down and
 * notified at finger up.
 */
package com.samsung.android.videolist.list.view.pinchzoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import app.animation3.DepthLayoutManager;
import app.animation3.PinchAnimationHandler;
import app.animation3.PinchAnimationHandler2;
import app.animation3.PinchAnimationManager2;
import app.animation3.PinchEvent;
import app.animation3.PinchTarget;
import app.animation3.SelectableItem;
import app.animation3.UiThreadPoster;
import log.Logger;

public class RecyclerPinchView extends RecyclerView implements PinchTarget {
    // ======================================================= Static member fields
    static final String TAG = "RecyclerPinchView";

    /**
     * True from the moment a multi-finger down is claimed by the detector until the next up or
     * pointer up; while set, events go to the detector instead of the children.
     */
    boolean pinchGesture;

    // ======================================================= Inner/Nested classes
    public interface OnDepthChangeListener { void onDepthChanged(); }

    /**
     * Called by refreshDepth with the depth just applied; its return value is ignored here.
     */
    public interface DepthChangeFilter {
        boolean accept(int targetDepth);
    }

    // ======================================================= Member fields
    protected int depth;
    /**
     * Depth chosen by computeTargetDepth for the running pinch; depth itself changes only when the
     * scale is applied.
     */
    protected int targetDepth;

    /**
     * Stays null in this class, so setItemAnimatorEnabled(false) leaves the list with no item
     * animator.
     */
    private RecyclerView.ItemAnimator defaultItemAnimator = null;
    private DefaultItemAnimator pinchItemAnimator;
    private PinchEvent gestureDetector;      // helper for gesture event
    private boolean touchActive = false;     // Finger active?
    public boolean pinchEnabled = true;
    public boolean goToTopEnabled = true;
    /**
     * Non-null only between onScaleBegin and the handler's onAnimationComplete; isPinching and the
     * touch swallowing in dispatchTouchEvent both read it.
     */
    private PinchAnimationHandler pinchListener;

    /**
     * Created on first addChangeListener, so every use checks for null.
     */
    private CopyOnWriteArrayList<OnDepthChangeListener> depthChangeListeners;
    /**
     * Column count for each depth index: depth 0 shows 1 column, depth 1 shows 2, depth 2 shows 1;
     * the array length bounds every depth check.
     */
    private int[] columnCounts = new int[]{1, 2, 1};
    private PinchAnimationHandler2 animationHandler;
    private DepthChangeFilter changeViewListener;
    private int horizontalPadding = 0;

    // ======================================================= Constructors
    public RecyclerPinchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerPinchView(Context context, AttributeSet attrs, int themeResId) {
        super(context, attrs, themeResId);
        // The attribute is read as a resource reference; only a nonzero resource id is resolved to
        // a dimension, truncated to whole pixels, so a missing attribute keeps padding 0.
        if (attrs != null && attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "horizontalPadding", 0) != 0) {
            horizontalPadding = (int) context.getResources().getDimension(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "horizontalPadding", 0));
        }
        pinchItemAnimator = new DefaultItemAnimator();
        initView(context);
    }

    // ======================================================= Initialization
    private void initView(Context context) {
        Logger.debug(TAG, "init pinch view");
        this.gestureDetector = new PinchEvent(context, this);
        // Clipping is turned off so children may draw into the padding and past the view bounds.
        setClipToPadding(false);
        setClipChildren(false);
    }


    @Override
    public boolean canPinch(boolean isLeft) {
        // A pinch whose handler is still animating may continue in either direction regardless of
        // depth.
        if (!(this.pinchListener == null || !this.pinchListener.isAnimating())) {
            return true;
        }
        if (getAdapter() == null) {
            Logger.error(TAG, "no adapter. can't pinch");
            return false;
        } else if (isLeft) {
            return this.depth != 0;
        } else {
            return this.depth != this.columnCounts.length - 1;
        }
    }

    /**
     * Protected so subclasses may change the check; setLayoutManager calls it first so a non-grid
     * manager fails before being attached.
     */
    protected void checkLayoutManager(LayoutManager layout) {
        if (!(layout instanceof GridLayoutManager)) {
            throw new AssertionError("layout manager should be LinearLayoutMnanager or child");
        }
    }

    private void clearHorizontalMargin() {
        // The cast needs this view to sit in a RelativeLayout; only the end and right margins are
        // reset here, the start margin is kept.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        lp.setMarginEnd(0);
        lp.rightMargin = 0;
        setLayoutParams(lp);
    }

    public void addChangeListener(OnDepthChangeListener listener) {
        if (depthChangeListeners == null) {
            depthChangeListeners = new CopyOnWriteArrayList<>();
        }
        depthChangeListeners.add(listener);
    }

    @Override
    public void onScale(float scale) {
        if (this.pinchListener != null) {
            // The handler gets the current column count and the depth-0 count with each scale
            // step.
            this.pinchListener.onPinch(scale, this.gestureDetector, getColumnCount(), getMaxColumnCount());
        }
    }

    public void clearChangeListeners() {
        if (this.depthChangeListeners != null) {
            this.depthChangeListeners.clear();
        }
    }

    @Override
    public void onScaleEnd() {
        Logger.debug(TAG, "onScaleEnd : " + this.pinchListener);
        if (this.pinchListener != null) {
            this.pinchListener.onScaleEnd();
        }
    }

    @Override
    public boolean onScaleBegin() {
        Logger.debug(TAG, "onScaleBegin : " + isPinching() + " , " + getChildCount());
        // Refuse a new pinch while one is running, when no children are laid out, or when the
        // adapter reports selection mode; the adapter must implement SelectableItem or the cast
        // fails.
        if (isPinching() || ((getChildCount() > 0 && ((SelectableItem) getAdapter()).isSelectionMode()) || getChildCount() <= 0)) {
            return false;
        }
        // The same cached handler is reused; assigning it here is what makes isPinching true.
        this.pinchListener = getPinchListAnimationHandler();
        this.pinchListener.onScaleBegin();
        Logger.debug(TAG, "onScaleBegin handler=" + this.pinchListener);
        return true;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        checkLayoutManager(layout);
        super.setLayoutManager(layout);
    }

    protected void cancelTouchEvent(MotionEvent ev) {
        // Copying the event and sending it as ACTION_CANCEL (3) through the parent dispatch lets
        // children drop any press or scroll they started before the second finger came down.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(3);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * With {1,2,1} and depth 1, decDepth true gives target 2 and returns 1 column, false gives
     * target 0 and returns 1; a depth past the end is first clamped to the last index.
     */
    protected int computeTargetDepth(boolean decDepth) {
        int currentDepth = getDepth();
        if (this.columnCounts.length <= currentDepth) {
            currentDepth = this.columnCounts.length - 1;
        }
        if (decDepth) {
            this.targetDepth = Math.min(this.columnCounts.length - 1, currentDepth + 1);
        } else {
            this.targetDepth = Math.max(0, currentDepth - 1);
        }
        return this.columnCounts[this.targetDepth];
    }

    private boolean isPinchGesture() {
        return this.pinchGesture;
    }

    private boolean isPenAction(int action) {
        if (action == 211 || action == 212 || action == 214) {
            Logger.debug(TAG, "handled by pen action : " + action);
        }
        // Only these three raw action codes make dispatchTouchEvent skip pinch handling and go
        // straight to the parent dispatch.
        return action == 214 || action == 212 || action == 213;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isPenAction(ev.getAction())) {
            return super.dispatchTouchEvent(ev);
        }
        int pointerCount = ev.getPointerCount();
        switch (ev.getActionMasked()) {
            // Cases use MotionEvent masked action codes: 0 down and 5 pointer down, 1 up and 6
            // pointer up, 3 cancel. The detector sees a down only while no pinch gesture is
            // active, and the gesture is claimed only once the detector accepts the event with at
            // least two pointers.
            case 0:
            case 5:
                if (!isPinchGesture() && this.gestureDetector.onTouchEvent(ev) && pointerCount >= 2) {
                    cancelTouchEvent(ev);
                    setPinchGesture(true);
                    Logger.debug(TAG, "handled : " + ev.getActionMasked() + ",true");
                    return true;
                }
                break;
            case 1:
            case 6:
                // The up is still fed to the detector so it can close its gesture before the flag
                // drops.
                if (isPinchGesture()) {
                    this.gestureDetector.onTouchEvent(ev);
                    setPinchGesture(false);
                    Logger.debug(TAG, "handled : " + ev.getActionMasked() + ",false");
                    return true;
                }
                break;
            case 3:
            case 4:
            default:
                // Moves and cancels during a pinch gesture go only to the detector and never reach
                // children.
                if (this.pinchGesture) {
                    this.gestureDetector.onTouchEvent(ev);
                    return true;
                }
                break;
        }
        // Outside a pinch gesture the event still updates touch state; while a pinch animation
        // runs it is consumed so the list neither scrolls nor receives taps.
        handleTouchAction(ev);
        if (this.pinchListener != null) {
            Logger.debug(TAG, "handled: " + isPinchGesture() + "," + this.pinchListener);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void disableItemAnimator() {
        setItemAnimator(null);
    }

    public void refreshDepth() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
        // changeViewListener must be set before any pinch completes, since it is called here
        // without a null check.
        this.changeViewListener.accept(getDepth());
        updateColumnDecoration();
    }

    public int getColumnCount() {
        // A depth past the array end, for example after setColumnCount with a shorter array, falls
        // back to 1 column.
        return this.columnCounts.length > this.depth ? this.columnCounts[this.depth] : 1;
    }

    public int getDepth() {
        return this.depth;
    }

    public int getFirstVisiblePosition() {
        return ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
    }

    public void clearMargins() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        lp.setMarginStart(0);
        lp.setMarginEnd(0);
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        setLayoutParams(lp);
    }

    public int getMaxColumnCount() {
        return this.columnCounts[0];
    }

    public int getTargetDepth() {
        return this.targetDepth;
    }

    public void setChangeViewListener(DepthChangeFilter changeViewListener2) {
        this.changeViewListener = changeViewListener2;
    }

    public void setColumnCount(int[] columnCount) {
        this.columnCounts = columnCount;
    }

    public void setDepth(int depth2) {
        setDepthAndMargin(depth2, false);
    }

    public void setDepthAndMargin(int depth2, boolean animation) {
        // Out-of-range depths are ignored without changing anything. Only depth 2 clears margins:
        // the animated path resets end margins, the other resets every side. The layout manager
        // must be a DepthLayoutManager.
        if (depth2 >= 0 && depth2 < this.columnCounts.length) {
            this.depth = depth2;
            if (this.depth == 2) {
                if (animation) {
                    clearHorizontalMargin();
                } else {
                    clearMargins();
                }
            }
            DepthLayoutManager layoutManager = (DepthLayoutManager) getLayoutManager();
            int i = this.depth;
            layoutManager.changeDepth(i, this.columnCounts[i]);
        }
    }

    private void setPinchGesture(boolean isPinching) {
        this.pinchGesture = isPinching;
    }

    public void setPinchAnimationManager(PinchAnimationManager2 manager) {
        if (manager != null) {
            PinchAnimationHandler2 handler = getPinchListAnimationHandler();
            handler.attachManager(manager);
            manager.setAnimationHandler(handler);
        }
    }

    private void setScale(boolean increase) {
        Logger.info(TAG, "list scale " + (increase ? "up" : "down"));
        if (increase) {
            increaseDepth();
        } else {
            decreaseDepth();
        }
    }

    /**
     * Stores the depth directly with no range check and no layout manager call, unlike setDepth.
     */
    public void setStartDepth(int startDepth) {
        this.depth = startDepth;
    }

    public boolean isPinching() {
        return this.pinchListener != null;
    }

    @Override
    public boolean isAnimating() {
        return isPinching() || super.isAnimating();
    }

    public void setItemAnimatorEnabled(boolean enable) {
        setItemAnimator(enable ? this.pinchItemAnimator : this.defaultItemAnimator);
    }

    public void enablePrefetch() {
        // Requires a layout manager already set; keeps two off-screen views cached besides
        // enabling prefetch.
        setItemViewCacheSize(2);
        getLayoutManager().setItemPrefetchEnabled(true);
    }

    public void scrollToOffset(int position, int offset) {
        if (getLayoutManager() instanceof DepthLayoutManager) {
            ((DepthLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, offset);
        }
    }

    protected boolean decreaseDepth() {
        int i = this.depth;
        if (i <= 0) {
            return false;
        }
        // Depth is updated first and then applied through setDepth, which repeats the range check
        // and pushes the new column count to the layout manager.
        this.depth = i - 1;
        setDepth(this.depth);
        return true;
    }

    protected boolean increaseDepth() {
        if (this.depth >= this.columnCounts.length - 1) {
            return false;
        }
        this.depth++;
        setDepth(this.depth);
        return true;
    }

    private PinchAnimationHandler2 getPinchListAnimationHandler() {
        // One handler per view, built on first use, forwards its callbacks to this view;
        // getPinchCoordinates reads the coordinates from the detector.
        if (this.animationHandler == null) {
            this.animationHandler = new PinchAnimationHandler2(this) {
                @Override
                public float[] getPinchCoordinates() {
                    return RecyclerPinchView.this.gestureDetector.getPinchCoordinates();
                }

                @Override
                public void onAnimationComplete() {
                    // Clears pinchListener only if it still points at this handler, which ends
                    // isPinching and the touch swallowing.
                    if (RecyclerPinchView.this.pinchListener == this) {
                        RecyclerPinchView.this.pinchListener = null;
                    }
                    Logger.debug("PinchAnimationHandler", "completeAnimation : " + RecyclerPinchView.this.pinchListener);
                }

                @Override
                public int computeTargetDepth(boolean decrease) {
                    return RecyclerPinchView.this.computeTargetDepth(decrease);
                }

                @Override
                public void refreshDepth() {
                    RecyclerPinchView.this.refreshDepth();
                }

                @Override
                public void applyScale(boolean increase) {
                    // applyScale moves one depth step: true increases depth, false decreases it,
                    // each stopping at the ends of the array.
                    RecyclerPinchView.this.setScale(increase);
                }
            };
        }
        return this.animationHandler;
    }

    protected void updateColumnDecoration() {
        if (getAdapter() == null) {
            // Without an adapter it returns before touching the layout manager; otherwise the
            // selection decoration is redrawn for the current column count with the padding read
            // in the constructor.
            Logger.error(TAG, "Adapter is NULL, Fragment already destroyed...");
            return;
        }
        Logger.debug(TAG, "column count = " + getColumnCount() + "/" + getMaxColumnCount());
        ((DepthLayoutManager) getLayoutManager()).updateSelectionDecoIcons(0, getColumnCount(), this.horizontalPadding);
    }

    protected void handleTouchAction(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case 0:
            case 5:
                this.touchActive = true;
                // Listeners are dropped at every finger down, so only those added during the touch
                // are called at the following up.
                clearChangeListeners();
                return;
            case 1:
            case 6:
                this.touchActive = false;
                notifyChangeListeners();
                return;
            case 2:
            default:
                return;
            case 3:
                // On cancel, touchActive is cleared 100 ms later on the UI thread rather than at
                // once.
                UiThreadPoster.postDelayed2(() -> resetTouchActive(), 100L);
                return;
        }
    }

    private void resetTouchActive() {
        this.touchActive = false;
    }

    private void notifyChangeListeners() {
        if (this.depthChangeListeners != null) {
            // Iterating over a copy means listeners added or removed inside a callback do not
            // change this round.
            Iterator it = new ArrayList(this.depthChangeListeners).iterator();
            while (it.hasNext()) {
                ((OnDepthChangeListener) it.next()).onDepthChanged();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The handler is built here if it does not exist yet, so every layout pass reaches
        // onLayoutChanged.
        if (getPinchListAnimationHandler() != null) {
            getPinchListAnimationHandler().onLayoutChanged();
        }
    }
}
