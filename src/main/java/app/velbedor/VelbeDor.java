/*
 * Embeds a small video player in a band at the top of a list screen. It drives a
 * player.PlayerControl made by createPlayer and shows it in a SurfaceView sized to the video's
 * aspect ratio. Player and UI events reach it through ItemManager as onSelect and onDeselect
 * calls, which play, pause, seek, close or report errors, while PlayerStatus holds the shared
 * playback state. The expected order is createPlayer, setUri and setDBMgr, then startPlayer, which
 * initialises the player and attaches the surface; surfaceCreated opens the player once the state
 * is PREPARING. A sensor listener, a receiver and two content observers handle rotation to the
 * full player, pausing on noisy audio and closing when the file leaves the media database.
 */
package app.velbedor;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.videolist.R;

import app.config.DeviceFeatures;
import app.brariria.ItemManager;
import app.brariria.PlayIntentBuilder;
import app.brariria.PlaybackQueue;
import app.brariria.SystemSettingsUtil;
import app.brariria.AppUtils;
import log.Logger;
import app.media.LocalMediaDb;
import app.media.MediaDbManager;
import app.player.PlayerStateChecker;
import player.MediaPlayerControl;
import player.SemPlayerControl;
import util.DeviceUtil;
import util.ItemInfo;
import util.ItemListener;
import util.MessageCallback;
import util.SALogUtil;
import util.VideoListInfo;
import util.ViewUtil;
import util.WeakHandler;
import util.WfdUtil;

import java.io.File;
import java.io.IOException;
import java.util.Optional;

/**
 * Acts as the PlayerControl handed to VelbeDorController and as the ItemManager listener; every
 * public call below checks for a missing player or controller except startPlayback.
 */
public class VelbeDor extends RelativeLayout implements PlayerControl, ItemListener, SensorEventListener {
    /**
     * listType, bucketId and searchKey are only read when showPlayerMenu builds the intent for the
     * full player.
     */
    private int listType = 0;
    private int bucketId;
    private Context context;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; openMediaPlayer passes whatever value
     * is current to player.prepare.
     */
    private Surface surface;
    private int position = 0;
    /**
     * Created lazily by ensureController, either on the prepared event or on the first tap, so it
     * stays null until then.
     */
    private VelbeDorController controller = null;
    private Uri uri;
    private MediaDbManager dbManager = null;
    /**
     * Zero until loadVideoMetadata or a size event fills them; getSurfaceViewParams replaces a
     * zero with 1 so its ratios never divide by zero.
     */
    private float videoWidth = 0.0f;
    private float videoHeight = 0.0f;
    private RelativeLayout layoutView;
    private SurfaceView surfaceView;
    private SensorManager sensorManager;
    private Sensor sensor;
    private ImageView audioImage = null;
    private String searchKey;
    private player.PlayerControl player;
    private PlayerOperator playerOperator;
    /**
     * Starts at -1, so the first createPlayer call never matches it and always builds a player.
     */
    private int playerType = -1;
    /**
     * Guards setSensorEventListener so that repeated register or unregister calls have no effect.
     */
    private boolean sensorRegistered;
    /**
     * Set by sensor values 1 or 3 and cleared by 0 or 2 and by every setSensorEventListener call;
     * handleLandscapeRotateEvent acts only while it is true.
     */
    private boolean needLandscapeRotate;
    private boolean isPortraitVideo;
    /**
     * Registration time used to ignore sensor events for 450 ms; zero means no window is active.
     */
    private long sensorTimestamp;
    private final View.OnClickListener clickListener = view -> VelbeDor.this.onBackgroundClick(view);
    /**
     * When the AUDIO_BECOMING_NOISY broadcast arrives it passes id 60016, the id onDeselect
     * answers by pausing, to ItemManager.deleteItemAt, then shows the controls again.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.d("VelbeDor", "onReceive : " + action);
            if ("android.media.AUDIO_BECOMING_NOISY".equals(action)) {
                ItemManager.getInstance().deleteItemAt("VelbeDor", 60016);
                if (controller != null) {
                    controller.showControlsAnimated(5000, false);
                }
            }
        }
    };
    private boolean receiverRegistered = false;
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override // android.view.SurfaceHolder.Callback
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            Logger.d("VelbeDor", "surfaceChanged");
        }

        @Override // android.view.SurfaceHolder.Callback
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // Surface creation and player initialisation can happen in either order, so the player
            // is opened here only if prepareMediaPlayer has already set PREPARING.
            int iPlayerStatus = PlayerStatus.getInstance().getPlayerStatus();
            Logger.d("VelbeDor", "surfaceCreated : state = " + iPlayerStatus);
            surface = surfaceHolder.getSurface();
            if (iPlayerStatus == PlayerStatus.PREPARING) {
                VelbeDor.this.openMediaPlayer();
            }
        }

        @Override // android.view.SurfaceHolder.Callback
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            Logger.d("VelbeDor", "surfaceDestroyed");
            // Only the field is cleared; the player keeps whatever surface it was prepared with.
            surface = null;
        }
    };
    private boolean observerRegistered = false;
    /**
     * Observes the accelerometer_rotation setting, so enabling auto-rotation while a landscape
     * request is pending switches to the full player at once.
     */
    private final ContentObserver settingsObserver = new ContentObserver(new Handler()) {
        @Override // android.database.ContentObserver
        public void onChange(boolean selfChange) {
            Logger.d("VelbeDor", "mSettingsObserver : handleLandscapeRotateEvent()");
            VelbeDor.this.handleLandscapeRotateEvent();
        }
    };
    private final DeleteObserver deleteObserver = new DeleteObserver();

    /**
     * Checks whether the playing file still exists after a media database change and closes the
     * player with a not-found error if it does not.
     */
    private class DeleteObserver extends ContentObserver implements MessageCallback {
        private WeakHandler handler;

        public DeleteObserver() {
            super(null);
            this.handler = new WeakHandler(this);
        }

        @Override // android.database.ContentObserver
        public void onChange(boolean selfChange) {
            if (this.handler != null) {
                // Dropping the pending message before sending a new one coalesces a burst of
                // change notifications into one check 300 ms after the last one.
                this.handler.removeMessages(1);
                this.handler.sendEmptyMessageDelayed(1, 300L);
            }
        }

        @Override // util.MessageCallback
        public void handleMessage(Message message) {
            if (this.handler != null) {
                this.handler.removeMessages(1);
                // isFileExists reads the current uri and dbManager when the message runs, not when
                // the change was reported.
                if (!isFileExists()) {
                    Logger.d("VelbeDor", "Current playing video's deleted");
                    showErrorAndClose(R.string.IDS_VR_POP_FILE_NOT_FOUND);
                }
            }
        }
    }

    private void initSensor() {
        // The context must be an Activity; the sensor is registered later with rate 2 in
        // setSensorEventListener.
        this.sensorManager = (SensorManager) ((Activity) this.context).getSystemService("sensor");
        this.sensor = this.sensorManager.getDefaultSensor(27);
        this.sensorTimestamp = 0L;
    }

    private void initSurfaceView() {
        Logger.d("VelbeDor", "initSurfaceView");
        // Built once; detachSurfaceView nulls the field, so the next startPlayer creates a fresh
        // view and a fresh callback registration.
        if (this.surfaceView == null) {
            this.surfaceView = new SurfaceView(this.context);
            this.surfaceView.setBackground(this.context.getDrawable(R.color.black));
            this.surfaceView.getHolder().addCallback(this.surfaceCallback);
        }
    }

    public boolean isVideoPlayerType() {
        // createPlayer builds a MediaPlayerControl for type 0 and a SemPlayerControl for any other
        // type, so this is true only for type 2.
        return this.playerType == 2;
    }

    public boolean hasSurfaceView() {
        return this.surfaceView != null;
    }

    /**
     * Normally reached from surfaceCreated after prepareMediaPlayer; a prepare failure shows the
     * not-found message and closes the player while keeping the operator.
     */
    public void openMediaPlayer() {
        Logger.d("VelbeDor", "openMediaPlayer.");
        try {
            if (this.player != null) {
                this.player.prepare(this.surface);
            }
            if (this.controller != null) {
                this.controller.initMediaSession(this.context);
            }
        } catch (IOException e) {
            Logger.e("VelbeDor", e.toString());
            showErrorAndClose(R.string.IDS_VR_POP_FILE_NOT_FOUND);
        }
    }

    /**
     * The position is copied into the player and saved before pause() so it reflects the last
     * played frame. Only notify posts the play/pause refresh event.
     */
    public void pausePlayer(boolean notify) {
        if (this.player != null) {
            if (this.layoutView != null) {
                this.layoutView.setKeepScreenOn(false);
            }
            // The position is read before pause2 so the player and the resume store get the last
            // played frame; pause2 then holds still.
            this.player.setPosition(getCurrentPosition());
            saveResumePosition();
            this.player.pause2();
            this.player.abandonAudioFocus();
            if (notify) {
                postPlayerEvent(16102);
            }
            PlayerStatus.getInstance().setPlayerStatus(PlayerStatus.PAUSE);
            if (this.controller != null) {
                this.controller.setMediaSessionPlaybackState(getCurrentPosition());
            }
            Logger.d("VelbeDor", "pause.");
        }
    }

    /**
     * Unlike pausePlayer, this always posts 16102, the id onSelect answers by refreshing the
     * play/pause button.
     */
    public void play() {
        if (this.player != null) {
            if (this.layoutView != null) {
                this.layoutView.setKeepScreenOn(true);
            }
            this.player.requestAudioFocus();
            this.player.start2();
            PlayerStatus.getInstance().setPlayerStatus(PlayerStatus.PLAY);
            if (this.controller != null) {
                this.controller.setMediaSessionPlaybackState(getCurrentPosition());
            }
            postPlayerEvent(16102);
            Logger.d("VelbeDor", "play.");
        }
    }

    /**
     * Saving comes first because saveResumePosition needs a prepared player;
     * dbManager.saveResumePosition is called only when a position was actually recorded. The
     * content observers stay registered here and are removed only by destroyPlayer.
     */
    public void releaseMediaPlayer() {
        Logger.d("VelbeDor", "releaseMediaPlayer() ");
        if (saveResumePosition() && this.dbManager != null) {
            this.dbManager.saveResumePosition();
        }
        setSensorEventListener(false);
        unregisterReceiver();
        // STOP is set before the media session update so the session reflects the stopped state.
        PlayerStatus.getInstance().setPlayerStatus(PlayerStatus.STOP);
        if (this.controller != null) {
            this.controller.setMediaSessionPlaybackState(getCurrentPosition());
        }
        if (this.controller != null) {
            this.controller.stopMessages();
            this.controller.releaseMediaSession();
        }
        if (this.player != null) {
            this.player.release();
        }
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        // Detaching the listener stops ItemManager events from reaching this view after release.
        ItemManager.getInstance().setItemListener(null);
    }

    public void releaseSurface() {
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
    }

    /**
     * After this the band layout is null, so later play, pause and attach calls skip their layout
     * steps.
     */
    public void removeBackgroundView() {
        Logger.d("VelbeDor", "removeBackgroundView() ");
        detachSurfaceView();
        removeView(this.layoutView);
        this.layoutView = null;
        PlaybackQueue.getInstance().setCurrentUri(null);
    }

    public void reset() {
        if (this.player != null) {
            this.player.reset();
            Logger.d("VelbeDor", "reset.");
        }
    }

    /**
     * The argument is only logged; the seek target is the position already stored in the player.
     * Seeking is skipped while getDuration is 0, which it is below player state 2.
     */
    public void startPlayback(long position) {
        Logger.d("VelbeDor", "start. position: " + position);
        if (this.layoutView != null) {
            this.layoutView.setKeepScreenOn(true);
        }
        if (getDuration() > 0) {
            this.player.seekTo(getPosition());
        }
        this.player.start2();
        PlayerStatus.getInstance().setPlayerStatus(PlayerStatus.PLAY);
        if (this.controller != null) {
            this.controller.updateMediaMetadata();
            this.controller.setMediaSessionPlaybackState(getPosition());
        }
    }

    /**
     * Starts only when the player reports state 0, or there is no player. prepareMediaPlayer sets
     * PREPARING before the surface view is attached, so surfaceCreated then opens the player. The
     * register calls do nothing if initView already registered.
     */
    public boolean startPlayer() {
        Logger.d("VelbeDor", "start. state : " + getCurrentState());
        if (getCurrentState() != 0) {
            Logger.d("VelbeDor", "start. success : " + false);
            return false;
        }
        if (isFileExists()) {
            addAudioLayout();
            prepareMediaPlayer();
            initSurfaceView();
            attachSurfaceView();
            ItemManager.getInstance().setItemListener(this);
            setSensorEventListener(true);
            registerReceiver();
            registerObservers();
            Logger.d("VelbeDor", "start. success : " + true);
            return true;
        }
        showErrorAndClose(R.string.IDS_VR_POP_FILE_NOT_FOUND);
        Logger.d("VelbeDor", "start. failed: file not exist");
        return false;
    }

    /**
     * Returns true only if a prepared player, a dbManager and a uri are all present. In player
     * state 7 it stores 0 instead of the current position, so the next start begins from the top.
     */
    private boolean saveResumePosition() {
        boolean saved = false;
        int resumePosition = 0;
        if (isPrepared() && this.dbManager != null) {
            if (this.uri != null) {
                if (getCurrentState() != 7) {
                    resumePosition = getCurrentPosition();
                }
                this.dbManager.setResumePosition(this.uri, resumePosition);
                saved = true;
            }
        }
        return saved;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    /**
     * The player receives the source only if it already exists, so createPlayer must run first.
     */
    public void setDBMgr(MediaDbManager mediaDbManager) {
        this.dbManager = mediaDbManager;
        if (this.player != null) {
            this.player.setMediaSource(mediaDbManager);
        }
    }

    @Override
    public int getCurrentPosition() {
        return this.player != null ? this.player.getCurrentPosition() : 0;
    }

    public int getCurrentState() {
        return this.player != null ? this.player.getCurrentState() : 0;
    }

    private int getPosition() {
        return this.player != null ? this.player.getPosition() : 0;
    }

    /**
     * Fits the video into the band of height fake_space_height. Example with a 1080 px wide screen
     * and a 608 px band: bandHeight 608.5, screenRatio 1.775. A 640x480 video has ratio 1.333,
     * which is smaller, giving width 811 and height 608. A 1920x1080 video has ratio 1.778, so the
     * width is -1 and the height is 1080/1920*1080 = 607.5, cast to 607. isPortraitVideo always
     * takes the band-height branch.
     */
    private RelativeLayout.LayoutParams getSurfaceViewParams() {
        float surfaceWidth;
        float surfaceHeight;
        WindowManager windowManager = (WindowManager) getContext().getSystemService("window");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        float screenWidth = displayMetrics.widthPixels;
        float bandHeight = getResources().getDimensionPixelSize(R.dimen.fake_space_height) + 0.5f;
        float screenRatio = screenWidth / bandHeight;
        // The 1 is written back into the field, so an unknown size stays square until metadata or
        // a size event replaces it.
        if (this.videoWidth == 0.0f) {
            this.videoWidth = 1.0f;
        }
        if (this.videoHeight == 0.0f) {
            this.videoHeight = 1.0f;
        }
        if (this.isPortraitVideo || this.videoWidth / this.videoHeight < screenRatio) {
            surfaceWidth = (this.videoWidth / this.videoHeight) * bandHeight;
            surfaceHeight = bandHeight;
        } else {
            surfaceWidth = -1.0f;
            surfaceHeight = (this.videoHeight / this.videoWidth) * screenWidth;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) surfaceWidth, (int) surfaceHeight);
        layoutParams.addRule(13);
        return layoutParams;
    }

    /**
     * Reports 0 below player state 2, which makes seekTo and startPlayback skip seeking until
     * then.
     */
    @Override
    public int getDuration() {
        if (this.player == null || this.player.getCurrentState() < 2) {
            return 0;
        }
        return this.player.getDuration();
    }

    @Override
    public String getTitle() {
        if (this.dbManager == null || this.uri == null) {
            return null;
        }
        return this.dbManager.getTitle(this.uri);
    }

    /**
     * Requires initSurfaceView to have run. Metadata is read first so the layout uses the file's
     * own size, and the old view is removed first because adding a view that already has a parent
     * throws.
     */
    public void attachSurfaceView() {
        loadVideoMetadata();
        if (this.layoutView != null) {
            this.layoutView.removeView(this.surfaceView);
            this.surfaceView.setBackground(this.context.getDrawable(R.color.black));
            this.layoutView.addView(this.surfaceView, getSurfaceViewParams());
        }
    }

    /**
     * The view is nulled only when the band still exists; otherwise the field keeps its old view.
     */
    public void detachSurfaceView() {
        if (this.layoutView != null) {
            this.layoutView.removeView(this.surfaceView);
            this.surfaceView = null;
        }
    }

    @Override // android.hardware.SensorEventListener
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Events within 450 ms of registration are dropped, after which the timestamp is zeroed and
     * every later event is handled. Example: registered at t=1000, an event at 1300 is skipped
     * (300 ms) and one at 1500 is handled. Values 1 and 3 request the landscape switch, 0 and 2
     * clear it and request orientation 9 for value 2 on a tablet or 1 otherwise, and other values
     * are ignored.
     */
    @Override // android.hardware.SensorEventListener
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (this.sensorTimestamp == 0 || System.currentTimeMillis() - this.sensorTimestamp >= 450) {
            this.sensorTimestamp = 0L;
            Logger.d("VelbeDor", "onSensorChanged : " + sensorEvent.values[0]);
            if (((int) sensorEvent.values[0]) != 1 && ((int) sensorEvent.values[0]) != 3) {
                if (((int) sensorEvent.values[0]) == 0 || ((int) sensorEvent.values[0]) == 2) {
                    this.needLandscapeRotate = false;
                    ((Activity) this.context).setRequestedOrientation((((int) sensorEvent.values[0]) == 2 && DeviceFeatures.isTabletDevice(this.context)) ? 9 : 1);
                    return;
                }
                return;
            }
            this.needLandscapeRotate = true;
            handleLandscapeRotateEvent();
            return;
        }
        Logger.d("VelbeDor", "onSensorChanged : skip event " + sensorEvent.values[0] + " in " + (System.currentTimeMillis() - this.sensorTimestamp));
    }

    /**
     * Does nothing without an operator. With keepOperator the player is released but the views and
     * observers remain for reuse; otherwise everything is destroyed and the operator is dropped,
     * so later calls return at once.
     */
    public void closePlayer(boolean keepOperator) {
        if (this.playerOperator == null) {
            return;
        }
        Logger.d("VelbeDor", "closePlayer. " + keepOperator);
        VideoListInfo.getInstance().setVelbeDorMode(false);
        if (keepOperator) {
            releaseMediaPlayer();
            this.playerOperator.hideFakeView(true);
            this.playerOperator.hideVelbeDor();
        } else {
            destroyPlayer();
            this.playerOperator.hideFakeView(false);
            this.playerOperator.updateList();
            this.playerOperator.releasePlayer();
            this.playerOperator = null;
        }
    }

    public VelbeDor(Context context) {
        this(context, null);
    }

    /**
     * initView registers the sensor, receiver and observers immediately, before any player exists.
     */
    public VelbeDor(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    /**
     * Returns true only when a new player was built. If the type matches, the current object is
     * kept; for type 2 it is released first. A different type releases the old player before
     * building the new one.
     */
    public boolean createPlayer(int playerType) {
        Logger.d("VelbeDor", "createPlayer " + playerType);
        if (this.playerType == playerType) {
            if (isVideoPlayerType()) {
                this.player.release();
            }
            return false;
        } else if (this.player != null) {
            this.player.release();
        }
        this.player = playerType == 0 ? new MediaPlayerControl(this.context) : new SemPlayerControl(this.context);
        this.playerType = playerType;
        return true;
    }

    /**
     * Nulling the sensor fields makes the next setSensorEventListener call run initSensor again.
     */
    public void destroyPlayer() {
        Logger.d("VelbeDor", "destroyPlayer");
        if (this.layoutView != null) {
            this.layoutView.setKeepScreenOn(false);
        }
        releaseMediaPlayer();
        removeBackgroundView();
        unregisterObservers();
        this.sensor = null;
        this.sensorManager = null;
        setVisibility(View.GONE);
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setOperator(PlayerOperator playerOperator) {
        this.playerOperator = playerOperator;
    }

    public void setPauseVideoFlag(boolean pauseOnInit) {
        if (this.player != null) {
            this.player.setPauseOnInit(pauseOnInit);
        }
    }

    /**
     * Updates the player's stored position and the resume position saved for the current uri
     * together.
     */
    public void setPosition(int position) {
        this.position = position;
        if (this.player != null) {
            this.player.setPosition(position);
        }
        if (this.dbManager != null) {
            this.dbManager.setResumePosition(this.uri, position);
        }
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        if (this.player != null) {
            this.player.setSourceUri(this.uri);
        }
    }

    @Override
    public boolean isPlaying() {
        return this.player != null && this.player.isPlaying();
    }

    @Override
    public boolean isPrepared() {
        return this.player != null && this.player.isPrepared();
    }

    /**
     * Keeps the controls on screen only when the controller reports input as disabled.
     */
    public void showController() {
        if (this.controller != null && !this.controller.isInputEnabled()) {
            this.controller.keepControlsVisible();
        }
    }

    /**
     * Hides the controls; the argument only chooses whether the hiding is animated.
     */
    public void setControllerVisible(boolean animate) {
        if (this.controller != null) {
            this.controller.hideControlsAnimated(animate);
        }
    }

    /**
     * Each call inflates and adds another copy of the audio layout; audioImage is the first
     * audio_image found below this view.
     */
    public void addAudioLayout() {
        addView(((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.play_audio_layout, null));
        this.audioImage = (ImageView) findViewById(R.id.audio_image);
    }

    /**
     * The PREPARING state set here is what surfaceCreated checks before opening the player.
     */
    public void prepareMediaPlayer() {
        if (this.player != null) {
            this.player.initPlayer();
            PlayerStatus.getInstance().setPlayerStatus(PlayerStatus.PREPARING);
        }
    }

    /**
     * The band uses the same fake_space_height dimension that getSurfaceViewParams treats as the
     * available height; tapping it toggles the controller.
     */
    private void initView() {
        this.layoutView = new RelativeLayout(this.context);
        this.layoutView.setBackgroundColor(-16777216);
        this.layoutView.setOnClickListener(this.clickListener);
        setSensorEventListener(true);
        registerReceiver();
        registerObservers();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.fake_space_height);
        layoutParams.addRule(10);
        addView(this.layoutView, layoutParams);
    }

    @Override // util.ItemListener
    public void onSelect(ItemInfo item) {
        Logger.i("VelbeDor", "onMpEvent : " + item.id);
        int eventId = item.id;
        // Event 3 skips the whole chain and reaches the steps at the end, which clear the surface
        // background and hide the audio image.
        if (eventId != 3) {
            if (eventId != 805 && eventId != 10951 && eventId != 10973) {
                if (eventId != 16104) {
                    if (eventId != 16133) {
                        if (eventId == 16140) {
                            // Sizes arrive in startIndex and endIndex; the layout is redone only
                            // when a surface view exists and the size actually changed.
                            if (this.surfaceView != null && (this.videoWidth != item.startIndex || this.videoHeight != item.endIndex)) {
                                this.videoWidth = item.startIndex;
                                this.videoHeight = item.endIndex;
                                this.surfaceView.setLayoutParams(getSurfaceViewParams());
                                Logger.d("VelbeDor", "onVideoSizeChanged. video size is updated");
                                return;
                            }
                            return;
                        } else if (eventId != 16101) {
                            if (eventId == 16102) {
                                if (this.controller == null) {
                                    return;
                                }
                                this.controller.refreshPlayPause();
                                return;
                            }
                            return;
                        } else {
                            // Event 16101 closes the player but keeps the operator.
                            closePlayer(true);
                            return;
                        }
                    } else {
                        // Event 16133 marks the player as prepared and creates the controller,
                        // showing it at once only when TalkBack or Universal Switch is on.
                        PlayerStatus.getInstance().setPlayerStatus(PlayerStatus.PREPARED);
                        ensureController();
                        if (this.controller != null && (SystemSettingsUtil.isTalkBackEnabled(getContext()) || SystemSettingsUtil.isUniversalSwitchEnabled(getContext()))) {
                            this.controller.showControls();
                            return;
                        }
                        return;
                    }
                }
                // Events 16104 and 16133 share this nesting; for 16104 groupIndex carries the
                // string resource of the message to show.
                showErrorAndClose(item.groupIndex);
                return;
            } else if (this.audioImage == null) {
                return;
            } else {
                // Events 805, 10951 and 10973 show the audio image over the video area.
                this.audioImage.setVisibility(View.VISIBLE);
                return;
            }
        } else if (this.surfaceView != null) {
            this.surfaceView.setBackground(null);
        }
        if (this.audioImage == null) {
            return;
        }
        this.audioImage.setVisibility(View.GONE);
    }

    /**
     * Both initView and startPlayer call this, so the flag prevents the receiver from being
     * registered twice.
     */
    private void registerReceiver() {
        if (this.context == null) {
            return;
        }
        if (!this.receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.media.AUDIO_BECOMING_NOISY");
            this.context.registerReceiver(this.networkReceiver, intentFilter);
            this.receiverRegistered = true;
        }
    }

    private void registerObservers() {
        if (this.context == null) {
            return;
        }
        if (!this.observerRegistered) {
            // The media uri is observed with descendants, so a change to any single item also
            // triggers the delete check.
            this.context.getContentResolver().registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), false, this.settingsObserver);
            this.context.getContentResolver().registerContentObserver(LocalMediaDb.getInstance().getContentUri(), true, this.deleteObserver);
            this.observerRegistered = true;
        }
    }

    /**
     * UI events: 60022 with groupIndex -1 runs the full startPlayer, any other value resumes
     * through startPlayback; 60020 takes the new position from groupIndex.
     */
    @Override // util.ItemListener
    public void onDeselect(ItemInfo item) {
        Logger.i("VelbeDor", "onUiEvent : " + item.id);
        switch (item.id) {
            case 60010:
                closePlayer(true);
                return;
            case 60011:
                showPlayerMenu();
                return;
            case 60015:
                play();
                if (this.controller != null) {
                    this.controller.showControlsFor(5000);
                }
                return;
            case 60016:
                pausePlayer(true);
                return;
            case 60019:
                if (this.controller != null) {
                    this.controller.showControlsFor(5000);
                }
                return;
            case 60020:
                setPosition(item.groupIndex);
                return;
            case 60021:
                if (this.controller != null) {
                    this.controller.refreshUi();
                }
                return;
            case 60022:
                if (item.groupIndex != -1) {
                    startPlayback(item.groupIndex);
                    return;
                } else {
                    startPlayer();
                    return;
                }
            default:
                Logger.d("VelbeDor", "onUiEvent : Not Used!");
                return;
        }
    }

    /**
     * Ignored until the player is prepared and reports a duration; the media session gets the
     * requested position, not one read back from the player.
     */
    @Override // app.velbedor.PlayerControl
    public void seekTo(int position, int seekMode) {
        if (!isPrepared()) {
            return;
        }
        if (getDuration() > 0) {
            Logger.d("VelbeDor", "seek. pos: " + position + ", seekMode: " + seekMode);
            if (this.player != null) {
                this.player.seekToWithMode(position, seekMode);
            }
            if (this.controller != null) {
                this.controller.setMediaSessionPlaybackState(position);
            }
        }
    }

    private void onBackgroundClick(View view) {
        Logger.d("VelbeDor", "VideoGestureListener - onClick");
        toggleController();
    }

    /**
     * The first tap builds the controller, which starts hidden, and then shows it; later taps
     * toggle it.
     */
    private void toggleController() {
        if (this.controller == null) {
            ensureController();
            this.controller.showControls();
        } else {
            this.controller.toggleControls();
        }
    }

    /**
     * Created only once and added last, so it draws above the band; it is hidden immediately
     * without animation.
     */
    private void ensureController() {
        if (this.controller == null) {
            this.controller = new VelbeDorController(getContext(), this);
            addView(this.controller);
            this.controller.initMediaSession(this.context);
            this.controller.hideControlsAnimated(false);
        }
    }

    private void showPlayerMenu() {
        // 2: the task is pinned (lock task mode)
        if (2 == ((ActivityManager) this.context.getSystemService("activity")).getLockTaskModeState()) {
            Logger.d("VelbeDor", "onItemClick() : pin window status.");
            ((Activity) this.context).showLockTaskEscapeMessage();
            if (this.controller != null) {
                this.controller.refreshUi();
                return;
            }
            return;
        }
        // Only a prepared, paused player counts as not playing; an unprepared player counts as
        // playing, so the full player is told to start.
        boolean keepPlaying = true;
        if (isPrepared() && !isPlaying()) {
            keepPlaying = false;
        }
        // Pausing without notify avoids a play/pause refresh event while the full player is being
        // launched.
        pausePlayer(false);
        if (this.controller != null) {
            this.controller.stopMessages();
        }
        SALogUtil.insertEventLog("LIBRARY_CURRENT", "1012");
        new PlayIntentBuilder((Activity) this.context).setListType(this.listType).setData(this.uri).setBucketId(this.bucketId).setSearchString(this.searchKey).setPlaying(keepPlaying).start();
    }

    private void postPlayerEvent(int eventId) {
        ItemManager.getInstance().addItem(new ItemInfo("VelbeDor", eventId));
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * the flag is cleared either way.
     */
    private void unregisterReceiver() {
        if (this.context == null) {
            return;
        }
        if (this.receiverRegistered && this.networkReceiver != null) {
            try {
                this.context.unregisterReceiver(this.networkReceiver);
            } catch (IllegalArgumentException e) {
                Logger.e("VelbeDor", "unregisterSystemEventReceiver() : " + e.toString());
            }
            this.receiverRegistered = false;
        }
    }

    /**
     * Creates the sensor on first use and clears needLandscapeRotate on every call. Registering
     * locks the orientation, to 9 if AppUtils reports a 180 degree portrait rotation and to 1
     * otherwise, and starts the 450 ms skip window. Unregistering requests -1 and zeroes the
     * timestamp.
     */
    private void setSensorEventListener(boolean register) {
        if (this.context == null) {
            return;
        }
        if (this.sensorManager == null) {
            initSensor();
        }
        this.needLandscapeRotate = false;
        if (register) {
            if (!this.sensorRegistered) {
                Logger.d("VelbeDor", "Register Sensor Event Listener");
                ((Activity) this.context).setRequestedOrientation(AppUtils.isPortraitRotation180((Activity) this.context) ? 9 : 1);
                this.sensorManager.registerListener(this, this.sensor, 2);
                this.sensorTimestamp = System.currentTimeMillis();
                this.sensorRegistered = true;
                return;
            }
            return;
        }
        if (this.sensorRegistered) {
            Logger.d("VelbeDor", "Unregister Sensor Event Listener");
            ((Activity) this.context).setRequestedOrientation(-1);
            this.sensorManager.unregisterListener(this);
            this.sensorTimestamp = 0L;
            this.sensorRegistered = false;
        }
    }

    /**
     * A missing metadata value makes parseInt throw, and the catch keeps the earlier size; a
     * failed rotation parse also leaves the width and height unchanged. The IOException catch
     * covers closing the retriever.
     */
    private void loadVideoMetadata() {
        String filePath = this.dbManager != null ? this.dbManager.getFilePath(this.uri) : null;
        if (filePath == null) {
            return;
        }
        try (MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever()) {
            mediaMetadataRetriever.setDataSource(filePath);
            String rotation = mediaMetadataRetriever.extractMetadata(24);
            String width = mediaMetadataRetriever.extractMetadata(18);
            String height = mediaMetadataRetriever.extractMetadata(19);
            int degrees = Integer.parseInt(rotation);
            // A rotation of 90 or 270 makes getSurfaceViewParams always fit the band height.
            if (degrees == 90 || degrees == 270) {
                this.isPortraitVideo = true;
            } else {
                this.isPortraitVideo = false;
            }
            this.videoWidth = Integer.parseInt(width);
            this.videoHeight = Integer.parseInt(height);
        } catch (RuntimeException | IOException e) {
            Logger.e("VelbeDor", e.toString());
        }
    }

    private void unregisterObservers() {
        if (this.context == null) {
            return;
        }
        if (this.observerRegistered) {
            if (this.settingsObserver != null) {
                this.context.getContentResolver().unregisterContentObserver(this.settingsObserver);
            }
            if (this.deleteObserver != null) {
                this.context.getContentResolver().unregisterContentObserver(this.deleteObserver);
            }
            this.observerRegistered = false;
        }
    }

    /**
     * Acts only when auto-rotation is on, a landscape request is pending, and the app was not
     * launched on API 28 or is not on the front display. A pinned task closes everything and shows
     * the escape message. Another active player closes this one but keeps the operator.
     * Multi-window, mirroring or desktop mode return without clearing the flag, so a later
     * settings change can retry.
     */
    private void handleLandscapeRotateEvent() {
        if (SystemSettingsUtil.isAutoRotationEnabled(this.context) && this.needLandscapeRotate && (!DeviceFeatures.isLaunchedOnApi28() || !DeviceUtil.isOnFrontDisplay(this.context))) {
            // 2: the task is pinned (lock task mode)
            if (2 == ((ActivityManager) this.context.getSystemService("activity")).getLockTaskModeState()) {
                closePlayer(false);
                ((Activity) this.context).showLockTaskEscapeMessage();
                return;
            }
            boolean inMultiWindow = ((Activity) this.context).isInMultiWindowMode();
            boolean mirroring = WfdUtil.isMirroringDeviceConnected(getContext());
            boolean inDesktopMode = AppUtils.isSamsungDesktopState(this.context);
            if (PlayerStateChecker.getInstance().isAnyPlayerActive(this.context)) {
                closePlayer(true);
                return;
            } else if (inMultiWindow || mirroring || inDesktopMode) {
                return;
            } else {
                Logger.d("VelbeDor", "handleLandscapeRotateEvent() : FULL_PLAYER");
                setControllerVisible(false);
                // Passes id 60011, the id onDeselect answers with showPlayerMenu, to
                // ItemManager.deleteItemAt, then clears the request.
                ItemManager.getInstance().deleteItemAt("VelbeDor", 60011);
                this.needLandscapeRotate = false;
                return;
            }
        }
        Logger.d("VelbeDor", "handleLandscapeRotateEvent : return for isAutoRotationEnabled = " + SystemSettingsUtil.isAutoRotationEnabled(this.context) + " isOnFrontDisplay = " + DeviceUtil.isOnFrontDisplay(this.context) + " mNeedLandscapeRotate = " + this.needLandscapeRotate);
    }

    /**
     * The error flag is set on every call; the snackbar is shown only when the fragment has
     * started.
     */
    private void showErrorToast(int i, PlayerOperator playerOperator) {
        playerOperator.setErrorFlag();
        if (!playerOperator.isFragmentStarted()) {
            Logger.i("VelbeDor", "fragment isn't resumed skip showing toast");
        } else {
            ViewUtil.showSnackbarFormat(this.context, i);
        }
    }

    /**
     * Closing runs even without an operator, but closePlayer then returns at once.
     */
    private void showErrorAndClose(int i) {
        Optional.ofNullable(this.playerOperator).ifPresent(playerOperator -> VelbeDor.this.showErrorToast(i, playerOperator));
        closePlayer(true);
    }

    /**
     * Needs both a media database record and a file on disk; without a dbManager it returns false,
     * so startPlayer fails if setDBMgr has not run.
     */
    private boolean isFileExists() {
        if (this.dbManager == null) {
            return false;
        }
        String filePath = this.dbManager.getFilePath(this.uri);
        if (filePath == null) {
            Logger.d("VelbeDor", "isExistFlie : current video doesn't exist in Media DB");
            return false;
        }
        return new File(filePath).exists();
    }
}
