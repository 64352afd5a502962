/*
 * Holds the list screen's view state in a lazily created singleton that the analytics helper
 * reads. Setting VelbeDor mode, the normal screen or search mode each calls
 * SALogUtil.changeScreenMode. That method reads these fields back and stores the derived id
 * through setCurrentScreen, which does not call back, so no loop arises.
 */
package util;

import log.Logger;

public class VideoListInfo {
    private static final String TAG = "VideoListInfo";

    /**
     * Starts as the sentinel string that the analytics helper recognises, until changeScreenMode
     * stores a computed id.
     */
    private String currentScreen = "LIBRARY_CURRENT";
    private boolean selectionMode = false;
    private boolean searchMode = false;
    private boolean isVelbeDorMode = false;
    private int normalScreen = 0;

    private static class SingletonHolder {
        private final static VideoListInfo INSTANCE = new VideoListInfo();

        static VideoListInfo getInstance() {
            return INSTANCE;
        }
    }

    public static VideoListInfo getInstance() {
        return SingletonHolder.getInstance();
    }

    private VideoListInfo() {
        // During the holder's own class initialisation INSTANCE is still null, so the first
        // construction passes; any later construction, such as by reflection, throws.
        if (SingletonHolder.getInstance() != null) {
            throw new IllegalStateException("Singleton class");
        }
    }

    public String getCurrentScreen() {
        Logger.debug(TAG, "getCurrentScreen() : " + currentScreen);
        return currentScreen;
    }

    public int getNormalScreen() {
        Logger.debug(TAG, "getNormalScreen() : " + normalScreen);
        return normalScreen;
    }

    public boolean isVelbeDorMode() {
        Logger.debug(TAG, "isVelbeDorMode() : " + isVelbeDorMode);
        return isVelbeDorMode;
    }

    public boolean isSearchMode() {
        Logger.debug(TAG, "isSearchMode() : " + searchMode);
        return searchMode;
    }

    public boolean isSelectionMode() {
        Logger.debug(TAG, "isSelectionMode() : " + selectionMode);
        return selectionMode;
    }

    public void setCurrentScreen(String currentScreen) {
        this.currentScreen = currentScreen;
    }

    public void setVelbeDorMode(boolean velbeDorMode) {
        isVelbeDorMode = velbeDorMode;
        SALogUtil.changeScreenMode();
    }

    public void setNormalScreen(int normalScreen) {
        this.normalScreen = normalScreen;
        SALogUtil.changeScreenMode();
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
        SALogUtil.changeScreenMode();
    }
}
