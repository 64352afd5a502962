package com.samsung.android.desktopmode;

/**
 * Stand-in for Samsung's desktop mode (DeX) manager. The stand-in device is not in DeX unless a
 * test turns it on; its state's enabled value is then 4, else 2.
 */
public class SemDesktopModeManager {
    public static boolean enabled = false;

    public SemDesktopModeState getDesktopModeState() {
        return new SemDesktopModeState(enabled ? 4 : 2);
    }
}
