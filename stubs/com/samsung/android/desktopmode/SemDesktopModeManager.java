package com.samsung.android.desktopmode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Samsung's desktop mode (DeX) manager. The stand-in device is not in DeX unless a
 * test turns it on; its state's enabled value is then 4, else 2. Listeners registered here are
 * kept until unregistered.
 */
public class SemDesktopModeManager {
    public static boolean enabled = false;
    private final List<DesktopModeListener> listeners = new CopyOnWriteArrayList<>();

    public interface DesktopModeListener {
        void onDesktopModeStateChanged(SemDesktopModeState state);
    }

    /** The older form of the listener (dock and mode as booleans). */
    public interface EventListener {
        void onDesktopDockConnectionChanged(boolean connected);

        void onDesktopModeChanged(boolean enabled);
    }

    private final List<EventListener> eventListeners = new CopyOnWriteArrayList<>();

    public boolean isDesktopMode() {
        return enabled;
    }

    public void registerListener(EventListener listener) {
        eventListeners.add(listener);
    }

    public void unregisterListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    public SemDesktopModeState getDesktopModeState() {
        return new SemDesktopModeState(enabled ? 4 : 2);
    }

    /** Turns DeX on or off, as the user does, and tells the listeners the new state. */
    public void setDesktopMode(boolean on) {
        enabled = on;
        for (DesktopModeListener listener : listeners) {
            listener.onDesktopModeStateChanged(getDesktopModeState());
        }
        for (EventListener listener : eventListeners) {
            listener.onDesktopModeChanged(on);
        }
    }

    public void registerListener(DesktopModeListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(DesktopModeListener listener) {
        listeners.remove(listener);
    }
}
