/*
 * Sends broadcasts to receivers registered on the application and checks, in order, the calls
 * their listeners add to the shared heard list. send idles the main looper after each broadcast so
 * the receiver has run before the next step.
 */
package app.receiver;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Process;
import android.os.storage.StorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.config.StoragePaths;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        idleMainLooper();
    }

    @Test
    public void batteryAtOneWhileNotChargingAsksToEnd() {
        BatteryReceiver receiver = new BatteryReceiver();
        receiver.setListener(shouldEnd -> heard.add("low " + shouldEnd));
        receiver.register(app);
        // Level 1 while discharging asks to end.
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 1)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Charging at level 1, or level 50 with no status, both report false.
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 1)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50));
        assertEquals(List.of("low true", "low false", "low false"), heard);
    }

    @Test
    public void mountedCardBecomesTheExternalPath() {
        // A removable volume whose path lies under the cache directory.
        File card = new File(app.getCacheDir(), "storage/1234-5678");
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("sd", card, "SD card", Process.myUserHandle(), "mounted").setIsRemovable(true).build());
        new MediaMountReceiver().register(app);
        Intent volumeChanged = new Intent("android.os.storage.action.VOLUME_STATE_CHANGED");
        // State 0 leaves no card, shown as the /NoSDCard path.
        send(volumeChanged.putExtra("android.os.storage.extra.VOLUME_STATE", 0));
        assertEquals("/NoSDCard", StoragePaths.externalPath);
        // State 2 makes the mounted card's path the external path.
        send(volumeChanged.putExtra("android.os.storage.extra.VOLUME_STATE", 2));
        assertEquals(card.getPath(), StoragePaths.externalPath);
    }

    @Test
    public void playerUpdateReloadsTheList() {
        PlayerUpdateReceiver receiver = new PlayerUpdateReceiver();
        receiver.setListener(() -> heard.add("reload"));
        receiver.register(app);
        send(new Intent("com.samsung.android.video.SEC_MP_UPDATED"));
        assertEquals(List.of("reload"), heard);
    }

    @Test
    public void homeKeyAndScreenMirroringReachTheList() {
        SystemEventReceiver receiver = new SystemEventReceiver();
        receiver.setListener(new SystemEventReceiver.SystemEventListener() {
            @Override
            public void onHomeKeyPressed() {
                heard.add("home");
            }

            @Override
            public void onWifiDisplayStarted() {
                heard.add("wfd");
            }
        });
        receiver.register(app);
        // Only the reason homekey counts as the home key; recentapps is ignored.
        send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // State 0 is ignored, while state 1 reports that mirroring started.
        send(new Intent("com.samsung.intent.action.WIFI_DISPLAY_SOURCE_STATE").putExtra("state", 0));
        send(new Intent("com.samsung.intent.action.WIFI_DISPLAY_SOURCE_STATE").putExtra("state", 1));
        assertEquals(List.of("home", "wfd"), heard);
    }

    @Test
    public void shareCompletionEndsSelectionUntilUnregistered() {
        VideoListReceiver receiver = new VideoListReceiver();
        receiver.setListener(() -> heard.add("done"));
        receiver.register(app);
        // Registering twice still gives one call per broadcast.
        receiver.register(app);
        send(VideoListReceiver.createIntent());
        // After unregister, the second broadcast is not heard.
        receiver.unregister(app);
        send(VideoListReceiver.createIntent());
        assertEquals(List.of("done"), heard);
    }
}
