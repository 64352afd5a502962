package semhost;

import android.net.wifi.p2p.WifiP2pManager;

/**
 * Stand-in for Samsung's members on android.net.wifi.p2p.WifiP2pManager: the stand-in device has
 * no Wi-Fi Direct connection.
 */
public final class WifiP2pManagerSem {
    public static boolean semIsWifiP2pConnected(WifiP2pManager manager) {
        return false;
    }
}
