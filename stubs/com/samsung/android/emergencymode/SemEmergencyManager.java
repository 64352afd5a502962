package com.samsung.android.emergencymode;

import android.content.Context;

/** Stand-in for Samsung's emergency (power saving) mode manager: off unless a test sets it. */
public class SemEmergencyManager {
    public static boolean emergencyMode = false;

    public static boolean isEmergencyMode(Context context) {
        return emergencyMode;
    }
}
