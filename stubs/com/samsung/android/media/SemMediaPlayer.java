/*
 * Wraps one Android MediaPlayer and passes each call on to it. Each listener setter wraps the
 * given listener so that it receives this wrapper rather than the inner player, and null clears
 * it. The init-complete listener is read only when preparation finishes, so it still takes effect
 * if set after init, as long as that is before the prepared callback. A null track array gives an
 * empty array.
 */
package com.samsung.android.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.Surface;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Stand-in for Samsung's media player: it plays through Android's MediaPlayer. init() sets the
 * source and prepares asynchronously; once prepared the init-complete listener gets the tracks.
 * Completion, errors, info and video size come from Android's player; the Samsung tuning
 * parameters (setParameter) have no counterpart there and are accepted without effect.
 */
public class SemMediaPlayer {
    private final MediaPlayer player = new MediaPlayer();
    private OnInitCompleteListener initCompleteListener;

    public SemMediaPlayer() {
        this.player.setOnPreparedListener(mp -> {
            if (this.initCompleteListener != null) {
                this.initCompleteListener.onInitComplete(this, TrackInfo.of(mp.getTrackInfo()));
            }
        });
    }

    public void init(FileDescriptor fd) throws IOException {
        this.player.setDataSource(fd);
        this.player.prepareAsync();
    }

    public void init(Context context, Uri uri) throws IOException {
        this.player.setDataSource(context, uri);
        this.player.prepareAsync();
    }

    public void setSurface(Surface surface) {
        this.player.setSurface(surface);
    }

    public void setDisplay(SurfaceHolder holder) {
        this.player.setDisplay(holder);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        this.player.setScreenOnWhilePlaying(screenOn);
    }

    public void setLooping(boolean looping) {
        this.player.setLooping(looping);
    }

    public void setParameter(int key, int value) {
    }

    public void setParameter(int key, String value) {
    }

    public void start() {
        this.player.start();
    }

    public void pause() {
        this.player.pause();
    }

    public boolean isPlaying() {
        return this.player.isPlaying();
    }

    public int getCurrentPosition() {
        return this.player.getCurrentPosition();
    }

    public int getDuration() {
        return this.player.getDuration();
    }

    public void seekTo(int msec) {
        this.player.seekTo(msec);
    }

    public void seekTo(int msec, int mode) {
        this.player.seekTo(msec, mode);
    }

    public void setVolume(float left, float right) {
        this.player.setVolume(left, right);
    }

    public void reset() {
        this.player.reset();
    }

    public void release() {
        this.player.release();
    }

    public void setOnInitCompleteListener(OnInitCompleteListener listener) {
        this.initCompleteListener = listener;
    }

    public void setOnPlaybackCompleteListener(OnPlaybackCompleteListener listener) {
        this.player.setOnCompletionListener(listener == null ? null : mp -> listener.onPlaybackComplete(this));
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.player.setOnErrorListener(listener == null ? null : (mp, what, extra) -> listener.onError(this, what, extra));
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.player.setOnInfoListener(listener == null ? null : (mp, what, extra) -> listener.onInfo(this, what, extra));
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.player.setOnVideoSizeChangedListener(listener == null ? null
                : (mp, width, height) -> listener.onVideoSizeChanged(this, width, height));
    }

    /** One track of the source, as Android's player describes it. */
    public static class TrackInfo {
        private final MediaPlayer.TrackInfo info;

        TrackInfo(MediaPlayer.TrackInfo info) {
            this.info = info;
        }

        static TrackInfo[] of(MediaPlayer.TrackInfo[] infos) {
            TrackInfo[] tracks = new TrackInfo[infos == null ? 0 : infos.length];
            for (int i = 0; i < tracks.length; i++) {
                tracks[i] = new TrackInfo(infos[i]);
            }
            return tracks;
        }
    }

    public interface OnInitCompleteListener {
        void onInitComplete(SemMediaPlayer mp, TrackInfo[] trackInfos);
    }

    public interface OnPlaybackCompleteListener {
        void onPlaybackComplete(SemMediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(SemMediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(SemMediaPlayer mp, int what, int extra);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(SemMediaPlayer mp, int width, int height);
    }
}
