/*
 * Static entry point for cast-device checks: the class initializer installs a
 * CastingFinderApiImpl, init(Context) has it create its manager, and isDeviceConnected delegates
 * to it, returning false when no delegate is set.
 */
package com.samsung.android.videolist.common.util.CastingFinder;

import android.content.Context;

public final class CastingFinderCompat {
    private static CastingFinderApiCompat sApiCompat;

    static {
        init();
    }

    private static void init() {
        sApiCompat = new CastingFinderApiImpl();
    }

    public static void init(Context context) {
        if(sApiCompat != null) {
            sApiCompat.create(context);
        }
    }

    public static boolean isDeviceConnected(Context context) {
        if(sApiCompat != null) {
            return sApiCompat.isDeviceConnected(context);
        }
        return false;
    }
}
