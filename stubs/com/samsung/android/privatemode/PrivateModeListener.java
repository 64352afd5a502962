package com.samsung.android.privatemode;

/**
 * Stand-in for the pre-SEM private mode listener (PrivateModeManager's state callback).
 */
public interface PrivateModeListener {
    void onStateChanged(int state, int extra);
}
