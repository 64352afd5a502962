package semhost;

import android.app.ActivityOptions;
import android.graphics.Point;

/**
 * Stand-in for Samsung's members on android.app.ActivityOptions: pop-over options (the size and
 * place of a window shown as a pop-over on large screens) are kept as the last ones set, for the
 * host's window of the activity that is started with them.
 */
public final class ActivityOptionsSem {
    public static void semSetPopOverOptions(ActivityOptions options, int[] widths, int[] heights,
            Point[] margins, int[] anchorOffsets) {
        popOver = new Object[]{widths, heights, margins, anchorOffsets};
    }

    public static Object[] popOver;
}
