package com.samsung.android.videolist.jobs;

import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Handler;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The system's media session service as far as media keys go: a key pressed on a headset or
 * keyboard goes to the callback of the active session, as a media button intent.
 */
@Implements(MediaSession.class)
public class ShadowMediaKeySession extends ShadowMediaSession {
    private static MediaSession.Callback active;

    @RealObject
    private MediaSession session;

    @Implementation
    protected void setCallback(MediaSession.Callback callback, Handler handler) {
        active = callback;
        reflector(Reflector.class, session).setCallback(callback, handler);
    }

    static void press(int keyCode) {
        active.onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
    }

    @ForType(MediaSession.class)
    interface Reflector {
        @Direct
        void setCallback(MediaSession.Callback callback, Handler handler);
    }
}
