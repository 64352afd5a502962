/*
 * Forwards audio focus requests and releases to one AudioManager held by a lazily created
 * singleton. initialize must run first, or the requests return 0 and abandonAudioFocus does
 * nothing.
 */
package util;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusManager {
    private AudioManager audioManager;

    private AudioFocusManager() {
        this.audioManager = null;
        // INSTANCE is still unassigned while SingletonHolder initializes, so the first
        // construction passes and any later one throws.
        if(AudioFocusManager.SingletonHolder.get() != null) {
            throw new IllegalStateException("Singleton class");
        }
    }

    public static AudioFocusManager getInstance() {
        return AudioFocusManager.SingletonHolder.get();
    }

    public void abandonAudioFocus(AudioManager.OnAudioFocusChangeListener l) {
        if(this.audioManager != null) {
            this.audioManager.abandonAudioFocus(l);
            return;
        }
    }

    public int requestFocus(AudioManager.OnAudioFocusChangeListener l) {
        return this.audioManager == null ? 0 : this.audioManager.requestAudioFocus(l, 3, 1);
    }

    public int requestTransientFocus(AudioManager.OnAudioFocusChangeListener l) {
        // Differs from requestFocus only in its last argument, 2 instead of 1.
        return this.audioManager == null ? 0 : this.audioManager.requestAudioFocus(l, 3, 2);
    }

    public void initialize(Context context) {
        // Later calls keep the first AudioManager.
        if(this.audioManager == null) {
            this.audioManager = (AudioManager)context.getSystemService("audio");
        }
    }

    private static class SingletonHolder {
        private static final AudioFocusManager INSTANCE = new AudioFocusManager();

        static AudioFocusManager get() {
            return SingletonHolder.INSTANCE;
        }
    }
}
