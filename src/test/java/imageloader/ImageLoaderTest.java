/*
 * Robolectric tests of the image loader package. DiskCache stores, returns and removes a bitmap
 * under a key. ImageLoader shows the placeholder at once, then swaps in the video's frame after
 * its pooled load and keeps that frame in memory, while a video with no frame keeps its
 * placeholder and nothing is cached for it.
 */
package imageloader;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Waits for the loader's pool to finish its loads, then delivers their results. */
    private static void finishLoads() throws Exception {
        // The pool is a private static field, so reflection is the only way to read its task
        // counts.
        Field field = ImageLoader.class.getDeclaredField("THREAD_POOL_EXECUTOR");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
        // Polls every 10 ms, up to 500 times (about 5 seconds), until completed tasks catch up
        // with submitted ones; after that it goes on without failing.
        for (int i = 0; i < 500 && pool.getCompletedTaskCount() < pool.getTaskCount(); i++) {
            Thread.sleep(10);
        }
        // Once the loads are done, idling the main looper delivers their results to the views.
        idleMainLooper();
    }

    @Test
    public void diskCacheKeepsABitmapUntilRemoved() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage and a StatFs with 50000 of 100000 blocks free are set up for the .cache
        // folder before the cache is configured.
        ShadowStatFs.registerStats(app.getExternalFilesDir(".cache"), 100000, 50000, 50000);
        DiskCache cache = new DiskCache();
        cache.configure(app).init();
        // A key that was never put returns null.
        assertNull(cache.get("clip.mp4/7"));
        cache.put("clip.mp4/7", Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        assertNotNull(cache.get("clip.mp4/7"));
        cache.remove("clip.mp4/7");
        assertNull(cache.get("clip.mp4/7"));
    }

    @Test
    public void loaderShowsTheVideosFrameOrLeavesThePlaceholder() throws Exception {
        String withFrame = "/storage/emulated/0/Movies/long.mp4";
        ShadowMediaMetadataRetriever.addMetadata(withFrame, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000");
        ShadowMediaMetadataRetriever.addMetadata(withFrame, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(withFrame, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        // Registers a 20-second 1920x1080 video with a 512x288 frame at 15,000,000 microseconds;
        // the 288 height check below depends on the loader asking for this time and size.
        ShadowMediaMetadataRetriever.addScaledFrame(DataSource.toDataSource(withFrame), 15000000, 512, 288,
                Bitmap.createBitmap(512, 288, Bitmap.Config.ARGB_8888));
        ImageView framed = new ImageView(app);
        ImageView unframed = new ImageView(app);

        ImageLoader.getInstance().loadBitmap(withFrame, 1, new ImageOptions().setImageView(framed).setDefaultResId(android.R.drawable.ic_media_play));
        ImageLoader.getInstance().loadBitmap("/storage/emulated/0/Movies/none.mp4", 2,
                new ImageOptions().setImageView(unframed).setDefaultResId(android.R.drawable.ic_media_play));
        // Before the pool finishes, the view already shows the placeholder resource.
        assertEquals(android.R.drawable.ic_media_play, shadowOf(framed.getDrawable()).getCreatedFromResId());
        finishLoads();

        Bitmap frame = ((BitmapDrawable) framed.getDrawable()).getBitmap();
        assertEquals(288, frame.getHeight());
        // The very same bitmap object is kept in memory under the path and 1.
        assertSame(frame, ImageLoader.getInstance().getFromMemory(withFrame, 1));
        // none.mp4 has no registered metadata or frame, so its view keeps the placeholder and
        // nothing is cached for path and 2.
        assertEquals(android.R.drawable.ic_media_play, shadowOf(unframed.getDrawable()).getCreatedFromResId());
        assertNull(ImageLoader.getInstance().getFromMemory("/storage/emulated/0/Movies/none.mp4", 2));
    }
}
