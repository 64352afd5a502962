/*
 * Adapts android.media.MediaPlayer to BasePlayerControl, with each player listener forwarding to
 * the matching base hook. initPlayer creates and wires the player once. prepare feeds it the
 * surface and sourceUri and starts asynchronous preparation, and the prepared callback then
 * reaches onInitComplete. Playback, seek, parameter and volume calls are ignored until that
 * callback has set prepared.
 */
package player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.view.Surface;

import log.Logger;

import java.io.IOException;

public class MediaPlayerControl extends BasePlayerControl {

    /**
     * Built once for the class and set on each player it creates, marking the audio as media usage
     * with movie content.
     */
    private static final AudioAttributes audioAttributes;

    static {
        AudioAttributes.Builder builder = new AudioAttributes.Builder();
        builder.setUsage(AudioAttributes.USAGE_MEDIA);
        builder.setContentType(AudioAttributes.CONTENT_TYPE_MOVIE);
        audioAttributes = builder.build();
    }

    private MediaPlayer mediaPlayer;

    private final MediaPlayer.OnInfoListener infoListener = (mp, what, extra) -> {
        return onInfo(what, extra);
    };

    private final MediaPlayer.OnErrorListener errorListener = (mp, what, extra) -> {
        return handleError(what, extra);
    };

    private final MediaPlayer.OnCompletionListener completionListener = mp -> {
        onCompletion();
    };

    private final MediaPlayer.OnVideoSizeChangedListener videoSizeListener = (mp, width, height) -> {
        onVideoSizeChanged(width, height);
    };

    private final MediaPlayer.OnPreparedListener preparedListener = mp -> {
        onInitComplete();
    };

    public MediaPlayerControl(Context context) {
        super.attachContext(context);
        TAG = "MediaPlayerControlImpl";
    }

    @Override
    public boolean isPlaying() {
        return isPrepared() && mediaPlayer.isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return mediaPlayer != null && prepared;
    }

    /**
     * Resets before releasing and drops the reference, so a later initPlayer builds a new player.
     * Focus is given up and state returns to 0.
     */
    @Override
    public void release() {
        if(mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        abandonAudioFocus();
        this.state = 0;
        this.prepared = false;
    }

    @Override
    public void pause2() {
        if(isPrepared()) {
            mediaPlayer.pause();
            // The focus listener checks for this state on a gain to choose which item to remove.
            this.state = 4;
        }
    }

    /**
     * Does nothing before initPlayer, and needs both context and sourceUri. An IOException from
     * setDataSource reaches the caller. prepareAsync returns at once, and onInitComplete follows
     * through the prepared listener.
     */
    @Override
    public void prepare(Surface surface) throws IOException {
        if(mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
            mediaPlayer.setDataSource(context, sourceUri);
            mediaPlayer.prepareAsync();
            this.state = 1;
        }
    }

    @Override
    public int getCurrentPosition() {
        // Checks only that the player exists, not that it is prepared, so it returns 0 after
        // release.
        return (mediaPlayer != null)? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return (mediaPlayer != null)? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void start2() {
        // Does not change state; onInfo sets 3 when the first frame renders.
        if(isPrepared()) {
            mediaPlayer.start();
        }
    }

    @Override
    public void setParameter(int key, String value) {
        // Dropped while unprepared, which is why onInitComplete sets prepared before sending its
        // parameters.
        if(isPrepared()) {
            semhost.MediaPlayerSem.semSetParameter(mediaPlayer, key, value);
        }
    }

    @Override
    public void initPlayer() {
        Logger.d(TAG, "initMediaPlayer");
        initAudioFocus();

        // Only the first call after construction or release creates and wires a player; repeat
        // calls change nothing.
        if(this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            mediaPlayer.setAudioAttributes(audioAttributes);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
        }
    }

    @Override
    public void seekTo(int msec) {
        if(isPrepared()) {
            mediaPlayer.seekTo(msec);
        }
    }

    @Override
    public void seekToWithMode(int msec, int mode) {
        if(isPrepared()) {
            semhost.MediaPlayerSem.semSeekTo(mediaPlayer, msec, mode);
        }
    }

    @Override
    public void setVolume(float vol) {
        if(isPrepared()) {
            Logger.d(TAG, "setVolume. vol: " + vol);
            mediaPlayer.setVolume(vol, vol);
        }
    }

    @Override
    public void reset() {
        if(mediaPlayer != null) {
            mediaPlayer.reset();
        }
        this.prepared = false;
    }
}
