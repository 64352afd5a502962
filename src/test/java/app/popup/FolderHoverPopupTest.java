/*
 * Checks that a stylus hover over a folder view shows a popup previewing that folder's videos, and
 * that the popup later closes by itself. The folder view carries the folder uri and bucket id as
 * tags, which the popup's hover listener reads. Pen hovering is switched on in system settings
 * before the popup is built.
 */
package app.popup;

import android.app.Activity;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.android.providers.media.MediaProviderHost;
import com.samsung.android.videolist.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Locale;

import app.media.FolderDatabase;
import app.media.MediaDbManager;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class FolderHoverPopupTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Builds a one-pointer event with the stylus tool type, since the listener is driven with pen
     * input; coordinates and time are zero.
     */
    private static MotionEvent penHover(int action) {
        MotionEvent.PointerProperties pen = new MotionEvent.PointerProperties();
        pen.toolType = MotionEvent.TOOL_TYPE_STYLUS;
        return MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[]{pen},
                new MotionEvent.PointerCoords[]{new MotionEvent.PointerCoords()}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void penHoverOverAFolderPreviewsItsVideosThenHides() throws Exception {
        File trips = new File(storage.getRoot(), "Trips");
        trips.mkdirs();
        new File(trips, "one.mp4").createNewFile();
        new File(trips, "two.mp4").createNewFile();
        MediaProviderHost.register(storage.getRoot());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.System.putInt(activity.getContentResolver(), "pen_hovering", 1);
        MediaDbManager db = new MediaDbManager(activity);
        db.initDb(0);

        View folder = new View(activity);
        activity.setContentView(new FrameLayout(activity));
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(folder);
        folder.setTag(R.id.KEY_URI, FolderDatabase.CONTENT_URI);
        // The bucket id is the int hash of the lower-cased path, matching the Trips rows.
        folder.setTag(R.id.KEY_BUCKET_ID, trips.getPath().toLowerCase(Locale.ROOT).hashCode());

        FolderHoverPopup popup = new FolderHoverPopup(activity, db);
        // onHover answers true when it takes the enter event.
        assertTrue(popup.getHoverListener().onHover(folder, penHover(MotionEvent.ACTION_HOVER_ENTER)));
        // After 400 ms the popup is showing, and its grid holds the two Trips videos.
        idleMainLooper(400, MILLISECONDS);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        GridView grid = window.getContentView().findViewById(R.id.grid_view);
        assertEquals(2, grid.getAdapter().getCount());

        // A further 600 ms, 1000 ms in all, and the popup has closed without another event.
        idleMainLooper(600, MILLISECONDS);
        assertFalse(window.isShowing());
    }
}
