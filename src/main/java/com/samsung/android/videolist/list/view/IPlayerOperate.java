package com.samsung.android.videolist.list.view;

/**
 * Callbacks for releasing or hiding the player and refreshing the list.
 */
public interface IPlayerOperate {
    void releasePlayer();
    boolean isFragmentStarted();
    void setErrorFlag();
    void hideFakeView(boolean isEnable);
    void updateList();
    void hideVelbeDor();
}
