package semhost;

import android.app.Activity;

/**
 * Stand-in for Samsung's members on android.app.Activity: semOverridePendingTransition sets the
 * activity's transition animations as overridePendingTransition does.
 */
public final class ActivitySem {
    public static void semOverridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
        activity.overridePendingTransition(enterAnim, exitAnim);
    }
}
