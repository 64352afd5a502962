/*
 * Checks the instant player end to end as the list fragment drives it. setUp makes one empty clip
 * in a fresh storage folder and indexes it through the media provider. Robolectric's media player
 * reports a 60000 ms duration for any source. setUp then hands VelbeDor the clip's uri through the
 * same calls the fragment makes, raises the surface and idles the looper, so each test starts with
 * the video playing. Tests act through the player's own views and read the shared PlayerStatus
 * singleton and the Operator flags.
 */
package app.velbedor;

import android.app.Activity;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.android.providers.media.MediaProviderHost;
import com.samsung.android.videolist.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;

import app.media.MediaDbManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The instant player as the list fragment drives it: a video of the storage is prepared and plays,
 * the play/pause button pauses it, the seek bar seeks, the close button releases it.
 */
@RunWith(RobolectricTestRunner.class)
public class VelbeDorTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /** The list fragment's side of the player. */
    static class Operator implements PlayerOperator {
        /**
         * Set only by setErrorFlag; the error test expects it true and the play test expects it
         * false.
         */
        boolean errorFlag;
        /**
         * Set only by hideVelbeDor, which both the close button and the error path are expected to
         * reach.
         */
        boolean hidden;

        public void releasePlayer() {
        }

        public boolean isFragmentStarted() {
            return false;
        }

        public void setErrorFlag() {
            errorFlag = true;
        }

        public void hideFakeView(boolean isEnable) {
        }

        public void updateList() {
        }

        public void hideVelbeDor() {
            hidden = true;
        }
    }

    private final Operator operator = new Operator();
    /**
     * Filled in by the create listener registered in setUp once a MediaPlayer is made, and stays
     * null if none is.
     */
    private ShadowMediaPlayer mediaPlayer;
    private MediaDbManager db;
    private Uri uri;
    private VelbeDor velbeDor;

    @Before
    public void setUp() throws IOException {
        // The file stays empty: the media info provider below supplies the 60000 ms duration, so
        // no real video data is needed.
        File clip = new File(storage.getRoot(), "Trips/clip.mp4");
        clip.getParentFile().mkdirs();
        clip.createNewFile();
        // Must run before the database queries, or getVideoCursor would find no video under the
        // folder.
        MediaProviderHost.register(storage.getRoot());
        // MediaInfo(60000, 0) gives every source a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Registered before createPlayer so the shadow of the player it makes is captured.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mediaPlayer = shadow);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        db = new MediaDbManager(activity);
        db.initDb(0);
        try (Cursor cursor = db.getVideoCursor(0, true, null)) {
            uri = db.getUriFromCursor(cursor);
        }
        velbeDor = new VelbeDor(activity);
        activity.setContentView(velbeDor);
        // What the fragment's playVideo and showVelbeDor do for a tapped video.
        velbeDor.setOperator(operator);
        // Runs in the fragment's order: player created, database and uri given, start position 0,
        // not paused, then started.
        velbeDor.createPlayer(0);
        velbeDor.setDBMgr(db);
        velbeDor.setUri(uri);
        velbeDor.setPosition(0);
        velbeDor.setPauseVideoFlag(false);
        assertTrue(velbeDor.startPlayer());
        // The surface callbacks fire only after startPlayer. Idling then runs the posted work, so
        // the tests begin in PLAY.
        surfaceCreated();
        shadowOf(activity.getMainLooper()).idle();
    }

    /** The surface of the attached surface view comes up, as the window would make it. */
    private void surfaceCreated() {
        SurfaceView surfaceView = findSurfaceView(velbeDor);
        SurfaceHolder holder = surfaceView.getHolder();
        // Every callback registered on the fake holder gets surfaceCreated with the view's real
        // holder.
        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /**
     * Depth-first search in child order that returns the first SurfaceView or null; a null here
     * makes setUp fail at getHolder.
     */
    private static SurfaceView findSurfaceView(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SurfaceView found = findSurfaceView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int status() {
        return PlayerStatus.getInstance().getPlayerStatus();
    }

    @Test
    public void playsPausesSeeksAndReleasesSavingTheResumePosition() {
        assertEquals(PlayerStatus.PLAY, status());
        assertTrue(velbeDor.isPlaying());

        View playPause = velbeDor.findViewById(R.id.instant_player_play_toggle_layout);
        playPause.performClick();
        assertEquals(PlayerStatus.PAUSE, status());
        assertFalse(velbeDor.isPlaying());
        // After pausing, the button's description becomes the Play string, which names what the
        // next tap does.
        assertEquals(velbeDor.getContext().getString(R.string.IDS_VR_OPT_PLAY), playPause.getContentDescription());

        // A drag to the middle of the 60 s video.
        SeekBar seekBar = velbeDor.findViewById(R.id.videocontroller_progress);
        // The three callbacks are called in the order a real drag gives them, with fromUser true,
        // and the looper is idled to run any posted seek.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        drag.onProgressChanged(seekBar, 50000, true);
        drag.onStopTrackingTouch(seekBar);
        shadowOf(seekBar.getContext().getMainLooper()).idle();
        // Progress 50000 is expected to land at 30001 ms, one past the 30000 ms middle of the
        // 60000 ms clip.
        assertEquals(30001, velbeDor.getCurrentPosition());

        velbeDor.findViewById(R.id.instant_player_close).performClick();
        assertEquals(PlayerStatus.STOP, status());
        assertTrue(operator.hidden);
        assertFalse(operator.errorFlag);
        // Closing stores the position reached by the seek, so a later play resumes at 30001 ms.
        assertEquals(30001, db.getResumePosition(uri));
    }

    @Test
    public void anUnsupportedVideoClosesThePlayerWithTheErrorFlag() {
        // Sends MEDIA_ERROR_UNSUPPORTED with extra 0 through the player's error listener, as the
        // media framework would for a format it cannot play.
        mediaPlayer.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNSUPPORTED, 0);
        assertTrue(operator.errorFlag);
        assertTrue(operator.hidden);
        assertEquals(PlayerStatus.STOP, status());
    }
}
