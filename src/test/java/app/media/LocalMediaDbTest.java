/*
 * Checks MediaDbManager and the LocalMediaDb singleton against the provider after it is pointed at
 * a temporary storage holding two videos in Trips, one mkv in Pets and a text file. setUp creates
 * the empty files, registers the root, then calls initDb(0) before any query. Each test then reads
 * through cursors or through uris resolved by title.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.android.providers.media.MediaProviderHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The media layer over the media provider stand-in, filled from files written to the storage. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaDbTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private MediaDbManager db;
    private File one;
    private String trips;

    @Before
    public void setUp() throws IOException {
        one = video("Trips/one.mp4");
        video("Trips/two.mp4");
        video("Pets/cat.mkv");
        // notes.txt is not a video, so queries count three rows, not four.
        video("Pets/notes.txt");
        // The Trips bucket id: the hash of its lower-cased path, as a decimal string.
        trips = String.valueOf(one.getParent().toLowerCase(Locale.ROOT).hashCode());
        MediaProviderHost.register(storage.getRoot());
        Context context = RuntimeEnvironment.getApplication();
        db = new MediaDbManager(context);
        db.initDb(0);
    }

    private File video(String path) throws IOException {
        File file = new File(storage.getRoot(), path);
        file.getParentFile().mkdirs();
        // Empty files are enough, since only names and folders matter here.
        file.createNewFile();
        return file;
    }

    private Uri uriOf(File file) {
        // The title is the file name with everything from the first dot removed, so one.mp4 gives
        // one.
        try (Cursor c = db.getVideoCursor(0, true, file.getName().replaceAll("\\..*", ""))) {
            return db.getUriFromCursor(c);
        }
    }

    @Test
    public void listsTheStorageVideosAndFindsThemByTitle() {
        try (Cursor all = db.getVideoCursor(0, true, null)) {
            assertEquals(3, all.getCount());
        }
        Uri uri = uriOf(one);
        assertEquals(one.getAbsolutePath(), db.getFilePath(uri));
    }

    @Test
    public void countsFoldersAndHidesThem() {
        LocalMediaDb media = LocalMediaDb.getInstance();
        // Two folders, Trips and Pets; Pets counts even though it holds one video.
        assertEquals(2, media.getNormalFolderListCount2());
        assertEquals(2, media.getItemCount(Integer.parseInt(trips)));

        db.hideFolder(Collections.singletonList(trips), true);
        // Hiding Trips drops the visible folder count to one.
        assertEquals(1, media.getNormalFolderListCount2());
        try (Cursor shown = db.createBucketCursor(true)) {
            assertEquals(1, shown.getCount());
        }
        assertTrue(db.isHiddenFolderExist());

        // An empty list with true makes both folders visible again.
        db.hideFolder(Collections.<String>emptyList(), true);
        assertEquals(2, media.getNormalFolderListCount2());
    }

    @Test
    public void keepsTheResumePosition() {
        Uri uri = uriOf(one);
        db.forceSetResumePosition(uri, 61000);
        assertEquals(61000, db.getResumePosition(uri));
    }

    @Test
    public void deleteRemovesRowAndFile() {
        // deleteItem answers the number of rows removed, 1 here.
        assertEquals(1, db.deleteItem(uriOf(one)));
        assertFalse(one.exists());
        try (Cursor all = db.getVideoCursor(0, true, null)) {
            assertEquals(2, all.getCount());
        }
    }
}
