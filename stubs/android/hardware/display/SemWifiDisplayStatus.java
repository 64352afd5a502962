package android.hardware.display;

/**
 * Stand-in for Samsung's Wi-Fi display (screen mirroring) status: the active display state is 0
 * (none) unless a test sets activeDisplayState (2 is connected).
 */
public class SemWifiDisplayStatus {
    public static int activeDisplayState = 0;

    public int getActiveDisplayState() {
        return activeDisplayState;
    }

    /** The Wi-Fi display connection's state: 0 (none). */
    public int getConnectedState() {
        return 0;
    }
}
