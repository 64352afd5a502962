package listhelper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.animation3.ListItemViewHolder;
import log.Logger;
import velbedor.ListActionCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Selects list items with the pen: the items whose views meet the rectangle between the point
 * where the pen went down (start) and the point where it was lifted (move) are toggled, or, outside
 * the selection mode, open it with those items checked. The points are window coordinates, as the
 * activity receives them.
 */
public class PenSelectionHandler {
    private static final String TAG = "PenSelectionHandler";
    private final ListActionCallback list;
    private RecyclerView recyclerView;
    private int startX;
    private int startY;

    public PenSelectionHandler(ListActionCallback list) {
        this.list = list;
    }

    public void start(RecyclerView recyclerView, int x, int y, int offsetY) {
        this.recyclerView = recyclerView;
        this.startX = x;
        this.startY = y + offsetY;
    }

    public void move(int x, int y) {
        if (recyclerView == null) {
            return;
        }
        int[] positions = getPositions(x, y);
        Logger.d(TAG, "move : " + positions.length + " items");
        if (list.isSelectionMode() || positions.length == 0) {
            for (int position : positions) {
                list.setItemCheckToggle(position);
            }
            list.invalidateActionMode();
        } else {
            list.startActionMode(positions);
        }
    }

    public void end() {
        recyclerView = null;
    }

    /**
     * The selection is made when the pen is lifted, from the views on screen then; a row bound
     * during the drag needs nothing before that.
     */
    public void bindHolder(ListItemViewHolder holder, int position) {
    }

    private int[] getPositions(int x, int y) {
        int[] location = new int[2];
        recyclerView.getLocationInWindow(location);
        Rect area = new Rect(Math.min(startX, x) - location[0], Math.min(startY, y) - location[1],
                Math.max(startX, x) - location[0] + 1, Math.max(startY, y) - location[1] + 1);
        List<Integer> positions = new ArrayList<>();
        Rect bounds = new Rect();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            child.getHitRect(bounds);
            int position = recyclerView.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && Rect.intersects(area, bounds)) {
                positions.add(position);
            }
        }
        int[] result = new int[positions.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = positions.get(i);
        }
        return result;
    }
}
