/*
 * Robolectric tests that drive the video list the way a user does (taps, long-presses, menus, pen
 * hover, drag, NFC) and check the intents, dialogs and player state that result. Each test starts
 * from three videos in fresh temporary storage: beach and hike in Holiday, cat in Camera. Shared
 * helpers then do the steps: select enters selection mode, more picks an entry of the More options
 * popup, and started pops the next activity the list launched. uri and shared turn a file into the
 * content URI the media provider gives it and the user-qualified form the app shares. Tests that
 * add packages or set the editors property do it before starting the list.
 */
package com.samsung.android.videolist.jobs;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.slice.Slice;
import android.app.slice.SliceItem;
import android.app.slice.SliceProvider;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.videolist.Device;
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.Start;
import com.samsung.android.videolist.list.activity.FolderItemList;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import app.brariria.PlaybackQueue;
import app.config.DeviceFeatures;
import app.velbedor.PlayerStatus;

import static com.samsung.android.videolist.Device.menu;
import static com.samsung.android.videolist.Device.row;
import static com.samsung.android.videolist.Device.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
/** Play, share and edit from the main screen, as a user taps through them. */
@RunWith(RobolectricTestRunner.class)
public class PlayShareJobsTest {
    /**
     * A JVM-wide system property naming the editor plugins; the tests set it and noEditors clears
     * it after each one, because a value left behind would change which editor the next test in
     * the same JVM sees.
     */
    private static final String EDITORS = "SEC_FLOATING_FEATURE_COMMON_CONFIG_MULTIMEDIA_EDITOR_PLUGIN_PACKAGES";
    /**
     * The player's component in the short flattened form, compared with
     * getComponent().flattenToShortString() of each intent the tests expect to open the player.
     */
    private static final String PLAYER = "com.samsung.android.video/.player.activity.MoviePlayer";

    /**
     * JUnit gives each test a new empty folder and deletes it afterwards, so videos made by one
     * test never show up in another.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holiday holds two videos, beach and hike, and Camera holds one; the folder share and the
     * folder hover preview both expect exactly Holiday's two.
     */
    private File beach;
    private File hike;
    private File cat;

    @Before
    public void prepare() throws Exception {
        // Storage is prepared before any video is created, since the videos go into that root.
        Device.prepare(storage.getRoot());
        beach = Device.video("Holiday", "beach.mp4");
        hike = Device.video("Holiday", "hike.mp4");
        cat = Device.video("Camera", "cat.mp4");
    }

    @After
    public void noEditors() {
        System.clearProperty(EDITORS);
    }

    /** Long-presses the first title and taps the others: selection mode with all of them checked. */
    private static void select(VideoList list, String... titles) throws InterruptedException {
        // The long-press starts selection mode with the first title checked, and a plain tap on
        // each further row adds it. titles must hold at least one entry; an empty array fails at
        // titles[0]. Tab 0 is the videos tab, where rows are found by title without the .mp4
        // extension.
        row(list, 0, titles[0]).performLongClick();
        Start.Launch.settle();
        for (int i = 1; i < titles.length; i++) {
            tap(row(list, 0, titles[i]));
        }
    }

    /** Taps an item of the selection's "More options" popup. */
    private void more(VideoList list, int id) throws InterruptedException {
        // Opening More options shows a popup whose content view is a ListView of MenuItems, found
        // here as the application's latest popup window.
        tap(list.findViewById(R.id.action_more_option));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        // The menu item is matched by id, not by position or label, so the order of the menu and
        // its strings can change without breaking the tests.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == id) {
                // The child index and the adapter position are used as one number, which holds
                // while the popup's list shows from its first item.
                items.performItemClick(items.getChildAt(i), i, i);
                Start.Launch.settle();
                return;
            }
        }
        // When the id is absent the test fails with the resource's entry name, for example "not in
        // More options: action_video_editor", and not with a later null error.
        throw new AssertionError("not in More options: " + app.getResources().getResourceEntryName(id));
    }

    private static boolean selecting(VideoList list) {
        // The action mode bar may never have been inflated, so a null bar counts as not selecting,
        // the same as a hidden one.
        View bar = list.findViewById(R.id.action_mode_bar);
        return bar != null && bar.getVisibility() == View.VISIBLE;
    }

    /** The media provider's content URI of a video file. */
    private Uri uri(File video) {
        // The file's row is found by its path in the _data column and only _id is read. The file
        // must already be in the provider, because an empty cursor makes getString fail.
        try (Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data=?", new String[]{video.getPath()}, null)) {
            c.moveToFirst();
            return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, c.getString(0));
        }
    }

    /** The URI as shared with other apps: with the user's id. */
    private Uri shared(File video) {
        return Uri.parse(uri(video).toString().replace("content://", "content://0@"));
    }

    private void install(String packageName, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        // The package is added to the shadow package manager first, so anything that queries on
        // receiving the broadcast already finds it.
        shadowOf(app.getPackageManager()).installPackage(info);
        // The app is told of the new package the way the system would tell it, with a package:
        // data URI.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", packageName, null)));
        // Idling the main looper runs the broadcast's receivers before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(VideoList list) {
        // Each call removes the oldest intent the activity started, and returns null when none is
        // left, so assertNull(started(list)) proves nothing was launched since the last call.
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void tapPlaysTheVideoInThePlayerOnTheListItIsIn() throws Exception {
        VideoList list = Device.start();
        tap(row(list, 0, "hike"));
        // The first tap plays inline: a SurfaceView appears under content_root, and no activity is
        // started.
        assertTrue(surfaceView(list.findViewById(R.id.content_root)).isAttachedToWindow());
        // With the instant player off, a tap closes it and opens the player.
        menu(list, R.id.velbedor);
        for (File video : new File[]{beach, cat}) {
            tap(row(list, 0, video.getName().replace(".mp4", "")));
            Intent play = started(list);
            assertEquals(Intent.ACTION_VIEW, play.getAction());
            assertEquals(PLAYER, play.getComponent().flattenToShortString());
            assertEquals(uri(video), play.getData());
            // From the main list the player gets list type 0 and bucket 0, while from a folder it
            // gets 4 and the folder's bucket id.
            assertEquals(0, play.getIntExtra("listType", -1));
            assertEquals(0, play.getIntExtra("bucketId", -1));
            assertTrue(play.getBooleanExtra("from_video_list", false));
            assertNull(surfaceView(list.findViewById(R.id.content_root)));
        }

        // In a folder, the player plays on the folder's videos.
        tap(row(list, 1, "Holiday"));
        // Robolectric doesn't start activities by itself, so the folder screen is built from the
        // intent the list started when its row was tapped.
        FolderItemList folder = Robolectric.buildActivity(FolderItemList.class, started(list)).setup().get();
        Start.Launch.settle();
        tap(row(folder.getWindow().getDecorView(), "hike"));
        Intent play = shadowOf(folder).getNextStartedActivity();
        assertEquals(PLAYER, play.getComponent().flattenToShortString());
        assertEquals(4, play.getIntExtra("listType", -1));
        // The bucket id is the String hashCode of the lowercased folder path; beach is used
        // because it shares hike's folder.
        assertEquals(beach.getParent().toLowerCase().hashCode(), play.getIntExtra("bucketId", 0));
        assertEquals(uri(hike), play.getData());

        // Without the player, and no other viewer of videos, a tap says so.
        shadowOf(app.getPackageManager()).removePackage("com.samsung.android.video");
        // With checkActivities on, starting an intent that no installed activity resolves throws
        // ActivityNotFoundException, which is what shows the snackbar below.
        shadowOf(app).checkActivities(true);
        tap(row(folder.getWindow().getDecorView(), "beach"));
        assertNull(shadowOf(folder).getNextStartedActivity());
        assertEquals(app.getString(R.string.IDS_VIDEO_TPOP_UNABLE_TO_PLAY_VIDEO),
                ((TextView) folder.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void playSelectionHandsThePlayerTheSelectedVideosAndEndsTheSelection() throws Exception {
        VideoList list = Device.start();
        select(list, "beach", "cat");
        more(list, R.id.action_selection_play);
        Intent play = started(list);
        assertEquals(PLAYER, play.getComponent().flattenToShortString());
        List<Uri> streams = play.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        assertTrue(streams.containsAll(List.of(uri(beach), uri(cat))));
        assertFalse(selecting(list));
    }

    @Test
    public void playSelectionOfMoreThanAHundredVideosIsRefused() throws Exception {
        // Together with the three videos from prepare this makes 101, one more than the limit the
        // test name sets.
        for (int i = 0; i < 98; i++) {
            Device.video("Many", "clip" + i + ".mp4");
        }
        VideoList list = Device.start();
        ((RecyclerView) Device.page(list, 0).findViewById(R.id.recycler_view)).getChildAt(0).performLongClick();
        // The test relies on this checkbox selecting every video, so that 101 are selected when
        // play is chosen.
        tap(list.findViewById(R.id.checkbox_layout));
        more(list, R.id.action_selection_play);
        // Nothing is launched; a dialog carries the refusal.
        assertNull(started(list));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(app.getString(R.string.MIDS_ASP_TPOP_UNABLE_TO_PLAY_FILE_NOT_ENOUGH_RESOURCES),
                ((TextView) popup.findViewById(android.R.id.message)).getText().toString());
    }

    private static SurfaceView surfaceView(View view) {
        // Depth-first search in child order that returns the first SurfaceView, or null when the
        // tree has none, which is how the tests tell whether the instant player is showing.
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SurfaceView found = surfaceView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The instant player's surface comes up, as the window makes it on a device. */
    private static void surfaceCreated(VideoList list) throws InterruptedException {
        SurfaceView surface = surfaceView(list.findViewById(R.id.content_root));
        // Robolectric never creates surfaces, so every callback on the fake holder is called by
        // hand. The surface must exist, since a missing view makes the shadowOf call fail.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        Start.Launch.settle();
    }

    @Test
    @Config(shadows = ShadowMediaKeySession.class)
    public void tapWithInstantPlayOnPlaysInlineWithItsControlsAndMediaKeysUntilUnpluggedOrLeft() throws Exception {
        // Every media source the player opens reports a 60000 ms duration and no preparation
        // delay, so playback can start as soon as the surface is created.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoList list = Device.start();
        tap(row(list, 0, "beach"));
        surfaceCreated(list);
        assertEquals(PlayerStatus.PLAY, PlayerStatus.getInstance().getPlayerStatus());
        assertEquals(uri(beach), PlaybackQueue.getInstance().getCurrentUri());
        // Inline playback sets the shared player status and playback queue, and starts no
        // activity.
        assertNull(started(list));

        tap(list.findViewById(R.id.instant_player_play_toggle_layout));
        assertEquals(PlayerStatus.PAUSE, PlayerStatus.getInstance().getPlayerStatus());
        // Each media play/pause key flips the state, so two presses go from pause to play and back
        // to pause.
        ShadowMediaKeySession.press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        Start.Launch.settle();
        assertEquals(PlayerStatus.PLAY, PlayerStatus.getInstance().getPlayerStatus());
        ShadowMediaKeySession.press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        Start.Launch.settle();
        assertEquals(PlayerStatus.PAUSE, PlayerStatus.getInstance().getPlayerStatus());

        // Tapping another row moves the queue to that video and plays it once its new surface is
        // created.
        tap(row(list, 0, "hike"));
        surfaceCreated(list);
        assertEquals(uri(hike), PlaybackQueue.getInstance().getCurrentUri());
        assertEquals(PlayerStatus.PLAY, PlayerStatus.getInstance().getPlayerStatus());

        // This is the broadcast for audio output becoming noisy, for example headphones unplugged;
        // playback must pause, not stop.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        Start.Launch.settle();
        assertEquals(PlayerStatus.PAUSE, PlayerStatus.getInstance().getPlayerStatus());

        tap(list.findViewById(R.id.instant_player_play_toggle_layout));
        assertEquals(PlayerStatus.PLAY, PlayerStatus.getInstance().getPlayerStatus());
        // Leaving the screen stops playback, which is shown as STOP, not PAUSE.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        Start.Launch.settle();
        assertEquals(PlayerStatus.STOP, PlayerStatus.getInstance().getPlayerStatus());
    }

    @Test
    public void a360VideoGoesToThe360AppWhenThePlayerCannotPlayIt() throws Exception {
        VideoList list = Device.start();
        ContentValues spherical = new ContentValues();
        spherical.put("is_360_video", 1);
        // The flag is written to the provider row, so the list picks it up as it would pick up
        // media scanned on a device.
        app.getContentResolver().update(uri(beach), spherical, null, null);
        Start.Launch.settle();
        // Inline play is switched off, so each tap starts an activity the test can inspect.
        menu(list, R.id.velbedor);
        tap(row(list, 0, "beach"));
        // With neither 360 app installed, the 360 video still goes to the player.
        assertEquals(PLAYER, started(list).getComponent().flattenToShortString());

        install("com.samsung.android.video", "7.0.5");
        install("com.samsung.android.gear360viewer", "1.0.0");
        tap(row(list, 0, "beach"));
        Intent viewer = started(list);
        // With the player and the viewer both installed, the viewer gets the video as a file path
        // in received_file_path.
        assertEquals("com.samsung.android.gear360viewer", viewer.getComponent().getPackageName());
        assertEquals(beach.getPath(), viewer.getStringExtra("received_file_path"));

        install("com.samsung.android.gear360manager", "1.0.0");
        tap(row(list, 0, "beach"));
        Intent manager = started(list);
        // Once the manager is also installed it takes the video ahead of the viewer, and the path
        // moves to KEY_MEDIA_PATH.
        assertEquals("com.samsung.android.gear360manager", manager.getComponent().getPackageName());
        assertEquals(beach.getPath(), manager.getStringExtra("KEY_MEDIA_PATH"));
        // hike has no 360 flag, so it still goes to the player with all three packages installed.
        tap(row(list, 0, "hike"));
        assertEquals(PLAYER, started(list).getComponent().flattenToShortString());
    }

    @Test
    public void shareSendsTheSelectionsUrisToTheChooserAndItsCompletionEndsTheSelection() throws Exception {
        VideoList list = Device.start();
        select(list, "beach", "cat");
        tap(list.findViewById(R.id.action_share_done));
        Intent chooser = started(list);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the count of shared items in its own extra: 2 for two selected
        // videos.
        assertEquals(2, chooser.getIntExtra("sem_extra_chooser_content_count", 0));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("video/*", send.getType());
        List<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The streams are sorted so the check ignores the order the app added them in; Uri
        // compares by its string form.
        assertEquals(List.of(shared(beach), shared(cat)), streams.stream().sorted().collect(Collectors.toList()));
        // Launching the chooser leaves selection mode on; it ends only on the completion broadcast
        // sent next.
        assertTrue(selecting(list));

        app.sendBroadcast(new Intent("receive_action_videolist"));
        Start.Launch.settle();
        assertFalse(selecting(list));

        // A folder's share sends its videos.
        ((ViewPager) list.findViewById(R.id.pager)).setCurrentItem(1);
        Device.rightClick(row(list, 1, "Holiday"));
        Device.choose(R.id.action_share);
        streams = started(list).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(List.of(shared(beach), shared(hike)), streams.stream().sorted().collect(Collectors.toList()));
    }

    @Test
    public void shareFromTheMenuSendsOneVideoAndTheShareSheetReadsItFromTheSliceProvider() throws Exception {
        // A package named android with version 15 is installed before the list starts; the slice
        // checks below run under that setup.
        install("android", "15");
        // Writing 1234 bytes gives hike a known length, which the thumbnail slice must report as
        // its last item.
        Files.write(hike.toPath(), new byte[1234]);
        VideoList list = Device.start();
        // The share action puts the list in a pick mode where one tap chooses the video, and done
        // sends a single-item ACTION_SEND.
        menu(list, R.id.action_share);
        tap(row(list, 0, "hike"));
        tap(list.findViewById(R.id.action_share_done));
        Intent chooser = started(list);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(shared(hike), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The chooser names a slice URI, which is resolved to the app's own SliceProvider in the
        // same process and bound directly.
        Uri data = Uri.parse(chooser.getStringExtra("sem_extra_chooser_slice_provider_uri"));
        SliceProvider provider = (SliceProvider)
                app.getContentResolver().acquireContentProviderClient(data).getLocalContentProvider();
        List<String> texts = new ArrayList<>();
        // The top slice holds sub-slices, and all their text items are collected: one of them is
        // the shared URI and another is the thumbnail slice's URI.
        for (SliceItem item : provider.onBindSlice(data, Collections.emptySet()).getItems()) {
            for (SliceItem text : item.getSlice().getItems()) {
                texts.add(text.getText().toString());
            }
        }
        String hikeId = uri(hike).getLastPathSegment();
        assertTrue(texts.contains(shared(hike).toString()));
        // The thumbnail URI is the provider's authority, then /thumb/, then the media id.
        String thumb = "content://com.samsung.android.videolist.list.provider.ShareSliceProvider/thumb/" + hikeId;
        assertTrue(texts.contains(thumb));
        Slice media = provider.onBindSlice(Uri.parse(thumb), Collections.emptySet())
                .getItems().get(0).getSlice();
        assertEquals(3, media.getItems().get(0).getInt());
        // The last item of the thumbnail slice is the file size as a long, 1234 here.
        assertEquals(hike.length(), media.getItems().get(media.getItems().size() - 1).getLong());
    }

    @Test
    public void editOpensTheInstalledEditorOnTheSelectedVideo() throws Exception {
        System.setProperty(EDITORS, "videotrimmer");
        install("com.samsung.app.newtrim", "1.0.0");
        VideoList list = Device.start();
        Device.rightClick(row(list, 0, "hike"));
        Device.choose(R.id.action_video_editor);
        assertEquals(Uri.fromFile(hike), started(list).getParcelableExtra("uri"));
        assertFalse(selecting(list));
        // The same editor is reached from More options in selection mode, and each edit ends the
        // selection.
        for (File video : new File[]{beach, cat}) {
            select(list, video.getName().replace(".mp4", ""));
            more(list, R.id.action_video_editor);
            Intent edit = started(list);
            assertEquals("com.samsung.app.newtrim/.trimactivity.TrimActivity", edit.getComponent().flattenToShortString());
            assertEquals(Uri.fromFile(video), edit.getParcelableExtra("uri"));
            assertFalse(selecting(list));
        }
    }

    /** The editor a video gets: the video maker first, then the trim app; none installed, no Edit. */
    @Test
    public void theEditorFollowsTheInstalledEditors() throws Exception {
        VideoList list = Device.start();
        select(list, "beach");
        tap(list.findViewById(R.id.action_more_option));
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // With no editor installed and the property unset, the More options popup has no Edit
            // entry at all.
            assertFalse(((MenuItem) items.getAdapter().getItem(i)).getItemId() == R.id.action_video_editor);
        }
        // The popup is dismissed and selection mode closed, so the next select begins a new
        // selection.
        shadowOf(app).getLatestPopupWindow().dismiss();
        list.findViewById(R.id.action_mode_close_button).performClick();

        install("com.lifevibes.trimapp", "1.0.0");
        select(list, "hike");
        more(list, R.id.action_video_editor);
        Intent trim = started(list);
        // The trim app is reached by action and package, not by an explicit component.
        assertEquals("android.intent.action.TRIM", trim.getAction());
        assertEquals("com.lifevibes.trimapp", trim.getPackage());
        assertEquals(Uri.fromFile(hike), trim.getParcelableExtra("uri"));

        // With the video maker named and installed, it wins over the trim app, which is still
        // installed, and gets content URIs as a stream list.
        System.setProperty(EDITORS, "videoeditor");
        install("com.sec.android.app.vepreload", "1.0.0");
        select(list, "beach");
        more(list, R.id.action_video_editor);
        Intent maker = started(list);
        assertEquals("com.sec.android.app.vepreload", maker.getComponent().getPackageName());
        assertEquals(List.of(uri(beach)), maker.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    /** A dual recording (a video paired with its other camera's video) offers both ways to edit it. */
    @Test
    public void aDualRecordingOffersTheCollageOrTheSingleEditor() throws Exception {
        System.setProperty(EDITORS, "videotrimmer,videocollage");
        install("com.samsung.app.newtrim", "1.0.0");
        VideoList list = Device.start();
        for (File video : new File[]{beach, hike}) {
            ContentValues pair = new ContentValues();
            // Both rows get the same group type and group id, which pairs them, and a different
            // sub-type each: 3 for beach and 5 for hike.
            pair.put("group_type", 4);
            pair.put("burst_group_id", 12);
            pair.put("sef_file_sub_type", video == beach ? 3 : 5);
            app.getContentResolver().update(uri(video), pair, null, null);
        }
        Start.Launch.settle();
        List<Intent> edits = new ArrayList<>();
        // Edit opens a chooser dialog, and each round taps one of its two choices. Because every
        // edit ends selection mode, each round selects beach again.
        for (int choice = 0; choice < 2; choice++) {
            select(list, "beach");
            more(list, R.id.action_video_editor);
            RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.custom_chooser_list);
            tap(choices.getChildAt(choice));
            edits.add(started(list));
            assertFalse(selecting(list));
        }
        // The first choice sends an ACTION_EDIT with the content URI, while the second opens the
        // trim activity with the file URI.
        assertEquals(Intent.ACTION_EDIT, edits.get(0).getAction());
        assertEquals(List.of(uri(beach)), edits.get(0).getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertEquals("com.samsung.app.newtrim/.trimactivity.TrimActivity", edits.get(1).getComponent().flattenToShortString());
        assertEquals(Uri.fromFile(beach), edits.get(1).getParcelableExtra("uri"));
    }

    @Test
    public void dragInMultiWindowCarriesTheSelectedVideosUris() throws Exception {
        VideoList list = Device.start();
        // The drag with URIs is checked in multi-window mode.
        shadowOf(list).setInMultiWindowMode(true);
        select(list, "beach", "hike");
        // A long-press on a row that is already selected starts the drag of the whole selection,
        // not a new selection.
        row(list, 0, "hike").performLongClick();
        Start.Launch.settle();
        ClipData clip = ShadowWindowManagerGlobal.getLastDragClipData();
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        assertEquals(List.of(shared(beach), shared(hike)), uris.stream().sorted().collect(Collectors.toList()));
        // The drag's count badge shows how many videos it carries.
        assertEquals("2", ((TextView) row(list, 0, "hike").findViewById(R.id.list_count)).getText().toString());
    }

    @Test
    @Config(shadows = ShadowBeamNfcAdapter.class)
    public void nfcBeamPushesTheSelectedVideos() throws Exception {
        // The NFC feature and hardware are both reported present before the list starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        VideoList list = Device.start();
        select(list, "beach", "cat");
        // Before the window has focus, the beam-URI callback held by ShadowBeamNfcAdapter offers
        // nothing.
        assertNull(ShadowBeamNfcAdapter.beamUris.createBeamUris(null));
        // The window manager gives the foreground window the focus.
        list.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        Start.Launch.settle();
        List<Uri> uris = new ArrayList<>(List.of(ShadowBeamNfcAdapter.beamUris.createBeamUris(null)));
        // Sorting by null uses Uri's natural order. Beam gets the plain content URIs, without the
        // user id that shares and drags add.
        uris.sort(null);
        assertEquals(List.of(uri(beach), uri(cat)), uris);
    }

    private static MotionEvent pen(int action) {
        MotionEvent.PointerProperties pen = new MotionEvent.PointerProperties();
        pen.toolType = MotionEvent.TOOL_TYPE_STYLUS;
        // A single stylus pointer at 0,0 from a stylus source, with precision 1 and no meta or
        // button state, so the view treats it as pen input.
        return MotionEvent.obtain(0, 0, action, 1,
                new MotionEvent.PointerProperties[]{pen},
                new MotionEvent.PointerCoords[]{new MotionEvent.PointerCoords()},
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_STYLUS, 0);
    }

    /** A pen that hovers over a row's thumbnail until its preview shows. */
    private static View hover(VideoList list, int tab, String title) throws InterruptedException {
        View thumbnail = row(list, tab, title).findViewById(R.id.thumbnail);
        thumbnail.dispatchGenericMotionEvent(pen(MotionEvent.ACTION_HOVER_ENTER));
        // Advancing the main looper's clock by 450 ms runs the work the hover posted with a delay,
        // so the preview is up when this returns.
        ShadowLooper.idleMainLooper(450, TimeUnit.MILLISECONDS);
        return thumbnail;
    }

    private void penDevice() {
        // The pen feature is declared before the app's runtime flags are read, since
        // initRuntimeFlags reads them at that moment. Hovering is enabled in settings, and all of
        // this must happen before Device.start.
        shadowOf(app.getPackageManager()).setSystemFeature("com.sec.feature.spen_usp", true);
        DeviceFeatures.initRuntimeFlags(app);
        Settings.System.putInt(app.getContentResolver(), "pen_hovering", 1);
    }

    @Test
    public void penHoverOverAVideoPreviewsItWithPlayShareAndDelete() throws Exception {
        penDevice();
        VideoList list = Device.start();
        hover(list, 0, "beach");
        View preview = list.findViewById(R.id.video_preview_popup);
        assertTrue(preview.isShown());
        tap(preview.findViewById(R.id.sharevia));
        Intent chooser = started(list);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(shared(beach), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Sharing from the preview also removes the preview.
        assertNull(list.findViewById(R.id.video_preview_popup));

        // A tap on the preview below its buttons.
        hover(list, 0, "hike");
        preview = list.findViewById(R.id.video_preview_popup);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and up at x 10 and one pixel above the preview's bottom edge is a tap below
            // its buttons, which plays the video in the player.
            preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, preview.getHeight() - 1, 0));
        }
        Start.Launch.settle();
        Intent play = started(list);
        assertEquals(PLAYER, play.getComponent().flattenToShortString());
        assertEquals(uri(hike), play.getData());

        hover(list, 0, "cat");
        tap(list.findViewById(R.id.video_preview_popup).findViewById(R.id.delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The file is deleted only after the confirmation dialog's positive button.
        tap(((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(cat.exists());
    }

    @Test
    public void penHoverOverAFolderPreviewsItsVideos() throws Exception {
        penDevice();
        VideoList list = Device.start();
        hover(list, 1, "Holiday");
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertTrue(window.isShowing());
        // A folder's hover preview lists its videos in a grid: 2 for Holiday, beach and hike.
        assertEquals(2, ((GridView) window.getContentView().findViewById(R.id.grid_view)).getAdapter().getCount());
    }
}
