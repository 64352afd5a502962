package semhost;

import android.media.MediaPlayer;

/**
 * Stand-in for Samsung's members on android.media.MediaPlayer: semSeekTo is Android's seekTo with
 * a mode; the Samsung tuning parameters (semSetParameter) have no counterpart in Android's player
 * and are accepted without effect.
 */
public final class MediaPlayerSem {
    public static void semSetParameter(MediaPlayer player, int key, String value) {
    }

    public static void semSetParameter(MediaPlayer player, int key, int value) {
    }

    /** The pre-SEM forms of the Samsung parameters: accepted without effect as well. */
    public static void setParameter(MediaPlayer player, int key, int value) {
    }

    public static void setAIAContext(MediaPlayer player, boolean set) {
    }

    public static void semSeekTo(MediaPlayer player, int msec, int mode) {
        player.seekTo(msec, mode);
    }
}
