package com.samsung.android.desktopmode;

/**
 * Stand-in for Samsung's desktop mode (DeX) state: enabled is 4 while DeX is on; state is 0, no
 * change of mode under way.
 */
public class SemDesktopModeState {
    public final int enabled;
    public final int state = 0;

    SemDesktopModeState(int enabled) {
        this.enabled = enabled;
    }
}
