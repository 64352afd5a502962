/*
 * Wraps a SemMediaPlayer so callers drive playback, seeking, volume and audio focus through one
 * object. initMediaPlayer builds the player and registers its callbacks. prepareToStart then opens
 * the file that DBMgr maps to the current Uri and hands its descriptor to init. The init-complete
 * callback marks the player usable, requests focus, loads the resume position and posts events.
 * Player callbacks and focus changes become NotiMessage events sent through EventMgr, and volume
 * fades run as self-rescheduling handler messages that step mCurrentVolume by 0.05 every 20 ms.
 */
package com.samsung.android.videolist.list.playercontrol;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Message;
import android.view.Surface;
import android.widget.Toast;

import com.samsung.android.media.SemMediaPlayer;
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

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Class which handles SemMediaPlayer
 */
public class SemMediaPlayerControl implements IPlayerControl, OnHandlerMessage {
    /**
     * Used as the log tag and as the sender named in every NotiMessage posted here.
     */
    private static String TAG = SemMediaPlayerControl.class.getSimpleName();
    private SemMediaPlayer mMediaPlayer;
    private Context mContext;
    private AudioUtil mAudioUtil = null;
    private boolean mIsInitialized;
    /**
     * When true, init completion skips the focus request and posts UI event 60016; it is also set
     * there when focus cannot be gained during a call.
     */
    private boolean mPauseVideoFlag = false;
    /**
     * Static, so all instances share one focus flag: once any instance holds focus,
     * requestAudioFocus in another returns true without asking AudioUtil.
     */
    private static boolean mHasAudioFocus;
    /**
     * Set only when a transient loss interrupted active playback; AUDIOFOCUS_GAIN reads and clears
     * it to decide whether to resume.
     */
    private boolean mPausedByLossTransient;
    /**
     * Numeric state written only by this class: 1 after init is issued, 2 on init complete, 3 on
     * info 3, 4 on pause, 7 on completion, -1 on most errors and 0 on release.
     */
    private int mCurrentState;
    private DBMgr mDB = null;
    private int mPosition = 0;
    private Uri mUri;
    private int mBufferPercentage;
    /**
     * Fade level applied to both channels; fade-out stops at a floor of 0.2 and fade-in stops at
     * 1.0.
     */
    private float mCurrentVolume = 1.0f;

    public SemMediaPlayerControl(Context context) {
        mContext = context;
    }

    @Override
    public boolean isInitialized() {
        // Both checks are needed: the player exists from initMediaPlayer(), but the flag turns
        // true only after init completes and turns false on most errors, on reset and on release.
        return (mMediaPlayer != null && mIsInitialized);
    }

    @Override
    public boolean isPlaying() {
        if (isInitialized() && mMediaPlayer.isPlaying()) {
            return true;
        }
        return false;
    }

    @Override
    public void initMediaPlayer() {
        LogS.i(TAG, "initMediaPlayer");
        initAudioManager();

        // Building the player only when none exists makes repeated calls harmless; after release()
        // nulls it, the next call builds a fresh player and registers the listeners again, before
        // prepareToStart issues init.
        if (mMediaPlayer == null) {
            mMediaPlayer = new SemMediaPlayer();
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.setOnInitCompleteListener(mOnInitCompleteListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
            mMediaPlayer.setOnPlaybackCompleteListener(mOnCompletionListener);
            mMediaPlayer.setOnErrorListener(mOnErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);

            mBufferPercentage = 0;
        }
    }

    private void initAudioManager() {
        if (mAudioUtil == null) {
            // AudioUtil is a shared singleton, so its context is set once, when this instance
            // first needs it.
            mAudioUtil = AudioUtil.getInstance();
            mAudioUtil.setContext(mContext);
        }
    }

    private final SemMediaPlayer.OnErrorListener mOnErrorListener =
            (mp, what, extra) -> {
                // Codes -38 and Integer.MIN_VALUE in either argument leave the state and init flag
                // untouched; any other pair makes the guarded methods no-ops. For example, what=1,
                // extra=-1004 sets state -1, clears the flag and, because what is 1, posts event
                // 16104.
                if ((what != -38) &&
                        (what != Integer.MIN_VALUE) &&
                        (extra != -38) &&
                        (extra != Integer.MIN_VALUE)) {
                    mCurrentState = -1;
                    mIsInitialized = false;
                }

                LogS.i(TAG, "OnErrorListener. info: " + what + " / " +extra);

                if (what == -1010
                        || what == 1
                        || what == 100) {
                    EventMgr.getInstance().sendMpEvent(new NotiMessage(TAG,
                            16104, R.string.IDS_VPL_POP_AN_UNKNOWN_ERROR_HAS_OCCURRED));
                }
                return true;
            };

    private final SemMediaPlayer.OnPlaybackCompleteListener mOnCompletionListener =
            (mp) -> {
                LogS.i(TAG, "onCompletion.");
                // Completion is both recorded as state 7 and forwarded as player event 16101.
                mCurrentState = 7;
                notifyChange(16101);
            };

    private final SemMediaPlayer.OnInfoListener mInfoListener =
            (mp, what, extra) -> {
                LogS.i(TAG, "OnInfoListener. info: " + what + " / " +extra);
                // Info 3 sets state 3 and forwards the code; 10950 only shows the audio-codec
                // toast; codes not listed are ignored.
                switch (what) {
                    case 3:
                        mCurrentState = 3;
                        notifyChange(what);
                        break;

                    case 805:
                        // With extra -5001, only the resource message is posted. Any other 805
                        // falls through to the video-codec path shared with 10973 and 10951, which
                        // forwards the code and shows a toast.
                        if (-5001 == extra) {
                            EventMgr.getInstance().sendMpEvent(new NotiMessage(TAG,
                                    16104, R.string.IDS_VIDEO_TPOP_UNABLE_TO_PLAY_FILE_NOT_ENOUGH_RESOURCES));
                            return false;
                        }
                        // no break
                    case 10973:
                    case 10951:
                        notifyChange(what);
                        Toast.makeText(mContext, R.string.DREAM_VPL_TPOP_CANT_PLAY_VIDEO_VIDEO_CODEC_NOT_SUPPORTED,
                                    Toast.LENGTH_LONG).show();
                        break;

                    case 10950:
                        Toast.makeText(mContext, R.string.DREAM_VPL_TPOP_CANT_PLAY_AUDIO_AUDIO_CODEC_NOT_SUPPORTED,
                                    Toast.LENGTH_LONG).show();
                        break;

                    default:
                        break;
                }
                // Every path through this listener returns false.
                return false;
            };

    private final SemMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener =
            (mp, width, height) -> {
                LogS.i(TAG, "onVideoSizeChanged");
                // Width and height travel as the two arguments of player event 16140.
                EventMgr.getInstance().sendMpEvent(new NotiMessage(TAG, 16140, width, height));
            };


    private  final SemMediaPlayer.OnInitCompleteListener mOnInitCompleteListener =
            (mp, trackinfo) -> {
                LogS.i(TAG, "onInitComplete");
                // The state and flag are set first, so the isInitialized-guarded methods work for
                // anyone reacting to the events posted below.
                mCurrentState = 2;
                mIsInitialized = true;
                // During a call, a refused focus request shows the toast once and sets
                // mPauseVideoFlag, which skips the request below and later posts 60016.
                if (TelephonyUtil.isCallState(mContext)) {
                    if (!requestAudioFocus()) {
                        if (!mPauseVideoFlag) {
                            Toast.makeText(mContext, R.string.IDS_MSG_POP_UNABLE_TO_PLAY_DURING_CALL, Toast.LENGTH_SHORT).show();
                            mPauseVideoFlag = true;
                        }
                    }
                }
                // HDR10 status comes from LocalDB rather than mDB; only then are the two player
                // parameters set.
                if (isHDR10Content()) {
                    mp.setParameter(35000, "VelbeDor");
                    mp.setParameter(35001, "0");
                }
                // requestAudioFocus returns at once when focus is already held, so a grant during
                // the call check is not repeated.
                if (!mPauseVideoFlag) {
                    requestAudioFocus();
                }
                // Needs setDBMgr and setUri to have been called before init completes.
                mDB.saveRecentlyPlayedTime(mUri);

                // The stored resume position wins whenever it differs; for example, setPosition(0)
                // with 5000 stored leaves mPosition at 5000, which is sent with UI event 60022.
                if (mPosition != mDB.getResumePosition(mUri)) {
                    mPosition = (int) mDB.getResumePosition(mUri);
                }
                EventMgr.getInstance().sendUiEvent(new NotiMessage(TAG,
                        60022, mPosition));
                if (mPauseVideoFlag) {
                    EventMgr.getInstance().sendUiEvent(TAG, 60016);
                }
                // Player event 16133 goes out before the final UI event 60021.
                notifyChange(16133);

                EventMgr.getInstance().sendUiEvent(TAG, 60021);
            };

    private boolean isHDR10Content() {
        return LocalDB.getInstance().isHDR10Content(mUri);
    }

    @Override
    public void prepareToStart(Surface surface) throws IOException {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);

            String path = mDB.getFilePath(mUri);
            LogS.e(TAG, "path: " + path);
            File file = new File(path);
            // init receives the descriptor while the stream is open; the stream closes when the
            // block ends.
            try (FileInputStream fs = new FileInputStream(file)) {
                FileDescriptor fd = fs.getFD();
                LogS.i(TAG, "mMediaPlayer : init");
                mMediaPlayer.init(fd);
                // State 1 is set only when init returns without throwing.
                mCurrentState = 1;
            } catch (FileNotFoundException e) {
                LogS.e(TAG, "FileNotFoundException: " + e.toString());
            }
        }
    }

    @Override
    public void start() {
        if (isInitialized()) {
            mMediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (isInitialized()) {
            mMediaPlayer.pause();
            // State 4 is what AUDIOFOCUS_GAIN checks to choose fade-in plus UI event 60015 over
            // event 60022.
            mCurrentState = 4;
        }
    }

    @Override
    public void release() {
        // The player is reset, released and dropped whenever it exists. Focus is abandoned and
        // the state cleared in every case.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        abandonAudioFocus();
        mCurrentState = 0;
        mIsInitialized = false;
    }

    @Override
    public void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
        mIsInitialized = false;
    }

    @Override
    public void seekTo(int ms) {
        if (isInitialized()) {
            mMediaPlayer.seekTo(ms);
        }
    }

    @Override
    public void realSeek(int ms, int seekMode) {
        if (isInitialized()) {
            // seekMode is passed through unchanged to the player's two-argument seekTo.
            mMediaPlayer.seekTo(ms, seekMode);
        }
    }

    @Override
    public int getBufferPercentage() {
        return isInitialized() ? mBufferPercentage : 0;
    }

    @Override
    public int getDuration() {
        return isInitialized() ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return isInitialized() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void setVolume(float vol) {
        // Calls before init completes are ignored; the same level goes to both channels.
        if (isInitialized()) {
            LogS.i(TAG, "setVolume. vol: " + vol);
            mMediaPlayer.setVolume(vol, vol);
        }
    }

    public void fadeOutVolume(int delay) {
        // Cancelling both fade messages first keeps only one fade running; the first step fires
        // after delay, and handleMessage schedules the rest.
        if (mHandler != null) {
            mHandler.removeMessages(0);
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(0, delay);
        }
    }

    public void fadeInVolume(int delay) {
        // Mirrors fadeOutVolume with the message codes swapped.
        if (mHandler != null) {
            mHandler.removeMessages(1);
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(1, delay);
        }
    }

    @Override
    public void setVideoPauseFlag(boolean pauseFlag) {
        // Read when init completes, so it must be set before then to take effect.
        mPauseVideoFlag = pauseFlag;
    }

    @Override
    public void setDBMgr(DBMgr dbMgr) {
        mDB = dbMgr;
    }

    @Override
    public void setUri(Uri uri) {
        mUri = uri;
    }

    @Override
    public void setPosition(int position) {
        mPosition = position;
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

    @Override
    public boolean requestAudioFocus() {
        // The flag is set before asking and reverted if the request is not granted. If AudioUtil
        // is not yet bound or focus is already held, the current flag is returned with no request.
        if (mAudioUtil != null && !mHasAudioFocus) {
            mHasAudioFocus = true;
            if (mAudioUtil.gainAudioFocus(mAudioFocusListener) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mHasAudioFocus = false;
            }
        }
        return mHasAudioFocus;
    }

    @Override
    public void abandonAudioFocus() {
        // Does nothing unless this class believes focus is held; the flag is cleared before the
        // call.
        if (mAudioUtil != null && mHasAudioFocus) {
            mHasAudioFocus = false;
            mAudioUtil.abandonAudioFocus(mAudioFocusListener);
        }
    }

    private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                // Ducking lowers volume gradually instead of pausing.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    LogS.i(TAG, "onAudioFocusChange. " + focusChange + " : fadeOutVolume()");
                    fadeOutVolume(20);
                    break;

                case AudioManager.AUDIOFOCUS_GAIN:
                    // If playing, volume fades back in. If stopped after a transient-loss pause,
                    // the marker is cleared and playback is resumed through UI events. A stop with
                    // any other cause is left alone.
                    if (!isPlaying()) {
                        if (mPausedByLossTransient) {
                            mPausedByLossTransient = false;
                            if (mCurrentState == 4) {
                                LogS.i(TAG, "onAudioFocusChange. " + focusChange + " : fadeInVolume() and play()");
                                fadeInVolume(20);
                                // start
                                EventMgr.getInstance().sendUiEvent(TAG, 60015);
                            } else {
                                LogS.i(TAG, "onAudioFocusChange. " + focusChange + " : start()");
                                EventMgr.getInstance().sendUiEvent(TAG, 60022);
                            }
                        } else {
                            LogS.i(TAG, "onAudioFocusChange. " + focusChange + " : Do nothing");
                        }
                    } else {
                        LogS.i(TAG, "onAudioFocusChange. " + focusChange + " : fadeInVolume()");
                        fadeInVolume(20);
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    // A permanent loss clears the resume marker too, so a later gain will not
                    // restart playback; UI events 60019 and 60016 follow.
                    mPausedByLossTransient = false;
                    mHasAudioFocus = false;
                    LogS.i(TAG, "onAudioFocusChange. " + focusChange + " : pause()");
                    EventMgr.getInstance().sendUiEvent(TAG, 60019);
                    EventMgr.getInstance().sendUiEvent(TAG, 60016);
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (mHasAudioFocus) {
                        mHasAudioFocus = false;
                        LogS.i(TAG, "onAudioFocusChange. " + focusChange + " make mHasAudioFocus false");
                    }
                    // Only active playback is marked for resumption; focus is marked lost either
                    // way.
                    if (isPlaying()) {
                        LogS.i(TAG, "onAudioFocusChange. " + focusChange + " : pause() ");
                        mPausedByLossTransient = true;
                        EventMgr.getInstance().sendUiEvent(TAG, 60019);
                        EventMgr.getInstance().sendUiEvent(TAG, 60016);
                    } else {
                        LogS.i(TAG, "onAudioFocusChange. " + focusChange + " : Do nothing");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Delivers fade message 0 (out) and 1 (in) back to handleMessage on this object.
     */
    private final WeakReferenceHandler mHandler = new WeakReferenceHandler(this);

    private void notifyChange(int what) {
        // Only the code is sent, as a player event with no arguments.
        EventMgr.getInstance().sendMpEvent(new NotiMessage(TAG, what));
    }

    @Override
    public void handleMessage(Message msg) {
        // Dropping queued copies of the same code keeps a fade from stepping twice at once.
        mHandler.removeMessages(msg.what);
        switch (msg.what) {
            case 0:
                // Steps only while playing, so the chain ends when playback stops. Starting at
                // 1.0, it takes about 16 steps of 0.05, 20 ms apart, to reach the 0.2 floor.
                if (isPlaying()) {
                    mCurrentVolume -= 0.05f;
                    if (mCurrentVolume > 0.2f) {
                        fadeOutVolume(20);
                    } else {
                        // Clamped so rounding cannot leave the level below the floor.
                        mCurrentVolume = 0.2f;
                    }
                    setVolume(mCurrentVolume);
                }
                break;

            case 1:
                if (isPlaying()) {
                    // A fade-in that starts at full volume first drops to 0.0 so it ramps up from
                    // silence; from the 0.2 floor it takes about 16 steps to return to 1.0.
                    if (mCurrentVolume == 1.0f) {
                        mCurrentVolume = 0.0f;
                        fadeInVolume(20);
                    } else {
                        mCurrentVolume += 0.05f;
                        if (mCurrentVolume < 1.0f) {
                            fadeInVolume(20);
                        } else {
                            // Clamped at 1.0, which also stops rescheduling.
                            mCurrentVolume = 1.0f;
                        }
                    }
                    setVolume(mCurrentVolume);
                }
                break;

            default:
                break;
        }
    }

}
