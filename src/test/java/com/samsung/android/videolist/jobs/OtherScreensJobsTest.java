package com.samsung.android.videolist.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.samsung.android.videolist.Device;
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.Start;
import com.samsung.android.videolist.list.activity.AboutVideoListActivity;
import com.samsung.android.videolist.list.activity.TermLicensesActivity;
import com.samsung.android.videolist.list.activity.VideoList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import log.Logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensJobsTest {
    private static final String OFFER = "appstore.offer.com.samsung.android.videolist";
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void prepare() {
        Device.prepare(storage.getRoot());
    }

    @After
    public void clear() {
        System.clearProperty(OFFER);
    }

    /** Chooses an item of the list screen's options menu as the user does. */
    private static Intent choose(Activity screen, int id) throws Exception {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        Menu menu = toolbar.getMenu();
        menu.performIdentifierAction(id, 0);
        Start.Launch.settle();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static MenuItem menuItem(Activity screen, int id) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        Start.Launch.settle();
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutFromTheListMenuShowsTheVersionAndAnUpdateThatTheStoreOffers() throws Exception {
        Device.video("Camera", "cat.mp4");
        System.setProperty(OFFER, "7.4.21");
        VideoList list = Device.start();
        AboutVideoListActivity about = open(AboutVideoListActivity.class, choose(list, R.id.menu_aboutpage));
        assertEquals("Version 7.4.20", text(about, R.id.video_version_name));
        assertEquals("A new version is available.", text(about, R.id.version_status));
        assertEquals("About Video\u2002\u25CF", menuItem(list, R.id.menu_aboutpage).getTitle().toString());

        about.findViewById(R.id.update_btn).performClick();
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals("samsungapps://ProductDetail/com.samsung.android.videolist", store.getDataString());
        assertTrue(about.isFinishing());
    }

    @Test
    public void aboutWithoutNetworkSaysSoAndChecksAgainWhenANetworkIsBack() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        AboutVideoListActivity about = open(AboutVideoListActivity.class, new Intent());
        assertEquals("Couldn't check for updates.", text(about, R.id.version_status));
        assertEquals("Try again", text(about, R.id.update_btn));

        shadowOf(network).setActiveNetworkInfo(connected);
        about.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Start.Launch.settle();
        assertEquals("The latest version is installed.", text(about, R.id.version_status));
        assertEquals(View.INVISIBLE, about.findViewById(R.id.update_btn).getVisibility());
    }

    @Test
    public void aboutLinksOpenTermsLicencesAndAppInfoAndElevenTapsForceLogging() throws Exception {
        AboutVideoListActivity about = open(AboutVideoListActivity.class, new Intent());
        assertEquals(View.GONE, about.findViewById(R.id.video_permission_notice).getVisibility());
        about.findViewById(R.id.video_terms_of_service).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(TermLicensesActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(0, terms.getIntExtra("mode", -1));
        about.findViewById(R.id.video_licenses).performClick();
        assertEquals(1, shadowOf(about).getNextStartedActivity().getIntExtra("mode", -1));

        shadowOf(about).clickMenuItem(R.id.about_app_info);
        Intent appInfo = shadowOf(about).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appInfo.getAction());
        assertEquals("package:com.samsung.android.videolist", appInfo.getDataString());

        for (int i = 0; i < 11; i++) {
            about.findViewById(R.id.video_version_name).performClick();
        }
        assertEquals("Force log on", ShadowToast.getTextOfLatestToast());
        Logger.toggleForceLog(about);
    }
}
