/*
 * Runs the move, copy, rename, new-folder, delete and play-selection flows on real files under a
 * temporary storage root registered with the media provider, then checks both the disk and the
 * provider's video rows. Each test first selects videos through the shared MultiSelector by
 * looking up their provider ids. It then shows a dialog or progress fragment whose target is the
 * Target fragment and idles the main looper until a result arrives. Last, it replays what the list
 * screen would do by scanning the returned paths. setUp writes the files before registering the
 * root, and only then builds the activity and MediaDbManager.
 */
package app.filedialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.providers.media.MediaProviderHost;
import com.google.android.material.textfield.TextInputLayout;
import com.samsung.android.videolist.R;

import app.brariria.MultiSelector;
import app.media.MediaDbManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * File operations on real files in the device's storage, with the media provider stand-in kept in
 * step through the media scan the list screen runs on the results.
 */
@RunWith(RobolectricTestRunner.class)
public class FileOperationsTest {
    /**
     * A fresh directory for each test, used as the storage root the provider is registered on, so
     * files and rows never carry over between tests.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private AppCompatActivity activity;
    private MediaDbManager db;
    /**
     * Gets every dialog and progress result through onActivityResult, since each fragment under
     * test is given it as target.
     */
    private Target target;
    private File one;
    private File two;
    private File cat;

    /** Stands for the list screen: receives the results and scans the files they name. */
    public static class Target extends Fragment {
        /**
         * Starts at -1 so a test can wait until a real request code arrives; the codes used here
         * are 0, 1, 3, 10 and 11.
         */
        int requestCode = -1;
        int resultCode;
        Intent data;

        /**
         * Keeps only the latest result; tests read its extras once await has seen the expected
         * request code.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    @Before
    public void setUp() throws IOException {
        // Two videos share the Trips folder and one sits in Pets, so the provider starts with
        // three rows in two buckets.
        one = video("Trips/one.mp4");
        two = video("Trips/two.mp4");
        cat = video("Pets/cat.mp4");
        // The files are written before the root is registered, so they are already present when
        // the provider first looks at storage.
        MediaProviderHost.register(storage.getRoot());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        db = new MediaDbManager(activity);
        db.initDb(0);
        // Points the shared selector at this activity, and at db for turning ids into uris; list
        // type 0, 0 is used by every test here.
        MultiSelector.getInstance().setContext(activity).setUriProvider(db).setListType(0, 0);
        // The selection and the checked-item list are cleared separately, so nothing selected in
        // an earlier test remains.
        MultiSelector.getInstance().clearSelection();
        MultiSelector.getInstance().getCheckedItemInfos().clear();
        target = new Target();
        // commitNow attaches the fragment at once, so later dialogs can use it as target without
        // idling the looper first.
        activity.getSupportFragmentManager().beginTransaction().add(target, "list").commitNow();
    }

    /**
     * Writes the relative path itself as the file's bytes, so a test can read a moved file and
     * tell its source; for example, one.mp4 holds "Trips/one.mp4".
     */
    private File video(String path) throws IOException {
        File file = new File(storage.getRoot(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(path.getBytes());
        }
        return file;
    }

    /** The provider's rows: path to {title, bucket id, bucket name}. */
    private Map<String, String[]> rows() {
        // Keyed by the _data path, so a test looks a row up with File.getPath of the expected
        // location, and the map size is the provider's video count.
        Map<String, String[]> rows = new HashMap<>();
        try (Cursor c = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data", "title", "bucket_id", "bucket_display_name"}, null, null, null)) {
            while (c.moveToNext()) {
                rows.put(c.getString(0), new String[]{c.getString(1), c.getString(2), c.getString(3)});
            }
        }
        return rows;
    }

    /**
     * Forms bucket ids the way the tests expect them: the String hashCode of the folder's
     * lower-cased absolute path, as a decimal string, so a folder ending in /Pets hashes its path
     * ending in /pets.
     */
    private static String bucketId(File folder) {
        return String.valueOf(folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
    }

    /**
     * Each file must already have a provider row, since the cursor is read right after moveToFirst
     * without checking it; ids keep the order of the files passed in.
     */
    private void select(File... files) {
        long[] ids = new long[files.length];
        for (int i = 0; i < files.length; i++) {
            try (Cursor c = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_id"}, "_data = ?", new String[]{files[i].getAbsolutePath()}, null)) {
                c.moveToFirst();
                ids[i] = c.getLong(0);
            }
        }
        MultiSelector.getInstance().createCheckedItemList(ids, false);
    }

    /** Runs the main looper until the condition holds; background tasks run meanwhile. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of idling plus a 5 ms sleep, so more than five seconds in all, which
        // lets work posted from background threads run on the main looper; the final assert fails
        // the test if the condition never held.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** What the list screen does with a result's file list: it has the media scanner scan it. */
    private void scan(List<String> paths) {
        // No mime types and no completion callback are given; tests read the rows right after
        // this, relying on the scan to have updated them.
        MediaScannerConnection.scanFile(activity, paths.toArray(new String[0]), null, null);
    }

    /**
     * type becomes the target request code, and it also chooses the operation: 0 moves, 1 copies
     * and 10 renames a folder.
     */
    private void showProgress(int type, File dest) {
        FileProgressFragment progress = new FileProgressFragment();
        Bundle args = new Bundle();
        // destPath is the folder the selected files go to; for a copy it need not exist yet, as
        // with DCIM/Fresh.
        args.putString("destPath", dest.getAbsolutePath());
        args.putString("displayName", dest.getName());
        progress.setArguments(args);
        progress.setTargetFragment(target, type);
        progress.showFragment(activity.getSupportFragmentManager(), "progress");
    }

    /**
     * Idles the main looper first so a pending show or swap of the fragment is committed before
     * the lookup; a tag with no fragment gives null.
     */
    private <T extends DialogFragment> T shown(String tag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        shadowOf(Looper.getMainLooper()).idle();
        @SuppressWarnings("unchecked")
        T fragment = (T) fm.findFragmentByTag(tag);
        return fragment;
    }

    /**
     * Request code 10 comes back with the folder rename result, and the same code later starts the
     * progress fragment's folder rename.
     */
    private FolderRenameDialogFragment folderRename() {
        FolderRenameDialogFragment rename = new FolderRenameDialogFragment();
        rename.setTargetFragment(target, 10);
        rename.showRenameDialog(activity.getSupportFragmentManager(), "rename");
        return shown("rename");
    }

    /**
     * Casts to the androidx AlertDialog, so it only fits dialogs built with that class; which is a
     * DialogInterface button constant.
     */
    private static Button button(DialogFragment fragment, int which) {
        return ((AlertDialog) fragment.getDialog()).getButton(which);
    }

    /**
     * Reads the error text shown under the name field by the input layout.
     */
    private static CharSequence error(DialogFragment fragment) {
        return ((TextInputLayout) fragment.getDialog().findViewById(R.id.rename_text_input_layout)).getError();
    }

    private static EditText nameField(DialogFragment fragment) {
        return fragment.getDialog().findViewById(R.id.rename_edit_text);
    }

    @Test
    public void moveTakesTheFilesAndTheirRowsToTheFolder() throws Exception {
        select(one, two);
        // Moving into Pets, where no name clashes with one.mp4 or two.mp4, so no name-in-use
        // prompt appears.
        showProgress(0, cat.getParentFile());
        await(() -> target.requestCode == 0);

        assertEquals("Videos moved", target.data.getStringExtra("resultMsg"));
        scan(target.data.getStringArrayListExtra("movedFileList"));
        File pets = cat.getParentFile();
        assertFalse(one.exists());
        // Trips is emptied by the move, and the test expects the folder itself to be gone as well.
        assertFalse(one.getParentFile().exists());
        assertEquals("Trips/one.mp4", new String(Files.readAllBytes(new File(pets, "one.mp4").toPath())));
        Map<String, String[]> rows = rows();
        // Still three rows after the scan, so the old Trips paths left no rows behind.
        assertEquals(3, rows.size());
        // two keeps its title while its bucket id and bucket name follow Pets.
        assertArrayEquals(new String[]{"two", bucketId(pets), "Pets"}, rows.get(new File(pets, "two.mp4").getPath()));
    }

    @Test
    public void copyKeepsTheSourcesAndCreatesTheNewFolder() throws Exception {
        select(cat);
        File fresh = new File(storage.getRoot(), "DCIM/Fresh");
        // Fresh does not exist yet; the copy is expected to create it.
        showProgress(1, fresh);
        await(() -> target.requestCode == 1);

        assertEquals("Copy completed.", target.data.getStringExtra("resultMsg"));
        scan(target.data.getStringArrayListExtra("movedFileList"));
        assertTrue(cat.exists());
        assertTrue(new File(fresh, "cat.mp4").exists());
        assertArrayEquals(new String[]{"cat", bucketId(fresh), "Fresh"}, rows().get(new File(fresh, "cat.mp4").getPath()));
        // The three originals plus the one copy.
        assertEquals(4, rows().size());
    }

    @Test
    public void moveIntoItsOwnFolderAsksAndReplaceKeepsTheFile() throws Exception {
        select(one);
        // The destination is the file's own folder, so one.mp4 clashes with itself and the
        // name-in-use dialog takes the progress fragment's tag.
        showProgress(0, one.getParentFile());
        await(() -> shown("FileProgressFragment") instanceof FileNameInUsedDialogFragment);
        FileNameInUsedDialogFragment ask = shown("FileProgressFragment");
        // Pressing the negative button ends the move with the file left where it was and
        // fileMoveSkipped set in the result.
        button(ask, DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> target.requestCode == 0);

        assertTrue(target.data.getBooleanExtra("fileMoveSkipped", false));
        assertEquals("Trips/one.mp4", new String(Files.readAllBytes(one.toPath())));
        assertTrue(rows().containsKey(one.getPath()));
    }

    @Test
    public void renameFileRenamesItAndRefusesTakenEmptyAndInvalidNames() throws Exception {
        select(one);
        RenameDialogFragment rename = new RenameDialogFragment();
        rename.setTargetFragment(target, 3);
        rename.showRenameDialog(activity.getSupportFragmentManager(), "rename");
        rename = shown("rename");
        EditText name = nameField(rename);

        // Blank text keeps OK disabled.
        name.setText("   ");
        assertFalse(button(rename, DialogInterface.BUTTON_POSITIVE).isEnabled());
        // Input holding a slash is dropped as a whole, so appending a/b leaves the field empty.
        name.setText("");
        name.append("a/b");
        assertEquals("", name.getText().toString());

        // two.mp4 already exists in the same folder, so the bare name two is taken; the extension
        // is not typed.
        name.setText("two");
        button(rename, DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("File name already in use.", error(rename).toString());
        // An error keeps the dialog open for another try.
        assertTrue(rename.getDialog().isShowing());

        name.setText("beach");
        button(rename, DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the result posted after a successful rename reaches the target.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, target.resultCode);
        // Scanning the renamed list, as the list screen would, gives beach.mp4 its row and drops
        // the row for one.mp4.
        scan(target.data.getStringArrayListExtra("renamedFileList"));
        File beach = new File(one.getParentFile(), "beach.mp4");
        assertFalse(one.exists());
        assertTrue(beach.exists());
        assertArrayEquals(new String[]{"beach", bucketId(one.getParentFile()), "Trips"}, rows().get(beach.getPath()));
        assertFalse(rows().containsKey(one.getPath()));
    }

    @Test
    public void renameFolderMovesItsVideosAndRows() throws Exception {
        select(one, two);
        FolderRenameDialogFragment rename = folderRename();
        EditText name = nameField(rename);
        // The field starts out holding the current folder's name.
        assertEquals("Trips", name.getText().toString());

        name.setText("Pets");
        button(rename, DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Folder name already in use.", error(rename).toString());
        // A name starting with a dot is refused even though no folder has it.
        name.setText(".hidden");
        button(rename, DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Name can't start with dot", error(rename).toString());

        name.setText("Holidays");
        button(rename, DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(10, target.requestCode);
        File holidays = new File(storage.getRoot(), "Holidays");
        // The dialog's result carries the new folder path under movedFileRename.
        assertEquals(holidays.getPath(), target.data.getStringExtra("movedFileRename"));

        // The list screen then runs the folder rename with the new path.
        target.requestCode = -1;
        // The same request code 10, with Holidays as destination, runs the folder rename.
        showProgress(10, holidays);
        // Waits on the old folder vanishing instead of a result code, then idles once more for
        // work posted after that.
        await(() -> !new File(storage.getRoot(), "Trips").exists());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(holidays, "one.mp4").exists());
        Map<String, String[]> rows = rows();
        assertEquals(3, rows.size());
        assertArrayEquals(new String[]{"two", bucketId(holidays), "Holidays"}, rows.get(new File(holidays, "two.mp4").getPath()));
    }

    @Test
    public void renameFolderThatStopsAtAVideoGoneFromStorageKeepsTheRowOfTheVideoItMoved() throws Exception {
        select(one, two);
        FolderRenameDialogFragment rename = folderRename();
        nameField(rename).setText("Holidays");
        button(rename, DialogInterface.BUTTON_POSITIVE).performClick();
        // two.mp4 is deleted after its row was selected, so the rename meets a video missing from
        // storage partway through.
        assertTrue(two.delete());
        File holidays = new File(storage.getRoot(), "Holidays");
        showProgress(10, holidays);
        await(() -> new File(holidays, "one.mp4").exists());
        // Waits until the progress fragment has removed itself before reading rows, so the row of
        // the video that did move is checked after the run ends.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("progress") == null);
        assertArrayEquals(new String[]{"one", bucketId(holidays), "Holidays"}, rows().get(new File(holidays, "one.mp4").getPath()));
    }

    @Test
    public void newFolderSuggestsAFreeNameAndRefusesAFolderWithVideos() throws Exception {
        // The dialog reads the storage root once, when its class loads.
        File dcim = new File(NewFolderDialogFragment.DCIM_ROOT_PATH);
        // With Folder 1 taken, the dialog is expected to suggest Folder 2.
        new File(dcim, "Folder 1").mkdirs();
        File taken = new File(dcim, "Camera/clip.mp4");
        taken.getParentFile().mkdirs();
        // Camera gets a scanned video, which makes it a folder with videos, so the dialog refuses
        // that name.
        Files.write(taken.toPath(), new byte[]{1});
        scan(Collections.singletonList(taken.getPath()));
        NewFolderDialogFragment create = new NewFolderDialogFragment();
        create.setTargetFragment(target, 11);
        create.showRenameDialog(activity.getSupportFragmentManager(), "create");
        create = shown("create");
        EditText name = nameField(create);
        assertEquals("Folder 2", name.getText().toString());

        name.setText("Camera");
        button(create, DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("File name already in use.", error(create).toString());

        name.setText("Folder 2");
        button(create, DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, target.requestCode);
        // The chosen folder's full path under DCIM_ROOT_PATH comes back under createnewfolder.
        assertEquals(new File(dcim, "Folder 2").getPath(), target.data.getStringExtra("createnewfolder"));
    }

    @Test
    public void deleteRemovesTheFilesAndTheirRows() throws Exception {
        select(one, cat);
        boolean[] notified = new boolean[1];
        // db serves as the delete callback; notified becomes true only when skipNotify reports
        // that notification is not skipped.
        DeleteConfirmDialog confirm = (DeleteConfirmDialog) new DeleteConfirmDialog().setDeleteCallback(db)
                .setActionListener(new DeleteOperation.DeleteListener() {
                    @Override
                    public void skipNotify(boolean skip) {
                        notified[0] = !skip;
                    }

                    @Override
                    public void reInitLoader() {
                    }
                }).setContext(activity).build();
        // This dialog is a platform AlertDialog, not the androidx one, hence the other cast when
        // pressing its button.
        confirm.show();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> notified[0]);

        assertFalse(one.exists());
        assertFalse(cat.exists());
        // Only the row of two.mp4 is left.
        assertEquals(Collections.singleton(two.getPath()), rows().keySet());
    }

    @Test
    public void playSelectionHandsThePlayerTheSelectedVideos() throws Exception {
        select(one, two);
        // The selected uris are copied before the task runs, for comparison afterwards.
        ArrayList<Uri> selected = new ArrayList<>(MultiSelector.getInstance().getSelectedUris());
        // The last argument, 7, comes back as the intent's bucketId extra.
        new PlaySelectionTask(activity, 2, 7).execute();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.samsung.android.video", play.getComponent().getPackageName());
        ArrayList<Uri> streams = play.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Compared as sets, so stream order is not checked, but the intent's data must equal the
        // first stream.
        assertEquals(new HashSet<>(MediaDbManager.toPlayerUris(selected)), new HashSet<>(streams));
        assertEquals(streams.get(0), play.getData());
        assertEquals(7, play.getIntExtra("bucketId", -1));
        // The task's progress fragment is gone once the player has been started.
        assertNull(shown("PlaySelectionOperation"));
    }
}
