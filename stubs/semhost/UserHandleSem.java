package semhost;

import android.os.Process;
import android.os.UserHandle;

/**
 * Stand-in for Samsung's members on android.os.UserHandle: the id of the user the app runs as.
 */
public final class UserHandleSem {
    /** The owner (system user), UserHandle.SEM_OWNER. */
    public static final UserHandle SEM_OWNER = UserHandle.getUserHandleForUid(0);

    /** The user of an app uid, as UserHandle.semGetUserId does. */
    public static int semGetUserId(int uid) {
        return UserHandle.getUserHandleForUid(uid).getIdentifier();
    }

    public static int semGetMyUserId() {
        return Process.myUserHandle().getIdentifier();
    }
}
