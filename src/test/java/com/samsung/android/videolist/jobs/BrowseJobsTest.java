/*
 * Drives the main video list end to end under Robolectric. Each test starts VideoList through
 * Device on the three videos prepare writes, acts through menus, keys, touches, dialogs and
 * intents, then reads the rows the RecyclerView has laid out. The videos tab, the folders tab, the
 * folder screens and search all read the storage prepare fills. Sort, view and tab choices are
 * checked again on a freshly started list to show they persist. Every action is followed by
 * Start.Launch.settle() before any view is read.
 */
package com.samsung.android.videolist.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.videolist.Device;
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.Start;
import com.samsung.android.videolist.list.activity.FolderItemList;
import com.samsung.android.videolist.list.activity.VideoList;
import com.samsung.android.videolist.list.activity.VideoListBaseActivity;
import com.samsung.android.videolist.list.activity.tab.SlidingTabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.prefs.PrefStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browse and find jobs of the main screen, run from the start on videos in the storage.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {
    /**
     * A fresh folder for each test; its root goes to Device.prepare, and the videos below are
     * created under it.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void prepare() throws IOException {
        Device.prepare(storage.getRoot());
        // The modified times make hike newest, beach next and cat oldest, which is the order the
        // videos tab shows with no sort set (hike, beach, cat). The lengths 65, 5 and 3700 seconds
        // are expected as 1:05, 0:05 and 1:01:40. The size arguments 3 << 10 = 3072, 1 << 10 =
        // 1024 and 2 << 10 = 2048 are expected as 3.00, 1.00 and 2.00 KB.
        mp4(Device.video("Holiday", "beach.mp4"), 65, 3 << 10).setLastModified(2_000_000_000L);
        mp4(Device.video("Holiday", "hike.mp4"), 5, 1 << 10).setLastModified(3_000_000_000L);
        mp4(Device.video("Camera", "cat.mp4"), 3700, 2 << 10).setLastModified(1_000_000_000L);
    }

    @Test
    public void videosTabShowsEachVideosDetailsFoldersTabTheirCountsAndTheChosenTabIsKept() throws Exception {
        VideoList list = Device.start();
        View videos = Device.page(list, 0);
        // Rows come newest first, and each row's second line is the duration read from its header.
        assertEquals(List.of("hike", "beach", "cat"), rows(videos, R.id.first_row_text));
        assertEquals(List.of("0:05", "1:05", "1:01:40"), rows(videos, R.id.second_row_text));
        assertEquals(List.of("1.00 KB", "3.00 KB", "2.00 KB"), rows(videos, R.id.file_size));
        RecyclerView rows = videos.findViewById(R.id.recycler_view);
        // Only the first laid-out row's thumbnail is checked for a drawable.
        assertNotNull(((ImageView) rows.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable());
        // Clicks the folders tab's view in the tab strip rather than swiping; the pager must
        // follow it to page 1.
        tab(list, 1).performClick();
        Start.Launch.settle();
        assertEquals(1, ((ViewPager) list.findViewById(R.id.pager)).getCurrentItem());
        // Folders come as Camera then Holiday, with counts 1 and 2 from the three videos written
        // in prepare.
        assertEquals(List.of("Camera", "Holiday"), Device.column(Device.page(list, 1), R.id.first_row_text));
        assertEquals(List.of("1", "2"), Device.column(Device.page(list, 1), R.id.second_row_text_count));
        // A second Device.start() opens on the folders tab again, so the chosen tab outlives the
        // activity.
        assertEquals(1, ((ViewPager) Device.start().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void aFolderOpensItsOwnVideosAndSearchesThem() throws Exception {
        // The folder's name holds a '%' sign, and searching inside it must still find its video.
        Device.video("50% off", "sale.mp4");
        VideoList list = Device.start();
        RecyclerView folders = Device.page(list, 1).findViewById(R.id.recycler_view);
        // The position of the Holiday title among the laid-out rows is used as the child index, so
        // this holds only while every folder row is laid out.
        folders.getChildAt(rows(Device.page(list, 1), R.id.first_row_text).indexOf("Holiday")).performClick();
        // getNextStartedActivity hands back the intent the click started; Robolectric does not
        // launch it, so the folder screen is built from it by hand.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(FolderItemList.class.getName(), opened.getComponent().getClassName());
        FolderItemList folder = Robolectric.buildActivity(FolderItemList.class, opened).setup().get();
        Start.Launch.settle();
        // Only Holiday's two videos show, newest first as on the videos tab.
        assertEquals(List.of("hike", "beach"), rows(folder.getCurrentListFragment().getView(), R.id.first_row_text));
        assertEquals("Holiday", folder.getTitle().toString());

        // The first list's folders view is reused to open the second folder after the first folder
        // screen was built.
        folders.getChildAt(rows(Device.page(list, 1), R.id.first_row_text).indexOf("50% off")).performClick();
        folder = Robolectric.buildActivity(FolderItemList.class, shadowOf(list).getNextStartedActivity()).setup().get();
        Start.Launch.settle();
        menu(folder, R.id.action_search);
        type(folder, "sale");
        assertEquals(List.of("sale"), rows(folder.getCurrentListFragment().getView(), R.id.first_row_text));
    }

    @Test
    public void searchFromTheMenuTheSearchIntentAndVoiceShowsTheMatchingVideos() throws Exception {
        VideoList list = Device.start();
        menu(list, R.id.action_search);
        // getGlobalVisibleRect returns true only when some part of the search view is on screen.
        assertTrue(list.findViewById(R.id.search_view).getGlobalVisibleRect(new Rect()));
        // Any title containing the text matches, not just a prefix: "h" matches hike and also
        // beach.
        type(list, "h");
        assertEquals(List.of("hike", "beach"), results(list));

        list = Device.start();
        // Delivers an ACTION_SEARCH intent with the query "cat" to the running list, as a system
        // search would.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(list, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "cat"));
        Start.Launch.settle();
        assertEquals(List.of("cat"), results(list));

        // The voice button starts speech recognition for a result; "beach" comes back in
        // EXTRA_RESULTS through receiveResult and must be searched as if it had been typed.
        list.findViewById(R.id.search_voice_btn).performClick();
        Intent voice = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        ArrayList<String> said = new ArrayList<>(List.of("beach"));
        shadowOf(list).receiveResult(voice, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, said));
        Start.Launch.settle();
        assertEquals(List.of("beach"), results(list));
    }

    @Test
    public void searchWithNoMatchShowsNothingAnEmptyQueryTheWholeListAndBackClosesIt() throws Exception {
        VideoList list = Device.start();
        menu(list, R.id.action_search);
        // "zzz" matches nothing, so rows returns an empty list.
        type(list, "zzz");
        assertEquals(List.of(), results(list));
        // An empty query brings back all three videos in their default order.
        type(list, "");
        assertEquals(List.of("hike", "beach", "cat"), results(list));
        // "c" occurs in beach and cat but not in hike.
        type(list, "c");
        assertEquals(List.of("beach", "cat"), results(list));
        // Back closes search, shows the tabs again, and restores the toolbar title with the video
        // count as subtitle.
        list.onBackPressed();
        assertFalse(list.searchActive);
        assertTrue(list.isTabVisible());
        Toolbar bar = list.findViewById(R.id.toolbar);
        assertEquals("Videos / 3 videos", bar.getTitle() + " / " + bar.getSubtitle());
    }

    @Test
    public void sortByNameAscendingIsShownAndKept() throws Exception {
        VideoList list = Device.start();
        menu(list, R.id.action_sortby);
        // ShadowDialog.getLatestDialog is read at once, so the sort dialog must be the last dialog
        // shown.
        AlertDialog sortby = (AlertDialog) ShadowDialog.getLatestDialog();
        sortby.findViewById(R.id.sortby_title_radio_btn).performClick();
        sortby.findViewById(R.id.sortby_ascending_radio_btn).performClick();
        // Both radio buttons are chosen before OK; title ascending gives beach, cat, hike.
        sortby.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Start.Launch.settle();
        assertEquals(List.of("beach", "cat", "hike"), rows(Device.page(list, 0), R.id.first_row_text));
        // A fresh start keeps this order, so the choice is stored.
        assertEquals(List.of("beach", "cat", "hike"), rows(Device.page(Device.start(), 0), R.id.first_row_text));
    }

    @Test
    public void viewAsAndPinchStepTheColumnCountAndTheViewIsKept() throws Exception {
        VideoList list = Device.start();
        // The list starts at one column; each view-as step goes 1 to 2 to 4, and readable checks
        // that the cells still fit at each step.
        assertEquals(1, columns(list));
        menu(list, R.id.action_viewas);
        assertEquals(2, columns(list));
        readable(list);
        menu(list, R.id.action_viewas);
        assertEquals(4, columns(list));
        readable(list);
        // A restart keeps the 4 columns.
        list = Device.start();
        assertEquals(4, columns(list));
        // The same rising span sequence steps the columns down each time it is used: 4 to 2, then
        // 2 to 1.
        pinch(Device.page(list, 0).findViewById(R.id.recycler_view), 300, 340, 640, 940, 1240, 1540, 1840);
        assertEquals(2, columns(list));
        pinch(Device.page(list, 0).findViewById(R.id.recycler_view), 300, 340, 640, 940, 1240, 1540, 1840);
        assertEquals(1, columns(list));
        // From one column view-as goes to 2 and the same pinch brings it back to 1, which a new
        // start then shows.
        menu(list, R.id.action_viewas);
        pinch(Device.page(list, 0).findViewById(R.id.recycler_view), 300, 340, 640, 940, 1240, 1540, 1840);
        assertEquals(1, columns(list));
        assertEquals(1, columns(Device.start()));
    }

    @Test
    public void ctrlFAndTheSearchKeyOpenSearchFAloneDoesNotCtrlASelectsAllVideosAndCtrlDAsksForAllFilesAccess() throws Exception {
        VideoList list = Device.start();
        // F without Ctrl leaves search closed; key() below sends the same key with Ctrl held.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F));
        assertFalse(list.searchActive);
        key(list, KeyEvent.KEYCODE_F);
        assertTrue(list.searchActive);
        type(list, "ca");
        assertEquals(List.of("cat"), results(list));

        list = Device.start();
        // The search key opens search with no modifier.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        assertTrue(list.searchActive);

        list = Device.start();
        // Ctrl+A selects all three videos.
        key(list, KeyEvent.KEYCODE_A);
        assertEquals("3 selected", ((TextView) list.findViewById(R.id.selected_count_text)).getText().toString());
        // Ctrl+D shows a dialog, and its positive button starts the app details settings screen.
        key(list, KeyEvent.KEYCODE_D);
        Device.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());
    }

    @Test
    public void instantPlayerTurnedOffIsKeptAndATapOpensTheFullPlayer() throws Exception {
        VideoList list = Device.start();
        // Turns the instant player off: the stored instantplay_type becomes 0 (the 1 is only the
        // default passed to getInt2), and the item's title becomes the "on" string.
        menu(list, R.id.velbedor);
        assertEquals(0, PrefStore.init(RuntimeEnvironment.getApplication()).getInt2("instantplay_type", 1));
        assertEquals(list.getString(R.string.DREAM_VIDEO_OPT_INSTANT_PLAYER_ON_ABB),
                list.getToolbar().getMenu().findItem(R.id.velbedor).getTitle().toString());
        ((RecyclerView) Device.page(list, 0).findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        // With the instant player off, clicking the second row starts the full player activity,
        // checked by class name.
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals("com.samsung.android.video.player.activity.MoviePlayer", play.getComponent().getClassName());
    }

    @Test
    public void withoutStoragePermissionTheRationaleLeadsToSettingsAndTheListShowsOnReturn() throws Exception {
        // The permission is denied before start, so the list requests it at launch.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        VideoList list = Device.start();
        assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE), List.of(shadowOf(list).getLastRequestedPermission().requestedPermissions));
        // Reports a denial (-1 is PackageManager.PERMISSION_DENIED), after which the list must
        // finish.
        list.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{-1});
        assertTrue(list.isFinishing());

        // On the next start the permission is still denied, so no rows show and a rationale dialog
        // is up.
        list = Device.start();
        assertEquals(List.of(), Device.column(Device.page(list, 0), R.id.first_row_text));
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        rationale.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Start.Launch.settle();
        // Settings is started for a result, and the return from it is what reloads the list.
        Intent settings = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The permission is granted before the result arrives, and RESULT_CANCELED still shows the
        // list, so the reload does not depend on the result code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(list).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Start.Launch.settle();
        assertEquals(List.of("beach", "cat", "hike"), Device.column(Device.page(list, 0), R.id.first_row_text));
    }

    @Test
    public void theListIsInTheOrderOfEachSortTypeAndDirection() throws Exception {
        // sort_type 0 orders by the modified times set in prepare, order 3 newest first and order
        // 2 oldest first. sort_type 1 orders by name, descending with 3 and ascending with 2.
        assertEquals(List.of("hike", "beach", "cat"), sorted(0, 3));
        assertEquals(List.of("cat", "beach", "hike"), sorted(0, 2));
        assertEquals(List.of("hike", "cat", "beach"), sorted(1, 3));
        assertEquals(List.of("beach", "cat", "hike"), sorted(1, 2));
    }

    @Test
    public void noVideosShowsTheEmptyTextAndNoListMenu() throws Exception {
        // Deletes the files inside each folder of the storage root; the folders themselves stay.
        for (File folder : storage.getRoot().listFiles()) {
            for (File video : folder.listFiles()) {
                video.delete();
            }
        }
        VideoList list = Device.start();
        View videos = Device.page(list, 0);
        assertEquals(View.VISIBLE, videos.findViewById(R.id.empty_view_text).getVisibility());
        assertEquals(List.of(), rows(videos, R.id.first_row_text));
        // Search is left out of the menu when there are no videos, while the about item stays
        // visible.
        assertNull(list.getToolbar().getMenu().findItem(R.id.action_search));
        assertTrue(list.getToolbar().getMenu().findItem(R.id.menu_aboutpage).isVisible());
    }

    /**
     * Stores the sort prefs before starting a new list, so the list reads them at start.
     */
    private List<String> sorted(int type, int order) throws Exception {
        PrefStore.init(RuntimeEnvironment.getApplication()).putInt("sort_type", type);
        PrefStore.init(RuntimeEnvironment.getApplication()).putInt("sort_order", order);
        return rows(Device.page(Device.start(), 0), R.id.first_row_text);
    }

    /**
     * Reads one TextView from each laid-out row. An invisible RecyclerView gives an empty list,
     * and rows that are not laid out are never read.
     */
    private static List<String> rows(View page, int id) {
        RecyclerView rows = page.findViewById(R.id.recycler_view);
        List<String> texts = new ArrayList<>();
        if (rows.getVisibility() != View.VISIBLE) {
            return texts;
        }
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static List<String> results(VideoList list) {
        return rows(list.getCurrentListFragment().getView(), R.id.first_row_text);
    }

    private static View tab(VideoList list, int index) {
        // The tab strip is SlidingTabLayout's first child and holds one view per tab, in order.
        SlidingTabLayout tabs = list.findViewById(R.id.sliding_tabs);
        return ((ViewGroup) tabs.getChildAt(0)).getChildAt(index);
    }

    private static int columns(VideoList list) {
        // The span count of the videos page's grid; the cast expects a GridLayoutManager in every
        // view mode.
        RecyclerView rows = Device.page(list, 0).findViewById(R.id.recycler_view);
        return ((GridLayoutManager) rows.getLayoutManager()).getSpanCount();
    }

    /** Each cell shows its whole thumbnail and its whole title. */
    private static void readable(VideoList list) {
        // Compares laid-out widths: each thumbnail against its cell, and each title's measured
        // text against its title view.
        RecyclerView rows = Device.page(list, 0).findViewById(R.id.recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.first_row_text);
            assertTrue(rows.getChildAt(i).findViewById(R.id.thumbnail).getWidth() <= rows.getChildAt(i).getWidth());
            assertTrue(title.getPaint().measureText(title.getText().toString()) <= title.getWidth());
        }
    }

    private static void menu(VideoListBaseActivity list, int id) throws InterruptedException {
        // Fails first if the item is hidden, so a test can't act through a menu item the user
        // could not see.
        assertTrue(list.getToolbar().getMenu().findItem(id).isVisible());
        list.getToolbar().getMenu().performIdentifierAction(id, 0);
        Start.Launch.settle();
    }

    private static void type(VideoListBaseActivity list, String query) throws InterruptedException {
        ((SearchView) list.findViewById(R.id.search_view)).setQuery(query, false);
        Start.Launch.settle();
    }

    /** Ctrl held while the key is pressed. */
    private static void key(VideoList list, int code) throws InterruptedException {
        // Ctrl goes down first, then the key goes down and up with META_CTRL_ON, and Ctrl comes up
        // last with no meta. All four events share one timestamp.
        long now = SystemClock.uptimeMillis();
        list.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CTRL_LEFT, 0, KeyEvent.META_CTRL_ON));
        list.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0, KeyEvent.META_CTRL_ON));
        list.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0, KeyEvent.META_CTRL_ON));
        list.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CTRL_LEFT, 0, 0));
        Start.Launch.settle();
    }

    /** A video file of the given length in seconds (an MP4 movie header) and size in bytes. */
    private static File mp4(File file, int seconds, int size) throws IOException {
        // Writes a box of the given size typed moov, then an mvhd box 8 bytes smaller holding
        // version and flags, two zero times in one long, a timescale of 1000 per second, and the
        // duration in those units. So 65 seconds is written as 65000. Zeros pad the rest.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(size);
            out.writeBytes("moov");
            out.writeInt(size - 8);
            out.writeBytes("mvhd");
            out.writeInt(0);
            out.writeLong(0);
            out.writeInt(1000);
            out.writeInt(seconds * 1000);
            out.write(new byte[size - 32]);
        }
        return file;
    }

    private static void pinch(View view, int... spans) throws InterruptedException {
        // Passes the spans on to Device.pinch, then settles.
        Device.pinch(view, 10, spans);
        Start.Launch.settle();
    }
}
