package com.samsung.android.desktopmode;

/** Stand-in for Samsung's desktop mode (DeX) state: enabled is 4 while DeX is on. */
public class SemDesktopModeState {
    public final int enabled;

    SemDesktopModeState(int enabled) {
        this.enabled = enabled;
    }
}
