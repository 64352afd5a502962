package com.sec.android.emergencymode;

import android.content.Context;

import com.samsung.android.emergencymode.SemEmergencyManager;

/** Stand-in for the pre-SEM emergency mode manager: the same mode as SemEmergencyManager. */
public class EmergencyManager {
    public static boolean isEmergencyMode(Context context) {
        return SemEmergencyManager.isEmergencyMode(context);
    }
}
