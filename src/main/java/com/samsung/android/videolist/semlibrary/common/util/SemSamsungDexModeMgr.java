/*
 * Tracks whether desktop mode is on through SemDesktopModeManager from the "desktopmode" system
 * service. setContext fetches the manager and reads the current state into a static flag;
 * registerListener then keeps that flag current through onDesktopModeChanged, and
 * unregisterListener detaches the listener. isSamsungDesktopMode only returns the cached flag, so
 * it gives false until setContext has run with a context that yields a manager.
 */
package com.samsung.android.videolist.semlibrary.common.util;

import android.content.Context;
import android.util.Log;

import com.samsung.android.desktopmode.SemDesktopModeManager;

public class SemSamsungDexModeMgr {

    public static final String TAG = SemSamsungDexModeMgr.class.getSimpleName();
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SemSamsungDexModeMgr sSemSamsungDexModeMgr = null;
    private SemDesktopModeManager mSamsungDexMgr;
    private boolean bRegister;
    private static boolean bDesktopMode = false;
    private SemDesktopModeManager.EventListener mListener;


    /**
     * Throws if an instance already exists, so a second construction, for example by reflection,
     * fails.
     */
    private SemSamsungDexModeMgr() {
        if (sSemSamsungDexModeMgr != null) {
            throw new IllegalStateException(" Instance already created.");
        }
    }

    public static SemSamsungDexModeMgr getInstance() {
        if (sSemSamsungDexModeMgr == null) {
            synchronized (SemSamsungDexModeMgr.class) {
                if (sSemSamsungDexModeMgr == null) {
                    sSemSamsungDexModeMgr = new SemSamsungDexModeMgr();
                }
            }
        }

        return sSemSamsungDexModeMgr;
    }

    /**
     * A null context keeps any earlier manager, yet the flag is still refreshed from the manager
     * held, or set false when there is none.
     */
    public void setContext(Context context) {
        if (context != null) {
            mSamsungDexMgr = (SemDesktopModeManager) context.getSystemService("desktopmode");
        }
        bDesktopMode = isDesktopMode();
        Log.d(TAG, "setContext(). bDesktopMode : " + bDesktopMode);
    }

    /**
     * Does nothing until setContext has supplied a manager; each call builds a new listener object
     * and replaces the stored reference.
     */
    public void registerListener() {
        if (this.mSamsungDexMgr != null) {
            bRegister = true;
            initializeListener();
            this.mSamsungDexMgr.registerListener(mListener);
            Log.d(TAG, "registered Listener");
        }
    }

    /**
     * Unregisters only after a registration and when both manager and listener are present;
     * clearing the flag and listener afterwards makes a repeat call do nothing.
     */
    public void unregisterListener() {
        if (bRegister) {
            if (this.mSamsungDexMgr != null && mListener != null) {
                this.mSamsungDexMgr.unregisterListener(mListener);
                mListener = null;
                bRegister = false;
                Log.d(TAG, "unregistered Listener");
            }
        }
    }

    private void initializeListener() {
        mListener = new SemDesktopModeManager.EventListener() {
            public void onDesktopDockConnectionChanged(boolean connected) {
                Log.d(TAG, "onDesktopDockConnectionChanged(). connected : " + connected);
            }

            // Only this callback updates the cached flag; dock connection changes are just logged.
            public void onDesktopModeChanged(boolean enabled) {
                Log.d(TAG, "onDesktopModeChanged(). enabled : " + enabled);
                bDesktopMode = enabled;
            }
        };
    }

    private boolean isDesktopMode() {
        if (this.mSamsungDexMgr != null) {
            return this.mSamsungDexMgr.isDesktopMode();
        }

        return false;
    }

    public boolean isSamsungDesktopMode() {
        return bDesktopMode;
    }
}
