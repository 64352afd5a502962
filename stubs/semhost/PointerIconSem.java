package semhost;

import android.os.RemoteException;

/**
 * Stand-in for the pre-SEM static PointerIcon.setIcon(type, icon) (the pen's hover pointer of the
 * whole screen): the pointer last set is kept; Android draws its own pointer.
 */
public final class PointerIconSem {
    public static volatile int icon;

    public static void setIcon(int type, int iconId) throws RemoteException {
        icon = iconId;
    }
}
