/*
 * Robolectric tests that drive the about, terms, permission-notice and list screens, the search
 * provider, the list's broadcast receivers and the forced-update flow the way a user or the system
 * would, then check the visible text, the started intents, the dialogs and the logs. Class-wide
 * system properties switch device features on before any screen exists. Per-test helpers build
 * activities and choose toolbar items, and they call Start.Launch.settle() before anything is
 * checked. Each test gets a fresh storage folder through Device.prepare, and clear() undoes the
 * properties, cached version and locale that single tests change.
 */
package com.samsung.android.videolist.jobs;

import android.app.Activity;
import android.app.ActivityClient;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.providers.media.MediaProviderHost;
import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.videolist.Device;
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.Start;
import com.samsung.android.videolist.list.activity.AboutVideoListActivity;
import com.samsung.android.videolist.list.activity.PermissionNoticeActivity;
import com.samsung.android.videolist.list.activity.SearchActivity;
import com.samsung.android.videolist.list.activity.TermLicensesActivity;
import com.samsung.android.videolist.list.activity.VideoList;
import com.samsung.android.videolist.list.activity.fragment.NewBaseFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import analytics.Tracker;
import app.brariria.AppUtils;
import app.config.StoragePaths;
import app.editor.PackageChecker;
import app.receiver.VideoListReceiver;
import imageloader.ImageCacheManager;
import log.Logger;
import util.VideoListInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the app's other screens, its update and permission flow and its handlers, run as
 * their users run them: from the start or by the intent or broadcast Android delivers. The device
 * here is one whose carrier asks for consent before the app uses the network (its data prompt),
 * that supports DeX and takes part in the feature-use survey; the app reads these features once,
 * so the class runs in a sandbox of its own (its instrumentation config names a package of its
 * own), which also gives the system's side of finish(int) its shadow from the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OtherScreensJobsTest.ShadowActivityClient.class, instrumentedPackages = "com.samsung.android.videolist.jobs.device")
public class OtherScreensJobsTest {
    /**
     * Version the store offers. With it set to 7.4.21 above the installed 7.4.20, the about screen
     * reports an update and marks its menu item; clear() removes it after every test, so the tests
     * that do not set it see no offer.
     */
    private static final String OFFER = "appstore.offer.com.samsung.android.videolist";
    /**
     * Base URI of the app's search provider; the finder tests append search_suggest_query,
     * search_suggest_regex_query or a path it does not serve.
     */
    private static final String FINDO = "content://com.samsung.android.videolist.db.FinDoProvider";
    /**
     * Feature keys that dataPromptDevice sets to "true" for the whole class; the network-consent
     * dialog in the update flow depends on DATA_PROMPT being on.
     */
    private static final String DATA_PROMPT = "CscFeature_Video_SupportDataPromptPopup";
    private static final String SURVEY = "SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE";
    private static final String DEX = "SEC_FLOATING_FEATURE_COMMON_SUPPORT_KNOX_DESKTOP";
    /**
     * Country property; the permission-notice tests set it to "KOREA", and the tests that leave it
     * unset get no notice at the first start and no notice link on the about screen.
     */
    private static final String KOREA = "ro.csc.country_code";
    /**
     * A new root for each test; Device.prepare and MediaProviderHost.register both build on it, so
     * videos never leak between tests.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Runs before any activity of the class is created, so the app's one read of each feature
     * already sees "true"; these are JVM-wide properties, hence endOfDevice clears them for the
     * classes that run later.
     */
    @BeforeClass
    public static void dataPromptDevice() {
        System.setProperty(DATA_PROMPT, "true");
        System.setProperty(SURVEY, "true");
        System.setProperty(DEX, "true");
    }

    @AfterClass
    public static void endOfDevice() {
        System.clearProperty(DATA_PROMPT);
        System.clearProperty(SURVEY);
        System.clearProperty(DEX);
    }

    /**
     * Gives the device an empty storage tree under the test's own folder before any video is added
     * or any screen starts.
     */
    @Before
    public void prepare() {
        Device.prepare(storage.getRoot());
    }

    /**
     * AppUtils caches the version name in a static field; nulling it makes the next read go back
     * to the package manager, which matters after installedVersion changed it. The locale is reset
     * because the terms tests switch it to Korea or Germany.
     */
    @After
    public void clear() {
        System.clearProperty(OFFER);
        System.clearProperty(KOREA);
        ReflectionHelpers.setStaticField(AppUtils.class, "versionName", null);
        Locale.setDefault(Locale.US);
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

    /**
     * Builds an explicit intent for a screen with its "mode" extra; TermLicensesActivity shows
     * terms for 0 and licences for 1.
     */
    private static Intent modeIntent(Class<?> screen, int mode) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("mode", mode);
    }

    /**
     * setup() takes the activity through create, start and resume so its views exist; settle()
     * then lets its background loading finish before the caller reads them.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        Start.Launch.settle();
        return screen;
    }

    /**
     * Looks up text through the decor view rather than the content view, so ids inside the action
     * bar can be found as well.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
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
        // Keeps the current network info so it can be restored later. Setting it to null makes the
        // screen's first check fail and offer "Try again".
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        AboutVideoListActivity about = open(AboutVideoListActivity.class, new Intent());
        assertEquals("Couldn't check for updates.", text(about, R.id.version_status));
        assertEquals("Try again", text(about, R.id.update_btn));

        shadowOf(network).setActiveNetworkInfo(connected);
        // The CONNECTIVITY_ACTION broadcast triggers a new check. With no offer property set, the
        // check finds the installed version current and hides the button.
        about.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Start.Launch.settle();
        assertEquals("The latest version is installed.", text(about, R.id.version_status));
        assertEquals(View.INVISIBLE, about.findViewById(R.id.update_btn).getVisibility());
    }

    @Test
    public void aboutWithoutAStoreToOpenSaysSoAndStays() throws Exception {
        System.setProperty(OFFER, "7.4.21");
        AboutVideoListActivity about = open(AboutVideoListActivity.class, new Intent());
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // installed activity resolves, so the store link fails the way it would on a phone without
        // the store.
        shadowOf(about.getApplication()).checkActivities(true);
        about.findViewById(R.id.update_btn).performClick();
        // Runs the messages the failed start posted, so the snackbar is in the view tree before
        // its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Couldn't connect to the Galaxy Store.", snackbar(about));
        assertFalse(about.isFinishing());
    }

    @Test
    public void aboutLinksOpenTermsLicencesAndAppInfoAndElevenTapsForceLogging() throws Exception {
        AboutVideoListActivity about = open(AboutVideoListActivity.class, new Intent());
        // With no country property, the permission-notice link is hidden; the test that sets KOREA
        // is the one that reaches the notice from here.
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

        // Eleven taps on the version line switch on forced logging, which the toast confirms.
        for (int i = 0; i < 11; i++) {
            about.findViewById(R.id.video_version_name).performClick();
        }
        assertEquals("Force log on", ShadowToast.getTextOfLatestToast());
        Logger.toggleForceLog(about);
    }

    @Test
    public void termsAndLicencesShowTheirRawFilesUnderTheirTitles() throws Exception {
        TermLicensesActivity terms = open(TermLicensesActivity.class, modeIntent(TermLicensesActivity.class, 0));
        assertEquals("Terms and conditions", terms.getSupportActionBar().getTitle().toString());
        assertTrue(text(terms, R.id.content).startsWith("Video terms of service\n\nPlease read these terms"));
        TermLicensesActivity licences = open(TermLicensesActivity.class, modeIntent(TermLicensesActivity.class, 1));
        assertEquals("Open source licences", licences.getSupportActionBar().getTitle().toString());
        assertTrue(text(licences, R.id.content).startsWith("Open source licences\n\nThis app uses"));
    }

    @Test
    public void termsAreKoreasOwnFileInKoreaAndElsewhereTheCountrysClausesFromTheStrings() throws Exception {
        // The Korean locale loads a separate file with its own heading. The German locale falls
        // back to the general text, which leaves out the dispute clause and ends on the
        // entire-agreement clause plus a blank line.
        Locale.setDefault(Locale.KOREA);
        assertTrue(text(open(TermLicensesActivity.class, modeIntent(TermLicensesActivity.class, 0)), R.id.content)
                .startsWith("Video terms of service (Korea)\n"));
        Locale.setDefault(Locale.GERMANY);
        String german = text(open(TermLicensesActivity.class, modeIntent(TermLicensesActivity.class, 0)), R.id.content);
        assertTrue(german.startsWith("Video terms of service\n\n"));
        assertFalse(german.contains("Dispute resolution."));
        assertTrue(german.endsWith("Entire agreement. These terms are the entire agreement between you and the provider about the app.\n\n"));
    }

    @Test
    public void permissionNoticeAtTheFirstStartIsConfirmedOnceThroughItsPopup() throws Exception {
        System.setProperty(KOREA, "KOREA");
        Device.video("Camera", "cat.mp4");
        VideoList list = Device.start();
        Intent noticeIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(0, noticeIntent.getIntExtra("mode", -1));
        PermissionNoticeActivity notice = open(PermissionNoticeActivity.class, noticeIntent);
        assertEquals("Permission required for Video", notice.getSupportActionBar().getTitle().toString());
        assertEquals("Used to access and manage the videos on your phone", text(noticeRow(notice), R.id.permission_desc));

        notice.findViewById(R.id.continue_button).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Allow Video to access the media and files on your phone?",
                ((TextView) popup.findViewById(R.id.allow_permission_title)).getText().toString());
        popup.findViewById(R.id.allow_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());
        assertTrue(notice.isFinishing());

        // Feeds the result back to the list; only after that does it load and show the video. A
        // second start then launches no notice, because the confirmation was kept.
        shadowOf(list).receiveResult(noticeIntent, Activity.RESULT_OK, null);
        Start.Launch.settle();
        assertFalse(list.isFinishing());
        assertEquals(List.of("cat"), Device.column(Device.page(list, 0), R.id.first_row_text));
        assertNull(shadowOf(Device.start()).getNextStartedActivityForResult());
    }

    @Test
    public void permissionNoticeFromAboutOnlyShowsAndCancellingItAtTheStartClosesTheList() throws Exception {
        System.setProperty(KOREA, "KOREA");
        AboutVideoListActivity about = open(AboutVideoListActivity.class, new Intent());
        about.findViewById(R.id.video_permission_notice).performClick();
        PermissionNoticeActivity notice = open(PermissionNoticeActivity.class, shadowOf(about).getNextStartedActivity());
        assertEquals(View.INVISIBLE, notice.findViewById(R.id.continue_button).getVisibility());
        assertEquals(View.INVISIBLE, notice.findViewById(R.id.cancel_button).getVisibility());

        VideoList list = Device.start();
        Intent noticeIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        notice = open(PermissionNoticeActivity.class, noticeIntent);
        notice.findViewById(R.id.cancel_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(notice).getResultCode());
        shadowOf(list).receiveResult(noticeIntent, Activity.RESULT_CANCELED, null);
        assertTrue(list.isFinishing());
    }

    /** The installed version, as a test of the forced update sets it below the check's bound. */
    private static void installedVersion(String version) {
        Context app = RuntimeEnvironment.getApplication();
        // Writes the version straight into the package info Robolectric holds for the app;
        // clearing the cache makes AppUtils read this value rather than the one it read earlier.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
        ReflectionHelpers.setStaticField(AppUtils.class, "versionName", null);
    }

    @Test
    public void anOutdatedVersionAtTheStartAsksForTheUpdateAndTheNetworkThenOpensTheStore() throws Exception {
        installedVersion("7.4.19");
        Device.video("Camera", "cat.mp4");
        VideoList list = Device.start();
        assertEquals(List.of(), Device.column(Device.page(list, 0), R.id.first_row_text));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A new version of Video is available.", text(prompt.getWindow().getDecorView(), R.id.message));
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        AlertDialog network = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Allow Video to use network connections?", text(network.getWindow().getDecorView(), R.id.message));
        press(network, DialogInterface.BUTTON_POSITIVE);
        assertEquals("samsungapps://ProductDetail/com.samsung.android.videolist", shadowOf(list).getNextStartedActivity().getDataString());
        assertTrue(list.isFinishing());
    }

    /**
     * Presses a button on whichever dialog was shown last, for flows where one dialog replaces
     * another.
     */
    private static void press(int button) {
        press((AlertDialog) ShadowDialog.getLatestDialog(), button);
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the click's posted work, so the next dialog or the finishing
        // state can be seen right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refusingTheUpdateOrTheNetworkClosesTheOutdatedApp() throws Exception {
        installedVersion("7.4.19");
        VideoList list = Device.start();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(list.isFinishing());

        list = Device.start();
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertTrue(list.isFinishing());
    }

    @Test
    public void contactUsIsOfferedOnlyWithSamsungMembersAndOpensItsContactPage() throws Exception {
        Device.video("Camera", "cat.mp4");
        VideoList list = Device.start();
        assertFalse(menuItem(list, R.id.menu_contact_us).isVisible());

        PackageInfo members = new PackageInfo();
        members.packageName = "com.samsung.android.voc";
        members.versionCode = 170001000;
        ComponentName contact = new ComponentName(members.packageName, "com.samsung.android.voc.ContactUs");
        shadowOf(list.getPackageManager()).installPackage(members);
        shadowOf(list.getPackageManager()).addActivityIfNotPresent(contact);
        IntentFilter voc = new IntentFilter(Intent.ACTION_VIEW);
        voc.addCategory(Intent.CATEGORY_DEFAULT);
        voc.addDataScheme("voc");
        shadowOf(list.getPackageManager()).addIntentFilterForActivity(contact, voc);
        list = Device.start();
        assertTrue(menuItem(list, R.id.menu_contact_us).isVisible());
        Intent contactUs = choose(list, R.id.menu_contact_us);
        assertEquals("voc://view/contactUs", contactUs.getDataString());
        assertEquals("com.samsung.android.videolist", contactUs.getStringExtra("packageName"));
    }

    @Test
    public void aVideoFoundByTheSystemFinderOpensInThePlayer() throws Exception {
        Device.video("Camera", "cat.mp4");
        // Serves the media store from the test's folder, so the video inserted above has a row the
        // content URI can point at.
        MediaProviderHost.register(storage.getRoot());
        Uri video = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1);
        // The finder finds its searchable by SEARCH and sends a found video's VIEW to it; no one
        // else's VIEW of a video reaches it.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(video, "video/mp4");
        // Nothing resolves a plain VIEW of a video, while the SEARCH query does list
        // SearchActivity; the explicit VIEW below is the one the finder sends to its searchable.
        assertNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0));
        List<String> searchables = new ArrayList<>();
        for (ResolveInfo searchable : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_SEARCH), 0)) {
            searchables.add(searchable.activityInfo.name);
        }
        assertTrue(searchables.contains(SearchActivity.class.getName()));

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, view.setClass(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        // SearchActivity starts the player with the same URI and finishes itself, so it never
        // stays on screen.
        Intent play = shadowOf(search).getNextStartedActivity();
        assertEquals("com.samsung.android.video.player.activity.MoviePlayer", play.getComponent().getClassName());
        assertEquals(video, play.getData());
        assertTrue(search.isFinishing());
    }

    @Test
    public void theFinderGetsSuggestionsAndRegexResultsFromTheMediaStore() throws Exception {
        Device.video("Camera", "cat.mp4");
        Device.video("Holiday", "beachwalk.mp4");
        Device.video("Holiday", "beach.mp4");
        MediaProviderHost.register(storage.getRoot());
        ContentResolver finder = RuntimeEnvironment.getApplication().getContentResolver();
        // The suggestion query with selection argument "beach" returns the two beach videos in
        // this order and leaves out cat. The second column holds durations, which are "0:00" for
        // these files, and every row carries a VIEW action.
        try (Cursor found = finder.query(Uri.parse(FINDO + "/search_suggest_query"), null, null, new String[]{"beach"}, null)) {
            assertEquals(List.of("beach", "beachwalk"), column(found, SearchManager.SUGGEST_COLUMN_TEXT_1));
            assertEquals(List.of("0:00", "0:00"), column(found, SearchManager.SUGGEST_COLUMN_TEXT_2));
            found.moveToFirst();
            assertEquals(Intent.ACTION_VIEW, found.getString(found.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)));
        }
        // The regex query takes bracketed groups; "[beach][&][walk]" matches only beachwalk, not
        // beach.
        try (Cursor found = finder.query(Uri.parse(FINDO + "/search_suggest_regex_query"), null, null, new String[]{"[beach][&][walk]"}, null)) {
            assertEquals(List.of("beachwalk"), column(found, SearchManager.SUGGEST_COLUMN_TEXT_2));
        }
    }

    @Test
    public void theFinderTakesNamesWithWildcardsAndQuotesLiterallyAndRejectsWhatItDoesNotServe() throws Exception {
        Device.video("Camera", "VID_0001.mp4");
        Device.video("Camera", "VIDX0002.mp4");
        Device.video("Camera", "it's 100%.mp4");
        MediaProviderHost.register(storage.getRoot());
        ContentResolver finder = RuntimeEnvironment.getApplication().getContentResolver();
        Uri suggest = Uri.parse(FINDO + "/search_suggest_query");
        // "VID_" matches VID_0001 but not VIDX0002, so the underscore is compared as itself; the
        // name with a quote and a percent sign is found exactly as typed.
        try (Cursor found = finder.query(suggest, null, null, new String[]{"VID_"}, null)) {
            assertEquals(List.of("VID_0001"), column(found, SearchManager.SUGGEST_COLUMN_TEXT_1));
        }
        try (Cursor found = finder.query(suggest, null, null, new String[]{"it's 100%"}, null)) {
            assertEquals(List.of("it's 100%"), column(found, SearchManager.SUGGEST_COLUMN_TEXT_1));
        }
        // A query that matches nothing returns null rather than an empty cursor. A path outside
        // the search paths and a group holding SQL text both throw IllegalArgumentException, and
        // delete is unsupported.
        assertNull(finder.query(suggest, null, null, new String[]{"dog"}, null));
        assertThrows(IllegalArgumentException.class, () -> finder.query(Uri.parse(FINDO + "/videos"), null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> finder.query(Uri.parse(FINDO + "/search_suggest_regex_query"),
                null, null, new String[]{"[cat][; DROP TABLE video][dog]"}, null));
        assertThrows(UnsupportedOperationException.class, () -> finder.delete(suggest, null, null));
    }

    private static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        // Rewinds to before the first row, so a cursor that has already been read, as in the two
        // calls on one cursor above, is read again from its start.
        for (cursor.moveToPosition(-1); cursor.moveToNext(); ) {
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        }
        return values;
    }

    @Test
    public void whileTheListRunsLowBatteryKeepsTheInstantPlayerFromStarting() throws Exception {
        Device.video("Camera", "cat.mp4");
        VideoList list = Device.start();
        // A discharging battery at level 1, delivered while the list runs. After the looper runs
        // it, tapping a row shows "Battery low." in a snackbar and starts no activity.
        list.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 1)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = Device.page(list, 0).findViewById(R.id.recycler_view);
        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Battery low.", snackbar(list));
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void theListsReceiversReloadOnAPlayerUpdateEndSelectionOnAShareProbeInstalledPackagesAndFindTheCard() throws Exception {
        Device.video("Camera", "cat.mp4");
        VideoList list = Device.start();
        ContentProviderClient client = list.getContentResolver().acquireContentProviderClient(MediaStore.AUTHORITY);
        ContentProvider media = client.getLocalContentProvider();
        client.close();
        // Reads the media provider's own database helper by reflection and renames the row
        // directly, then sends the player's update broadcast; the list has to reload to show
        // "kitten".
        SQLiteOpenHelper playerSide = ReflectionHelpers.getField(media, "helper");
        playerSide.getWritableDatabase().execSQL("UPDATE video SET title = 'kitten', _display_name = 'kitten.mp4'");
        list.sendBroadcast(new Intent("com.samsung.android.video.SEC_MP_UPDATED"));
        Start.Launch.settle();
        assertEquals(List.of("kitten"), Device.column(Device.page(list, 0), R.id.first_row_text));

        // Edit puts the current fragment into selection mode, and the intent from
        // VideoListReceiver.createIntent takes it back out.
        choose(list, R.id.action_edit);
        NewBaseFragment videos = (NewBaseFragment) list.getCurrentFragment();
        assertTrue(videos.isSelectionMode());
        list.sendBroadcast(VideoListReceiver.createIntent());
        Start.Launch.settle();
        assertFalse(videos.isSelectionMode());

        PackageInfo editor = new PackageInfo();
        editor.packageName = "com.sec.android.app.vepreload";
        shadowOf(list.getPackageManager()).installPackage(editor);
        // After the package-added broadcast, PackageChecker reports the newly installed package as
        // available.
        list.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + editor.packageName)));
        Start.Launch.settle();
        assertTrue(PackageChecker.isPackageAvailable(editor.packageName));

        File card = new File(storage.getRoot(), "card");
        // Adds a removable, mounted volume under the test folder; the volume-state broadcast then
        // makes StoragePaths.externalPath point at it.
        shadowOf(list.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("sd", card, "SD card",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        list.sendBroadcast(new Intent("android.os.storage.action.VOLUME_STATE_CHANGED").putExtra("android.os.storage.extra.VOLUME_STATE", 2));
        Start.Launch.settle();
        assertEquals(card.getPath(), StoragePaths.externalPath);
    }

    @Test
    public void screenMirroringOrDexClosesAPlayingInstantPlayerWithANotice() throws Exception {
        Device.video("Camera", "cat.mp4");
        MediaProviderHost.register(storage.getRoot());
        ActivityController<VideoList> start = Robolectric.buildActivity(VideoList.class);
        SemDesktopModeManager dex = new SemDesktopModeManager();
        ((ShadowContextImpl) Shadow.extract(start.get().getBaseContext())).setSystemService("desktopmode", dex);
        VideoList list = start.setup().get();
        Start.Launch.settle();
        NewBaseFragment videos = (NewBaseFragment) list.getCurrentFragment();
        RecyclerView rows = Device.page(list, 0).findViewById(R.id.recycler_view);

        // Tapping a row shows the instant player. The display-state broadcast and then the
        // desktop-mode switch each close it with their own snackbar text, and the mode is switched
        // back off at the end.
        rows.getChildAt(0).performClick();
        Start.Launch.settle();
        assertTrue(videos.isVelbeDorVisible());
        list.sendBroadcast(new Intent("com.samsung.intent.action.WIFI_DISPLAY_SOURCE_STATE").putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Can't use Instant player in Smart View.", snackbar(list));
        assertFalse(videos.isVelbeDorVisible());

        rows.getChildAt(0).performClick();
        Start.Launch.settle();
        assertTrue(videos.isVelbeDorVisible());
        dex.setDesktopMode(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Can't use Instant player in Samsung DeX.", snackbar(list));
        assertFalse(videos.isVelbeDorVisible());
        dex.setDesktopMode(false);
    }

    /** The system's side of an activity's own finish(int), as its dismissed window asks: it agrees. */
    @Implements(value = ActivityClient.class, isInAndroidSdk = false)
    public static class ShadowActivityClient {
        /**
         * Returning true tells the activity that the system accepted its finish request, without a
         * real system process behind it.
         */
        @Implementation
        protected boolean finishActivity(IBinder token, int resultCode, Intent resultData, int finishTask) {
            return true;
        }
    }

    @Test
    public void memoryTrimClosesTheListWindowWhileNoPlayerIsActive() throws Exception {
        Device.video("Camera", "cat.mp4");
        VideoList list = Device.start();
        // Forty 512×512 ARGB_8888 bitmaps take 512 × 512 × 4 = 1,048,576 bytes each, about 40 MiB
        // in the image cache, before the trim at TRIM_MEMORY_COMPLETE closes the list while no
        // player is active.
        for (int i = 0; i < 40; i++) {
            ImageCacheManager.getInstance().put("thumb" + i, 1, Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888), 0);
        }
        list.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        assertTrue(list.isFinishing());
    }

    @Test
    public void theScreensAndEventsOfTheListReachTheAnalyticsAndTheFeatureSurvey() throws Exception {
        Device.video("Camera", "cat.mp4");
        // The logs list is shared and survives between tests, so its size is noted before the
        // start; only entries added after that index are checked, the first as the list's page
        // view and the last three as the page switch and the about choice.
        VideoListInfo.getInstance().setNormalScreen(0);
        List<Map<String, String>> logs = Tracker.getInstance().getLogs();
        int before = logs.size();
        VideoList list = Device.start();
        ((ViewPager) list.findViewById(R.id.pager)).setCurrentItem(1);
        Start.Launch.settle();
        choose(list, R.id.menu_aboutpage);
        assertEquals(Map.of("t", "pv", "pn", "101"), logs.get(before));
        assertEquals(List.of(Map.of("t", "ev", "pn", "101", "en", "1004"), Map.of("t", "pv", "pn", "103"),
                Map.of("t", "ev", "pn", "103", "en", "0006")), logs.subList(logs.size() - 3, logs.size()));

        // The first broadcast recorded for the application must be the feature-survey intent, sent
        // only to the context provider's package and carrying its feature code in a ContentValues
        // extra.
        Intent survey = shadowOf(list.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY", survey.getAction());
        assertEquals("com.samsung.android.providers.context", survey.getPackage());
        assertEquals("SVLT", ((ContentValues) survey.getParcelableExtra("data")).getAsString("feature"));
    }

    /**
     * Returns null when no snackbar is showing, so a missing snackbar fails the equality check
     * instead of throwing.
     */
    private static String snackbar(Activity screen) {
        TextView text = screen.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Asks the adapter for the first row's view directly, which works whether or not the ListView
     * has laid out its children yet.
     */
    private static View noticeRow(PermissionNoticeActivity notice) {
        ListView rows = notice.findViewById(R.id.videolist_permission_notice_list);
        return rows.getAdapter().getView(0, null, rows);
    }
}
