/*
 * Contract for a video player controller. It receives a DBMgr and a content Uri, initializes and
 * prepares playback on a Surface, then exposes start, pause, seeking, position and buffering
 * queries, audio focus handling, and reset and release.
 */
package com.samsung.android.videolist.list.playercontrol;

import android.net.Uri;
import android.view.Surface;

import com.samsung.android.videolist.list.database.DBMgr;

import java.io.IOException;

public abstract interface IPlayerControl {

    void setDBMgr(DBMgr dbMgr);

    void setUri(Uri paramUri);

    void initMediaPlayer();

    /**
     * Callers must handle an IOException raised while preparing playback on the given surface.
     */
    void prepareToStart(Surface paramSurface)
        throws IOException;

    void setVideoPauseFlag(boolean pauseFlag);

    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int msec);

    boolean isPlaying();

    int getBufferPercentage();

    int getCurrentState();

    int getPosition();

    boolean requestAudioFocus();

    void abandonAudioFocus();

    void release();

    void reset();

    void setPosition(int position);

    void realSeek(int position, int flags);

    boolean isInitialized();
}
