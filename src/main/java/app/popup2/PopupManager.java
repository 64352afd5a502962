/*
 * Single shared tracker of the popup last shown through Popup.show, held by reference and by name.
 * Popup.show asks isBlockedByCurrent first, then calls dismissCurrent, setCurrent and
 * setCurrentName in that order. Other code can close a named popup with dismissIfShowing.
 */
package app.popup2;

import android.text.TextUtils;

import java.util.ArrayList;

public class PopupManager {
    private Popup currentPopup;
    private String currentName;
    /**
     * Popup names ranked by index, where a lower index means a higher priority, as read by
     * isBlockedByCurrent.
     */
    private final ArrayList<String> popupNames;

    private PopupManager() {
        popupNames = new ArrayList();
        // The holder's static initializer runs this constructor while its instance is still null;
        // any later call finds an instance and throws.
        if (SingletonHolder.getInstance() != null) {
            throw new IllegalStateException("Singleton class");
        }
    }

    public static PopupManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public void dismissCurrent() {
        if (currentPopup != null) {
            currentPopup.dismiss();
            currentPopup = null;
        }
    }

    public void dismissIfShowing(String name) {
        if (isCurrent(name)) {
            dismissCurrent();
        }
    }

    public Popup getCurrent() {
        return currentPopup;
    }

    public boolean isCurrent(String name) {
        return currentPopup != null && currentPopup.isShowing() && TextUtils.equals(currentName, name);
    }

    // Returns true when the popup already showing in the same context takes precedence over the given one.
    public boolean isBlockedByCurrent(Popup popup) {
        boolean blocked = false;
        if (currentPopup != null && currentPopup.isShowing() && popup != null && currentPopup.getContext2() == popup.getContext2()) {
            // Example: with names [A, B], a current A (rank 0) blocks B (rank 1) and another A,
            // but a current B does not block A. A current popup without a rank never blocks, and a
            // new popup without a rank is blocked by any ranked current one.
            int currentRank = popupNames.indexOf(currentName);
            if (currentRank < 0) {
                return false;
            }
            int newRank = popupNames.indexOf(popup.getName());
            if (newRank < 0 || currentRank <= newRank) {
                blocked = true;
            }
        }
        return blocked;
    }

    public PopupManager setCurrent(Popup popup) {
        currentPopup = popup;
        return this;
    }

    public void setCurrentName(String name) {
        currentName = name;
    }

    /**
     * The instance is created when the holder class is first initialized, on the first getInstance
     * call.
     */
    static private class SingletonHolder {
        private static final PopupManager instance;

        static PopupManager getInstance() {
            return instance;
        }

        static {
            instance = new PopupManager();
        }
    }
}
