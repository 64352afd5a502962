package semhost;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the members that Samsung's fork of RecyclerView adds: the fast scroller is shown
 * as the view's scroll bar. The go-to-top button, the rounded last corner and the pen
 * multi-selection listener are the fork's own drawing and pen input, which the host here has not:
 * they change nothing.
 */
public final class RecyclerViewSem {
    public static void seslSetFastScrollerEnabled(RecyclerView recyclerView, boolean enabled) {
        recyclerView.setVerticalScrollBarEnabled(enabled);
    }

    public static void seslSetGoToTopEnabled(RecyclerView recyclerView, boolean enabled) {
    }

    public static void seslSetLastRoundedCorner(RecyclerView recyclerView, boolean enabled) {
    }

    public static void seslSetOnMultiSelectedListener(RecyclerView recyclerView, Object listener) {
    }
}
