package semhost;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

/**
 * Stand-in for Samsung's members on android.view.inputmethod.InputMethodManager: an accessory
 * keyboard is attached when the configuration reports a hardware keyboard that is not hidden; the
 * forced hide hides the soft keyboard whichever window shows it; the host has no minimized keyboard,
 * so minimizing hides the soft keyboard of the window.
 */
public final class InputMethodManagerSem {
    public static boolean semIsAccessoryKeyboard(InputMethodManager imm) {
        Configuration configuration = Resources.getSystem().getConfiguration();
        return configuration.keyboard != Configuration.KEYBOARD_NOKEYS
                && configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
    }

    public static boolean semForceHideSoftInput(InputMethodManager imm) {
        return imm.hideSoftInputFromWindow(null, 0);
    }

    public static void semMinimizeSoftInput(InputMethodManager imm, IBinder windowToken, int flags) {
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /** The pre-SEM name of semMinimizeSoftInput. */
    public static void minimizeSoftInput(InputMethodManager imm, IBinder windowToken, int flags) {
        semMinimizeSoftInput(imm, windowToken, flags);
    }
}
