package semhost;

import android.os.Process;

/**
 * Stand-in for Samsung's members on android.os.UserHandle: the id of the user the app runs as.
 */
public final class UserHandleSem {
    public static int semGetMyUserId() {
        return Process.myUserHandle().getIdentifier();
    }
}
