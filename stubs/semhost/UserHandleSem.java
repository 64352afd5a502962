package semhost;

import android.os.Process;

/**
 * Stand-in for Samsung's members on android.os.UserHandle: semGetMyUserId is the id of the user
 * this process runs as (its uid divided by the per-user uid range).
 */
public final class UserHandleSem {
    private static final int PER_USER_RANGE = 100000;

    public static int semGetMyUserId() {
        return Process.myUid() / PER_USER_RANGE;
    }
}
