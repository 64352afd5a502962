package semhost;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for Samsung's members on android.app.Dialog: semSetAnchor shows the dialog as a popover
 * at its anchor view, its window placed at the anchor's top left on screen (mode 1) or just below
 * the anchor (the plain form).
 */
public final class DialogSem {
    public static void semSetAnchor(Dialog dialog, View anchor) {
        place(dialog, anchor, anchor.getHeight());
    }

    public static void semSetAnchor(Dialog dialog, View anchor, int mode) {
        place(dialog, anchor, mode == 1 ? 0 : anchor.getHeight());
    }

    private static void place(Dialog dialog, View anchor, int below) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = location[0];
        params.y = location[1] + below;
        window.setAttributes(params);
    }
}
