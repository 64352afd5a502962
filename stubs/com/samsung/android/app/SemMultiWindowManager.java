package com.samsung.android.app;

/**
 * Stand-in for Samsung's multi-window manager: getMode answers 0 (full screen) unless a test sets
 * mode (2 is split screen).
 */
public class SemMultiWindowManager {
    public static int mode = 0;

    public int getMode() {
        return mode;
    }
}
