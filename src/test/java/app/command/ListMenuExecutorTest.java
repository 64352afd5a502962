/*
 * Runs list menu actions through ListMenuExecutor over a media database built from a temporary
 * folder, and checks which editor each menu starts. Setup creates two empty videos under Trips and
 * selects every video in the list. Teardown resets the shared selection, the editor property and
 * the package state, so later tests start clean.
 */
package app.command;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import com.android.providers.media.MediaProviderHost;
import com.samsung.android.videolist.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import app.brariria.AppUtils;
import app.brariria.MultiSelector;
import app.editor.PackageChecker;
import app.media.MediaDbManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListMenuExecutorTest {
    private static final String EDITORS = "SEC_FLOATING_FEATURE_COMMON_CONFIG_MULTIMEDIA_EDITOR_PLUGIN_PACKAGES";

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private Activity activity;
    private MediaDbManager db;

    @Before
    public void setUp() throws IOException {
        for (String name : new String[]{"one.mp4", "two.mp4"}) {
            new File(storage.getRoot(), "Trips").mkdirs();
            new File(storage.getRoot(), "Trips/" + name).createNewFile();
        }
        // Done before the activity and database are built, so they query the provider hosted on
        // this folder.
        MediaProviderHost.register(storage.getRoot());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        db = new MediaDbManager(activity);
        db.initDb(0);
        MultiSelector.getInstance().setListType(0, 0);
        MultiSelector.getInstance().clearSelection();
        // Every video the cursor returns is selected; the try block closes the cursor.
        try (Cursor all = db.getVideoCursor(0, true, null)) {
            for (all.moveToFirst(); !all.isAfterLast(); all.moveToNext()) {
                MultiSelector.getInstance().getSelectedUris().add(db.getUriFromCursor(all));
            }
        }
    }

    @After
    public void noEditorFeatures() {
        System.clearProperty(EDITORS);
        AppUtils.setPlayerSupported(false);
        PackageChecker.init();
        MultiSelector.getInstance().clearSelection();
    }

    private Intent run(int menuId) {
        // Returns the intent this run started, or null when none was.
        ListMenuExecutor.getInstance().setDataSource(db).setMenuId(menuId).execute(activity);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void editorFollowsTheVideosMotionModeAndTheInstalledEditors() {
        // The property lists the editor plugins the device offers; the two packages installed next
        // back them.
        System.setProperty(EDITORS, "videoeditor,videotrimmer,videocollage");
        for (String packageName : new String[]{"com.sec.android.app.vepreload", "com.samsung.app.newtrim"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        PackageChecker.init();
        PackageChecker.updateInstallState(activity);
        Uri first = MultiSelector.getInstance().getSelectedUris().get(0);

        // With both videos selected and no special mode, the video editor menu opens the project
        // editor.
        assertEquals("com.sec.android.app.vepreload.editorpro.activity.ProjectEditActivity",
                run(R.id.action_video_editor).getComponent().getClassName());

        ContentValues specialEditorMode = new ContentValues();
        specialEditorMode.put("recording_mode", 2);
        // Recording mode 2, written through the first video's sec-media URI, switches the same
        // menu to the trim editor. The trim editor gets the video as a file URI built from its
        // path.
        activity.getContentResolver().update(MediaDbManager.toSecMediaUri(first), specialEditorMode, null, null);
        Intent trim = run(R.id.action_video_editor);
        assertEquals("com.samsung.app.newtrim.trimactivity.TrimActivity", trim.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(db.getFilePath(first))), trim.getParcelableExtra("uri"));

        // The collage menu starts an edit intent for the selection.
        assertEquals(Intent.ACTION_EDIT, run(R.id.menu_collage_editor).getAction());
    }
}
