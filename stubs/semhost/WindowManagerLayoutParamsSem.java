package semhost;

import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Samsung's members on android.view.WindowManager.LayoutParams: the extension flags
 * are kept for the window's parameters; the host has no behaviour tied to them.
 */
public final class WindowManagerLayoutParamsSem {
    private static final Map<WindowManager.LayoutParams, Integer> extensionFlags = new WeakHashMap<>();

    public static synchronized void semAddExtensionFlags(WindowManager.LayoutParams params, int flags) {
        extensionFlags.merge(params, flags, (old, added) -> old | added);
    }
}
