/*
 * Declares the playback calls a caller needs: seeking with a mode, state and position queries, the
 * title, and key-event forwarding.
 */
package app.velbedor;

import android.view.KeyEvent;

public interface PlayerControl {
    void seekTo(int position, int seekMode);
    boolean isPrepared();
    boolean isPlaying();
    int getCurrentPosition();
    int getDuration();
    String getTitle();
    boolean onKeyDown(int keyCode, KeyEvent event);
    boolean onKeyUp(int keyCode, KeyEvent event);
}
