package android.hardware.display;

/**
 * Stand-in for Samsung's record of the DLNA device that the display manager is playing to
 * (DisplayManager.semGetActiveDlnaDevice): the stand-in device is switching to no device.
 */
public class SemDlnaDevice {
    public boolean isSwitchingDevice() {
        return false;
    }
}
