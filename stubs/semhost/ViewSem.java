package semhost;

import android.view.PointerIcon;
import android.view.View;

/**
 * Stand-in for Samsung's members on android.view.View: semSetPointerIcon sets the pointer icon the
 * view shows under a pointer (Android keeps one icon for all pointing tools).
 */
public final class ViewSem {
    public static void semSetPointerIcon(View view, int toolType, PointerIcon icon) {
        view.setPointerIcon(icon);
    }
}
