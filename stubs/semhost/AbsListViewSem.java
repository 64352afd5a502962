package semhost;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Samsung's members on android.widget.AbsListView and AdapterView: the pen's
 * multi-select listener is kept for the list; clicks in multi-select mode, the drag block and
 * go-to-top are kept as the list's settings; the custom fast-scroll effect is Android's fast
 * scroll.
 */
public final class AbsListViewSem {
    /** AdapterView.SemOnMultiSelectedListener: the pen's drag selection over a list's items. */
    public interface SemOnMultiSelectedListener {
        void onMultiSelected(AdapterView<?> parent, View view, int position, long id,
                boolean isAdded, boolean isSelectStart, boolean isFile);

        void onMultiSelectStart(int x, int y);

        void onMultiSelectStop(int x, int y);
    }

    private static final Map<AbsListView, SemOnMultiSelectedListener> multiSelected = new WeakHashMap<>();
    private static final Map<AbsListView, boolean[]> settings = new WeakHashMap<>();

    private static synchronized boolean[] settings(AbsListView view) {
        return settings.computeIfAbsent(view, v -> new boolean[3]);
    }

    public static synchronized void semSetOnMultiSelectedListener(AbsListView view, SemOnMultiSelectedListener listener) {
        multiSelected.put(view, listener);
    }

    public static void semSetClickableInMultiSelectMode(AbsListView view, boolean clickable) {
        settings(view)[0] = clickable;
    }

    public static void semSetDragBlockEnabled(AbsListView view, boolean enabled) {
        settings(view)[1] = enabled;
    }

    public static void semSetGoToTopEnabled(AbsListView view, boolean enabled) {
        settings(view)[2] = enabled;
    }

    public static void semSetFastScrollCustomEffectEnabled(AbsListView view, boolean enabled) {
        view.setFastScrollEnabled(enabled);
    }
}
