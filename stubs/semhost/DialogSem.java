package semhost;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for Samsung's members on android.app.Dialog: semSetAnchor places the dialog's window
 * just below the anchor view, at the anchor's left edge, instead of in the middle of the screen.
 */
public final class DialogSem {
    public static void semSetAnchor(Dialog dialog, View anchor, int mode) {
        Window window = dialog.getWindow();
        if (window == null || anchor == null) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = location[0];
        params.y = location[1] + anchor.getHeight();
        window.setAttributes(params);
    }
}
