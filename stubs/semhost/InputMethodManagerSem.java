package semhost;

import android.view.inputmethod.InputMethodManager;

/**
 * Stand-in for Samsung's members on android.view.inputmethod.InputMethodManager: whether a
 * keyboard accessory (a keyboard cover) is attached, none unless a test sets accessoryKeyboard;
 * and hiding the soft keyboard whichever window shows it, which the host's input method manager
 * does for any window token.
 */
public final class InputMethodManagerSem {
    public static boolean accessoryKeyboard = false;

    public static boolean semIsAccessoryKeyboard(InputMethodManager imm) {
        return accessoryKeyboard;
    }

    public static boolean semForceHideSoftInput(InputMethodManager imm) {
        return imm.hideSoftInputFromWindow(null, 0);
    }
}
