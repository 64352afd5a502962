/*
 * Runs an inline video preview inside a list screen: a black container pinned to the top holds a
 * SurfaceView sized to the video's aspect ratio, and a lazily created VelbeDorController gives
 * on-screen controls. Playback goes through an IPlayerControl chosen by createPlayer. start()
 * checks the file and attaches the surface, and the surface's creation callback then prepares the
 * player; after that, play, pause, seek and the UI and media-player event codes from EventMgr
 * drive it. An orientation sensor, an audio-becoming-noisy receiver, a rotation-setting observer
 * and a media-database observer, each guarded by its own registered flag, can hand playback to the
 * full-screen player, pause it, or close the inline player. closePlayer either releases playback
 * but keeps the view, or destroys everything and drops the IPlayerOperate callback, so any later
 * close does nothing.
 */
package com.samsung.android.videolist.list.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.DeviceUtil;
import com.samsung.android.videolist.common.util.NotiMessage;
import com.samsung.android.videolist.common.util.OnEvent;
import com.samsung.android.videolist.common.util.OnHandlerMessage;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.common.util.TelephonyUtil;
import com.samsung.android.videolist.common.util.VideoListInfo;
import com.samsung.android.videolist.common.util.WeakReferenceHandler;
import com.samsung.android.videolist.common.util.WfdUtil;
import com.samsung.android.videolist.common.util.reflector.PlayerUtil;
import com.samsung.android.videolist.list.database.DBMgr;
import com.samsung.android.videolist.list.database.LocalDB;
import com.samsung.android.videolist.list.playercontrol.IPlayerControl;
import com.samsung.android.videolist.list.playercontrol.MediaPlayerControl;
import com.samsung.android.videolist.list.playercontrol.SemMediaPlayerControl;
import com.samsung.android.videolist.list.util.EventMgr;
import com.samsung.android.videolist.list.util.PlayIntent;
import com.samsung.android.videolist.list.util.PlayListUtil;
import com.samsung.android.videolist.list.util.SystemSettingsUtil;
import com.samsung.android.videolist.list.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Optional;

import lombok.SneakyThrows;

/**
 * Receives EventMgr UI and media-player events through OnEvent and orientation readings through
 * SensorEventListener, and passes itself to VelbeDorController as that controller's player handle.
 */
public class VelbeDor extends RelativeLayout implements IVelbeDorControl, OnEvent, SensorEventListener {
    private static final String TAG = VelbeDor.class.getSimpleName();

    /**
     * mListType, mBucketId, mSearchKey and mUri describe the current list context and item;
     * launchFullPlayer copies all four into the PlayIntent so the full player opens on the same
     * list.
     */
    private int mListType = 0;
    private int mBucketId;
    private String mSearchKey;
    private Uri mUri;
    private int mPosition = 0;

    private IPlayerControl mPlayerControl;
    private VelbeDorController mController = null;
    private IPlayerOperate mPlayerOperator;
    private DBMgr mDB = null;

    private float mVideoWidth = 0;
    private float mVideoHeight = 0;

    private ImageView mAudioImage = null;

    private static final int PLAYER_SOFTWARELEVEL = 0;
    private static final int PLAYER_SEMMEDIAPLAYER = 2;

    /**
     * -1 means no control exists yet, so the first createPlayer call with either 0 or 2 always
     * builds one.
     */
    private int playerMode = -1;

    /**
     * Set when the sensor reports value 1 or 3. Cleared on any other value, on every sensor
     * (un)registration and after a full-player launch; handleLandscapeRotateEvent acts only while
     * it is true.
     */
    private boolean mNeedRotate;
    private RelativeLayout mContainer;
    private SurfaceView mSurfaceView;

    private boolean mSensorSet = false;
    /**
     * Holds the registration time for the 450 ms start-up skip in onSensorChanged; 0 disables the
     * skip, and it is zeroed after the first accepted event.
     */
    private long mCurrentTime = 0;
    private Surface mSurface;
    private Context mContext;
    private SensorManager mSensorManager;
    private Sensor mOrientation;

    public VelbeDor(Context context) {
        this(context, null);
    }

    public VelbeDor(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * Returns true only when a new control was built. The old control is released first, so
     * callers must pass uri and DB again through setUri and setDBMgr.
     */
    public boolean createPlayer(int playerType) {
        LogS.i(TAG, "createPlayer " + playerType);

        // Requesting the current mode builds nothing and returns false; in mode 2 the existing
        // control is released anyway.
        if (this.playerMode == playerType) {
            if (isSemMediaPlayer()) {
                mPlayerControl.release();
            }
            return false;
        }

        if (mPlayerControl != null) {
            mPlayerControl.release();
        }

        // Any type other than 0 yields a SemMediaPlayerControl, but isSemMediaPlayer reports true
        // only when the mode is 2.
        mPlayerControl = playerType == PLAYER_SOFTWARELEVEL ? new MediaPlayerControl(mContext) : new SemMediaPlayerControl(mContext);
        this.playerMode = playerType;

        return true;
    }

    public boolean isSemMediaPlayer() {
        return playerMode == PLAYER_SEMMEDIAPLAYER;
    }

    /**
     * Turns orientation tracking on or off, creating the SensorManager on demand so this still
     * works after destroyPlayer nulled it. The mSensorSet flag makes repeated calls with the same
     * argument no-ops.
     */
    private void setSensorEventListener(boolean set) {
        if (mContext == null) {
            return;
        }

        if (mSensorManager == null) {
            initSensorManager();
        }

        // Resetting here drops any rotation request seen before this call, so a stale reading
        // cannot launch the full player.
        mNeedRotate = false;
        if (set) {
            if (!mSensorSet) {
                LogS.i(TAG, "Register Sensor Event Listener");
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mSensorManager.registerListener(this, mOrientation, SensorManager.SENSOR_DELAY_UI);
                mCurrentTime = System.currentTimeMillis();
                mSensorSet = true;
            }
        } else {
            if (mSensorSet) {
                LogS.i(TAG, "Unregister Sensor Event Listener");
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                mSensorManager.unregisterListener(this);
                mCurrentTime = 0;
                mSensorSet = false;
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Ignore events arriving within 450ms of registering the listener.
        if (mCurrentTime != 0 && (System.currentTimeMillis() - mCurrentTime) < 450) {
            LogS.i(TAG, "onSensorChanged : skip event " + sensorEvent.values[0] + " in " + (System.currentTimeMillis() - mCurrentTime));
            return;
        }

        mCurrentTime = 0;
        LogS.i(TAG, "onSensorChanged : " + sensorEvent.values[0]);
        // Only the integer part is compared, so a reading of 3.0 requests rotation and 2.9 (cast
        // to 2) clears the request.
        switch ((int) sensorEvent.values[0]) {
            case 1:
            case 3:
                mNeedRotate = true;
                handleLandscapeRotateEvent();
                break;
            default:
                mNeedRotate = false;
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // intended do nothing.
    }

    private final BroadcastReceiver mSystemEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            LogS.i(TAG, "onReceive : " + action);

            // Event 60016 is answered in onUiEvent by pause() once this view is EventMgr's
            // listener; the controller is then shown for 5000 ms so the paused state is visible.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                EventMgr.getInstance().sendUiEvent(TAG, 60016);
                if (mController != null) mController.show(5000, false);
            }
        }
    };

    private void handleLandscapeRotateEvent() {
        // Bails out when auto-rotation is off, no rotation is pending, or the front display is
        // rotate-locked and active. This lets the settings observer call it freely.
        if (!SystemSettingsUtil.isAutoRotationEnabled(mContext) || !mNeedRotate || (Feature.isFrontDisplayRotateLocked() && DeviceUtil.isOnFrontDisplay(mContext))) {
            LogS.i(TAG, "handleLandscapeRotateEvent : return for isAutoRotationEnabled = " + SystemSettingsUtil.isAutoRotationEnabled(mContext) +
                    " isOnFrontDisplay = " + DeviceUtil.isOnFrontDisplay(mContext) + " mNeedRotate = " + mNeedRotate);
            return;
        }

        // In a pinned task the full player cannot be launched, so the inline player is fully
        // destroyed and the pin escape hint is shown instead.
        if (ActivityManager.LOCK_TASK_MODE_PINNED == ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).getLockTaskModeState()) {
            closePlayer(false);
            ((Activity) mContext).showLockTaskEscapeMessage();
            return;
        }

        boolean isInMultiWindow = ((Activity) mContext).isInMultiWindowMode();
        boolean isWfd = WfdUtil.isMirroringDeviceConnected(this.getContext());
        boolean isAndroidDeX = Utils.isSamsungDesktopState(mContext);
        // If the full player is already active, only inline playback is released and the view is
        // hidden, without launching another player.
        if (PlayerUtil.getInstance().isPlayerActive(mContext)) {
            closePlayer(true);
            return;
        }

        // In multi-window, mirroring or desktop mode nothing launches and mNeedRotate stays true,
        // so a later auto-rotation setting change can still trigger the launch. Otherwise 60011
        // makes onUiEvent run launchFullPlayer.
        if (!isInMultiWindow && !isWfd && !isAndroidDeX) {
            LogS.i(TAG, "handleLandscapeRotateEvent() : FULL_PLAYER");
            EventMgr.getInstance().sendUiEvent(TAG, 60011);
            mNeedRotate = false;
        }
    }

    private boolean mSystemEventRegistered = false;

    /**
     * Registered both at construction and on each start(); the flag keeps the receiver from being
     * registered twice.
     */
    private void registerSystemEventReceiver() {
        if (mContext == null) {
            return;
        }

        if (!mSystemEventRegistered) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            mContext.registerReceiver(mSystemEventReceiver, filter);

            mSystemEventRegistered = true;
        }
    }

    private void unregisterSystemEventReceiver() {
        if (mContext == null) {
            return;
        }

        if (mSystemEventRegistered && mSystemEventReceiver != null) {
            try {
                mContext.unregisterReceiver(mSystemEventReceiver);
            } catch (IllegalArgumentException ex) {
                LogS.e(TAG, "unregisterSystemEventReceiver() : " + ex.toString());
            }
            mSystemEventRegistered = false;
        }
    }

    private boolean mContentObserverRegistered = false;

    /**
     * Watches the accelerometer-rotation setting (exact uri only) and the LocalDB content uri
     * including descendants. Unlike the receiver, it is removed only by destroyPlayer, so deletion
     * checks continue after closePlayer(true).
     */
    private void registerContentObserver() {
        if (mContext == null) {
            return;
        }

        if (!mContentObserverRegistered) {
            mContext.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    false, mSettingsObserver);
            mContext.getContentResolver().registerContentObserver(LocalDB.getInstance().getContentUri(), true, mContentObserver);
            mContentObserverRegistered = true;
        }
    }

    private void unregisterContentObserver() {
        if (mContext == null) {
            return;
        }

        if (mContentObserverRegistered) {
            if (mSettingsObserver != null) {
                mContext.getContentResolver().unregisterContentObserver(mSettingsObserver);
            }

            if (mContentObserver != null) {
                mContext.getContentResolver().unregisterContentObserver(mContentObserver);
            }
            mContentObserverRegistered = false;
        }
    }

    public void setUri(Uri uri) {
        mUri = uri;
        if (mPlayerControl != null) {
            mPlayerControl.setUri(uri);
        }
    }

    public void setListView(GridView mListView) {
    }

    public void setBucketId(int bucketId) {
        mBucketId = bucketId;
    }

    public void setSearchKey(String searchKey) {
        mSearchKey = searchKey;
    }

    public void setListType(int listType) {
        mListType = listType;
    }

    /**
     * Runs after all field initializers, so the receiver and both observers already exist when
     * they are registered here.
     */
    private void init() {
        mContainer = new RelativeLayout(mContext);
        mContainer.setBackgroundColor(Color.BLACK);
        mContainer.setOnClickListener(mOnContainerClickListener);
        setSensorEventListener(true);
        registerSystemEventReceiver();
        registerContentObserver();

        // The container height comes from fake_space_height; getSurfaceViewParams uses the same
        // dimension as the available height, so the two must change together.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = (int) getResources().getDimensionPixelSize(R.dimen.fake_space_height);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(mContainer, params);
    }

    private void initSensorManager() {
        mSensorManager = (SensorManager) ((Activity) mContext).getSystemService(Context.SENSOR_SERVICE);
        // 27: device orientation sensor
        mOrientation = mSensorManager.getDefaultSensor(27);
        mCurrentTime = 0;
    }

    private boolean mIsPortraitVideo;

    /**
     * Returns false when no DBMgr is set, when the DB has no path for mUri, or when that path no
     * longer exists on storage.
     */
    private boolean isExistFlie() {
        if (mDB == null) {
            return false;
        }

        String data = mDB.getFilePath(mUri);

        if (data == null) {
            LogS.i(TAG, "isExistFlie : current video doesn't exist in Media DB");
            return false;
        }

        File file = new File(data);

        return file.exists();
    }

    public boolean start() {
        LogS.i(TAG, "start. state : " + getCurrentState());

        boolean result = false;
        // Only state 0 (also reported when no control exists) starts anything; in any other state
        // this returns false without side effects.
        if (getCurrentState() == 0) {
            // A missing file sets the error flag, toasts and hides the inline player through
            // closePlayerinErrorCase before any view or player is built.
            if (!isExistFlie() ) {
                closePlayerinErrorCase(R.string.IDS_VR_POP_FILE_NOT_FOUND);
                LogS.i(TAG , "start. failed: file not exist");
                return false;
            }
            initAudioView();
            initMediaPlayer();
            // initSurfaceView must run before addSurfaceView, which attaches mSurfaceView.
            // Preparing playback is left to surfaceCreated, which calls openMediaPlayer once the
            // attached surface exists.
            initSurfaceView();
            addSurfaceView();
            EventMgr.getInstance().setEventListener(this);
            // Re-registering is needed because releaseMediaPlayer removed the sensor listener and
            // receiver; the flags prevent duplicates when they are still active from init().
            setSensorEventListener(true);
            registerSystemEventReceiver();
            registerContentObserver();
            result = true;
        }

        LogS.i(TAG, "start. success : " + result);

        return result;

    }

    public void initMediaPlayer() {
        if (mPlayerControl != null) {
            mPlayerControl.initMediaPlayer();
        }
    }

    /**
     * Fits the video into the area that is the screen width by fake_space_height plus 0.5,
     * centered. With a 1080 px screen and a 607 px dimension, screenRatio is 1080 / 607.5 ≈ 1.778.
     */
    private RelativeLayout.LayoutParams getSurfaceViewParams() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);

        float padWidth = outMetrics.widthPixels;
        float padHeight = (float) getResources().getDimensionPixelSize(R.dimen.fake_space_height) + 0.5f;
        float screenRatio = padWidth / padHeight;
        // Zero sizes become 1 (ratio 1.0) to avoid dividing by zero; the replacement is stored
        // back into the fields.
        if (mVideoWidth == 0) {
            mVideoWidth = 1;
        }
        if (mVideoHeight == 0) {
            mVideoHeight = 1;
        }
        float videoRatio = mVideoWidth / mVideoHeight;

        float width = 0, height = 0;
        // Narrower videos fill the height: 640x480 gives ratio 1.333 < 1.778, so height 607.5 and
        // width 1.333 × 607.5 = 810. Rotated videos always take this branch, using the unrotated
        // ratio.
        if (mIsPortraitVideo || videoRatio < screenRatio) {
            height = padHeight;
            width = videoRatio * height;
        } else {
            // MATCH_PARENT is -1 and survives the float round-trip, since (int) -1.0f is -1. A
            // 1920x1080 video gets height 1080 × 1080/1920 = 607.5, truncated to 607.
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            height = padWidth * (mVideoHeight / mVideoWidth);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        return params;
    }

    /**
     * Reads fresh metadata so the size and rotation flags are current, then removes before adding
     * so repeated calls can re-attach the same SurfaceView without a second parent.
     */
    public void addSurfaceView() {
        extractMetadata();

        if (mContainer != null) {
            mContainer.removeView(mSurfaceView);
            mContainer.addView(mSurfaceView, getSurfaceViewParams());
        }
    }

    public boolean isSurfaceViewExist() {
        return mSurfaceView != null;
    }

    private void initSurfaceView() {
        LogS.i(TAG, "initSurfaceView");
        // The SurfaceView and its callback are created only once; clearSurfaceView nulls the field
        // so the next start() builds a new one.
        if (mSurfaceView == null) {
            mSurfaceView = new SurfaceView(mContext);
            mSurfaceView.setBackground(mContext.getDrawable(R.color.black));
            mSurfaceView.getHolder().addCallback(surfaceHolderCallback);
        }
    }

    private final SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
        public void surfaceCreated(SurfaceHolder holder) {
            LogS.i(TAG, "surfaceCreated");
            mSurface = holder.getSurface();
            openMediaPlayer();
        }

        public void surfaceChanged(SurfaceHolder surfacehHolder, int format, int w, int h) {
            LogS.i(TAG, "surfaceChanged");
        }

        // Only the reference is dropped here; the Surface object is not released.
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogS.i(TAG, "surfaceDestroyed");
            mSurface = null;
        }
    };

    private final OnClickListener mOnContainerClickListener = v -> {
        LogS.i(TAG, "VideoGestureListener - onClick");
        toggleShowController();
    };

    /**
     * The controller is created on first touch, and created hidden, so show() is what makes it
     * appear.
     */
    private void toggleShowController() {
        if (mController == null) {
            addController();
            mController.show();
        } else {
            mController.toggleShow();
        }
    }

    /**
     * Also called on event 16133, so the null check keeps a single controller child and media
     * session.
     */
    private void addController() {
        if (mController == null) {
            mController = new VelbeDorController(getContext(), this);
            addView(mController);
            mController.createMediaSession(mContext);
            mController.hide(false);
        }
    }

    public void hideController(boolean forced) {
        if (mController != null) {
            mController.hide(forced);
        }
    }

    /**
     * new Handler() binds to the looper of the thread constructing this view, so onChange runs
     * there.
     */
    private final ContentObserver mSettingsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            LogS.i(TAG, "mSettingsObserver : handleLandscapeRotateEvent()");
            handleLandscapeRotateEvent();
        }
    };

    private final VideoContentObserver mContentObserver = new VideoContentObserver();

    /**
     * Rechecks that the playing file still exists whenever the media DB changes, and closes the
     * player with a not-found message if it was deleted.
     */
    private class VideoContentObserver extends ContentObserver implements OnHandlerMessage {
        private WeakReferenceHandler mHandler = new WeakReferenceHandler(this);

        public VideoContentObserver() {
            // With a null handler, onChange is delivered on a binder thread; the work is handed to
            // mHandler instead.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Debounces bursts: each change cancels the pending message 1 and schedules a new one
            // 300 ms out, so changes at 0, 100 and 250 ms produce a single check at 550 ms.
            if (mHandler != null) {
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessageDelayed(1, 300);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (mHandler != null) {
                mHandler.removeMessages(1);
                if (!isExistFlie()) {
                    LogS.i(TAG, "Current playing video's deleted");
                    closePlayerinErrorCase(R.string.IDS_VR_POP_FILE_NOT_FOUND);
                }
            }
        }
    }

    /**
     * Used for event 60022 with a resume point. The seek target is the control's stored position
     * from setPosition, not the argument, and the seek is skipped while duration is still 0.
     */
    public void start(long preference) {
        LogS.i(TAG, "start. position: " + preference);

        if (mContainer != null) {
            mContainer.setKeepScreenOn(true);
        }

        if (getDuration() > 0) {
            mPlayerControl.seekTo(getPosition());
        }

        mPlayerControl.start();
    }

    /**
     * Stores the position in the view and the control and persists it as the DB resume position
     * for mUri.
     */
    public void setPosition(int position) {
        mPosition = position;
        if (mPlayerControl != null) {
            mPlayerControl.setPosition(position);
        }
        if (mDB != null) {
            mDB.setResumePosition(mUri, position);
        }
    }

    private int getPosition() {
        return mPlayerControl != null ? mPlayerControl.getPosition() : 0;
    }

    public void play() {
        if (mPlayerControl == null) {
            return;
        }

        // During a call, play goes ahead only if audio focus is granted; otherwise a toast is
        // shown and nothing starts.
        if (TelephonyUtil.isCallState(mContext)) {
            if (!mPlayerControl.requestAudioFocus()) {
                Toast.makeText(mContext, R.string.IDS_MSG_POP_UNABLE_TO_PLAY_DURING_CALL, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (mContainer != null) {
            mContainer.setKeepScreenOn(true);
        }
        mPlayerControl.requestAudioFocus();
        mPlayerControl.start();
        VelbeDorInfo.getInstance().setPlayerStatus(2);

        if (mController != null) {
            mController.setMediaSessionPlaybackState(getCurrentPosition());
        }

        // 16102 is answered in onMpEvent by refreshing the play/pause button and showing the
        // controller.
        notifyChange(16102);
        LogS.i(TAG, "play.");
    }

    @Override
    public void seekTo(int milliseconds, int seekMode) {
        // Seeks are ignored until the control is initialized and reports a positive duration.
        if (!isInitialized()) return;

        if (getDuration() > 0) {
            LogS.i(TAG, "seek. pos: " + milliseconds + ", seekMode: " + seekMode);
            if (mPlayerControl != null) {
                mPlayerControl.realSeek(milliseconds, seekMode);
            }

            if (mController != null) {
                mController.setMediaSessionPlaybackState(milliseconds);
            }
        }
    }

    @Override
    public int getBufferPercentage() {
        return mPlayerControl != null ? mPlayerControl.getBufferPercentage() : 0;
    }

    @Override
    public boolean isPlaying() {
        return mPlayerControl != null && mPlayerControl.isPlaying();
    }

    @Override
    public boolean isInitialized() {
        return mPlayerControl != null && mPlayerControl.isInitialized();
    }

    @Override
    public int getDuration() {
        // Duration is read only once the control's state is at least 2; earlier it reports 0,
        // which also gates seeks and resume seeks.
        if (mPlayerControl != null && mPlayerControl.getCurrentState() >= 2) {
            return mPlayerControl.getDuration();
        }

        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return mPlayerControl != null ? mPlayerControl.getCurrentPosition() : 0;
    }

    @Override
    public String getTitle() {
        return (mDB == null || mUri == null) ? null : mDB.getTitle(mUri);
    }

    public void pause() {
        if (mPlayerControl == null) {
            return;
        }

        if (mContainer != null) {
            mContainer.setKeepScreenOn(false);
        }

        // The position is captured before pause() so the stored and DB resume points match where
        // playback stopped.
        mPlayerControl.setPosition(getCurrentPosition());
        setCurrentResumePosition();
        mPlayerControl.pause();
        mPlayerControl.abandonAudioFocus();
        notifyChange(16102);
        VelbeDorInfo.getInstance().setPlayerStatus(3);

        if (mController != null) {
            mController.setMediaSessionPlaybackState(getCurrentPosition());
        }
        LogS.i(TAG, "pause.");
    }

    public void clearSurfaceView() {
        if (mContainer != null) {
            mContainer.removeView(mSurfaceView);
            mSurfaceView = null;
        }
    }

    /**
     * After this mContainer is null, so later keep-screen-on, surface and container calls are
     * skipped by their null checks.
     */
    public void removeBackgroundView() {
        LogS.i(TAG, "removeBackgroundView() ");
        clearSurfaceView();

        removeView(mContainer);
        mContainer = null;
        PlayListUtil.getInstance().setCurrentUri(null);
    }

    /**
     * Saves and flushes the resume position before the control is released, because afterwards
     * isInitialized no longer reports the player's position.
     */
    public void releaseMediaPlayer() {
        LogS.i(TAG, "releaseMediaPlayer() ");
        if (setCurrentResumePosition() && mDB != null) {
            mDB.updateResumePosition();
        }

        // Unregistering the sensor also returns orientation control to the Activity.
        setSensorEventListener(false);
        unregisterSystemEventReceiver();

        VelbeDorInfo.getInstance().setPlayerStatus(4);

        if (mController != null) {
            mController.removeHandlerMessages();
            mController.releaseMediaSession();
        }

        if (mPlayerControl != null) {
            mPlayerControl.release();
        }

        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Detaching last stops EventMgr events from reaching this view once playback is released.
        EventMgr.getInstance().setEventListener(null);
    }

    /**
     * true keeps the view and releases only playback, for handing off to the full player or error
     * recovery. false destroys the view, refreshes the list and drops mPlayerOperator, so later
     * calls return at the first check.
     */
    public void closePlayer(boolean playContinue) {
        if (mPlayerOperator == null) return;

        LogS.i(TAG, "closePlayer. " + playContinue);

        VideoListInfo.getInstance().setVelbeDorMode(false);
        if (playContinue) {
            releaseMediaPlayer();
            mPlayerOperator.hideFakeView(true);
            mPlayerOperator.hideVelbeDor();
        } else {
            destroyPlayer();
            mPlayerOperator.hideFakeView(false);
            mPlayerOperator.updateList();
            mPlayerOperator.releasePlayer();
            this.mPlayerOperator = null;
        }
    }

    /**
     * Keep-screen-on is cleared while the container still exists, since removeBackgroundView nulls
     * it. The sensor fields are nulled, so setSensorEventListener would create them again.
     */
    public void destroyPlayer() {
        LogS.i(TAG, "destroyPlayer");
        if (mContainer != null) {
            mContainer.setKeepScreenOn(false);
        }

        releaseMediaPlayer();
        removeBackgroundView();
        unregisterContentObserver();
        mOrientation = null;
        mSensorManager = null;

        setVisibility(View.GONE);
    }

    public void reset() {
        if (mPlayerControl != null) {
            mPlayerControl.reset();
            LogS.i(TAG, "reset.");
        }
    }

    /**
     * Called from surfaceCreated with the new surface. An IOException from preparing closes the
     * player with the file-not-found message.
     */
    public void openMediaPlayer() {
        LogS.i(TAG, "openMediaPlayer.");
        try {
            if (mPlayerControl != null) {
                mPlayerControl.prepareToStart(mSurface);
            }

            if (mController != null) {
                mController.createMediaSession(mContext);
            }
        } catch (IOException ex) {
            LogS.e(TAG, ex.toString());
            closePlayerinErrorCase(R.string.IDS_VR_POP_FILE_NOT_FOUND);
        }
    }

    /**
     * The error flag is set and the toast shown only when an operator is set, and the toast only
     * while its fragment is started; closePlayer(true) always runs but returns at once without an
     * operator.
     */
    private void closePlayerinErrorCase(int messageId) {
        Optional.ofNullable(mPlayerOperator).ifPresent(player -> {
            player.setErrorFlag();
            if (player.isFragmentStarted()) {
                Toast.makeText(mContext, messageId, Toast.LENGTH_LONG).show();
            } else {
                LogS.v(TAG, "fragment isn't resumed skip showing toast");
            }
        });
        closePlayer(true);
    }

    public void handleStopProgressBarTracking() {
        // Finish a progress bar drag that is still in progress.
        if (mController != null && !mController.isProgressBarTrackingStopped()) {
            mController.handleStopTrackingTouch();
        }
    }

    public int getCurrentState() {
        return mPlayerControl != null ? mPlayerControl.getCurrentState() : 0;
    }

    @Override
    public void onUiEvent(NotiMessage msg) {
        LogS.v(TAG, "onUiEvent : " + msg.what);
        switch (msg.what) {
            case 60011:
                launchFullPlayer();
                break;
            case 60016:
                pause();
                break;
            case 60010:
                closePlayer(true);
                break;
            case 60021:
                if (mController != null) mController.updateAll();
                break;
            case 60020:
                setPosition(msg.iParam);
                break;
            case 60022:
                // -1 means no resume point, so the plain start() path builds the player from
                // scratch; any other value resumes at the control's stored position.
                if (msg.iParam != -1) {
                    start(msg.iParam);
                } else {
                    start();
                }
                break;
            case 60015:
                play();
                if (mController != null) mController.show(5000);
                break;
            case 60019:
                if (mController != null) mController.show(5000);
                break;
            default:
                LogS.i(TAG, "onUiEvent : Not Used!");
                break;
        }
    }

    /**
     * In a pinned task only the escape hint is shown and the controller refreshed; nothing is
     * paused or launched.
     */
    private void launchFullPlayer() {
        if (ActivityManager.LOCK_TASK_MODE_PINNED == ((ActivityManager) this.mContext.getSystemService(Context.ACTIVITY_SERVICE)).getLockTaskModeState()) {
            LogS.i(TAG, "onItemClick() : pin window status.");
            ((Activity) mContext).showLockTaskEscapeMessage();
            if (mController != null) mController.updateAll();
            return;
        }

        // Computed before pause() changes it: the full player is told to play when the inline one
        // was playing or had not initialized yet.
        boolean state = !isInitialized() || isPlaying();
        pause();

        if (mController != null) {
            mController.removeHandlerMessages();
        }

        SALogUtil.insertSALog("LIBRARY_CURRENT", "1012");

        PlayIntent intent = new PlayIntent((Activity) mContext);
        intent.listType(mListType);
        intent.uri(mUri);
        intent.bucket(mBucketId);
        intent.search(mSearchKey);
        intent.setPlayerState(state);
        intent.startActivity();
    }

    @Override
    public void onMpEvent(NotiMessage msg) {
        LogS.v(TAG, "onMpEvent : " + msg.what);
        switch (msg.what) {
            case 16101:
                closePlayer(true);
                break;
            case 16102:
                if (mController != null) {
                    mController.updatePlayPauseButton();
                    mController.show();
                }
                break;
            case 16140:
                // video size changed
                if (mSurfaceView != null && (mVideoWidth != msg.width || mVideoHeight != msg.height)) {
                    mVideoWidth = msg.width;
                    mVideoHeight = msg.height;
                    mSurfaceView.setLayoutParams(getSurfaceViewParams());
                    LogS.i(TAG, "onVideoSizeChanged. video size is updated");
                }
                break;
            // Event 3 removes the black placeholder background from the surface and hides the
            // audio image.
            case 3:
                if (mSurfaceView != null) {
                    mSurfaceView.setBackground(null);
                }

                if (mAudioImage != null) {
                    mAudioImage.setVisibility(View.GONE);
                }

                break;
            case 16104:
                closePlayerinErrorCase(msg.iParam);
                break;
            // Status 1 is set and the controller is added on this event; it is shown right away
            // only when TalkBack or Universal Switch is on.
            case 16133:
                VelbeDorInfo.getInstance().setPlayerStatus(1);
                addController();
                if (mController != null && (SystemSettingsUtil.isTalkBackOn(getContext()) || SystemSettingsUtil.isUniversalSwitchEnabled(getContext()))) {
                    mController.show();
                }
                break;
            // These three codes show the audio image, which event 3 hides again.
            case 805:
            case 10951:
            case 10973:
                if (mAudioImage != null) {
                    mAudioImage.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    public void setOperator(IPlayerOperate listener) {
        mPlayerOperator = listener;
    }

    public void setDBMgr(DBMgr dbMgr) {
        mDB = dbMgr;
        if (mPlayerControl != null) {
            mPlayerControl.setDBMgr(dbMgr);
        }
    }

    /**
     * Leaves the previous size and rotation untouched when no path is known. Because rotation is
     * parsed first, missing rotation metadata (parseInt(null) throws NumberFormatException) also
     * skips the width and height updates.
     */
    @SneakyThrows
    private void extractMetadata() {
        String filePath = mDB != null ? mDB.getFilePath(mUri) : null;

        if (filePath == null) return;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String widthString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            int rotate = Integer.parseInt(rotation);
            mIsPortraitVideo = rotate == 90 || rotate == 270;
            mVideoWidth = Integer.parseInt(widthString);
            mVideoHeight = Integer.parseInt(heightString);

        } catch (IllegalArgumentException ex) {
            LogS.e(TAG, ex.toString());
        } catch (RuntimeException ex) {
            LogS.e(TAG, ex.toString());
        } finally {
            // Releasing in finally frees the retriever on both success and failure.
            retriever.release();
        }
    }

    public void releaseSurface() {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    /**
     * Inflates the audio layout and adds it as a child on each call; mAudioImage is then looked up
     * among this view's descendants.
     */
    public void initAudioView() {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.play_audio_layout, null);
        addView(view);
        mAudioImage = (ImageView) findViewById(R.id.audio_image);
    }

    public void setPauseVideoFlag(boolean isPaused) {
        if (mPlayerControl != null) {
            mPlayerControl.setVideoPauseFlag(isPaused);
        }
    }

    /**
     * Returns true only when a position was written: initialized control, DB and uri all present.
     * In state 7 the saved position is 0, so a stop at 30 s in that state resumes from the start.
     */
    private boolean setCurrentResumePosition() {
        boolean saveResumePosition = false;
        int position = 0;

        if (isInitialized() && mDB != null && mUri != null) {
            if (getCurrentState() != 7) {
                position = getCurrentPosition();
            }
            mDB.setResumePosition(mUri, position);

            saveResumePosition = true;
        }

        return saveResumePosition;
    }

    /**
     * Sends a media-player event tagged with this class's TAG through EventMgr.
     */
    private void notifyChange(int type) {
        EventMgr.getInstance().sendMpEvent(new NotiMessage(TAG, type));
    }
}
