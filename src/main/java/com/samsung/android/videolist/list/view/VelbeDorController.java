/*
 * Builds an overlay player controller that inflates top and bottom bars, sends close, full-screen,
 * play and pause UI events through EventMgr, and drives a seek bar with elapsed and total time
 * labels from the given IVelbeDorControl. Visibility is timed through mHandler: show() schedules a
 * delayed HIDE_CONTROL and starts a SHOW_PROGRESS loop that refreshes progress every 500 ms while
 * the controller is shown. Hiding is refused while TalkBack or Universal Switch is on. An optional
 * MediaSession turns media button presses into the same UI events. It publishes a PlaybackState
 * mapped from the status code held in the VelbeDorInfo singleton.
 */
package com.samsung.android.videolist.list.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.OnHandlerMessage;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.common.util.WeakReferenceHandler;
import com.samsung.android.videolist.list.util.EventMgr;
import com.samsung.android.videolist.list.util.SystemSettingsUtil;
import com.samsung.android.videolist.list.util.ViewUtil;
import com.samsung.android.widget.SemHoverPopupWindow;

@SuppressLint("InflateParams")
public class VelbeDorController extends RelativeLayout implements OnHandlerMessage {

    private static final String TAG = VelbeDorController.class.getSimpleName();

    /**
     * Handler message codes: HIDE_CONTROL hides the controller after a timeout, and SHOW_PROGRESS
     * refreshes progress and reschedules itself.
     */
    private static final int HIDE_CONTROL = 70;
    private static final int SHOW_PROGRESS = 90;

    /**
     * Event codes passed to EventMgr.sendUiEvent with TAG as the sender; this class only sends
     * them and never handles them.
     */
    private static final int UI_EVENT_INSTANT_CLOSE = 60010;
    private static final int UI_EVENT_INSTANT_FULLPLAY = 60011;
    private static final int UI_EVENT_PLAY = 60015;
    private static final int UI_EVENT_PAUSE = 60016;

    private IVelbeDorControl mVelbeDor;
    private RelativeLayout mTopLayout = null;
    private RelativeLayout mBottomLayout = null;
    private View mPopPlayerButton = null;
    private View mFullPlayerButton = null;
    private ViewAction mProgressBarAction = null;
    private TextView mDuration = null;
    private TextView mPosition = null;
    private TextView mTitleView = null;
    private ViewAction mPlayPauseAction = null;
    /**
     * Logical shown state, which can differ from view visibility: an animated hide sets it false
     * at once, but the view stays VISIBLE until the animation ends and forceHide runs.
     */
    private boolean bShowing = true;
    private Animation mTopAnimation = null;
    private Animation mBottomAnimation = null;
    private PlaybackState mPlaybackState = null;
    private MediaSession mMediaSession;
    private boolean isMediaSessionsCreated = false;
    /**
     * Delivers HIDE_CONTROL and SHOW_PROGRESS back to handleMessage on this controller.
     */
    private final WeakReferenceHandler mHandler = new WeakReferenceHandler(this);
    /**
     * Counts consecutive SHOW_PROGRESS ticks while the player is not initialized. Polling stops
     * after 100 such ticks, which is about 50 seconds at 500 ms each.
     */
    private int mShowProgressCount = 0;
    /**
     * True while the seek bar is being dragged, as reported by ProgressBarAction. setProgress
     * skips its refresh then, so the thumb is not pulled back to the playback position.
     */
    private boolean mbProgressDragStatus;

    public VelbeDorController(Context context, IVelbeDorControl playerControl) {
        super(context);
        mVelbeDor = playerControl;

        // The order matters: the layout must be inflated before the init steps call findViewById,
        // and updateAll needs mPlayPauseAction and mTitleView to be set.
        makeControllerView(context);       // 1. make the controller view
        initButtons();                     // 2. init buttons for action
        initProgress();                    // 3. init progress bar
        initTitle();                       // 4. init file title
        updateAll();                       // 5. update all view: title, buttons
    }

    private void makeControllerView(Context context) {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.instant_player_controller, null);
        addView(view);
        // Starts GONE with bShowing false, so the first show() takes the entry path that animates,
        // makes the view visible and starts the progress loop.
        setVisibility(View.GONE);
        bShowing = false;
    }

    private void initButtons() {
        mPopPlayerButton = findViewById(R.id.instant_player_close);
        mPopPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SALogUtil.insertSALog("LIBRARY_CURRENT", "1011");
                EventMgr.getInstance().sendUiEvent(TAG, UI_EVENT_INSTANT_CLOSE);
            }
        });

        mFullPlayerButton = findViewById(R.id.instant_player_fullplayer);
        mFullPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventMgr.getInstance().sendUiEvent(TAG, UI_EVENT_INSTANT_FULLPLAY);
            }
        });

        // Play/pause toggling goes through the player control; the resources give the
        // play-to-pause and pause-to-play transformation drawables and a stop icon.
        mPlayPauseAction = new PlayPauseAction(findViewById(R.id.instant_player_play_toggle_layout),
                getContext(), mVelbeDor);

        if (null != mPlayPauseAction) {
            Resources.PlayPauseResources resources = new Resources.PlayPauseResources(R.drawable.play_to_pause_transformation_,
                    R.drawable.pause_to_play_transformation_,
                    R.drawable.btn_instant_player_stop);
            mPlayPauseAction.setResource(resources);
            mPlayPauseAction.setClickListener();
        }

        setHoverPopup(mPopPlayerButton, getContext().getString(R.string.IDS_COM_BODY_CLOSE));
        setHoverPopup(mFullPlayerButton, getContext().getString(R.string.IDS_VPL_BODY_FULL_SCREEN_VIEW));
    }
    /**
     * Lets ProgressBarAction update the position label while seeking, report the drag state and
     * ask for a full refresh of both time labels.
     */
    private final ProgressBarAction.ProgressBarActionListener mProgressBarActionListener =
            new ProgressBarAction.ProgressBarActionListener() {
        @Override
        public void updateCurrentTimeText(int progressTime) {
            if (mPosition != null) {
                // A negative seek time is shown as zero, so -300 ms displays as 0.
                if (progressTime < 0) {
                    progressTime = 0;
                }
                mPosition.setText(stringForTime(progressTime, false));
                mPosition.setContentDescription(ViewUtil.getTimeOfTalkBack(getContext(), progressTime));
            }
        }
        @Override
        public void setProgressDragStatus(boolean status) {
            mbProgressDragStatus = status;
        }

        @Override
        public void updateSetProgressTimeText() {
            VelbeDorController.this.updateSetProgressTimeText();
        }
    };

    private void initProgress() {
        // ProgressBarAction wraps the seek bar. Its key events reach mViewActionListener, which
        // starts and stops seek tracking for D-pad left and right.
        mProgressBarAction = new ProgressBarAction(findViewById(R.id.videocontroller_progress),
                getContext(), mVelbeDor);
        ((ProgressBarAction) mProgressBarAction).setProgressBarActionListener(mProgressBarActionListener);
        if (null != mProgressBarAction) {
            mProgressBarAction.setSeekBarChangeListener();
            mProgressBarAction.setTouchListener();
            mProgressBarAction.setLongClickListener();
            mProgressBarAction.setActionListener(mViewActionListener);
            mProgressBarAction.setOnKeyListener();

            mDuration = (TextView) findViewById(R.id.time_total);
            mPosition = (TextView) findViewById(R.id.time_current);
        }
        // Clears the drag state so the first setProgress call is not skipped.
        mProgressBarActionListener.setProgressDragStatus(false);

        // With TalkBack on, the progress layout becomes focusable and is announced with the
        // playback-control and slider strings joined by a comma.
        if (SystemSettingsUtil.isTalkBackOn(getContext())) {
            RelativeLayout mProgressLayout = (RelativeLayout) findViewById(R.id.instant_player_progress_layout);
            if (mProgressLayout != null) {
                StringBuilder sb = new StringBuilder();
                if (getContext() != null) {
                    sb.append(getContext().getString(R.string.DREAM_VPL_TBOPT_PLAYBACK_CONTROL));
                    sb.append(", ");
                    sb.append(getContext().getString(R.string.DREAM_VDOE_TBOPT_SLIDER));
                }
                mProgressLayout.setFocusable(true);
                mProgressLayout.setContentDescription(sb);
            }
        }
    }

    private void initTitle() {
        mTitleView = (TextView) findViewById(R.id.instant_player_title);
    }

    private void updateTitle() {
        String title = mVelbeDor.getTitle();
        if (mTitleView != null && title != null) {
            // Strips the extension: "clip.mp4" becomes "clip" and "a.b.mp4" becomes "a.b". The > 0
            // check keeps a name that starts with its only dot, such as ".hidden", whole.
            int lastDotPosition = title.lastIndexOf(".");
            if (lastDotPosition > 0) {
                title = title.substring(0, lastDotPosition);
            }
            mTitleView.setText(title);
            mTitleView.setContentDescription(title);
        }
    }

    public void updateAll() {
        updatePlayPauseButton();
        updateTitle();
    }
    public void updatePlayPauseButton() {
        if (null != mPlayPauseAction) {
            mPlayPauseAction.update();
        }
    }

    /**
     * Looks up the two bars lazily, only when an animation first needs them.
     */
    private void initLayout() {
        if (mTopLayout == null) {
            mTopLayout = (RelativeLayout) findViewById(R.id.instant_player_top_controller_layout);
        }
        if (mBottomLayout == null) {
            mBottomLayout = (RelativeLayout) findViewById(R.id.instant_player_button_controller_layout);
        }
    }

    /**
     * Refreshes progress first so the labels are current when the controller appears, then shows
     * it for 5000 ms.
     */
    public void show() {
        setProgress();
        requestLayout();
        show(5000);
    }

    public void show(int timeout) {
        show(timeout, true);
    }

    /**
     * The hide timer is reset and the buttons and title are refreshed on every call, even when
     * already shown, so repeated calls extend the display. Only the hidden-to-shown transition
     * animates and restarts the progress loop.
     */
    public void show(int timeout, boolean animate) {
        keepShowingController(timeout);
        LogS.v(TAG, "show() :" + bShowing);
        updateAll();
        if (!bShowing) {
            bShowing = true;
            LogS.v(TAG, "show() ");
            if (animate) {
                initLayout();
                cancelAnimation();

                // Over 350 ms, the top bar slides down from one bar height above its place and the
                // bottom bar slides up from one control height below.
                mTopAnimation = new TranslateAnimation(0, 0,
                        -(getResources().
                        getDimension(R.dimen.instant_player_top_button_height)), 0);
                mTopAnimation.setDuration(350);
                mTopLayout.setAnimation(mTopAnimation);
                mTopLayout.startAnimation(mTopAnimation);

                mBottomAnimation = new TranslateAnimation(0, 0,
                        getResources().getDimension(R.dimen.instant_player_ctrl_height), 0);
                mBottomAnimation.setDuration(350);
                mBottomLayout.setAnimation(mBottomAnimation);
                mBottomLayout.startAnimation(mBottomAnimation);
            }
            setVisibility(View.VISIBLE);

            // Clears any pending tick and resets the retry count before sending one immediately,
            // so only one progress loop runs.
            mHandler.removeMessages(SHOW_PROGRESS);
            mShowProgressCount = 0;
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    }

    public void hide() {
        hide(false);
    }

    public void hide(boolean animate) {
        // The accessibility check comes before any state change. A HIDE_CONTROL timeout is blocked
        // as well, so the controller stays on screen.
        if (blockHideController()) {
            LogS.i(TAG, "blockHideController - Don't Hide!!!");
            return;
        }
        LogS.v(TAG, "hide() :" + bShowing);
        if (bShowing) {
            bShowing = false;
            LogS.v(TAG, "hide() ");
            // When animated, the view stays VISIBLE until the bottom animation ends and calls
            // forceHide. Without animation it only turns INVISIBLE, and the progress loop stops on
            // its next tick because bShowing is false.
            if (animate) {
                initLayout();
                cancelAnimation();

                View fullplayerLayout = findViewById(R.id.instant_full_player_layout);
                // The top bar slides up by the full height of the full-player layout.
                mTopAnimation = new TranslateAnimation(0, 0, 0,
                        -fullplayerLayout.getHeight());
                mTopAnimation.setDuration(350);
                mTopLayout.setAnimation(mTopAnimation);
                mTopLayout.startAnimation(mTopAnimation);

                mBottomAnimation = new TranslateAnimation(0, 0, 0,
                        getResources().getDimension(R.dimen.instant_player_ctrl_height));
                mBottomAnimation.setDuration(350);
                mBottomAnimation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationEnd(Animation animation) {
                        LogS.v(TAG, "hide() Animation End " + bShowing);
                        forceHide();
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
                mBottomLayout.setAnimation(mBottomAnimation);
                mBottomLayout.startAnimation(mBottomAnimation);
            } else {
                setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The listener is cleared before cancel because Animation.cancel reports an end to its
     * listener. Otherwise a cancelled hide animation would call forceHide right after a new show.
     */
    private void cancelAnimation() {

        if (mTopAnimation != null) {
            mTopAnimation.cancel();
            mTopAnimation.reset();
        }
        if (mBottomAnimation != null) {
            mBottomAnimation.setAnimationListener(null);
            mBottomAnimation.cancel();
            mBottomAnimation.reset();
        }
    }

    /**
     * Returns early when the view is GONE or INVISIBLE, leaving bShowing untouched. Otherwise it
     * drops every pending handler message, including HIDE_CONTROL.
     */
    public void forceHide() {
        LogS.v(TAG, "forceHide() :" + bShowing);
        if (getVisibility() != View.VISIBLE) {
            LogS.i(TAG, "forceHide() returned");
            return;
        }
        bShowing = false;
        cancelAnimation();
        removeHandlerMessages();
        setVisibility(View.INVISIBLE);
        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        pm.isInteractive();
    }

    /**
     * Replaces any pending HIDE_CONTROL so only the latest timeout counts. For example, a
     * show(5000) followed one second later by keepShowingController(3000) hides at four seconds.
     */
    public void keepShowingController(int duration) {
        mHandler.removeMessages(HIDE_CONTROL);
        mHandler.sendEmptyMessageDelayed(HIDE_CONTROL,
                duration);
    }

    /**
     * Decides by bShowing, not by visibility, so a toggle during an animated hide shows the
     * controller again.
     */
    public void toggleShow() {
        if (bShowing) {
            hide();
        } else {
            show();
        }
    }
    private final ViewAction.ViewActionListener mViewActionListener = new ViewAction.ViewActionListener() {
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            LogS.i(TAG, "mViewActionListener E. onKeyDown ");
            // The first left or right D-pad press starts seek tracking once. The flag keeps
            // repeated key-downs from restarting it until a key-up stops it, and the key is then
            // passed on to the player.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                    && mProgressBarAction != null && progressBarTrackingStopped) {
                progressBarTrackingStopped = false;
                mProgressBarAction.handleStartTrackingTouch((SeekBar) mProgressBarAction.mView);
            }
            return mVelbeDor.onKeyDown(keyCode, event);
        }
        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            LogS.i(TAG, "mViewActionListener E. onKeyUp ");
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                handleStopTrackingTouch();
            }
            return mVelbeDor.onKeyUp(keyCode, event);
        }
    };

    /**
     * While TalkBack or Universal Switch is on, the controller stays visible.
     * @return true if hiding the controller is blocked.
     */
    private boolean blockHideController() {
        return SystemSettingsUtil.isTalkBackOn(getContext()) ||
                SystemSettingsUtil.isUniversalSwitchEnabled(getContext());
    }

    /**
     * A null token removes every pending callback and message of mHandler.
     */
    public void removeHandlerMessages() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
    @Override
    public void handleMessage(Message msg) {
        LogS.v(TAG, "handleMessage : " + msg.what);
        // Drops any queued duplicates of the same code before handling it.
        mHandler.removeMessages(msg.what);
        switch (msg.what) {
        case HIDE_CONTROL:
            // Auto-hide happens only while playing. A paused controller stays up, because this
            // message is consumed without being rescheduled.
            if (mVelbeDor.isPlaying()) {
                hide();
            }
            break;
        case SHOW_PROGRESS:
            // The loop ends once the controller is hidden; the next show restarts it.
            if (!bShowing) {
                break;
            }
            setProgress();
            mHandler.removeMessages(SHOW_PROGRESS);
            Message message = mHandler.obtainMessage(SHOW_PROGRESS);
            // While the player is initialized, progress refreshes every 500 ms with no limit.
            // Otherwise it retries up to 100 times and then stops.
            if (mVelbeDor != null && mVelbeDor.isInitialized()) {
                mShowProgressCount = 0;
                mHandler.sendMessageDelayed(message, 500);
            } else {
                mShowProgressCount++;
                LogS.i(TAG, "SHOW_PROGRESS mShowProgressCount: " + mShowProgressCount);
                if (mShowProgressCount < 100) {
                    mHandler.sendMessageDelayed(message, 500);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Returns the current position in ms. It returns 0 when there is no player, a drag is in
     * progress, or there is no progress action.
     */
    public int setProgress() {
        if (mVelbeDor == null || mbProgressDragStatus) {
            return 0;
        }
        if (null != mProgressBarAction) {
            mProgressBarAction.update();
            return updateSetProgressTimeText();
        }
        return 0;
    }

    private int updateSetProgressTimeText() {

        // The total label is rewritten only when its text changes. A duration of zero or less, or
        // an uninitialized player, shows "-:--".
        int durationTime = mVelbeDor.getDuration();
        String timeText = stringForTime(durationTime, true);
        if (mDuration != null) {
            String durationText = mDuration.getText().toString();
            if (!durationText.equals(timeText)) {
                if (durationTime > 0) {
                    mDuration.setText(timeText);
                    mDuration.setContentDescription(ViewUtil.getTimeOfTalkBack(getContext(), durationTime));
                } else {
                    mDuration.setText("-:--");
                }
            }
        }

        int currentTime = mVelbeDor.getCurrentPosition();
        String currentTimeText = stringForTime(currentTime, false);

        // The comparison avoids a redundant setText and TalkBack description update on every 500
        // ms tick.
        if (mPosition != null && !mPosition.getText().toString().equals(currentTimeText)) {
            mPosition.setText(currentTimeText);
            mPosition.setContentDescription(ViewUtil.getTimeOfTalkBack(getContext(), currentTime));
        }
        return currentTime;
    }

    /**
     * Only the duration depends on initialization; positions are always formatted.
     */
    private String stringForTime(int timeMs, boolean isDuration) {
        if (isDuration) {
            if (!mVelbeDor.isInitialized()) {
                return "-:--";
            }
            return ViewUtil.convertTimeToString(timeMs);
        }
        return ViewUtil.convertTimeToString(timeMs);
    }

    /**
     * True when no D-pad seek is in progress. It starts true so the first D-pad press begins
     * tracking.
     */
    private boolean progressBarTrackingStopped = true;

    public void handleStopTrackingTouch() {
        if (mProgressBarAction != null) {
            progressBarTrackingStopped = true;
            ((ProgressBarAction) mProgressBarAction).handleStopTrackingTouch();
        }
    }
    /**
     * SEP 10.0 series devices use the standard tooltip; others use the Samsung hover popup with
     * type 1.
     */
    void setHoverPopup(final View view, final String content) {
        if (Feature.SDK.SEP_10_0_SERIES) {
            view.setTooltipText(content);
        } else {
            SemHoverPopupWindow popup = null;
            if (view != null) {
                popup = view.semGetHoverPopup(true);
                view.semSetHoverPopupType(1);
            }
            if (null != popup) {
                popup.setContent(content);
            }
        }
    }

    public boolean isProgressBarTrackingStopped() {
        return progressBarTrackingStopped;
    }

    /**
     * Runs only once: the flag makes later calls return until releaseMediaSession. The session
     * declares its actions, publishes an initial state, handles transport controls and media
     * buttons, and becomes active.
     */
    public void createMediaSession(Context context) {
        if (isMediaSessionsCreated == true) {
            return;
        }
        if (mMediaSession == null) {
            mMediaSession = new MediaSession(context, ".list.activity.VideoList");
            mMediaSession.setCallback(mMediaSessionCallback);

            long availableActions =
                    PlaybackState.ACTION_PLAY |
                    PlaybackState.ACTION_PAUSE |
                    PlaybackState.ACTION_PLAY_PAUSE |
                    PlaybackState.ACTION_STOP |
                    PlaybackState.ACTION_REWIND |
                    PlaybackState.ACTION_FAST_FORWARD |
                    PlaybackState.ACTION_SKIP_TO_NEXT |
                    PlaybackState.ACTION_SKIP_TO_PREVIOUS;
            mPlaybackState = (new PlaybackState.Builder()).setActions(availableActions).build();
            mMediaSession.setPlaybackState(mPlaybackState);
            // Replaces the action-only state with one mapped from the player status, when that
            // status is PLAY, PAUSE or STOP.
            setMediaSessionPlaybackState();
            mMediaSession.setFlags(MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS |
                    MediaSession.FLAG_HANDLES_MEDIA_BUTTONS);
            mMediaSession.setActive(true);
        }
        isMediaSessionsCreated = true;
    }

    MediaSession.Callback mMediaSessionCallback = new MediaSession.Callback() {
        @Override
        public boolean onMediaButtonEvent(final Intent mediaButtonEvent) {
            if (mMediaSession != null) {
                if (Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonEvent.getAction())) {
                    KeyEvent event = (KeyEvent) mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    PlaybackState state = mMediaSession.getController().getPlaybackState();
                    // A missing session state counts as no actions, so play and pause keys are
                    // ignored.
                    long validActions = state == null ? 0 : state.getActions();

                    // Every key-down media button is consumed with true, including codes no case
                    // handles; key-ups and other intents fall through to super.
                    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        LogS.i(TAG, "onMediaButtonEvent, key :" + event.getKeyCode());
                        switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_HEADSETHOOK:
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                            // The headset hook and play/pause key follow the live player state,
                            // not the session state. Play is sent only once the player is
                            // initialized.
                            if (mVelbeDor.isPlaying()) {
                                EventMgr.getInstance().sendUiEvent(TAG, UI_EVENT_PAUSE);
                            } else if (mVelbeDor.isInitialized()) {
                                EventMgr.getInstance().sendUiEvent(TAG, UI_EVENT_PLAY);
                            }
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            // Play and pause keys are gated by the action mask. That mask stays
                            // set, because createMediaSession declares it and each state update
                            // copies the previous state.
                            if ((validActions & PlaybackState.ACTION_PLAY) != 0) {
                                // onPlay sends the UI event and updates the session state; the
                                // button is redrawn afterwards.
                                onPlay();
                                mPlayPauseAction.update();
                            }
                            break;

                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            if ((validActions & PlaybackState.ACTION_PAUSE) != 0) {
                                onPause();
                                mPlayPauseAction.update();
                            }
                            break;

                        case KeyEvent.KEYCODE_MEDIA_STOP:
                            if (mVelbeDor.isInitialized()) {
                                EventMgr.getInstance().sendUiEvent(TAG, UI_EVENT_INSTANT_CLOSE);
                            }
                            break;
                        default:
                            break;
                        }
                        return true;
                    }
                }
            }
            // Intents that are not media-button key-downs go to the framework default.
            return super.onMediaButtonEvent(mediaButtonEvent);
        }

        @Override
        public void onPlay() {
            EventMgr.getInstance().sendUiEvent(TAG, UI_EVENT_PLAY);
            setMediaSessionPlaybackState();
            super.onPlay();
        }

        @Override
        public void onPause() {
            EventMgr.getInstance().sendUiEvent(TAG, UI_EVENT_PAUSE);
            setMediaSessionPlaybackState();
            super.onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
        }

    };
    /**
     * Uses the player's current position in ms.
     */
    public void setMediaSessionPlaybackState() {
        setMediaSessionPlaybackState(mVelbeDor.getCurrentPosition());
    }

    public void setMediaSessionPlaybackState(int position) {
        if (mMediaSession == null) {
            return;
        }

        // STATE_NONE serves as a "no mapping" marker; for any other status the method returns
        // early and the previously published state stays.
        int mediaState = PlaybackState.STATE_NONE;
        // Codes match VelbeDorInfo: 2 PLAY, 3 PAUSE, 4 STOP. PREPARING, PREPARED and
        // COMPLETED leave the session state unchanged.
        switch (VelbeDorInfo.getInstance().getPlayerStatus()) {
        case 3: // PAUSE
            mediaState = PlaybackState.STATE_PAUSED;
            break;
        case 2: // PLAY
            mediaState = PlaybackState.STATE_PLAYING;
            break;
        case 4: // STOP
            mediaState = PlaybackState.STATE_STOPPED;
            break;
        default:
            break;
        }

        LogS.i(TAG, "setMediaSessionPlaybackState. mediaState : " + mediaState);

        if (mediaState == PlaybackState.STATE_NONE) {
            return;
        }

        // The builder is copied from the last state, so it keeps the action mask. With speed 1.0
        // and an elapsedRealtime timestamp, media controllers can estimate the position as
        // playback advances.
        PlaybackState.Builder newStateBuilder = new PlaybackState.Builder(mPlaybackState);
        newStateBuilder.setState(mediaState, position, 1.0f, SystemClock.elapsedRealtime());
        newStateBuilder.setErrorMessage(null);
        mPlaybackState = newStateBuilder.build();
        mMediaSession.setPlaybackState(mPlaybackState);
    }

    /**
     * Releases only a session that was created, and clears the flag so createMediaSession can
     * build a new one.
     */
    public void releaseMediaSession() {
        if (isMediaSessionsCreated == false) {
            return;
        }
        if (mMediaSession != null) {
            mMediaSession.release();
            mMediaSession = null;
            isMediaSessionsCreated = false;
        }
    }
}
