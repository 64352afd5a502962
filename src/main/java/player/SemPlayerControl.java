/*
 * The same adapter as MediaPlayerControl, but over SemMediaPlayer, whose listeners forward to the
 * base hooks. The difference is in preparation: the file path comes from mediaSource, and the
 * player is initialised from an open file descriptor instead of a URI. Position and duration read
 * 0 until the player is prepared.
 */
package player;

import android.content.Context;
import android.view.Surface;

import com.samsung.android.media.SemMediaPlayer;

import log.Logger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SemPlayerControl extends BasePlayerControl {

    private SemMediaPlayer semMediaPlayer;

    private final SemMediaPlayer.OnInfoListener infoListener = (mp, what, extra) -> {
        return onInfo(what, extra);
    };

    private final SemMediaPlayer.OnErrorListener errorListener = (mp, what, extra) -> {
        return handleError(what, extra);
    };

    private final SemMediaPlayer.OnPlaybackCompleteListener completionListener = mp -> {
        onCompletion();
    };

    private final SemMediaPlayer.OnVideoSizeChangedListener videoSizeListener = (mp, width, height) -> {
        onVideoSizeChanged(width, height);
    };

    /**
     * trackInfos is not used; only the end of init matters here.
     */
    private final SemMediaPlayer.OnInitCompleteListener initCompleteListener =  (mp, trackInfos) -> {
        onInitComplete();
    };

    public SemPlayerControl(Context context) {
        super.attachContext(context);
        TAG = "SemMediaPlayerControlImpl";
    }

    @Override
    public boolean isPlaying() {
        return isPrepared() && semMediaPlayer.isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return semMediaPlayer != null && prepared;
    }

    @Override
    public void release() {
        // The player is torn down whenever it exists. State and prepared are reset either way.
        if(semMediaPlayer != null) {
            semMediaPlayer.reset();
            semMediaPlayer.release();
            semMediaPlayer = null;
        }
        abandonAudioFocus();
        this.state = 0;
        this.prepared = false;
    }

    @Override
    public void pause2() {
        if(isPrepared()) {
            semMediaPlayer.pause();
            this.state = 4;
        }
    }

    @Override
    public void prepare(Surface surface) throws IOException {
        // Does nothing before initPlayer. mediaSource and sourceUri must be set, because the path
        // is looked up through them.
        if(semMediaPlayer == null) return;

        semMediaPlayer.setSurface(surface);

        String path = mediaSource.getFilePath(sourceUri);
        Logger.e(TAG, "path: " + path);

        File vFile = new File(path);
        // try-with-resources closes the stream once init returns, whether or not it throws; the
        // player receives only the descriptor.
        try (FileInputStream fis = new FileInputStream(vFile)) {
            FileDescriptor fd = fis.getFD();
            Logger.d(TAG, "SemMidiaPlayer : init");
            semMediaPlayer.init(fd);
            // State 1 is set only after init returns without throwing.
            this.state = 1;
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "FileNotFoundException: "+ e.toString());
        }
    }

    @Override
    public int getCurrentPosition() {
        // Unlike MediaPlayerControl, this checks prepared, so it returns 0 during preparation too.
        return (isPrepared())? semMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return (isPrepared())? semMediaPlayer.getDuration() : 0;
    }

    @Override
    public void start2() {
        if(isPrepared()) {
            semMediaPlayer.start();
        }
    }

    @Override
    public void setParameter(int key, String value) {
        if(isPrepared()) {
            semMediaPlayer.setParameter(key, value);
        }
    }

    @Override
    public void initPlayer() {
        Logger.d(TAG, "initMediaPlayer");

        initAudioFocus();

        // Created and wired only when absent; unlike MediaPlayerControl, no audio attributes are
        // set.
        if(semMediaPlayer == null) {
            this.semMediaPlayer = new SemMediaPlayer();
            semMediaPlayer.setScreenOnWhilePlaying(true);
            semMediaPlayer.setOnInitCompleteListener(initCompleteListener);
            semMediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            semMediaPlayer.setOnPlaybackCompleteListener(completionListener);
            semMediaPlayer.setOnErrorListener(errorListener);
            semMediaPlayer.setOnInfoListener(infoListener);
        }
    }

    @Override
    public void seekTo(int msec) {
        if(isPrepared()) {
            semMediaPlayer.seekTo(msec);
        }
    }

    @Override
    public void seekToWithMode(int msec, int mode) {
        if(isPrepared()) {
            // mode is passed straight to the player.
            semMediaPlayer.seekTo(msec, mode);
        }
    }

    @Override
    public void setVolume(float vol) {
        if(isPrepared()) {
            Logger.d(TAG, "setVolume. vol: " + vol);
            semMediaPlayer.setVolume(vol, vol);
        }
    }

    @Override
    public void reset() {
        if(semMediaPlayer != null) {
            semMediaPlayer.reset();
        }
        this.prepared = false;
    }
}
