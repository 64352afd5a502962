/*
 * Wraps one Android MediaPlayer for in-list video playback and reports what happens through
 * EventMgr: player callbacks become media-player events and requests to the UI become UI events.
 * Callers must run initMediaPlayer, then setUri and setDBMgr, then prepareToStart with a surface;
 * onPrepared then marks the player initialized, takes audio focus and loads the resume position
 * from the database. Most controls do nothing until that point. Audio focus changes pause the
 * player or duck its volume, and the volume ramps run as delayed handler messages that
 * mCurrentVolume steps through.
 */
package com.samsung.android.videolist.list.playercontrol;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.widget.Toast;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.AudioUtil;
import com.samsung.android.videolist.common.util.NotiMessage;
import com.samsung.android.videolist.common.util.OnHandlerMessage;
import com.samsung.android.videolist.common.util.TelephonyUtil;
import com.samsung.android.videolist.common.util.WeakReferenceHandler;
import com.samsung.android.videolist.list.database.DBMgr;
import com.samsung.android.videolist.list.database.LocalDB;
import com.samsung.android.videolist.list.util.EventMgr;

import java.io.IOException;

public class MediaPlayerControl implements IPlayerControl, OnHandlerMessage {
    private static String TAG = MediaPlayerControl.class.getSimpleName();

    /**
     * Static, so every instance of this class shares one record of whether audio focus is held.
     */
    private static boolean mHasAudioFocus;
    private Context mContext;
    private MediaPlayer mMediaPlayer;
    private Uri mUri;
    private AudioUtil mAudioUtil = null;

    /**
     * When set, onPrepared skips its normal audio-focus request and asks the UI to pause rather
     * than play.
     */
    private boolean mPauseVideoFlag = false;
    private boolean mIsInitialized;
    /**
     * Values the code sets: 0 after reset or release, 1 while preparing, 2 when prepared, 3 once
     * rendering starts or play resumes, 4 when paused, 7 on completion, -1 after an error.
     */
    private int mCurrentState;
    private DBMgr mDB = null;
    /**
     * Resume position in milliseconds; onPrepared overwrites it with the value stored in the
     * database for mUri.
     */
    private int mPosition = 0;
    private int mBufferPercentage;
    /**
     * Set only when a transient focus loss paused active playback, so that regaining focus resumes
     * only in that case.
     */
    private boolean mPausedByLossTransient;
    /**
     * Gain applied to both channels; the fade handler steps it by 0.05 between 0.2 and 1.0.
     */
    private float mCurrentVolume = 1.0f;

    private final MediaPlayer.OnErrorListener mOnErrorListener =  new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Errors whose what or extra is -38 or Integer.MIN_VALUE are logged but leave the
            // state and initialized flag untouched; any other error drops the state to -1, so
            // controls gated by isInitialized stop working.
            if (what != -38 && what != Integer.MIN_VALUE
                    && extra != -38 && extra != Integer.MIN_VALUE) {
                mCurrentState = -1;
                mIsInitialized = false;
            }
            LogS.i(TAG, "OnErrorListener. info: " + what + " / " + extra);

            // Only MEDIA_ERROR_UNSUPPORTED, MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_SERVER_DIED raise
            // the unknown-error event. Returning true either way marks the error handled, so
            // MediaPlayer does not go on to call the completion listener.
            if (what != -1010 && what != 1 && what != 100) {
                return true;
            }
            EventMgr.getInstance().sendMpEvent(
                    new NotiMessage(TAG,
                            16104,
                            R.string.IDS_VPL_POP_AN_UNKNOWN_ERROR_HAS_OCCURRED));
            return true;
        }
    };

    private final MediaPlayer.OnCompletionListener mOnCompletionListener =  new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            LogS.i(TAG, "onCompletion.");
            mCurrentState = 7;
            notifyChange(16101);
        }
    };

    private final MediaPlayer.OnInfoListener mInfoListener =  new MediaPlayer.OnInfoListener() {
        public boolean onInfo(MediaPlayer mp, int info, int extra) {
            LogS.i(TAG, "OnInfoListener. info: " + info + " / " + extra);
            switch (info) {
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                    mCurrentState = 3;
                    notifyChange(info);
                    break;
                }
                // With extra -5001 only the not-enough-resources message is sent; any other extra
                // falls through to the codec case below, which also sends the info code as an
                // event.
                case 805: {
                    if (-5001 == extra) {
                        EventMgr.getInstance().sendMpEvent(
                                new NotiMessage(TAG,
                                        16104,
                                        R.string.IDS_VIDEO_TPOP_UNABLE_TO_PLAY_FILE_NOT_ENOUGH_RESOURCES));
                        break;
                    }
                    // otherwise handled like an unsupported video codec
                }
                case 10973:
                case 10951: {
                    notifyChange(info);
                    Toast.makeText(mContext, R.string.DREAM_VPL_TPOP_CANT_PLAY_VIDEO_VIDEO_CODEC_NOT_SUPPORTED, Toast.LENGTH_LONG).show();
                    break;
                }
                case 10950: {
                    Toast.makeText(mContext, R.string.DREAM_VPL_TPOP_CANT_PLAY_AUDIO_AUDIO_CODEC_NOT_SUPPORTED, Toast.LENGTH_LONG).show();
                    // Unsupported audio shows a toast but sends no event, so the video can keep
                    // playing without sound.
                    return false;
                }
            }
            return false;
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener =  new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mBufferPercentage = percent;
            LogS.i(TAG, "OnBufferingUpdateListener. percent: " + percent);
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener =  new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            LogS.i(TAG, "onVideoSizeChanged");
            EventMgr.getInstance().sendMpEvent(new NotiMessage(TAG, 16140,
                    mp.getVideoWidth(), mp.getVideoHeight()));
        }
    };

    private final MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer m) {
            LogS.i(TAG, "onPrepared");
            mCurrentState = 2;
            mIsInitialized = true;

            // During a phone call, a refused focus request shows the toast once and sets the pause
            // flag; that also stops the request below and sends the pause request to the UI.
            if (TelephonyUtil.isCallState(mContext)) {
                boolean audioFocused = requestAudioFocus();
                if (!audioFocused && !mPauseVideoFlag) {
                    Toast.makeText(mContext, R.string.IDS_MSG_POP_UNABLE_TO_PLAY_DURING_CALL, Toast.LENGTH_SHORT).show();
                    mPauseVideoFlag = true;
                }
            }
            if (isHDR10Content()) {
                // vendor player parameters for HDR10 content
                m.semSetParameter(35000, "VelbeDor");
                m.semSetParameter(35001, "0");
            }
            // If focus was already granted above, requestAudioFocus returns its cached result and
            // does not ask again.
            if (!mPauseVideoFlag) {
                requestAudioFocus();
            }
            mDB.saveRecentlyPlayedTime(mUri);
            // The stored resume position replaces whatever setPosition supplied, then goes to the
            // UI as the start point.
            if (mPosition != mDB.getResumePosition(mUri)) {
                mPosition = (int) mDB.getResumePosition(mUri);
            }
            EventMgr.getInstance().sendUiEvent(new NotiMessage(TAG, 60022, mPosition));
            if (mPauseVideoFlag) {
                EventMgr.getInstance().sendUiEvent(TAG, 60016);
            }
            notifyChange(16133);

            EventMgr.getInstance().sendUiEvent(TAG, 60021);
        }
    };

    private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (!isPlaying()) {
                        // On regaining focus, playback resumes only if a transient loss paused it.
                        // From state 4 the volume fades in from zero and the UI is asked to
                        // resume; otherwise the UI is asked to start playing.
                        if (mPausedByLossTransient) {
                            mPausedByLossTransient = false;

                            if (mCurrentState == 4) {
                                LogS.i(TAG, "onAudioFocusChange. " + focusChange + " : fadeInVolume() and play()");
                                fadeInVolume(20);
                                EventMgr.getInstance().sendUiEvent(TAG, 60015);
                            } else {
                                LogS.i(TAG, "onAudioFocusChange. " + focusChange + " : start()");
                                EventMgr.getInstance().sendUiEvent(TAG, 60022);
                            }
                        } else {
                            LogS.i(TAG, "onAudioFocusChange. " + focusChange + " : Do nothing");
                        }
                    } else {
                        // Already playing means the focus loss only ducked the sound, so the
                        // volume is brought back up.
                        LogS.i(TAG, "onAudioFocusChange. " + focusChange + " : fadeInVolume()");
                        fadeInVolume(20);
                    }
                    break;
                // A permanent loss clears the transient flag so that a later gain does not resume
                // playback on its own.
                case AudioManager.AUDIOFOCUS_LOSS:
                    mPausedByLossTransient = false;
                    mHasAudioFocus = false;
                    LogS.i(TAG, "onAudioFocusChange. " + focusChange + " : pause()");
                    EventMgr.getInstance().sendUiEvent(TAG, 60019);
                    EventMgr.getInstance().sendUiEvent(TAG, 60016);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    LogS.i(TAG, "onAudioFocusChange. " + focusChange + " : fadeOutVolume()");
                    fadeOutVolume(20);
                    break;
                // The focus flag is cleared so that the next requestAudioFocus really asks
                // AudioManager again instead of returning a cached true.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (mHasAudioFocus) {
                        mHasAudioFocus = false;
                        LogS.i(TAG, "onAudioFocusChange. " + focusChange + " make mHasAudioFocus false");
                    }
                    if (isPlaying()) {
                        LogS.i(TAG, "onAudioFocusChange. " + focusChange + " : pause() ");
                        mPausedByLossTransient = true;
                        EventMgr.getInstance().sendUiEvent(TAG, 60019);
                        EventMgr.getInstance().sendUiEvent(TAG, 60016);
                    } else {
                        LogS.i(TAG, "onAudioFocusChange. " + focusChange + " : Do nothing");
                    }
                    break;
            }
        }
    };

    /**
     * Runs the volume-fade steps; messages 0 and 1 come back through handleMessage.
     */
    private final WeakReferenceHandler mHandler = new WeakReferenceHandler(this);

    public MediaPlayerControl(Context context) {
        mContext = context;
    }

    /**
     * Creates the player only once; a second call keeps the existing player and its listeners, and
     * only makes sure AudioUtil is set up.
     */
    @Override
    public void initMediaPlayer() {
        LogS.i(TAG, "initMediaPlayer");
        initAudioManager();
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();

            mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build());
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
            mMediaPlayer.setOnErrorListener(mOnErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            mBufferPercentage = 0;
        }
    }

    /**
     * Needs initMediaPlayer and setUri first; with no player it silently does nothing.
     * setDataSource can throw IOException, and then the state stays unchanged. Preparation
     * finishes later in mOnPreparedListener.
     */
    @Override
    public void prepareToStart(Surface surface) throws IOException {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
            mMediaPlayer.setDataSource(mContext, mUri);
            mMediaPlayer.prepareAsync();
            mCurrentState = 1;
        }
    }

    private void initAudioManager() {
        if (mAudioUtil == null) {
            mAudioUtil = AudioUtil.getInstance();
            mAudioUtil.setContext(mContext);
        }
    }

    private boolean isHDR10Content() {
        return LocalDB.getInstance().isHDR10Content(mUri);
    }

    @Override
    public void start() {
        if (isInitialized()) {
            mMediaPlayer.start();
            // Moves to state 3 only when resuming from pause or completion; after the first
            // preparation state 3 is set instead by the rendering-start info callback.
            if (mCurrentState == 4 || mCurrentState == 7) {
                mCurrentState = 3;
            }
        }
    }

    @Override
    public void pause() {
        if (isInitialized()) {
            mMediaPlayer.pause();
            mCurrentState = 4;
        }
    }

    /**
     * Resets before releasing, drops the player so the next initMediaPlayer builds a new one, and
     * gives up audio focus.
     */
    @Override
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        abandonAudioFocus();

        mCurrentState = 0;
        mIsInitialized = false;
    }

    /**
     * Keeps the player object but returns it to the idle state, so prepareToStart must set a data
     * source again before playback.
     */
    @Override
    public void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
        mCurrentState = 0;
        mIsInitialized = false;
    }

    @Override
    public void seekTo(int msec) {
        if (isInitialized()) {
            mMediaPlayer.seekTo(msec);
        }
    }

    @Override
    public void realSeek(int msec, int sdr_seek_type) {
        if (isInitialized()) {
            mMediaPlayer.semSeekTo(msec, sdr_seek_type);
        }
    }

    @Override
    public boolean isPlaying() {
        return isInitialized() && mMediaPlayer.isPlaying();
    }

    @Override
    public boolean isInitialized() {
        return mMediaPlayer != null && mIsInitialized;
    }

    @Override
    public int getBufferPercentage() {
        return isInitialized() ? mBufferPercentage : 0;
    }

    @Override
    public int getDuration() {
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void setVolume(float vol) {
        if (isInitialized()) {
            LogS.i(TAG, "setVolume. vol: " + vol);
            mMediaPlayer.setVolume(vol, vol);
        }
    }

    @Override
    public void setVideoPauseFlag(boolean pause) {
        mPauseVideoFlag = pause;
    }

    @Override
    public void setDBMgr(DBMgr pDBMgr) {
        mDB = pDBMgr;
    }

    @Override
    public void setUri(Uri uri) {
        mUri = uri;
    }

    @Override
    public void setPosition(int pos) {
        mPosition = pos;
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    @Override
    public int getCurrentState() {
        LogS.i(TAG, "getCurrentState : " + mCurrentState);
        return mCurrentState;
    }


    /**
     * Returns the cached true without asking again while focus is held. The flag is set before the
     * request and reverted if the request is not granted; with no AudioUtil the current flag is
     * returned unchanged.
     */
    @Override
    public boolean requestAudioFocus() {
        if (mAudioUtil == null || mHasAudioFocus) {
            return mHasAudioFocus;
        }
        mHasAudioFocus = true;
        boolean result = mAudioUtil.gainAudioFocus(mAudioFocusListener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        if (!result) {
            mHasAudioFocus = false;
        }
        return mHasAudioFocus;
    }

    @Override
    public void abandonAudioFocus() {
        if (mAudioUtil != null && mHasAudioFocus) {
            mHasAudioFocus = false;
            mAudioUtil.abandonAudioFocus(mAudioFocusListener);
        }
    }

    private void notifyChange(int event) {
        EventMgr.getInstance().sendMpEvent(new NotiMessage(TAG, event));
    }

    @Override
    public void handleMessage(Message msg) {
        // Drops any queued copy of this step so that only one ramp step is pending at a time.
        mHandler.removeMessages(msg.what);
        switch (msg.what) {
            case 0:
                if (isPlaying()) {
                    // Fading out from 1.0 takes about 16 steps of 0.05, roughly 320 ms at 20 ms
                    // per step, then clamps at 0.2 and stops rescheduling.
                    mCurrentVolume -= 0.05f;
                    if (mCurrentVolume > 0.2f) {
                        fadeOutVolume(20);
                    } else {
                        mCurrentVolume = 0.2f;
                    }
                    setVolume(mCurrentVolume);
                }
                break;
            case 1:
                if (isPlaying()) {
                    // A fade-in starting at full volume first drops to 0.0, then climbs 0.05 per
                    // step, about 20 steps or 400 ms, until it clamps at 1.0.
                    if (1.0f == mCurrentVolume) {
                        mCurrentVolume = 0.0f;
                        fadeInVolume(20);
                    } else {
                        mCurrentVolume += 0.05f;
                        if (mCurrentVolume < 1.0f) {
                            fadeInVolume(20);
                        } else {
                            mCurrentVolume = 1.0f;
                        }
                    }
                    setVolume(mCurrentVolume);
                }
                break;
        }
    }

    /**
     * Cancels any pending fade-in so the two ramps never run together; the first step runs after
     * ms milliseconds.
     */
    public void fadeOutVolume(int ms) {
        Handler handler = mHandler;
        if (handler != null) {
            mHandler.removeMessages(0);
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(0, ms);
        }
    }

    /**
     * The mirror of fadeOutVolume: it cancels pending fade-out steps before scheduling the first
     * fade-in step.
     */
    public void fadeInVolume(int ms) {
        Handler handler = mHandler;
        if (handler != null) {
            mHandler.removeMessages(1);
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(1, ms);
        }
    }
}
