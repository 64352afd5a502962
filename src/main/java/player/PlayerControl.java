/*
 * Contract for driving a video player, implemented by BasePlayerControl and its two subclasses:
 * set the source data, call initPlayer and prepare, then control playback, seeking, volume and
 * audio focus, and reset or release when done.
 */
package player;

import android.net.Uri;
import android.view.Surface;

import app.media.MediaDbManager;

import java.io.IOException;

public interface PlayerControl {

    int getPosition();

    void setPosition(int pos);

    int getCurrentPosition();

    int getDuration();

    int getCurrentState();

    boolean isPlaying();

    boolean isPrepared();

    void setParameter(int key, String value);

    void seekTo(int msec);

    void seekToWithMode(int msec, int mode);

    boolean requestAudioFocus();

    void abandonAudioFocus();

    /////// state operation ///////

    void initPlayer();

    void prepare(Surface surface) throws IOException;

    void start2();

    void pause2();

    void reset();

    void release();

    /////// Data setting ///////
    void setMediaSource(MediaDbManager media);

    void setSourceUri(Uri uri);

    void setPauseOnInit(boolean value);

    void setVolume(float value);
}
