package com.samsung.android.videolist.list.view;

import android.view.KeyEvent;

public interface IVelbeDorControl {
    void seekTo(int position, int seekMode);
    boolean isPlaying();
    boolean isInitialized();
    int getCurrentPosition();
    int getDuration();
    int getBufferPercentage();
    String getTitle();
    /**
     * Key handlers return whether the event was consumed.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);
    boolean onKeyUp(int keyCode, KeyEvent event);
}
