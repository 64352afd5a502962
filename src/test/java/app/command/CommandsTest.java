/*
 * Runs each editor and settings command against a Robolectric activity and checks the intent it
 * starts, read back from the shadow activity. PackageChecker is reset before each test, so no
 * editor counts as installed. install() adds a package to the shadow package manager and refreshes
 * PackageChecker, which lets one test compare a command's target before and after an app appears.
 */
package app.command;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.brariria.AppUtils;
import app.editor.PackageChecker;
import app.permission.ManageAppPermissionsCmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommandsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Uri video = Uri.parse("content://secmedia/video/media/7");
    private Activity activity;

    @Before
    public void noEditorInstalled() {
        // Reset before the activity is built, so packages installed by an earlier test do not
        // carry over into this one.
        PackageChecker.init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void backFromTheEditor() {
        AppUtils.setPlayerSupported(false);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        // init and then updateInstallState: the checker is cleared and then rereads what the
        // package manager now holds.
        PackageChecker.init();
        PackageChecker.updateInstallState(app);
    }

    private Intent started() {
        // Each call takes the next recorded intent, so two commands in a row are read in order; it
        // returns null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void play360OpensTheManagerThatIsInstalledOrTheViewer() {
        new Play360VideoManagerCommand().setData("/v/360.mp4").execute(activity);
        Intent newer = started();
        // With no 360 manager installed, the manager command targets this package and passes the
        // path as KEY_MEDIA_PATH.
        assertEquals("com.samsung.android.samsunggear360manager", newer.getComponent().getPackageName());
        assertEquals("/v/360.mp4", newer.getStringExtra("KEY_MEDIA_PATH"));

        // Once gear360manager is installed, the same command opens that package instead.
        install("com.samsung.android.gear360manager");
        new Play360VideoManagerCommand().setData("/v/360.mp4").execute(activity);
        assertEquals("com.samsung.android.gear360manager", started().getComponent().getPackageName());

        new Play360VideoViewerCommand().setData("/v/360.mp4").execute(activity);
        Intent viewer = started();
        assertEquals("com.samsung.android.gear360viewer", viewer.getComponent().getPackageName());
        assertEquals("/v/360.mp4", viewer.getStringExtra("received_file_path"));
    }

    @Test
    public void videoMakerOpensOneVideoInTheSimpleEditorAndSeveralInTheProjectEditor() {
        new VideoMakerCommand().setData(new ArrayList<>(List.of(video))).execute(activity);
        Intent single = started();
        assertEquals("com.sec.android.app.vepreload.activity.SimpleVideoEditActivity", single.getComponent().getClassName());
        // These exact flags start the simple editor in a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, single.getFlags());
        // The secmedia URI is passed on as the MediaStore external video URI with the same id, 7.
        assertEquals(List.of(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "7")),
                single.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // Two URIs, even the same one twice, go to the project editor.
        new VideoMakerCommand().setData(new ArrayList<>(List.of(video, video))).execute(activity);
        assertEquals("com.sec.android.app.vepreload.editorpro.activity.ProjectEditActivity", started().getComponent().getClassName());
    }

    @Test
    public void trimGoesToTheTrimAppOnlyWhenInstalled() {
        new NxpTrimCommand().setData(video).execute(activity);
        Intent anyTrimmer = started();
        assertEquals("android.intent.action.TRIM", anyTrimmer.getAction());
        // Without the trim app the intent has no package, so any app that handles the TRIM action
        // may take it.
        assertNull(anyTrimmer.getPackage());

        install("com.lifevibes.trimapp");
        new NxpTrimCommand().setData(video).execute(activity);
        Intent trimApp = started();
        assertEquals("com.lifevibes.trimapp", trimApp.getPackage());
        assertEquals(video, trimApp.getParcelableExtra("uri"));
    }

    @Test
    public void newTrimEditorGetsTheVideoAndAMissingOneIsOnlyLogged() {
        new TrimVideoCmd().setData(video).execute(activity);
        Intent intent = started();
        assertEquals("com.samsung.app.newtrim/com.samsung.app.newtrim.trimactivity.TrimActivity", intent.getComponent().flattenToString());
        assertEquals(video, intent.getParcelableExtra("uri"));

        // With activity checking on, starting an unresolved activity throws
        // ActivityNotFoundException. The command must handle it, since the test expects no
        // exception and finds no intent.
        shadowOf(app).checkActivities(true);
        new TrimVideoCmd().setData(video).execute(activity);
        assertNull(started());
    }

    @Test
    public void collageEditorGetsAllSelectedVideos() {
        new VideoCollageCommand().setData(new ArrayList<>(List.of(video, Uri.parse("content://secmedia/video/media/8")))).execute(activity);
        Intent intent = started();
        assertEquals(Intent.ACTION_EDIT, intent.getAction());
        assertEquals("com.samsung.app.newtrim", intent.getPackage());
        assertEquals(2, intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void permissionSettingsOpenOnTheAppsDetailsForResult() {
        new ManageAppPermissionsCmd().execute(activity);
        org.robolectric.shadows.ShadowActivity.IntentForResult result = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 10 identifies this result when the settings screen returns.
        assertEquals(10, result.requestCode);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", result.intent.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), result.intent.getData());
    }
}
