/*
 * Robolectric tests of RecyclerPinchView's pinch zoom on a 30-item list whose depths show 4, 2 and
 * 1 columns. Device.pinch drives each gesture. DepthGrid records every depth change and sets the
 * matching span count, and Mover animates each visible child from its place at the old column
 * count to its place at the new one. The tests check the span count, the depths given to the
 * layout manager and to the change-view listener, and that a short pinch springs back.
 */
package com.samsung.android.videolist.list.view.pinchzoom;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.videolist.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import app.animation3.DepthLayoutManager;
import app.animation3.ListItemViewHolder;
import app.animation3.PinchAnimationManager2;
import app.animation3.PinchItem;
import app.animation3.PositionAnimator;
import app.animation3.SelectableItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecyclerPinchViewTest {
    /** A grid whose column count follows the depth, as the list's layout managers do. */
    static class DepthGrid extends PinchLayoutManager implements DepthLayoutManager {
        /**
         * Every depth passed to changeDepth, in call order; setUp clears it after the first
         * setDepth(0), so a test sees only the depths its pinches cause.
         */
        final List<Integer> depths = new ArrayList<>();

        DepthGrid(Context context) {
            super(context, 1);
        }

        @Override public void changeDepth(int depth, int columnCount) {
            depths.add(depth);
            // Setting the span count here is what makes the grid's column count follow the depth.
            setSpanCount(columnCount);
        }

        @Override public void updateSelectionDecoIcons(int totalHeight, int columnCount, int padding) { }
        @Override public void bindHolder(ListItemViewHolder holder, int position) { }
        @Override public ListItemViewHolder createListViewHolder(ViewGroup parent, int viewType) { return null; }
        @Override public int getHintItemViewType(int position, int spanCount) { return 1; }
        /**
         * The 100-pixel hint height matches the 100-pixel rows that Items creates.
         */
        @Override public int getHintViewHeight(int spanCount) { return 100; }
        @Override public int getWidthSpace(int spanCount) { return getWidth(); }
        @Override public void setSpaceAndMargin() { }
    }

    static class Holder extends ListItemViewHolder {
        Holder(View view) {
            super(view);
        }

        @Override public void recycleThumbnailView() { }
    }

    static class Items extends RecyclerView.Adapter<Holder> implements SelectableItem {
        /**
         * Thirty rows of a fixed 100 pixels give the list something to lay out at every column
         * count.
         */
        @Override public int getItemCount() { return 30; }
        @Override public void onBindViewHolder(Holder holder, int position) { }
        @Override public boolean isSelectionMode() { return false; }
        @Override public void setViewType(int viewType) { }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 100));
            return new Holder(view);
        }
    }

    /** Moves each visible item from its place to its place at the pinch's column count. */
    static class Mover extends PinchAnimationManager2 {
        Mover(PinchLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void prepareAnimation() {
            super.prepareAnimation();
            getRecyclerView().requestLayout();
        }

        @Override
        public void startPinch(int from, int to, int firstPosition, boolean selectable) {
            super.startPinch(from, to, firstPosition, selectable);
            // For each child on screen, a PinchItem maps its rectangle at the from count to its
            // rectangle at the to count, and a PositionAnimator moves the view between the two.
            for (int i = 0; i < listView.getChildCount(); i++) {
                View view = listView.getChildAt(i);
                PinchItem item = new PinchItem(view, listView.getPosition(view), from, to);
                item.initialize(listView, gridHelper, null);
                addAnimator(new PositionAnimator(view, item.getStartRect(), item.getEndRect()));
            }
            // Listeners hear that the pinch started only once all the children's animators have
            // been added.
            notifyPinchStart();
        }

        /**
         * A view counts as an item when the list can find a holder for it.
         */
        @Override protected boolean isHolderView(View view) { return findHolder(view) != null; }
        /**
         * Items are handled in adapter position order.
         */
        @Override protected Comparator<PinchItem> getComparator() { return Comparator.comparingInt(PinchItem::getPosition); }
        @Override protected int measureWidth(int width) { return width; }
        @Override protected int measureHeight(int height) { return height; }
        @Override protected ListItemViewHolder getHolder(int position, boolean isDataType) { return null; }
        @Override protected ListItemViewHolder createItemHolder(int position, int spanCount) { return null; }
    }

    private RecyclerPinchView list;
    private DepthGrid grid;
    private final List<Integer> reported = new ArrayList<>();

    @Before
    public void setUp() {
        // The list sits in a started activity's content view, so it is attached to a window and
        // gets laid out.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout parent = new RelativeLayout(activity);
        list = new RecyclerPinchView(activity, null);
        parent.addView(list, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        activity.setContentView(parent);
        // Depth 0 shows 4 columns, depth 1 shows 2 and depth 2 shows 1; the span counts the first
        // test expects come from this array.
        list.setColumnCount(new int[]{4, 2, 1});
        grid = new DepthGrid(activity);
        list.setLayoutManager(grid);
        list.setAdapter(new Items());
        list.setPinchAnimationManager(new Mover(grid));
        list.setDepth(0);
        // Drops whatever setDepth(0) recorded. The listener is added only after this line, so
        // reported also starts empty.
        grid.depths.clear();
        list.setChangeViewListener(depth -> reported.add(depth));
        // Gives the main looper 100 ms so the first layout runs before any test reads child
        // positions.
        idle(100);
    }

    @Test
    public void pinchStepsTheColumnCountWithinTheDepths() {
        pinch(300, 200, 100);                       // closing at the first depth: refused
        assertEquals(4, grid.getSpanCount());
        pinch(300, 340, 640, 940, 1240, 1540, 1840); // spreading: one depth on, fewer columns
        assertEquals(2, grid.getSpanCount());
        pinch(300, 340, 640, 940, 1240, 1540, 1840);
        assertEquals(1, grid.getSpanCount());
        pinch(300, 340, 640, 940, 1240, 1540, 1840); // at the last depth: refused
        // Read from the list: the refused spread leaves its column count at 1.
        assertEquals(1, list.getColumnCount());
        pinch(1840, 1800, 1500, 1200, 900, 600, 300); // closing: one depth back
        assertEquals(2, grid.getSpanCount());
        // Three pinches were accepted: spreads to depths 1 and 2, then a close back to 1. The two
        // refused pinches add nothing here or to reported.
        assertEquals(Arrays.asList(1, 2, 1), grid.depths);
        assertEquals(Arrays.asList(1, 2, 1), reported);
        assertFalse(list.isPinching());
    }

    @Test
    public void pinchReleasedBeforeHalfWayGoesBack() {
        // The second child's x before the pinch, to compare with its x after the spring back.
        float x = list.getChildAt(1).getX();
        // The spacing stops at 660 instead of running on to 1840 as in the full spreads above.
        pinch(300, 340, 640, 660);
        assertEquals(0, list.getDepth());
        assertEquals(4, grid.getSpanCount());
        assertTrue(grid.depths.isEmpty());
        assertTrue(reported.isEmpty());
        // Within half a pixel, the child is back where it started once the animation has run.
        assertEquals(x, list.getChildAt(1).getX(), 0.5f);
        assertFalse(list.isPinching());
    }

    private void pinch(int... spans) {
        Device.pinch(list, 100, spans);
        // Two seconds of looper time let any animation and depth change finish before the next
        // assertion.
        idle(2000);
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs the tasks that come due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
