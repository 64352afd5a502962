/*
 * Callback contract with a single method that ends an action mode.
 */
package com.samsung.android.videolist.list.util;

public interface CancelActionModeForMove {
    void cancelActionMode();
}
