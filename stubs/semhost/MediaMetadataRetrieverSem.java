package semhost;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Samsung's members on android.media.MediaMetadataRetriever: semSetVideoSize sets the
 * size of the frames the retriever returns, and semGetFrameAtTime returns a frame at that size
 * (Android's getScaledFrameAtTime), or at the video's own size when none was set.
 */
public final class MediaMetadataRetrieverSem {
    private static final Map<MediaMetadataRetriever, int[]> SIZES = new WeakHashMap<>();

    public static synchronized void semSetVideoSize(MediaMetadataRetriever retriever, int width, int height,
            boolean keepRatio, boolean accurate) {
        SIZES.put(retriever, new int[]{width, height});
    }

    public static Bitmap semGetFrameAtTime(MediaMetadataRetriever retriever, long timeUs, int option, int flags) {
        int[] size;
        synchronized (MediaMetadataRetrieverSem.class) {
            size = SIZES.get(retriever);
        }
        return size == null ? retriever.getFrameAtTime(timeUs, option)
                : retriever.getScaledFrameAtTime(timeUs, option, size[0], size[1]);
    }

    /** The pre-SEM forms: setVideoSize and getFrameAtTime(time, option, colour). */
    public static void setVideoSize(MediaMetadataRetriever retriever, int width, int height,
            boolean keepRatio, boolean accurate) {
        semSetVideoSize(retriever, width, height, keepRatio, accurate);
    }

    public static Bitmap getFrameAtTime(MediaMetadataRetriever retriever, long timeUs, int option, int flags) {
        return semGetFrameAtTime(retriever, timeUs, option, flags);
    }
}
