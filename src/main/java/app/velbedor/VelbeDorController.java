/*
 * A compact player overlay. It inflates the controller layout, wires a close button, a full-player
 * button, a PlayPauseAction and a ProgressBarAction, and keeps the time labels and title in step
 * with PlayerControl. showControls and hideControls set the visibility, with optional slide
 * animations, while a WeakHandler returns two messages to handleMessage: a delayed auto-hide and a
 * 500 ms progress poll that runs only while the controls are visible. It also owns an optional
 * MediaSession that maps media keys to the same item codes the on-screen buttons post and mirrors
 * PlayerStatus into the session's playback state.
 */
package app.velbedor;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.videolist.R;
import com.samsung.android.widget.SemHoverPopupWindow;

import app.config.DeviceFeatures;
import app.brariria.ItemManager;
import app.brariria.SystemSettingsUtil;
import log.Logger;
import util.MessageCallback;
import util.SALogUtil;
import util.TimeUtil;
import util.WeakHandler;

public class VelbeDorController extends RelativeLayout implements MessageCallback {
    private static final String LOG_TAG = "VelbeDorController";
    private PlayerControl player;
    private RelativeLayout topControllerLayout = null;
    private RelativeLayout buttonControllerLayout = null;
    private View closeButton = null;
    private View fullPlayerButton = null;
    private ViewInputHandler progressAction = null;
    private TextView totalTimeView = null;
    private TextView currentTimeView = null;
    private TextView titleView = null;
    private ViewInputHandler playPauseAction = null;
    /**
     * Starts true, but inflateLayout sets it false, so the first showControls takes the show
     * branch and starts polling.
     */
    private boolean controllerVisible = true;
    /**
     * True while the user drags the bar, set through progressListener. refreshProgressPosition
     * skips updates meanwhile, so the poll does not overwrite the dragged position.
     */
    private boolean seeking;
    /**
     * Used for the top layout when showing and when hiding; hideAnimation is the matching
     * animation for the bottom layout in both directions.
     */
    private Animation showAnimation = null;
    private Animation hideAnimation = null;

    private MediaSession mediaSession;
    private MediaMetadata.Builder metadataBuilder = null;
    private PlaybackState playbackState = null;
    /**
     * Guards initMediaSession so the session is built once until releaseMediaSession clears it.
     */
    private boolean sessionCreated = false;
    private final int HIDE_CONTROLER = 70;
    private final int SHOW_PROGRESS = 90;
    /**
     * Messages posted here come back to handleMessage on this object.
     */
    private final WeakHandler handler = new WeakHandler(this);
    /**
     * Counts consecutive progress ticks while the player is not prepared; the poll stops at 100.
     */
    private int mShowProgressCount = 0;
    public VelbeDorController(Context context, PlayerControl player) {
        super(context);
        this.player = player;

        // The layout must be inflated before the init methods run, since they all look up views
        // inside it; refreshUi then draws the initial play/pause state and title.
        inflateLayout(context);

        initButtons();
        initProgress();
        initTitle();

        refreshUi();
    }

    private String formatTime(int millis, boolean isTotal)
    {
        // The total time shows "-:--" until the player is prepared; the current time is always
        // formatted.
        if (isTotal) {
            if (player.isPrepared()) {
                return TimeUtil.formatDuration(millis);
            }
            else {
                return "-:--";
            }
        }
        else {
            return TimeUtil.formatDuration(millis);
        }
    }

    private int updateProgress() {
        int duration = player.getDuration();
        String totalTime = formatTime(duration, true);

        // Views are only touched when the text changes, which limits relayouts on each 500 ms
        // poll. A non-positive duration shows the placeholder and leaves the spoken description as
        // it was.
        if (totalTimeView != null  && !TextUtils.equals(totalTimeView.getText().toString(), totalTime)) {
            if (duration > 0) {
                totalTimeView.setText(totalTime);
                totalTimeView.setContentDescription(TimeUtil.formatDurationSpoken(getContext(), duration));
            }
            else {
                totalTimeView.setText("-:--");
            }

        }

        int position = player.getCurrentPosition();
        String currentTime = formatTime(position, false);

        if (currentTimeView != null  && !TextUtils.equals(currentTimeView.getText().toString(), currentTime)) {
            currentTimeView.setText(currentTime);
            currentTimeView.setContentDescription(TimeUtil.formatDurationSpoken(getContext(), position));
        }

        // Returned so that refreshProgressPosition can pass the position on without a second
        // player call.
        return position;
    }

    private void updateTitle() {
        if (titleView != null) {
            String title = getTitle();
            titleView.setText(title);
            titleView.setContentDescription(title);
        }
    }

    private String getTitle() {
        String title = player.getTitle();

        // remove file extension
        if (title != null) {
            // lastIndexOf with an index above 0 strips only the last suffix and keeps names that
            // start with a dot. For example, "clip.final.mp4" becomes "clip.final", while
            // ".hidden" stays as it is.
            int extIndex = title.lastIndexOf(".");
            if (extIndex > 0) {
                title = title.substring(0, extIndex);
            }
        }

        return title;
    }
    /**
     * Receives ProgressBarAction's drag callbacks. The tracking flag gates the poll, each progress
     * value updates the current-time label, and the end of a seek refreshes both labels.
     */
    private final ProgressBarAction.ProgressListener progressListener = new ProgressBarAction.ProgressListener() {

        @Override
        public void onTrackingChanged(boolean isSeeking) {
            seeking = isSeeking;
        }

        @Override
        public void onSeekFinished() {
            updateProgress();
        }

        @Override
        public void onSeekProgress(int seekTo) {
            if (currentTimeView != null) {
                // Negative seek targets are shown as 0:00 rather than as a negative time.
                if (seekTo < 0) {
                    seekTo = 0;
                }
                currentTimeView.setText(formatTime(seekTo, false));
                currentTimeView.setContentDescription(TimeUtil.formatDurationSpoken(getContext(), seekTo));
            }
        }
    };

    /**
     * Cleared on the first left or right key-down and restored by keepControlsVisible on key-up,
     * so holding an arrow key starts tracking only once per press and release.
     */
    private boolean inputEnabled = true;
    private final ViewInputHandler.KeyHandler viewActionListener = new ViewInputHandler.KeyHandler() {
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            Logger.debug(LOG_TAG, "mViewActionListener E. onKeyDown ");
            if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && progressAction != null && inputEnabled) {
                inputEnabled = false;
                progressAction.onStartTrack((SeekBar) progressAction.view);
            }

            // Key events always go on to the player, and the player's result decides whether they
            // are consumed.
            final boolean result = player.onKeyDown(keyCode, event);
            return result;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            Logger.debug(LOG_TAG, "mViewActionListener E. onKeyUp ");
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Releasing left or right ends tracking and commits the seek through onStopTrack.
                keepControlsVisible();
            }

            final boolean result = player.onKeyUp(keyCode, event);
            return result;
        }
    };

    public void scheduleHide(int msec) {
        // Removing first means each call restarts the hide timer, so only the latest timeout
        // counts.
        handler.removeMessages(HIDE_CONTROLER);
        handler.sendEmptyMessageDelayed(HIDE_CONTROLER, msec);
    }

    public boolean isInputEnabled() {
        return inputEnabled;
    }

    public void keepControlsVisible() {
        if (progressAction != null) {
            inputEnabled = true;
            progressAction.onStopTrack();
        }
    }

    public void showControls() {
        refreshProgressPosition();
        requestLayout();
        showControlsFor(5000);
    }

    public void showControlsFor(int timeout) {
        showControlsAnimated(timeout, true);
    }

    public void showControlsAnimated(int timeout, boolean animate) {
        // The hide timer and the UI refresh run even when the controls are already visible, so
        // calling this again extends the visible time.
        scheduleHide(timeout);
        Logger.info(LOG_TAG, "show() :"+controllerVisible);
        refreshUi();
        if(!controllerVisible)
        {
            controllerVisible = true;
            Logger.info(LOG_TAG, "show() ");
            if (animate) {
                initLayouts();
                // Stops any slide still running from an earlier show or hide before new animations
                // replace the fields.
                cancelAnimations();
                // The top bar slides down from one top-button height above its place and the
                // bottom bar rises from one control height below, each over 350 ms.
                showAnimation = new TranslateAnimation(0, 0, (- getResources().getDimension(R.dimen.instant_player_top_button_height)), 0);
                showAnimation.setDuration(350);
                topControllerLayout.setAnimation(showAnimation);
                topControllerLayout.startAnimation(showAnimation);

                hideAnimation = new TranslateAnimation(0, 0, (getResources().getDimension(R.dimen.instant_player_ctrl_height)), 0);
                hideAnimation.setDuration(350);
                buttonControllerLayout.setAnimation(hideAnimation);
                buttonControllerLayout.startAnimation(hideAnimation);
            }
            setVisibility(VISIBLE);
            // Restarting the poll resets the not-prepared counter, which gives a fresh run of 100
            // ticks.
            handler.removeMessages(SHOW_PROGRESS);
            mShowProgressCount = 0;
            handler.sendEmptyMessage(SHOW_PROGRESS);
        }
    }

    public void toggleControls() {
        if (controllerVisible) {
            hideControls();
        }
        else {
            showControls();
        }
    }

    private boolean isHideBlocked() {
        //make it not hide for any purpose if talkback or universal switch turned on
        return SystemSettingsUtil.isTalkBackEnabled(getContext())
                || SystemSettingsUtil.isUniversalSwitchEnabled(getContext());
    }
    public void hideControls() {
        hideControlsAnimated(false);
    }

    public void hideControlsAnimated(boolean animate) {
        // A blocked hide returns before controllerVisible changes, so the controls stay shown and
        // still count as visible.
        if (isHideBlocked()) {
            Logger.debug(LOG_TAG,"blockHideController - Don't Hide!!!");
            return;
        }
        Logger.info(LOG_TAG, "hide() :"+controllerVisible);

        if (controllerVisible)
        {
            // Cleared before any animation, so the poll stops at its next tick and a show during
            // the animation can set it back.
            controllerVisible = false;
            Logger.info(LOG_TAG, "hide() ");
            if (animate) {
                initLayouts();
                cancelAnimations();
                // The top bar slides up by the full player layout's height and the bottom bar
                // slides down by one control height.
                showAnimation = new TranslateAnimation(0, 0, 0, - findViewById(R.id.instant_full_player_layout).getHeight());
                showAnimation.setDuration(350);
                topControllerLayout.setAnimation(showAnimation);
                topControllerLayout.startAnimation(showAnimation);

                hideAnimation = new TranslateAnimation(0, 0, 0, getResources().getDimension(R.dimen.instant_player_ctrl_height));
                hideAnimation.setDuration(350);
                hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Logger.info(LOG_TAG, "hide() Animation End "+controllerVisible);
                        // If the controls were shown again before the animation ended, they stay
                        // visible; otherwise forceHide2 hides them and clears all messages.
                        if (!controllerVisible) {
                            forceHide2();
                        }
                    }
                });

                buttonControllerLayout.setAnimation(hideAnimation);
                buttonControllerLayout.startAnimation(hideAnimation);
            }
            else {
                // Without animation the view becomes invisible at once. A queued poll message then
                // does nothing, because handleMessage checks controllerVisible.
                setVisibility(INVISIBLE);
            }
        }
    }

    private void cancelAnimations() {
        // cancel and reset return each animation to its start, so a new one can be attached
        // without leftovers.
        if (showAnimation != null) {
            showAnimation.cancel();
            showAnimation.reset();
        }
        if (hideAnimation != null) {
            hideAnimation.cancel();
            hideAnimation.reset();
        }
    }

    private void initButtons() {
        closeButton = findViewById(R.id.instant_player_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertEventLog("LIBRARY_CURRENT", "1011");
                ItemManager.getInstance().deleteItemAt(LOG_TAG, 60010);
            }
        });

        fullPlayerButton = findViewById(R.id.instant_player_fullplayer);
        fullPlayerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemManager.getInstance().deleteItemAt(LOG_TAG, 60011);
            }
        });
        playPauseAction = new PlayPauseAction(findViewById(R.id.instant_player_play_toggle_layout), getContext() , player);
        ButtonResources.ButtonDrawableSet drawables = new ButtonResources.ButtonDrawableSet(
                R.drawable.play_to_pause_transformation_,
                R.drawable.pause_to_play_transformation_, R.drawable.btn_instant_player_stop);
        // The drawable set must be given as the callback before the first refreshState, because
        // PlayPauseAction casts its callback to that type.
        playPauseAction.setCallback(drawables).bindClick();


        setTooltip(closeButton, getContext().getString(R.string.IDS_COM_BODY_CLOSE));
        setTooltip(fullPlayerButton, getContext().getString(R.string.IDS_VPL_BODY_FULL_SCREEN_VIEW));

    }

    private void initLayouts() {
        // Each layout is looked up once, lazily; only the animated show and hide paths use them.
        if (topControllerLayout == null) {
            topControllerLayout = (RelativeLayout) findViewById(R.id.instant_player_top_controller_layout);
        }
        if (buttonControllerLayout == null) {
            buttonControllerLayout = (RelativeLayout) findViewById(R.id.instant_player_button_controller_layout);
        }
    }

    private void initProgress() {
        progressAction = new ProgressBarAction(
                findViewById(R.id.videocontroller_progress), getContext(), player);
        ((ProgressBarAction)progressAction).setProgressListener(progressListener);
        if (progressAction != null) {
            progressAction.bindSeekBar();
            progressAction.bindTouchListener();
            progressAction.bindLongClick();
            // Routes arrow keys on the bar through viewActionListener, which starts and ends
            // tracking around the player's own key handling.
            progressAction.setKeyHandler(viewActionListener);
            progressAction.bindKey();
            totalTimeView = (TextView)this.findViewById(R.id.time_total);
            currentTimeView = (TextView)this.findViewById(R.id.time_current);
        }
        // Starts with seeking false so the first poll updates the bar and labels.
        progressListener.onTrackingChanged(false);
        // With TalkBack on, the whole progress layout becomes one focusable item whose description
        // joins the two labels as "first, second".
        if (SystemSettingsUtil.isTalkBackEnabled(getContext())) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.instant_player_progress_layout);
            if (layout != null) {
                StringBuilder contentDesc = new StringBuilder();
                if(getContext()!=null) {
                    contentDesc.append(getContext().getString(R.string.DREAM_VPL_TBOPT_PLAYBACK_CONTROL)).append(", ").append(getContext().getString(R.string.DREAM_VDOE_TBOPT_SLIDER));
                }
                layout.setFocusable(true);
                layout.setContentDescription(contentDesc);
            }
        }
    }

    private void initTitle() {
        titleView = (TextView) findViewById(R.id.instant_player_title);
    }

    private void inflateLayout(Context context)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.instant_player_controller, null);
        addView(v);
        // Starts GONE and marked hidden; forceHide2 only acts on VISIBLE, so it does nothing until
        // the controls are shown once.
        setVisibility(GONE);
        controllerVisible = false;
    }

    public void stopMessages() {
        if (handler != null) {
            // A null token removes every message and callback, which stops both the auto-hide and
            // the poll.
            handler.removeCallbacksAndMessages(null);
        }
    }

    void setTooltip(View view, String text) {
        // Newer platform versions use the standard tooltip; older ones set the text on a hover
        // popup.
        if (DeviceFeatures.SemVersion.atLeastSem2801) {
            view.setTooltipText(text);
        }
        else {
            SemHoverPopupWindow hover = null;
            if (view != null) {
                hover = semhost.ViewSem.semGetHoverPopup(view, true);
                semhost.ViewSem.semSetHoverPopupType(view, 1);
            }

            if (hover != null) {
                hover.setContent(text);
            }
        }
    }

    public void updateMediaMetadata() {
        // Does nothing until an active session exists. The duration and the stripped title are
        // written into the same reused builder each time.
        if( mediaSession == null || mediaSession.isActive() == false)
            return;

        if (metadataBuilder != null) {
            final long duration = player.getDuration();
            metadataBuilder.putLong(MediaMetadata.METADATA_KEY_DURATION, duration);
            metadataBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, getTitle());
            mediaSession.setMetadata(metadataBuilder.build());
        }

    }

    public void syncPlaybackState() {
        final long position = player.getCurrentPosition();
        // The position is truncated to int for the session state.
        setMediaSessionPlaybackState((int) position);
    }

    public int refreshProgressPosition() {
        int position = 0;
        // Returns 0 and refreshes nothing while the user is seeking or before progressAction
        // exists.
        if (player != null && !seeking && progressAction != null ) {
            progressAction.refreshState();
            position = updateProgress();
        }
        return position;
    }
    public void refreshUi() {
        refreshPlayPause();
        updateTitle();
    }

    public void refreshPlayPause() {
        if (playPauseAction != null) {
            playPauseAction.refreshState();
        }
    }
    @Override
    public void handleMessage(Message msg) {
        Logger.info(LOG_TAG, "handleMessage : " + msg.what);
        // Drops any queued copy of the same message, so at most one of each kind stays pending.
        handler.removeMessages(msg.what);
        switch (msg.what) {
            case HIDE_CONTROLER: {
                // Auto-hide only acts while playing; when paused, the controls stay up until
                // something else hides them.
                if (player.isPlaying()) {
                    hideControls();
                }
                break;
            }
            case SHOW_PROGRESS: {
                if (controllerVisible) {
                    refreshProgressPosition();
                    Message msg1 = null;
                    handler.removeMessages(SHOW_PROGRESS);
                    msg1 = handler.obtainMessage(SHOW_PROGRESS);
                    // While the player is not prepared, each tick increments the counter; at 100
                    // ticks, about 50 seconds at 500 ms each, the loop breaks without rescheduling
                    // until the next show. Once prepared, the counter resets to 0.
                    if (player == null || !player.isPrepared()) {
                        mShowProgressCount++;
                        Logger.debug(LOG_TAG, "SHOW_PROGRESS mShowProgressCount: " + mShowProgressCount);
                        if (mShowProgressCount >= 100) {
                            break;
                        }
                    } else
                        mShowProgressCount = 0;

                    // The next tick is posted 500 ms later, and only while the controls are
                    // visible.
                    handler.sendMessageDelayed(msg1, 500);
                }
                break;
            }
        }
    }

    public void forceHide2() {
        Logger.info(LOG_TAG, "forceHide() :"+controllerVisible);
        // Returns early unless the view is currently VISIBLE, so INVISIBLE and GONE states are
        // left alone.
        if (getVisibility() != VISIBLE) {
            Logger.debug(LOG_TAG, "forceHide() returned");
            return;
        }
        controllerVisible = false;
        cancelAnimations();
        stopMessages();
        setVisibility(INVISIBLE);
    }

    public void initMediaSession(Context context) {
        if (sessionCreated) {
            return;
        }
        // The new session advertises play, stop, pause and play/pause, and takes its first state
        // from syncPlaybackState. That call sets nothing if PlayerStatus has no mapped state.
        if (mediaSession == null) {
            mediaSession = new MediaSession(context, ".list.activity.VideoList");
            mediaSession.setCallback(mediaSessionCallback);

            playbackState = new PlaybackState.Builder()
                    .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_STOP |
                            PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE)
                    .build();
            mediaSession.setPlaybackState(playbackState);
            syncPlaybackState();
            mediaSession.setFlags(268435456);
            mediaSession.setActive(true);

            metadataBuilder = new MediaMetadata.Builder();
        }
        // Set even when a session already existed, so later calls return at the guard above.
        sessionCreated = true;
    }

    MediaSession.Callback mediaSessionCallback = new MediaSession.Callback() {
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
            // Only ACTION_MEDIA_BUTTON intents are handled here; anything else goes to the default
            // handling.
            if (mediaSession != null &&
                    TextUtils.equals(Intent.ACTION_MEDIA_BUTTON, mediaButtonIntent.getAction())) {
                KeyEvent ke = (KeyEvent) mediaButtonIntent
                        .getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                PlaybackState state = mediaSession.getController().getPlaybackState();
                // A null playback state yields no valid actions, so the play and pause keys are
                // then consumed without effect.
                long validActions = state == null ? 0 : state.getActions();

                // Only key-down events are acted on, and every key-down returns true, including
                // unhandled keys; key-up events fall through to super.
                if (ke != null && ke.getAction() == KeyEvent.ACTION_DOWN) {
                    Logger.debug(LOG_TAG, "onMediaButtonEvent, key :" + ke.getKeyCode());

                    switch (ke.getKeyCode()) {
                        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        case KeyEvent.KEYCODE_HEADSETHOOK:
                            // The toggle chooses by the player's isPlaying, not by the button's
                            // cached state, and does nothing while the player is not prepared.
                            if (player.isPlaying()) {
                                ItemManager.getInstance().deleteItemAt(LOG_TAG, 60016);
                            }
                            else if (player.isPrepared()) {
                                ItemManager.getInstance().deleteItemAt(LOG_TAG, 60015);
                            }
                            break;
                        case KeyEvent.KEYCODE_MEDIA_STOP:
                            if (player.isPrepared()) {
                                ItemManager.getInstance().deleteItemAt(LOG_TAG, 60010);
                            }
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PLAY: {
                            // The play key is honoured only if the current state advertises
                            // ACTION_PLAY; setMediaSessionPlaybackState copies the previous state,
                            // so the actions set in initMediaSession carry over.
                            if ((validActions & PlaybackState.ACTION_PLAY) == 0) {
                                return true;
                            }

                            // Calls this callback's own onPlay, which posts the same code as the
                            // on-screen button, then redraws the play/pause icon.
                            this.onPlay();
                            playPauseAction.refreshState();
                            break;
                        }
                        case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                            if ((validActions & PlaybackState.ACTION_PAUSE) == 0) {
                                return true;
                            }

                            this.onPause();
                            playPauseAction.refreshState();
                            break;
                        }
                        default:
                            break;
                    }
                    return true;
                }
            }
            return super.onMediaButtonEvent(mediaButtonIntent);
        }

        @Override
        public void onPause() {
            // Posts the item before the default handling; this runs for transport-control calls as
            // well as for the pause key above.
            ItemManager.getInstance().deleteItemAt(LOG_TAG, 60016);
            super.onPause();
        }

        @Override
        public void onPlay() {
            ItemManager.getInstance().deleteItemAt(LOG_TAG, 60015);
            super.onPlay();
        }

        @Override
        public void onSeekTo(long pos) {
            ItemManager.getInstance().deleteItemAt(LOG_TAG, 60019);
            // The item is posted in every case, but the seek is applied only when the player is
            // prepared.
            if (player != null && player.isPrepared()) {
                player.seekTo((int) pos, 4);
            }
            super.onSeekTo(pos);
        }

        @Override
        public void onStop() {
            ItemManager.getInstance().deleteItemAt(LOG_TAG, 60010);
            super.onStop();
        }
    };

    public void setMediaSessionPlaybackState(int position) {
        if(mediaSession == null)
            return;

        // 0 is PlaybackState.STATE_NONE. PREPARING, PREPARED and COMPLETED keep it, and the method
        // returns without touching the session.
        int state = 0;
        switch(PlayerStatus.getInstance().getPlayerStatus())
        {
            case PlayerStatus.PLAY:
                state = PlaybackState.STATE_PLAYING;
                break;
            case PlayerStatus.PAUSE:
                state = PlaybackState.STATE_PAUSED;
                break;
            case PlayerStatus.STOP:

                state = PlaybackState.STATE_STOPPED;
                break;
        }
        Logger.debug(LOG_TAG,"setMediaSessionPlaybackState. mediaState : " + state + ", currentPosition : " +position);
        if( state == 0 )
            return;

        // Built from the previous state so the advertised actions carry over. Speed 1.0 with an
        // elapsedRealtime timestamp lets controllers work out the position as time passes.
        PlaybackState.Builder stateBuilder = new PlaybackState.Builder(playbackState);
        stateBuilder.setState(state, position, 1.0f, SystemClock.elapsedRealtime());
        stateBuilder.setErrorMessage(null);
        playbackState = stateBuilder.build();
        mediaSession.setPlaybackState(playbackState);
    }

    public void releaseMediaSession() {
        // Releases only a created session; after this, initMediaSession can build a new one.
        if (!sessionCreated) {
            return;
        }

        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
            metadataBuilder = null;
            sessionCreated = false;
        }
    }
}
