/*
 * Holds the list screen's analytics state in static fields behind a lazily created singleton. Each
 * mode setter stores its value and then calls SALogUtil.changeScreenMode. That call reads these
 * fields back, writes the derived id through setCurrentScreen and sends a screen view, so the
 * value must be stored before the call. The current screen stays "LIBRARY_CURRENT" until the first
 * recompute.
 */
package com.samsung.android.videolist.common.util;

import com.samsung.android.videolist.common.log.LogS;

public class VideoListInfo {
    private final String TAG = VideoListInfo.class.getSimpleName();

    private static String mCurrentScreen = "LIBRARY_CURRENT";
    private static boolean mIsSelectionMode = false;
    private static boolean mIsSearchMode = false;
    private static boolean mIsVelbeDorMode = false;
    private static int mNormalScreen = 0;

    private static class SingletonHolder {
        private static final VideoListInfo INSTANCE = new VideoListInfo();
    }

    private VideoListInfo() {
        // While the holder is building INSTANCE the field is still null, so this check passes; any
        // later construction, for example through reflection, throws.
        if (SingletonHolder.INSTANCE != null) {
            throw new IllegalStateException("Singleton class");
        }
    }

    public static VideoListInfo getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getCurrentScreen() {
        LogS.i(TAG, "getCurrentScreen() : " + mCurrentScreen);
        return mCurrentScreen;
    }

    /**
     * Unlike the mode setters, this does not call changeScreenMode, so the recompute cannot loop
     * back into itself.
     */
    public void setCurrentScreen(String strScreen) {
        mCurrentScreen = strScreen;
    }

    public boolean isSelectionMode() {
        LogS.i(TAG, "isSelectionMode() : " + mIsSelectionMode);
        return mIsSelectionMode;
    }

    public boolean isSearchMode() {
        LogS.i(TAG, "isSearchMode() : " + mIsSearchMode);
        return mIsSearchMode;
    }

    public void setSearchMode(boolean isSearchMode) {
        mIsSearchMode = isSearchMode;
        SALogUtil.changeScreenMode();
    }

    public boolean isVelbeDorMode() {
        LogS.i(TAG, "isVelbeDorMode() : " + mIsVelbeDorMode);
        return mIsVelbeDorMode;
    }

    public void setVelbeDorMode(boolean isVelbeDorMode) {
        mIsVelbeDorMode = isVelbeDorMode;
        SALogUtil.changeScreenMode();
    }

    public int getNormalScreen() {
        LogS.i(TAG, "getNormalScreen() : " + mNormalScreen);
        return mNormalScreen;
    }

    public void setNormalScreen(int normalScreen) {
        mNormalScreen = normalScreen;
        SALogUtil.changeScreenMode();
    }
}
