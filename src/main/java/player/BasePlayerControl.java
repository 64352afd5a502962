/*
 * Shared playback core for the concrete player controls. It tracks lifecycle state, the prepared
 * flag, the start position and the audio-focus flags, and turns player callbacks into ItemManager
 * items for the rest of the app. Subclasses own the player object and forward its listeners to
 * onInitComplete, onInfo, handleError, onCompletion and onVideoSizeChanged. Volume fades run as a
 * chain of delayed handler messages that step the volume field and apply it through the subclass's
 * setVolume. initAudioFocus must run before requestAudioFocus can obtain focus.
 */
package player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;

import com.samsung.android.videolist.R;

import app.brariria.ItemManager;
import log.Logger;
import app.media.LocalMediaDb;
import app.media.MediaDbManager;
import util.AudioFocusManager;
import util.ItemInfo;
import util.MessageCallback;
import util.ViewUtil;
import util.WeakHandler;

public abstract class BasePlayerControl implements PlayerControl, MessageCallback {

    /**
     * Static and not final, so each subclass constructor overwrites it and every instance logs
     * with the tag of the control constructed last.
     */
    static String TAG = "AbsMediaPlayerControl";

    private final static int MSG_FADE_OUT = 0;
    private final static int MSG_FADE_IN = 1;

    /**
     * Volume change per fade step. At the 20 ms delay the callers pass, fading from 1.0 to the 0.2
     * floor takes about sixteen steps.
     */
    private final static float VOL_RATIO = 0.05f;
    private final static float BGM_VOL = 0.2f;

    private final WeakHandler handler = new WeakHandler(this);
    /**
     * Level that the fades step and apply; it starts at full volume.
     */
    private float volume = 1f;

    Context context;
    Uri sourceUri;
    int state; // -1 error / 0 idle / 1 preparing / 2 prepared / 3 playing / 4 paused / 7 completed
    boolean prepared;

    AudioFocusManager audioFocusRequest = null;
    boolean hasAudioFocus = false;
    /**
     * Set by a transient loss during playback so the next AUDIOFOCUS_GAIN takes the resume branch;
     * a permanent loss clears it.
     */
    boolean pausedByFocus;

    MediaDbManager mediaSource = null;

    /**
     * Handed on with item 60022 when preparation completes, after being replaced by the media
     * source's stored position when the two differ.
     */
    int position = 0;
    boolean pauseOnInit = false;

    /**
     * Ducking starts a fade-out to the floor. A transient loss drops the focus flag and, only
     * while playing, sets pausedByFocus and removes items 60019 and 60016. A permanent loss clears
     * both flags and removes the same items. A gain fades back in while playing; after a focus
     * pause it clears pausedByFocus and removes 60015 in state 4 or 60022 in any other state.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = focusChange -> {
        switch(focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Logger.d(TAG, "onAudioFocusChange. " + focusChange + " : fadeOutVolume()");
                fadeOutVolume2(5 * 4);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if(hasAudioFocus) {
                    hasAudioFocus = false;
                    Logger.d(TAG, "onAudioFocusChange. " + focusChange + " make mHasAudioFocus false");
                }
                if(isPlaying()) {
                    Logger.d(TAG, "onAudioFocusChange. " + focusChange + " : pause() ");
                    pausedByFocus = true;
                    ItemManager.getInstance().deleteItemAt(TAG, 60019);
                    ItemManager.getInstance().deleteItemAt(TAG, 60016);
                } else {
                    Logger.d(TAG, "onAudioFocusChange. " + focusChange + " : Do nothing");
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                pausedByFocus = false;
                hasAudioFocus = false;
                Logger.d(TAG, "onAudioFocusChange. " + focusChange + " : pause()");
                ItemManager.getInstance().deleteItemAt(TAG, 60019);
                ItemManager.getInstance().deleteItemAt(TAG, 60016);
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if( isPlaying()) {
                    Logger.d(TAG, "onAudioFocusChange. " + focusChange + " : fadeInVolume()");
                    fadeInVolume2(5 * 4);
                } else if(pausedByFocus) {
                    pausedByFocus = false;
                    if(state == 4) {
                        Logger.d(TAG, "onAudioFocusChange. " + focusChange + " : fadeInVolume() and play()");
                        fadeInVolume2(5 * 4);
                        ItemManager.getInstance().deleteItemAt(TAG, 60015);
                    } else {
                        Logger.d(TAG, "onAudioFocusChange. " + focusChange + " : start()");
                        ItemManager.getInstance().deleteItemAt(TAG, 60022);
                    }
                } else {
                    Logger.d(TAG, "onAudioFocusChange. " + focusChange + " : Do nothing");
                }
                break;
            default:
                break;
        }
    };

    protected void onVideoSizeChanged(int width, int height) {
        Logger.d(TAG, "onVideoSizeChanged");
        ItemManager.getInstance().addItem(new ItemInfo(TAG, 16140, width, height));
    }

    void initAudioFocus() {
        if(audioFocusRequest == null) {
            audioFocusRequest = AudioFocusManager.getInstance();
            audioFocusRequest.initialize(context);
        }
    }

    /**
     * Asks LocalMediaDb.isHdr10Content about the current sourceUri; onInitComplete uses the answer
     * to decide whether to send two extra player parameters.
     */
    boolean isVelbeDor() {
        return LocalMediaDb.getInstance().isHdr10Content(sourceUri);
    }

    void postEvent(int shapeType) {
        ItemManager.getInstance().addItem(new ItemInfo(TAG, shapeType));
    }

    protected boolean handleError(int what, int extra) {

        // The codes -38 and Integer.MIN_VALUE in either argument leave state and prepared
        // untouched, and any other pair marks the player failed. Example: what 1
        // (MEDIA_ERROR_UNKNOWN) with extra -1004 sets state to -1 and posts item 16104. The same
        // what with extra -38 posts the item but keeps the state.
        if (what != -38 && what != Integer.MIN_VALUE && extra != -38 && extra != Integer.MIN_VALUE) {
            this.state = -1;
            this.prepared = false;
        }
        Logger.d(TAG, "processError : " + what + " / " + extra);
        if(what == MediaPlayer.MEDIA_ERROR_UNSUPPORTED
                || what == MediaPlayer.MEDIA_ERROR_UNKNOWN
                || what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            ItemManager.getInstance().addItem(new ItemInfo(TAG, 16104, R.string.IDS_VPL_POP_AN_UNKNOWN_ERROR_HAS_OCCURRED));
        }
        // Always reports the error as handled; for android.media.MediaPlayer that means its
        // completion listener is not called afterwards.
        return true;
    }

    /**
     * Returns true only for the codes it acts on, and the subclasses' info listeners pass that
     * value back to the player. Code 805 counts as handled only with extra -5001.
     */
    protected boolean onInfo(int what, int extra) {
        Logger.d(TAG, "OnInfoListener. info: " + what + " / " + extra);

        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // State becomes 3 only when the first frame renders; start2 does not set it.
                this.state = 3;
                postEvent(what);
                break;
            case 10951:
            case 10973:
                postEvent(what);
                ViewUtil.showSnackbarFormat(context, R.string.DREAM_VPL_TPOP_CANT_PLAY_VIDEO_VIDEO_CODEC_NOT_SUPPORTED);
                break;
            case 10950:
                ViewUtil.showSnackbarFormat(context, R.string.DREAM_VPL_TPOP_CANT_PLAY_AUDIO_AUDIO_CODEC_NOT_SUPPORTED);
                break;
            case 805:
                if (-5001 == extra ) {
                    ItemManager.getInstance().addItem(new ItemInfo(TAG, 16104, R.string.IDS_VIDEO_TPOP_UNABLE_TO_PLAY_FILE_NOT_ENOUGH_RESOURCES));
                } else {
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    protected void onInitComplete() {
        Logger.d(TAG, "onInitComplete");
        // state and prepared are set first because setParameter, through isPrepared, drops calls
        // while prepared is false.
        this.state = 2;
        this.prepared = true;

        if(isVelbeDor()) {
            setParameter(35000, "VelbeDor");
            setParameter(35001, "0");
        }

        if (!pauseOnInit) {
            requestAudioFocus();
        }
        // mediaSource must be set before preparation completes, because it is used here without a
        // null check.
        mediaSource.saveRecentlyPlayedTime(sourceUri);

        // Example: position 0 with a stored resume position of 12000 becomes 12000 and travels
        // with item 60022.
        if(this.position != mediaSource.getResumePosition(sourceUri)) {
            this.position = (int)mediaSource.getResumePosition(sourceUri);
        }
        postEvent(16133);
        ItemManager.getInstance().deleteItem(new ItemInfo(TAG, 60022, this.position));
        if (pauseOnInit) {
            ItemManager.getInstance().deleteItemAt(TAG, 60016);
        }
        ItemManager.getInstance().deleteItemAt(TAG, 60021);
    }

    protected void onCompletion() {
        Logger.d(TAG, "onCompletion.");
        this.state = 7;
        postEvent(16101);
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }


    /**
     * Removing queued copies of the same message first keeps at most one pending step of this
     * kind.
     */
    @Override
    public void handleMessage(Message msg) {
        handler.removeMessages(msg.what);
        switch(msg.what) {
            case MSG_FADE_OUT:
                // Once playback stops, the fade ends here without applying a volume or queueing
                // another step.
                if(!isPlaying()) return;

                // Lowers the level by 0.05 and requeues while it is above 0.2; the step that
                // reaches the floor is clamped to exactly 0.2 and ends the chain.
                this.volume -= VOL_RATIO;
                if(this.volume > BGM_VOL) {
                    fadeOutVolume2(5 * 4);
                } else {
                    this.volume = BGM_VOL;
                }
                break;
            case MSG_FADE_IN:
                if(!isPlaying()) return;
                // A fade-in that starts from full volume first drops to 0 and ramps up from there.
                // From a ducked 0.2 it climbs 0.05 per step and clamps at 1.0.
                if(this.volume == 1.0f) {
                    this.volume = 0f;
                    fadeInVolume2(5 * 4);
                } else {
                    this.volume += VOL_RATIO;
                    if(this.volume < 1.0f) {
                        fadeInVolume2(5 * 4);
                    } else {
                        this.volume = 1.0f;
                    }
                }
                break;
            default:
                return;
        }
        setVolume(this.volume);
    }

    @Override
    public int getCurrentState() {
        Logger.d(TAG, "getCurrentState : " + this.state);
        return this.state;
    }

    @Override
    public void setMediaSource(MediaDbManager source) {
        this.mediaSource = source;
    }

    @Override
    public void setSourceUri(Uri source) {
        this.sourceUri = source;
    }

    @Override
    public void setPauseOnInit(boolean pauseOnInit) {
        this.pauseOnInit = pauseOnInit;
    }

    @Override
    public boolean requestAudioFocus() {
        if(audioFocusRequest != null && !hasAudioFocus) {
            hasAudioFocus = true;
            if (audioFocusRequest.requestFocus(audioFocusListener) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                hasAudioFocus = false;
            }
        }
        return hasAudioFocus;
    }

    @Override
    public void abandonAudioFocus() {
        if (audioFocusRequest != null && hasAudioFocus) {
            hasAudioFocus = false;
            audioFocusRequest.abandonAudioFocus(audioFocusListener);
        }
    }

    void attachContext(Context ctx) {
        this.context = ctx;
    }

    /**
     * Both directions are cancelled before scheduling, so a new fade replaces a running one rather
     * than interleaving with it; delayMillis is the wait before the first step.
     */
    public void fadeInVolume2(int delayMillis) {
        handler.removeMessages(MSG_FADE_IN);
        handler.removeMessages(MSG_FADE_OUT);
        handler.sendEmptyMessageDelayed(MSG_FADE_IN, delayMillis);
    }

    public void fadeOutVolume2(int delayMillis) {
        handler.removeMessages(MSG_FADE_OUT);
        handler.removeMessages(MSG_FADE_IN);
        handler.sendEmptyMessageDelayed(MSG_FADE_OUT, delayMillis);
    }
}
