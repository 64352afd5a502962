/*
 * Drives UpdateCheckUtil's daily store check under Robolectric. The OFFER system property sets the
 * version the store offers, and the stored check time decides whether a check is due. The tests
 * read the result code and the badge preferences the check leaves behind. The installed version
 * behaves as 7.4.20: an offer of 7.4.20 answers 1, and 7.4.21 answers 2.
 */
package app.brariria;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.prefs.PrefStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckUtilTest {
    private static final String OFFER = "appstore.offer.com.samsung.android.videolist";
    private Context context;
    private PrefStore prefs;
    /**
     * A one-element array lets the listener lambda write the code; -1 means no answer has come
     * yet.
     */
    private final int[] result = {-1};

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = PrefStore.init(context);
        UpdateCheckUtil.getInstance().setContext(context);
        UpdateCheckUtil.getInstance().setResultListener(code -> result[0] = code);
    }

    @After
    public void tearDown() {
        System.clearProperty(OFFER);
        // AppUtils holds the version name in a static field; clearing it makes the next read take
        // the package's version again.
        ReflectionHelpers.setStaticField(AppUtils.class, "versionName", null);
    }

    /** Runs a daily check that is due, and waits for the store's answer on the main thread. */
    private int checkDue() throws InterruptedException {
        // A last-check time of 1 ms after the epoch is far more than a day old, so the check is
        // due.
        prefs.putLong("galaxyapps_check_once_a_day", 1L);
        UpdateCheckUtil.getInstance().checkForNewVersion();
        // Polls up to 200 times at 10 ms, about two seconds, and idles the main looper each round
        // so queued answers reach the listener. It returns -1 when no answer came.
        for (int i = 0; i < 200 && result[0] == -1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void storeWithoutNewerVersionClearsTheBadge() throws Exception {
        prefs.putBoolean("galaxyapps_show_badge_notifications", true);
        System.setProperty(OFFER, "7.4.20");

        assertEquals(1, checkDue());
        assertFalse(prefs.getBoolean2("galaxyapps_show_badge_notifications", true));
    }

    @Test
    public void newerVersionOnTheStoreRaisesTheBadge() throws Exception {
        System.setProperty(OFFER, "7.4.21");

        assertEquals(2, checkDue());
        assertTrue(prefs.getBoolean2("galaxyapps_show_badge_notifications", false));
        assertEquals("7.4.21", prefs.getString2("galaxyapps_can_update_version"));
    }

    @Test
    public void withoutNetworkTheCheckFailsAndKeepsTheBadge() throws Exception {
        prefs.putBoolean("galaxyapps_show_badge_notifications", true);
        System.setProperty(OFFER, "7.4.21");
        // With no active network the check answers 3, and neither the badge nor the offered
        // version changes.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertEquals(3, checkDue());
        assertTrue(prefs.getBoolean2("galaxyapps_show_badge_notifications", false));
        assertEquals("", prefs.getString2("galaxyapps_can_update_version"));
    }

    @Test
    public void firstLaunchOnlyRecordsTheTimeAndClearsABadgeOfTheInstalledVersion() {
        prefs.putBoolean("galaxyapps_show_badge_notifications", true);
        prefs.putString("galaxyapps_can_update_version", "7.4.20");

        // No check time is stored yet, so this call only records one and answers 1 at once,
        // without waiting for the store.
        UpdateCheckUtil.getInstance().checkForNewVersion();

        assertEquals(1, UpdateCheckUtil.getInstance().getResultCode());
        assertTrue(prefs.getLong2("galaxyapps_check_once_a_day", 0L) > 0);
        // The stored offer equals the installed version, so its badge is cleared.
        assertFalse(prefs.getBoolean2("galaxyapps_show_badge_notifications", true));
    }

    @Test
    public void versionGateNeedsPatchTwentyOrMore() {
        assertTrue(UpdateCheckUtil.getInstance().isValidVersionInstalled());

        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.versionName = "7.4.19";
        // Both the cached name and the context are reset, so UpdateCheckUtil sees the new 7.4.19.
        ReflectionHelpers.setStaticField(AppUtils.class, "versionName", null);
        UpdateCheckUtil.getInstance().setContext(context);

        assertFalse(UpdateCheckUtil.getInstance().isValidVersionInstalled());
        assertFalse(UpdateCheckUtil.getInstance().isValidVersion());
    }
}
