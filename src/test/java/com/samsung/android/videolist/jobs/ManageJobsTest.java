/*
 * Drives the video list's file features under Robolectric: selecting by tap, key, long press and
 * drag, then delete, rename, move, copy, create folder, hide folders, the context menu and the
 * secure folder. Each test starts VideoList on three videos that prepare writes with all-files
 * access granted. It acts through menus, the bottom bar, dialogs and simulated touches, then
 * checks both the files on disk and the rows shown. Picker activities are built from the intent
 * the list started, driven, and torn down, and their result reaches the list through receiveResult
 * before the list is read again.
 */
package com.samsung.android.videolist.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.samsung.android.knox.SemPersonaManager;
import com.samsung.android.knox.SemRemoteContentManager;
import com.samsung.android.videolist.Device;
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.Start;
import com.samsung.android.videolist.list.activity.MoveFolderPickerActivity;
import com.samsung.android.videolist.list.activity.NewFolderPickerActivity;
import com.samsung.android.videolist.list.activity.VideoList;
import com.samsung.android.videolist.list.activity.fragment.NewBaseFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import app.filedialog.NewFolderDialogFragment;
import app.videolist.fragment.TabFragment;

import static com.samsung.android.videolist.Device.choose;
import static com.samsung.android.videolist.Device.menu;
import static com.samsung.android.videolist.Device.rightClick;
import static com.samsung.android.videolist.Device.row;
import static com.samsung.android.videolist.Device.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManageJobsTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void prepare() throws Exception {
        Device.prepare(storage.getRoot());
        // Granted here so the file operations run; one test turns it off again before starting the
        // list.
        Device.allFilesAccess(true);
        Device.video("Holiday", "beach.mp4");
        Device.video("Holiday", "hike.mp4");
        Device.video("Camera", "cat.mp4");
    }

    @Test
    public void editSelectsRowsCountsThemOffersTheirActionsAndLeaves() throws Exception {
        VideoList list = Device.start();
        menu(list, R.id.action_edit);
        // In edit mode each tap toggles a row into the selection.
        tap(row(list, 0, "beach"));
        tap(row(list, 0, "cat"));
        assertEquals("2 selected", count(list));
        assertTrue(list.getBottomBar().isBarShown());
        assertNotNull(list.getBottomBar().findViewById(R.id.action_delete_done));
        // The select-all checkbox selects all three, and a second tap clears them, which also
        // hides the bottom bar.
        tap(fragment(list, 0).getSelectLayout().findViewById(R.id.checkbox_layout));
        assertEquals("3 selected", count(list));
        tap(fragment(list, 0).getSelectLayout().findViewById(R.id.checkbox_layout));
        assertFalse(list.getBottomBar().isBarShown());
        // Back leaves selection mode.
        key(list, KeyEvent.KEYCODE_BACK);
        assertFalse(fragment(list, 0).isSelectionMode());
        assertFalse(list.getBottomBar().isBarShown());
    }

    @Test
    public void enterHeldOrLongPressSelectsARowDragSelectsTheRowsPassedCtrlASelectsAllAndCtrlDDeletes() throws Exception {
        VideoList list = Device.start();
        // Enter held past the long-press timeout selects cat.
        enterHeld(list, row(list, 0, "cat"));
        assertEquals("1 selected", count(list));
        // The long press adds beach, and the drag from beach to hike selects the rows it passes,
        // making three with cat.
        longPress(row(list, 0, "beach"));
        drag(list, row(list, 0, "beach"), row(list, 0, "hike"));
        assertEquals("3 selected", count(list));
        // A tap in selection mode takes cat out again.
        tap(row(list, 0, "cat"));
        assertEquals("2 selected", count(list));
        // Ctrl goes down once and is not released, so the plain A and D sent by key() arrive while
        // Ctrl is held.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CTRL_LEFT));
        key(list, KeyEvent.KEYCODE_A);
        assertEquals("3 selected", count(list));
        key(list, KeyEvent.KEYCODE_D);
        // Confirming deletes all three selected videos, so Holiday is empty and the list shows its
        // empty text.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(), files("Holiday"));
        assertEquals(View.VISIBLE, Device.page(list, 0).findViewById(R.id.empty_view_text).getVisibility());
    }

    @Test
    public void dragHeldAtTheListsBottomScrollsOnOnceTheMoveHasItsHistory() throws Exception {
        // Forty more videos make the list longer than the screen, so it can scroll.
        for (int i = 0; i < 40; i++) {
            Device.video("Many", "clip" + i + ".mp4");
        }
        VideoList list = Device.start();
        RecyclerView rows = Device.page(list, 0).findViewById(R.id.recycler_view);
        View top = rows.getChildAt(0);
        longPress(top);
        Rect shown = new Rect();
        rows.getGlobalVisibleRect(shown);
        float x = top.getX() + 1;
        // Two pixels above the bottom of the list's visible area, where holding the drag is
        // expected to scroll the list.
        float y = shown.height() - 2;
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, top.getY() + 1, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        // Five batched samples at the same point, times 21 to 25, give this move a history of the
        // finger resting there.
        MotionEvent held = MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x, y, 0);
        for (int i = 1; i <= 5; i++) {
            held.addBatch(20 + i, x, y, 1, 1, 0);
        }
        rows.dispatchTouchEvent(held);
        // Lets two seconds of looper time pass while the finger stays; canScrollVertically(-1) is
        // true only once the list has moved down from its top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(rows.canScrollVertically(-1));
    }

    @Test
    public void deleteRemovesTheSelectedFilesAndRows() throws Exception {
        VideoList list = Device.start();
        menu(list, R.id.action_edit);
        tap(row(list, 0, "beach"));
        tap(row(list, 0, "cat"));
        // Delete from the bottom bar asks first, and BUTTON_POSITIVE confirms.
        tap(list.getBottomBar().findViewById(R.id.action_delete_done));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("hike"), Device.column(Device.page(list, 0), R.id.first_row_text));
        assertFalse(new File(storage.getRoot(), "Holiday/beach.mp4").exists());
        assertFalse(new File(storage.getRoot(), "Camera/cat.mp4").exists());
        assertTrue(new File(storage.getRoot(), "Holiday/hike.mp4").exists());
        // Selection mode ends once the delete is done.
        assertFalse(fragment(list, 0).isSelectionMode());
    }

    @Test
    public void renameRenamesAVideoAndAFolderOnDiskAndInTheLists() throws Exception {
        VideoList list = Device.start();
        // The long press starts selection with beach in it; rename sits in the more-options popup.
        longPress(row(list, 0, "beach"));
        more(list, R.id.action_rename);
        type("sea");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(storage.getRoot(), "Holiday/sea.mp4").exists());
        assertFalse(new File(storage.getRoot(), "Holiday/beach.mp4").exists());
        assertEquals(List.of("cat", "hike", "sea"), Device.column(Device.page(list, 0), R.id.first_row_text));
        // On the folders tab, rename is a direct button on the bottom bar.
        tab(list, 1);
        longPress(row(list, 1, "Holiday"));
        tap(list.getBottomBar().findViewById(R.id.action_rename_done));
        type("Trips");
        press(DialogInterface.BUTTON_POSITIVE);
        // Renaming the folder carries its contents, including the renamed sea.mp4, to Trips.
        assertTrue(new File(storage.getRoot(), "Trips/sea.mp4").exists());
        assertFalse(new File(storage.getRoot(), "Holiday").exists());
        assertEquals(List.of("Camera", "Trips"), Device.column(Device.page(list, 1), R.id.first_row_text));
    }

    @Test
    public void moveAndCopyPutTheSelectedVideosInThePickedFolder() throws Exception {
        // sun stays behind, so after the move Holiday still holds one video and Camera holds
        // three.
        Device.video("Holiday", "sun.mp4");
        VideoList list = Device.start();
        longPress(row(list, 0, "beach"));
        tap(row(list, 0, "hike"));
        more(list, R.id.action_file_move);
        pick(list, "Camera");
        assertEquals(List.of("beach.mp4", "cat.mp4", "hike.mp4"), files("Camera"));
        assertEquals(List.of("sun.mp4"), files("Holiday"));
        // The folders tab counts follow the move: one and three.
        assertEquals(List.of("1", "3"), Device.column(Device.page(list, 1), R.id.second_row_text_count));
        longPress(row(list, 0, "cat"));
        tap(row(list, 0, "beach"));
        more(list, R.id.action_file_copy);
        pick(list, "Holiday");
        // Copy puts beach and cat into Holiday and leaves Camera as it was, so the videos tab
        // shows beach and cat twice.
        assertEquals(List.of("beach.mp4", "cat.mp4", "sun.mp4"), files("Holiday"));
        assertEquals(List.of("beach.mp4", "cat.mp4", "hike.mp4"), files("Camera"));
        assertEquals(List.of("beach", "beach", "cat", "cat", "hike", "sun"), Device.column(Device.page(list, 0), R.id.first_row_text));
    }

    @Test
    public void createFolderHoldsTheVideosPickedForIt() throws Exception {
        // The dialog takes the storage's path once a process (its DCIM constants): the device's
        // storage is there for this test.
        File root = new File(NewFolderDialogFragment.EXTERNAL_STORAGE_ROOT);
        // Repeats prepare's setup on the dialog's root.
        Device.prepare(root);
        Device.allFilesAccess(true);
        Device.video("Holiday", "beach.mp4");
        Device.video("Holiday", "hike.mp4");
        Device.video("Camera", "cat.mp4");
        VideoList list = Device.start();
        tab(list, 1);
        // Create folder asks for a name; confirming it starts the picker for the videos to put in
        // the folder.
        menu(list, R.id.menu_create_folder);
        type("Best");
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        ActivityController<NewFolderPickerActivity> controller = Robolectric.buildActivity(NewFolderPickerActivity.class, started.intent).setup();
        NewFolderPickerActivity picker = controller.get();
        Start.Launch.settle();
        View videos = ((TabFragment) picker.getSupportFragmentManager().findFragmentByTag("TabFragment")).getFragment(0).getView();
        tap(row(videos, "beach"));
        tap(row(videos, "cat"));
        // Each tapped video joins the picker's clipboard list, so there are two after beach and
        // cat.
        assertEquals(2, ((RecyclerView) picker.findViewById(R.id.clipboard_list)).getAdapter().getItemCount());
        menu(picker, R.id.action_hide_done);
        assertTrue(picker.isFinishing());
        // The picker is torn down before its result reaches the list, the same order pick() uses.
        controller.pause().stop().destroy();
        shadowOf(list).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Start.Launch.settle();
        // The list asks once more, and confirming moves the two videos into DCIM/Best.
        press(DialogInterface.BUTTON_POSITIVE);
        try {
            assertEquals(List.of("beach.mp4", "cat.mp4"), sorted(new File(root, "DCIM/Best").list()));
            assertEquals(List.of("hike.mp4"), sorted(new File(root, "Holiday").list()));
            // Camera is left empty and drops out of the folders tab, while Best is listed by name.
            assertEquals(List.of("Best", "Holiday"), Device.column(Device.page(list, 1), R.id.first_row_text));
        } finally {
            // Files.walk lists each folder before its contents, so reverse order deletes children
            // first and each folder is empty by the time its turn comes.
            try (Stream<Path> tree = Files.walk(root.toPath())) {
                tree.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    @Test
    public void hiddenFoldersAndTheirVideosLeaveBothTabsUntilUnhidden() throws Exception {
        VideoList list = Device.start();
        tab(list, 1);
        menu(list, R.id.menu_hide_folder);
        // The same tap on the hide screen toggles Holiday, hiding it here and unhiding it below.
        tap(row(hideScreen(list), "Holiday"));
        key(list, KeyEvent.KEYCODE_BACK);
        assertEquals(List.of("Camera"), Device.column(Device.page(list, 1), R.id.first_row_text));
        assertEquals(List.of("cat"), Device.column(Device.page(list, 0), R.id.first_row_text));
        // Hiding leaves the files on disk.
        assertEquals(List.of("beach.mp4", "hike.mp4"), files("Holiday"));
        menu(list, R.id.menu_hide_folder);
        tap(row(hideScreen(list), "Holiday"));
        key(list, KeyEvent.KEYCODE_BACK);
        // After unhiding, both tabs list Holiday's folder and videos again.
        assertEquals(List.of("Camera", "Holiday"), Device.column(Device.page(list, 1), R.id.first_row_text));
        assertEquals(List.of("beach", "cat", "hike"), Device.column(Device.page(list, 0), R.id.first_row_text));
    }

    @Test
    public void contextMenuActsOnTheRowClicked() throws Exception {
        VideoList list = Device.start();
        // The context menu acts on the right-clicked row alone, with no selection made first.
        rightClick(row(list, 0, "beach"));
        choose(R.id.action_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(storage.getRoot(), "Holiday/beach.mp4").exists());
        assertEquals(List.of("cat", "hike"), Device.column(Device.page(list, 0), R.id.first_row_text));
        rightClick(row(list, 0, "hike"));
        choose(R.id.action_rename);
        type("walk");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("cat", "walk"), Device.column(Device.page(list, 0), R.id.first_row_text));
        // On the folders tab the same menu renames the folder, and its video moves with it.
        tab(list, 1);
        rightClick(row(list, 1, "Camera"));
        choose(R.id.action_rename);
        type("Pets");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("cat.mp4"), files("Pets"));
        assertEquals(List.of("Holiday", "Pets"), Device.column(Device.page(list, 1), R.id.first_row_text));
    }

    @Test
    public void withoutAllFilesAccessFileOperationsAskForItInstead() throws Exception {
        // Revoked before start, overriding prepare.
        Device.allFilesAccess(false);
        VideoList list = Device.start();
        menu(list, R.id.action_edit);
        tap(row(list, 0, "beach"));
        tap(row(list, 0, "cat"));
        tap(list.getBottomBar().findViewById(R.id.action_delete_done));
        // Confirming the delete opens the app details settings for this package instead, and no
        // file is removed.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(list).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + list.getPackageName(), settings.getDataString());
        assertEquals(List.of("beach.mp4", "hike.mp4"), files("Holiday"));
        // Back leaves selection mode before the tab is switched.
        key(list, KeyEvent.KEYCODE_BACK);
        tab(list, 1);
        menu(list, R.id.menu_create_folder);
        // Declining the dialog that create folder shows starts nothing and keeps the list open and
        // unchanged.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertFalse(list.isFinishing());
        assertEquals(List.of("Camera", "Holiday"), Device.column(Device.page(list, 1), R.id.first_row_text));
    }

    @Test
    public void moveToSecureFolderTakesTheSelectedVideosIntoTheContainer() throws Exception {
        VideoList list = Device.start();
        Device.knox(list);
        rightClick(row(list, 0, "hike"));
        // hike goes straight from the context menu; beach and cat follow from the bottom bar's
        // popup.
        choose(R.id.action_move_to_secure_folder);
        longPress(row(list, 0, "beach"));
        tap(row(list, 0, "cat"));
        more(list, R.id.action_move_to_secure_folder);
        // All three files must end up in the container directory for the secure folder id.
        File container = new SemRemoteContentManager(list).getContainerDir(SemPersonaManager.SECURE_FOLDER_ID);
        assertEquals(List.of("beach.mp4", "cat.mp4", "hike.mp4"), sorted(container.list()));
        assertEquals(List.of(), files("Holiday"));
        assertEquals(List.of(), files("Camera"));
        assertEquals(View.VISIBLE, Device.page(list, 0).findViewById(R.id.empty_view_text).getVisibility());
    }

    @Test
    public void renameRefusesAnEmptyNameAnInvalidOneAndANameInUse() throws Exception {
        VideoList list = Device.start();
        longPress(row(list, 0, "beach"));
        more(list, R.id.action_rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A blank name disables the positive button.
        type(" ");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        type("sea");
        ((EditText) dialog.findViewById(R.id.rename_edit_text)).append("?");
        assertEquals("sea", ((EditText) dialog.findViewById(R.id.rename_edit_text)).getText().toString());
        // A name already in use keeps the dialog open with an error instead of renaming.
        type("hike");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialog.isShowing());
        assertEquals("File name already in use.", ((TextInputLayout) dialog.findViewById(R.id.rename_text_input_layout)).getError().toString());
        // Cancelling leaves the files and rows as they were.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("beach.mp4", "hike.mp4"), files("Holiday"));
        assertEquals(List.of("beach", "cat", "hike"), Device.column(Device.page(list, 0), R.id.first_row_text));
    }

    @Test
    public void moveWithNoOtherFolderShowsWhyInsteadOfThePicker() throws Exception {
        new File(storage.getRoot(), "Camera/cat.mp4").delete();
        // With cat deleted only Holiday holds videos, so the move shows a dialog and starts no
        // picker.
        VideoList list = Device.start();
        longPress(row(list, 0, "beach"));
        more(list, R.id.action_file_move);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(List.of("beach.mp4", "hike.mp4"), files("Holiday"));
        // The dialog's positive button only closes it; nothing has moved.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void copyOntoAFileOfTheSameNameAsksKeepsBothWhenRenamedAndSkipsWhenLeftAfterATurn() throws Exception {
        VideoList list = Device.start();
        // A one-byte beach.mp4 is put in Camera after the list started, so the copy meets a file
        // of the same name.
        Files.write(Device.video("Camera", "beach.mp4").toPath(), new byte[] {1});
        longPress(row(list, 0, "beach"));
        more(list, R.id.action_file_copy);
        // Answering the conflict positively keeps both files: the copy becomes beach (1).mp4 and
        // the one-byte file stays untouched.
        pick(list, "Camera", DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("beach (1).mp4", "beach.mp4", "cat.mp4"), files("Camera"));
        assertEquals(1, new File(storage.getRoot(), "Camera/beach.mp4").length());
        assertEquals(List.of("beach", "beach (1)", "cat", "hike"), Device.column(Device.page(list, 0), R.id.first_row_text));

        longPress(row(list, 0, "hike"));
        more(list, R.id.action_file_copy);
        // This conflicting hike.mp4 appears only after the copy was chosen, just before the pick.
        Files.write(Device.video("Camera", "hike.mp4").toPath(), new byte[] {1});
        // Turning the screen and leaving the dialog with Back skips the file, so hike.mp4 stays
        // the one-byte version.
        pick(list, "Camera", TURNED_THEN_BACK);
        assertEquals(List.of("beach (1).mp4", "beach.mp4", "cat.mp4", "hike.mp4"), files("Camera"));
        assertEquals(1, new File(storage.getRoot(), "Camera/hike.mp4").length());
    }

    private static void key(VideoList list, int code) throws InterruptedException {
        // A plain key press, down then up, with no meta state.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        Start.Launch.settle();
    }

    /** A finger that, held on a row after its long press, slides to another row and lifts. */
    private static void drag(VideoList list, View from, View to) throws InterruptedException {
        // The events go to the RecyclerView holding the row, in its coordinates: down near the
        // source row's corner at time 0, a move to the target's centre at 10, and the lift there
        // at 20.
        RecyclerView rows = (RecyclerView) from.getParent();
        float x = to.getX() + to.getWidth() / 2f;
        float y = to.getY() + to.getHeight() / 2f;
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from.getX() + 1, from.getY() + 1, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
        Start.Launch.settle();
    }

    private static View hideScreen(VideoList list) {
        // The hide screen lives in the folders tab fragment's own manager, not in the activity's.
        return fragment(list, 1).getFragmentManager().findFragmentById(R.id.folder_frame).getView();
    }

    /** A finger's long press: its touch puts the window in touch mode. */
    private static void longPress(View row) throws InterruptedException {
        // Enters touch mode first, as a real touch would, and only then sends the long click.
        row.getViewRootImpl().touchModeChanged(true);
        Start.Launch.settle();
        row.performLongClick();
        Start.Launch.settle();
    }

    /** A keyboard's Enter held on a row past the long-press time: the key leaves touch mode. */
    private static void enterHeld(VideoList list, View row) throws InterruptedException {
        // Leaves touch mode so focus and Enter act on the row. The looper idles for the long-press
        // timeout between down and up, so the press counts as held.
        row.getViewRootImpl().touchModeChanged(false);
        Start.Launch.settle();
        row.requestFocus();
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Start.Launch.settle();
    }

    private static void tab(VideoList list, int tab) throws InterruptedException {
        ((ViewPager) list.findViewById(R.id.pager)).setCurrentItem(tab);
        Start.Launch.settle();
    }

    /** Opens the bottom bar's "more options" popup and clicks its item. */
    private static void more(VideoList list, int id) throws InterruptedException {
        tap(list.getBottomBar().findViewById(R.id.action_more_option));
        choose(id);
    }

    /** Types a name into the dialog's field. */
    private static void type(String name) throws InterruptedException {
        // The latest dialog's rename_edit_text field takes both rename and create-folder names.
        EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.rename_edit_text);
        field.setText(name);
        Start.Launch.settle();
    }

    /** The folder picker the list started: taps the folder, then hands its result back to the list. */
    private static void pick(VideoList list, String folder) throws InterruptedException {
        // 0 means there is no dialog to answer.
        pick(list, folder, 0);
    }

    /** Turns the screen while the copy or move asks, then leaves its dialog with Back. */
    private static final int TURNED_THEN_BACK = 1;

    /** As pick, answering the dialog the copy or move asks with the button given. */
    private static void pick(VideoList list, String folder, int answer) throws InterruptedException {
        // Takes the intent the list started for a result and builds the picker from it.
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        ActivityController<MoveFolderPickerActivity> controller = Robolectric.buildActivity(MoveFolderPickerActivity.class, started.intent).setup();
        Activity picker = controller.get();
        Start.Launch.settle();
        RecyclerView rows = picker.findViewById(R.id.recycler_view);
        // Taps each laid-out row whose title equals folder.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.first_row_text)).getText().toString().equals(folder)) {
                tap(rows.getChildAt(i));
            }
        }
        // TURNED_THEN_BACK is 1, which can't clash with DialogInterface's BUTTON_POSITIVE,
        // NEGATIVE and NEUTRAL (-1, -2 and -3). So answer picks one of three paths.
        if (answer == TURNED_THEN_BACK) {
            // Real 200 ms pauses, each followed by a settle, come before and after the dialog is
            // handled.
            Thread.sleep(200);
            Start.Launch.settle();
            // A copy of the current configuration, set to landscape, goes to
            // onConfigurationChanged, and Back then goes to the latest dialog.
            Configuration turned = new Configuration(picker.getResources().getConfiguration());
            turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
            picker.onConfigurationChanged(turned);
            ShadowDialog.getLatestDialog().onBackPressed();
            Thread.sleep(200);
            Start.Launch.settle();
        } else if (answer != 0) {
            Thread.sleep(200);
            Start.Launch.settle();
            press(answer);
            Thread.sleep(200);
            Start.Launch.settle();
        }
        // The picker must have finished itself; it is destroyed before its result code and intent
        // go back to the list.
        assertTrue(picker.isFinishing());
        controller.pause().stop().destroy();
        shadowOf(list).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Start.Launch.settle();
    }

    private List<String> files(String folder) {
        // The names on disk under the storage root, sorted so comparisons don't depend on listing
        // order.
        return sorted(new File(storage.getRoot(), folder).list());
    }

    private static List<String> sorted(String[] names) {
        // Copied into an ArrayList because List.of is immutable. sort(null) uses natural String
        // order, so "beach (1).mp4" sorts before "beach.mp4", as ' ' comes before '.'.
        List<String> list = new ArrayList<>(List.of(names));
        list.sort(null);
        return list;
    }

    /** Clicks a button of the dialog on screen. */
    private static void press(int which) throws InterruptedException {
        // The latest dialog may be an androidx or a framework AlertDialog, and each type has its
        // own getButton.
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which));
    }

    private static NewBaseFragment fragment(VideoList list, int tab) {
        // The tab's fragment from the activity's TabFragment, cast to NewBaseFragment: 0 is the
        // videos tab and 1 the folders tab.
        return (NewBaseFragment) ((TabFragment) list.getSupportFragmentManager().findFragmentByTag("TabFragment")).getFragment(tab);
    }

    private static String count(VideoList list) {
        // The selection count text in the videos tab's select layout, such as "2 selected".
        return ((TextView) fragment(list, 0).getSelectLayout().findViewById(R.id.selected_count_text)).getText().toString();
    }
}
