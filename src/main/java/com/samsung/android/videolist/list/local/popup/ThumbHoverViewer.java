/*
 * Shows a floating video preview for a hovered item view. A hover posts a delayed message, and the
 * handler then reads the item's URI and column count from view tags. It builds a non-focusable
 * dialog that is sized from resource rates and placed over the item, then shows it. Once the
 * dialog's surface exists, a MediaPlayer plays the file from its resume position. With a stylus,
 * share and delete buttons sit above the video. Handler codes build (0), show (1), dismiss (2),
 * suspend (4) and resume (5) the popup, and its flags are static and shared.
 */
package com.samsung.android.videolist.list.local.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnHoverListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.cmd.ShareViaCmd;
import com.samsung.android.videolist.common.database.DBMgr;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.popup.PopupMgr;
import com.samsung.android.videolist.common.util.AudioUtil;
import com.samsung.android.videolist.common.util.DRMUtil;
import com.samsung.android.videolist.common.util.LoggingUtil;
import com.samsung.android.videolist.common.util.OnHandlerMessage;
import com.samsung.android.videolist.common.util.SystemSettingsUtil;
import com.samsung.android.videolist.common.util.TelephonyUtil;
import com.samsung.android.videolist.common.util.ViewUtil;
import com.samsung.android.videolist.common.util.WeakReferenceHandler;
import com.samsung.android.videolist.list.local.fileoperation.DeleteOperation;
import com.samsung.android.videolist.list.local.util.MultiSelector;
import com.samsung.android.videolist.list.local.util.PlayIntent;
import com.samsung.android.videolist.list.root.util.Utils;
import com.samsung.android.widget.SemHoverPopupWindow;

import java.io.IOException;
import java.util.ArrayList;

/**
 * handleMessage receives the codes posted on mHandler, so the build, show and dismiss steps stay
 * cancellable by removing pending messages.
 */
public class ThumbHoverViewer implements OnHandlerMessage {

    /**
     * Static and so shared by every instance: requestAudioFocus sets it before asking, and it is
     * cleared when the grant fails or focus is abandoned.
     */
    private static boolean mHasAudioFocus = false;
    /**
     * Set when a stylus hover reaches an item and cleared when a hover leaves the popup; while
     * true, initViews reserves a button strip and reveals share and delete.
     */
    private static boolean mIsSPenHovering = false;
    /**
     * While true, sendDelayedMessage posts nothing and codes 0 and 1 are deferred;
     * suspendHoverPopupHandler sets it and posts code 5 to clear it later.
     */
    private static boolean mThumbHoverPopupSuspend = false;
    private final WeakReferenceHandler mHandler = new WeakReferenceHandler(this);
    private final String TAG = ThumbHoverViewer.class.getSimpleName();
    /**
     * Multipliers applied to the hovered view's size: the Port pair when the video is portrait,
     * the Vert pair otherwise. initViews loads them as integer resources divided by 10, so a
     * resource of 15 gives 1.5.
     */
    private float mPortHeightRate;
    private float mPortWidthRate;
    /**
     * Rebuilt by each initViews and set to null by dismiss while shown; isShow treats null as
     * hidden.
     */
    private Dialog mPreviewDialog;
    private float mVertHeightRate;
    private float mVertWidthRate;

    private ImageView imageViewT;
    private ImageView imageViewT2;
    private ImageView imageViewB;
    private ImageView imageViewB2;
    private ImageView imageViewL;
    private ImageView imageViewL2;
    private ImageView imageViewR;
    private ImageView imageViewR2;
    /**
     * Placeholder image made visible when the player reports an error or one of the info codes
     * handled in onInfo.
     */
    private ImageView noVideoView;
    private SurfaceView mSurfaceView;

    /**
     * Taken from the surface view in initViews and again in surfaceCreated; playVideo does nothing
     * while it is null.
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * Global visible rect of the hovered item, copied by checkStopCondition and used by
     * setDialogPosition.
     */
    private Rect mHoverRect;
    /**
     * Last hovered item view; its tags supply the URI and column count and its size drives the
     * dialog and frame size.
     */
    private View mHoverView;

    private ImageView mSharevia;
    private ImageView mDelete;
    private RelativeLayout mPopupButtonLayout;

    /**
     * Pixel height of the button strip, zero without a stylus; a tap on the popup opens the player
     * only when its y is not smaller than this, so with zero any tap inside counts.
     */
    private int mButtonLayoutHeight;

    /**
     * Column count from the hovered view's KEY_COLUMNS tag; it keeps its previous value when the
     * tag is absent, and 1 or 2 select the column-specific rates in initViews.
     */
    private int mHoverViewNumOfColumns;

    /**
     * Hovering a popup button cancels a pending dismiss (code 2) so the popup stays up over the
     * buttons; returning false leaves the event to the button itself.
     */
    private final OnHoverListener mButtonHoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
            case MotionEvent.ACTION_HOVER_MOVE:
                if (mHandler.hasMessages(2)) {
                    mHandler.removeMessages(2);
                }
                break;
            }
            return false;
        }
    };
    /**
     * Permanent or transient loss posts code 2 so the preview is dismissed; any other change, such
     * as a regain, is ignored.
     */
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focuschange) {
            switch (focuschange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                mHandler.sendEmptyMessage(2);
            default:
                break;
            }
        }
    };

    /**
     * One player per preview, created in playVideo and released by dismiss, surfaceDestroyed or
     * completion.
     */
    private MediaPlayer mMediaPlayer;
    private Context mContext = null;
    private int mViewType = 1;
    private int mListType = 0;
    private Uri mUri = null;
    private DBMgr mDB = null;
    /**
     * Runs once the user confirms in DeletePopup; it deletes whatever MultiSelector holds, which
     * the delete button sets to the single previewed URI.
     */
    private final DeletePopup.DeleteConfirmListener mDeleteListener = new DeletePopup.DeleteConfirmListener() {
        @Override
        public void performAction() {
            MultiSelector mSelector = MultiSelector.getInstance();
            new DeleteOperation(mContext, mDB).execute(mSelector.isFolder(), mSelector.getCheckedItemList());
        }
    };
    /**
     * Filled by initBooleans and read only by showPopupButton.
     */
    private boolean mDrm = false;
    private boolean mNormal = false;
    private boolean mFolder = false;
    private boolean mSearch = false;
    private AudioUtil mAudioUtil = null;
    private DisplayManager mDisplayManager = null;
    /**
     * Playback is tied to the surface: playVideo waits for surfaceCreated, since setDisplay needs
     * a live holder, and surfaceDestroyed releases the player.
     */
    private final SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogS.d(TAG, "surfaceCreated()");
            mSurfaceHolder = holder;
            playVideo();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogS.d(TAG, "surfaceDestroyed()");
            mSurfaceHolder = null;
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    };
    /**
     * For the hovered item view: ENTER, or the first MOVE without an ENTER, records the view and
     * schedules a build 400 ms later, and EXIT cancels pending messages and schedules a dismiss.
     * Nothing happens while a grid sort runs, and when the hover setting is disabled the event is
     * left unconsumed.
     */
    public final OnHoverListener mListHoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            boolean ret = false;

            LogS.d(TAG, "mListHoverListener getAction : " + event.getAction());

            // The stylus flag is set only here and stays set until a hover leaves a shown popup,
            // so the next preview built before that still gets buttons.
            if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS && !mIsSPenHovering) {
                LogS.d(TAG, "initViews() MODEL_T && TOOL_TYPE_STYLUS");
                mIsSPenHovering = true;
            }

            if (!Utils.isGridSortStarted()) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    mActionHoverEnter = true;
                    if (!SystemSettingsUtil.isHoverSettingDisabled(mContext, event)) {
                        LogS.d(TAG, "onHover() ENTER");
                        sendDelayedMessage(400);
                        mHoverView = v;
                        ret = true;
                    }
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    // A MOVE with no preceding ENTER, for example after dismiss reset the flag, is
                    // treated like ENTER; later moves are consumed without restarting the 400 ms
                    // timer.
                    if (!mActionHoverEnter) {
                        mActionHoverEnter = true;
                        if (!SystemSettingsUtil.isHoverSettingDisabled(mContext, event)) {
                            LogS.d(TAG, "onHover() MOVE");
                            sendDelayedMessage(400);
                            mHoverView = v;
                            ret = true;
                        }
                    } else {
                        ret = true;
                    }
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    mActionHoverEnter = false;
                    if (!SystemSettingsUtil.isHoverSettingDisabled(mContext, event)) {
                        // removeDelayedMessage also posts a dismiss 10 ms later, so leaving the
                        // item closes an open preview unless the popup's own hover ENTER removes
                        // that message first.
                        removeDelayedMessage();
                        LogS.d(TAG, "onHover() EXIT ");
                        ret = true;
                    }
                    break;
                }
            }
            return ret;
        }
    };
    /**
     * True between an ENTER or first MOVE and an EXIT or dismiss; it keeps repeated MOVE events
     * from rescheduling the build.
     */
    private boolean mActionHoverEnter = false;
    /**
     * Shared by the share and delete buttons: DOWN cancels a pending dismiss and plays a click,
     * and UP runs the button's action and then closes the preview. Other actions return false.
     */
    private final OnTouchListener mButtonTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            boolean ret = true;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mHandler.hasMessages(2)) {
                        mHandler.removeMessages(2);
                    }
                    view.playSoundEffect(SoundEffectConstants.CLICK);
                    break;
                case MotionEvent.ACTION_UP:
                    switch (view.getId()) {
                        case R.id.sharevia:
                            ArrayList<Uri> arrayShare = new ArrayList<>();
                            arrayShare.add(mUri);
                            if (!arrayShare.isEmpty()) {
                                new ShareViaCmd().setArg(arrayShare).execute(mContext);
                            }
                            LoggingUtil.insertLog(mContext, "VPTH", "Share Via");

                            break;
                        case R.id.delete:
                            MultiSelector multiSelector = MultiSelector.getInstance();
                            // The previewed URI becomes the only selected item, so the confirm
                            // listener deletes just this file.
                            multiSelector.setListType(0, 1).setDBMgr(mDB).setSelectedItems(mUri);
                            new DeletePopup().setContext(mContext).create().show();

                            // Attaches mDeleteListener to the popup that PopupMgr holds, right
                            // after the delete popup has been shown.
                            setDeleteListener();
                            LoggingUtil.insertLog(mContext, "VPTH", "Delete");
                            break;
                    }

                    // Closes the preview after either button's action has started.
                    forceStop();

                    break;
                default:
                    ret = false;
            }
            return ret;
        }
    };

    /**
     * Pending messages and any preview state are cleared first, and removeDelayedMessage also
     * posts a dismiss 10 ms later. The display service is kept for isWfdConnected.
     */
    public ThumbHoverViewer(Context context, int viewType, int listType, DBMgr db) {
        removeDelayedMessage();
        forceStop();
        mContext = context;
        mViewType = viewType;
        mDB = db;
        mListType = listType;
        mDisplayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
	}

    /**
     * Codes 0 and 1 run only when not suspended; 2 dismisses, 4 sets the suspend flag and 5 clears
     * it.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Code 0 builds the popup only when the hovered file is not DRM content and no
                // call is active; it then posts code 1 to show it.
                if (!mThumbHoverPopupSuspend) {
                    if (!checkStopCondition()) {
                        if (mContext != null) {
                            if (TelephonyUtil.isCallState(mContext)) {
                                LogS.d(TAG, "handleMessage() onCall");
                            } else {
                                initViews();
                                mHandler.sendEmptyMessage(1);
                            }
                        }
                    }
                } else {
                    // While suspended, this posts resume (5) and then the same code again; because
                    // they are queued in that order, the flag is clear when the code is handled
                    // again. If a resume is already pending, as after a tap on the popup, the
                    // request is dropped.
                    if (!mHandler.hasMessages(5)) {
                        mHandler.sendEmptyMessage(5);
                        mHandler.sendEmptyMessage(0);
                    }
                }
                break;
            case 1:
                if (!mThumbHoverPopupSuspend) {
                    show();
                } else {
                    if (!mHandler.hasMessages(5)) {
                        mHandler.sendEmptyMessage(5);
                        mHandler.sendEmptyMessage(1);
                    }
                }
                break;
            case 2: // dismiss()
                dismiss();
                break;
            case 4:
                mThumbHoverPopupSuspend = true;
                break;
            case 5:
                mThumbHoverPopupSuspend = false;
                break;
        }
    }

    /**
     * Returns 90 for a portrait video and 0 for landscape. A rotation tag of 90 or 270 counts as
     * portrait; otherwise the DB resolution decides, so "720x1280" gives 90 and "1920x1080" gives
     * 0. A missing tag counts as 0, and without mDB both sizes stay 0 and the result is 0.
     */
    private int getCheckRoation() {
        String resolution = null;
        String rotationData = "0";
        int videoWidth = 0;
        int videoHeight = 0;
        int rotationAngle = 0;

        if (mDB != null) {
            resolution = mDB.getResolution(mUri);
            rotationData = extractData(mDB.getFilePath(mUri), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        }

        if (resolution != null) {
            // Splits at the first 'x': for "1920x1080", xpixel is 4, the width is 1920 and the
            // height is 1080.
            int xpixel = resolution.indexOf('x');
            int len = resolution.length();
            videoWidth = Integer.valueOf(resolution.substring(0, xpixel));
            videoHeight = Integer.valueOf(resolution.substring(xpixel + 1, len));
        }

        if (rotationData == null) {
            rotationData = String.valueOf(0);
        }

        rotationAngle = Integer.valueOf(rotationData);

        switch (rotationAngle) {
            case 90:
            case 270: // portrait
                rotationAngle = 90;
                break;
            default:  // landscape
                if (videoWidth < videoHeight) {
                    rotationAngle = 90;
                } else {
                    rotationAngle = 0;
                }
                break;
        }
        return rotationAngle;
    }

    /**
     * Builds the dialog without showing it. It inflates the popup layout, hooks the surface
     * callback, adds buttons for a stylus, then sizes and positions the window and attaches touch
     * and hover handlers. It needs mHoverView and mHoverRect from checkStopCondition.
     */
    private void initViews() {
        LogS.d(TAG, "initViews() called");

        mPreviewDialog = new Dialog(mContext);
        RelativeLayout layout = (RelativeLayout) View.inflate(mContext, R.layout.videoplayer_thumbnail_hovering_popup, null);

        imageViewT = (ImageView) layout.findViewById(R.id.VideoViewbackTop);
        imageViewT2 = (ImageView) layout.findViewById(R.id.VideoViewbackTop2);

        imageViewB = (ImageView) layout.findViewById(R.id.VideoViewbackBottom);
        imageViewB2 = (ImageView) layout.findViewById(R.id.VideoViewbackBottom2);

        imageViewL = (ImageView) layout.findViewById(R.id.VideoViewbackLeft);
        imageViewL2 = (ImageView) layout.findViewById(R.id.VideoViewbackLeft2);

        imageViewR = (ImageView) layout.findViewById(R.id.VideoViewbackRight);
        imageViewR2 = (ImageView) layout.findViewById(R.id.VideoViewbackRight2);

        noVideoView = (ImageView)layout.findViewById(R.id.VideoViewNoVideo);

        mSurfaceView = (SurfaceView) layout.findViewById(R.id.VideoView);
        mSurfaceHolder = mSurfaceView.getHolder();
        // Playback starts only after the shown dialog creates this surface.
        mSurfaceHolder.addCallback(mSHCallback);

        // Set here because the popup's touch listener below reads it to tell the button strip from
        // the video area.
        mButtonLayoutHeight = mIsSPenHovering ? mContext.getResources().getDimensionPixelSize(R.dimen.popup_button_layout_height) : 0;

        if (mIsSPenHovering) {
            mPopupButtonLayout = (RelativeLayout) layout.findViewById(R.id.PopupButtonLayout);
            mSharevia = (ImageView) layout.findViewById(R.id.sharevia);
            mSharevia.setContentDescription(mContext.getString(R.string.IDS_VIDEO_OPT_SHARE));
            setHoverPopupAttr(mSharevia);
            mDelete = (ImageView) layout.findViewById(R.id.delete);
            mDelete.setContentDescription(mContext.getString(R.string.IDS_VPL_OPT_DELETE));
            setHoverPopupAttr(mDelete);
            setPopupButtonListener();
            showPopupButton();
        }

        // Window features such as no-title have to be requested before setContentView, so this
        // call comes first.
        setDialogProperties();

        mPreviewDialog.setContentView(layout);

        // View types 1 and 2 use the thumbnail rates and every other type the list rates; each
        // resource integer is in tenths.
        if ((mViewType != 1) && (mViewType != 2)) {
            mPortHeightRate = (float) ((double) mContext.getResources().getInteger(R.integer.list_preview_rate_common) / 10);
            mPortWidthRate = (float) ((double) mContext.getResources().getInteger(R.integer.list_preview_rate_port) / 10);
            mVertHeightRate = (float) ((double) mContext.getResources().getInteger(R.integer.list_preview_rate_common) / 10);
            mVertWidthRate = (float) ((double) mContext.getResources().getInteger(R.integer.list_preview_rate_common) / 10);
        } else {
            mPortHeightRate = (float) ((double) mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_common) / 10);
            mPortWidthRate = (float) ((double) mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_port) / 10);
            mVertHeightRate = (float) ((double) mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_common) / 10);
            mVertWidthRate = (float) ((double) mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_common) / 10);

            // One column, or two columns in landscape, gets rates chosen by the video's
            // orientation; a landscape video in one column uses rate 1, so the preview matches the
            // item's own size.
            if ((mHoverViewNumOfColumns == 1) || (mHoverViewNumOfColumns == 2 && Utils.isLandscape((Activity) mContext))) {
                if (getCheckRoation() == 90) {
                    if (mHoverViewNumOfColumns == 1) {
                        mPortHeightRate = (float) ((double) mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_port_height_column_1) / 10);
                        mPortWidthRate = (float) ((double) mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_port_width_column_1) / 10);
                    } else {
                        mPortHeightRate = (float) ((double) mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_port_height_column_2) / 10);
                        mPortWidthRate = (float) ((double) mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_port_width_column_2) / 10);
                    }
                } else {
                    if (mHoverViewNumOfColumns == 1) {
                        mVertHeightRate = 1;
                        mVertWidthRate = 1;
                    } else {
                        mVertHeightRate = (float) ((double) mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_vert_height_column_2) / 10);
                        mVertWidthRate = (float) ((double) mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_vert_width_column_2) / 10);
                    }
                }
            }
        }

        LogS.d(TAG, "initViews - mViewType : " + mViewType + "  mPortHeightRate : " + mPortHeightRate
                + " mPortWidthRate : " + mPortWidthRate);

        // Both calls read mHoverView and mHoverRect, so checkStopCondition must have run before
        // this.
        setDialogWindow();
        setDialogPosition();

        // Auto-dismiss after 400 ms unless the pointer hovers or touches the popup, whose handlers
        // remove code 2.
        mHandler.sendEmptyMessageDelayed(2, 400L);

        // DOWN is consumed and cancels the auto-dismiss so that UP arrives here. UP pauses new
        // previews for 1000 ms, closes this one, and opens the player when the point lies inside
        // the view below the button strip; with a 200 px strip, a tap at y 150 only closes.
        layout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent e) {
                boolean ret = false;

                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (mHandler.hasMessages(2)) {
                            mHandler.removeMessages(2);
                        }
                        ret = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        removeDelayedMessage();
                        suspendHoverPopupHandler(1000);
                        forceStop();

                        if (0 <= e.getX() && view.getWidth() >= e.getX() &&
                                mButtonLayoutHeight <= e.getY() && view.getHeight() >= e.getY()) {
                            // The preview's audio focus is given up before the full player starts.
                            abandonAudioFocus();
                            runVideoPlayer();
                        }
                    default:
                        break;
                }
                return ret;
            }

            // Opens the player for the previewed URI with list type 0, then dismisses; with no URI
            // it does nothing.
            private void runVideoPlayer() {
                if (mUri != null) {
                    new PlayIntent((Activity) mContext)
                            .listType(0)
                            .uri(mUri)
                            .startActivity();
                    dismissPopupMessage();
                }
            }
        });

        // Returns true for every hover event so the popup consumes them; EXIT dismisses the
        // preview and clears the shared stylus flag.
        layout.setOnHoverListener(new OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_HOVER_MOVE:
                        if (mHandler.hasMessages(2)) {
                            mHandler.removeMessages(2);
                        }
                        break;
                    case MotionEvent.ACTION_HOVER_ENTER:
                        if (mHandler.hasMessages(2)) {
                            mHandler.removeMessages(2);
                        }
                        LogS.d(TAG, "initViews() inner hover listener ENTER");
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        dismissPopupMessage();
                        mIsSPenHovering = false;
                        LogS.d(TAG, "initViews() inner hover listener EXIT");
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Posts an immediate dismiss and then clears queued build, show and dismiss messages;
     * removeDelayedMessage reposts code 2 after 10 ms, so a second dismiss follows.
     */
    public void dismissPopupMessage() {
        mHandler.sendEmptyMessage(2);
        removeDelayedMessage();
    }

    /**
     * Called from surfaceCreated; it does nothing without a URI or holder and dismisses when the
     * DB has no path. It releases any earlier player, wires the listeners, sets the source, routes
     * output to the surface and prepares asynchronously, with a still frame shown meanwhile. I/O,
     * argument and state errors are only logged.
     */
    private void playVideo() {
        if (mUri != null && mSurfaceHolder != null) {

            // AudioUtil is fetched lazily, and requestAudioFocus leaves the flag unchanged while
            // it is null.
            if (mAudioUtil == null) {
                mAudioUtil = AudioUtil.getInstance();
                mAudioUtil.setContext(mContext);
            }

            if (mDB.getFilePath(mUri) == null) {
                mHandler.sendEmptyMessage(2);
                return;
            }

            try {
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }

                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        LogS.d(TAG, "onPrepared.");
                        // During a call the preview plays only if focus is granted, and otherwise
                        // it is dismissed; outside a call playback goes on whatever the focus
                        // result.
                        if (TelephonyUtil.isCallState(mContext) && !requestAudioFocus()) {
                            mHandler.sendEmptyMessage(2);
                        } else {
                            mp.semSetParameter(35000, "Hovering");
                            mp.semSetParameter(35001, "0");
                            int nResumePosition = 0;
                            nResumePosition =  (int) mDB.getResumePosition(mUri);
                            // A saved position is sought first and playback starts in
                            // onSeekComplete; from zero, focus is requested and the player starts
                            // at once.
                            if (nResumePosition != 0) {
                                mp.seekTo(nResumePosition);
                            } else {
                                LogS.d(TAG, "start player");
                                requestAudioFocus();
                                mp.start();
                            }
                        }
                    }
                });

                mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        requestAudioFocus();
                        mp.start();
                    }
                });

                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Releases, then clears pending messages and dismisses; the 10 ms dismiss
                        // from removeDelayedMessage follows this one.
                        mp.release();
                        removeDelayedMessage();
                        mHandler.sendEmptyMessage(2);
                    }
                });
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        LogS.d(TAG, " onError :" + what + " :" + extra);
                        // Resets the player and shows the placeholder before dismissing; returning
                        // false makes MediaPlayer also call the completion listener.
                        mp.reset();
                        noVideoView.setImageResource(R.mipmap.video);
                        noVideoView.setBackgroundColor(Color.parseColor("#252628"));
                        noVideoView.setVisibility(View.VISIBLE);
                        dismissPopupMessage();
                        return false;
                    }
                });
                mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        LogS.d(TAG, " onInfor :" + what + " :" + extra);

                        switch (what) {
                        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            // The first rendered frame replaces the still thumbnail set by
                            // setSurfaceViewImage.
                            mSurfaceView.setBackground(null);
                            break;
                        }

                        // platform info codes for a video that cannot be shown
                        if (what == 10951 || what == 10973) {
                            noVideoView.setImageResource(R.mipmap.video);
                            noVideoView.setBackgroundColor(Color.parseColor("#252628"));
                            noVideoView.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }
                });

                if (mDB.getFilePath(mUri).startsWith("content://")) {
                    mMediaPlayer.setDataSource(mContext, Uri.parse(mDB.getFilePath(mUri)));
                } else {
                    mMediaPlayer.setDataSource(mDB.getFilePath(mUri));
                }

                if (isWfdConnected()) {
                    mMediaPlayer.semSetParameter(2500, 1);
                }
                mMediaPlayer.setDisplay(mSurfaceHolder);

                // During a call audio goes to the system stream, otherwise to the music stream.
                if (TelephonyUtil.isCallState(mContext)) {
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
                } else {
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }

                mMediaPlayer.setScreenOnWhilePlaying(true);

                mMediaPlayer.prepareAsync();

                if (mSurfaceView != null) {
                    setSurfaceViewImage();
                }
            } catch (IOException ex) {
                LogS.e(TAG, ex.toString());
            } catch (IllegalArgumentException ex) {
                LogS.e(TAG, ex.toString());
            } catch (IllegalStateException ex) {
                LogS.e(TAG, ex.toString());
            }
        }
    }

    /**
     * Shows the frame at the saved resume position, in milliseconds, as the surface background
     * while the player prepares.
     */
    private void setSurfaceViewImage() {
	    int nResumePosition = (int) mDB.getResumePosition(mUri);

	    Bitmap resumeBitmap = getThumbnailBitmap(mUri, nResumePosition);
	    Drawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), resumeBitmap);
	    mSurfaceView.setBackground(bitmapDrawable);
    }

	/**
	 * Grabs one frame at position milliseconds, scaled to the same size the dialog window uses; a
	 * position of 5000 becomes 5,000,000 microseconds for getFrameAtTime. Any failure is logged
	 * and null is returned, which leaves an empty BitmapDrawable as the background.
	 */
	private Bitmap getThumbnailBitmap(Uri videoUri, long position) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        int width;
        int height;

        if (getCheckRoation() == 90) {
            // portrait
            height = (int) (mHoverView.getWidth() * mPortHeightRate);
            width = (int) (mHoverView.getHeight() * mPortWidthRate);
        } else {
            // landscape
            height = (int) (mHoverView.getHeight() * mVertHeightRate);
            width = (int) (mHoverView.getWidth() * mVertWidthRate);
        }

        try {
            retriever.setDataSource(mDB.getFilePath(videoUri));
            retriever.semSetVideoSize(width, height, false, true);
            bitmap  = retriever.getFrameAtTime(position * 1000);
        } catch (Exception ex) {
            LogS.e(TAG, ex.toString());
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException ex) {
                LogS.e(TAG, ex.toString());
            }
        }

        return bitmap;
    }

    private void setPopupButtonListener() {
        mSharevia.setOnTouchListener(mButtonTouchListener);
        mSharevia.setOnHoverListener(mButtonHoverListener);

        mDelete.setOnTouchListener(mButtonTouchListener);
        mDelete.setOnHoverListener(mButtonHoverListener);
    }

    /**
     * Sets the flags showPopupButton reads: DRM when the path exists and DRMUtil flags it, normal
     * for view types 1 to 3, folder for 4 and search for list types 7 and 15.
     */
    private void initBooleans() {
        String filePath = mDB.getFilePath(mUri);
        mDrm = (filePath == null) ? false : DRMUtil.getInstance(mContext).isDrmContent(filePath);
        mNormal = mViewType == 1 || mViewType == 2 || mViewType == 3;
        mFolder = mViewType == 4;
        mSearch = mListType == 7 || mListType == 15;
    }

    /**
     * Share needs a normal, folder or search view and non-DRM content; delete needs any of the
     * four flags, so a DRM file gets delete even outside those views.
     */
    private void showPopupButton() {
        initBooleans();

        mPopupButtonLayout.setVisibility(View.VISIBLE);

        if ((mNormal || mFolder || mSearch) && !mDrm) {
            mSharevia.setVisibility(View.VISIBLE);
        }
        if (mNormal || mDrm || mFolder || mSearch) {
            mDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests transient focus only when not already held, setting the flag first and resetting it
     * if the request is not granted. It returns the flag, so focus already held answers true
     * without a new request.
     */
    private boolean requestAudioFocus() {
        if (mAudioUtil != null) {
            if (!mHasAudioFocus) {
                mHasAudioFocus = true;
                int result = mAudioUtil.gainAudioFocusTransient(mAudioFocusListener);
                if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    mHasAudioFocus = false;
                }
            }
        }
        return mHasAudioFocus;
    }

    /**
     * Abandons focus only when it is held, clearing the shared flag first.
     */
    private void abandonAudioFocus() {
        if (mAudioUtil != null && mHasAudioFocus) {
            mHasAudioFocus = false;
            mAudioUtil.abandonAudioFocus(mAudioFocusListener);
        }
    }


    /**
     * Sizes the window from the hovered view and the rates; in portrait the view's width feeds the
     * height and its height feeds the width. A 300×200 item with portrait rates 1.5 and 1.0 gives
     * a window 450 tall and 200 wide. FLAG_NOT_FOCUSABLE keeps input focus with the window below.
     */
    private void setDialogWindow() {
        WindowManager.LayoutParams WMlp = new WindowManager.LayoutParams();
        WMlp.copyFrom(mPreviewDialog.getWindow().getAttributes());

        if (getCheckRoation() == 90) {
            // portrait
            WMlp.height = (int) (mHoverView.getWidth() * mPortHeightRate);
            WMlp.width = (int) (mHoverView.getHeight() * mPortWidthRate);
        } else {
            // landscape
            WMlp.height = (int) (mHoverView.getHeight() * mVertHeightRate);
            WMlp.width = (int) (mHoverView.getWidth() * mVertWidthRate);
        }

        WMlp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        Window pWindow = mPreviewDialog.getWindow();
        pWindow.setAttributes(WMlp);
    }

    /**
     * No title, no dimming and a transparent background leave only the inflated layout visible.
     */
    private void setDialogProperties() {
        mPreviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPreviewDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mPreviewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Anchors the window at top-start and offsets it from the item's global rect, minus the
     * margin, the left navigation bar width and the status bar height; with left 100, a 20 px
     * margin and no bar, x is 80.
     */
    private void setDialogPosition() {
        int xpos = mContext.getResources().getDimensionPixelSize(R.dimen.Listpreview_start_margin_X);
        int ypos = xpos;

        WindowManager.LayoutParams WMlpSet = mPreviewDialog.getWindow().getAttributes();
        mPreviewDialog.getWindow().setAttributes(WMlpSet);
        mPreviewDialog.getWindow().setGravity(Gravity.START | Gravity.TOP);

        WMlpSet.x = mHoverRect.left - xpos - ViewUtil.getLeftNavigationBarWidth(mContext);
        WMlpSet.y = mHoverRect.top - ypos - ViewUtil.getStatusBarHeight(mContext);
    }

    private void show() {
        try {
            // Window animations are switched off before showing; any exception from show is
            // logged.
            mPreviewDialog.getWindow().getAttributes().windowAnimations = 0;
            mPreviewDialog.show();
        } catch (Exception ex) {
            LogS.e(TAG, ex.toString());
        }
    }

    private boolean isShow() {
        return (mPreviewDialog != null && mPreviewDialog.isShowing());
    }

    /**
     * Can run when nothing is shown: it always resets the hover-enter flag, releases any player
     * and drops the surface holder, while focus is abandoned and the dialog dismissed only while
     * it is showing.
     */
    private void dismiss() {
        mActionHoverEnter = false;
        if (isShow()) {
            abandonAudioFocus();

            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }

            try {
                if (mPreviewDialog != null) {
                    mPreviewDialog.dismiss();
                }
            } catch (IllegalArgumentException ex) {
                LogS.e(TAG, ex.toString());
            }
            // Cleared so isShow reports false until initViews builds a new dialog.
            mPreviewDialog = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        if (mSurfaceHolder != null) {
            mSurfaceHolder = null;
        }
    }

    /**
     * Reads one metadata key from a file path; it returns null for a null path or when the
     * retriever throws a RuntimeException, and it always releases the retriever.
     */
    private String extractData(String videoUri, int keyCode) {
        String ret = null;
        if (videoUri == null) {
            return ret;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoUri);
            ret = retriever.extractMetadata(keyCode);
        } catch (RuntimeException e) {
            LogS.e(TAG, e.toString());
        } finally {
            retriever.release();
        }

        return ret;
    }

    /**
     * Replaces any pending build so only the latest hover counts: entering at t and again at t+100
     * with 400 ms builds at t+500. Nothing is posted while suspended.
     */
    private void sendDelayedMessage(int time) {
        if (!mThumbHoverPopupSuspend) {
            if (mHandler.hasMessages(0)) {
                mHandler.removeMessages(0);
            }
            mHandler.sendEmptyMessageDelayed(0, time);
        }
    }

    /**
     * Cancels pending show, build and dismiss, then posts a dismiss after 10 ms, so a dismiss
     * follows unless something removes code 2 within those 10 ms.
     */
    public void removeDelayedMessage() {
        if (mHandler.hasMessages(1)) {
            mHandler.removeMessages(1);
        }
        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }
        if (mHandler.hasMessages(2)) {
            mHandler.removeMessages(2);
        }
        mHandler.sendEmptyMessageDelayed(2, 10);
    }

    private void forceStop() {
        dismiss();
    }

    /**
     * Sets the shared suspend flag and reschedules the clearing message, so repeated calls extend
     * the pause to the given time after the last call.
     */
    private void suspendHoverPopupHandler(int milliseconds) {
        mThumbHoverPopupSuspend = true;
        if (mHandler.hasMessages(5)) {
            mHandler.removeMessages(5);
        }
        mHandler.sendEmptyMessageDelayed(5, milliseconds);
    }

    /**
     * Stored for setDialogPosition and for playback, delete and share.
     */
    private void setParam(Rect hoverRect, Uri hoverUri) {
        mHoverRect = hoverRect;
        mUri = hoverUri;
    }

    /**
     * Returns true, meaning stop, when the hovered file is DRM content; a null path counts as not
     * DRM. It first copies the item's visible rect, URI and column count into fields that
     * initViews uses, and it needs mHoverView from the hover listener.
     */
    private boolean checkStopCondition() {
        View hoverView = mHoverView;
        DRMUtil drmUtil = DRMUtil.getInstance(mContext);

        Rect hoverRect = new Rect();
        hoverView.getGlobalVisibleRect(hoverRect);
        Object keyColumns = hoverView.getTag(R.id.KEY_COLUMNS);

        if (keyColumns != null) {
            mHoverViewNumOfColumns = (int) keyColumns;
        }

        Uri hoverUri = (Uri) hoverView.getTag(R.id.KEY_URI);
        setParam(hoverRect, hoverUri);

        String filePath = mDB.getFilePath(hoverUri);
        boolean drmFile = filePath != null && drmUtil.isDrmContent(filePath);
        if (!drmFile) {
            LogS.d(TAG, "checkStopCondition() - uri" + hoverUri);
        }

        return drmFile;
    }

    /**
     * When this is true, playVideo sets an extra player parameter before attaching the display.
     */
    private boolean isWfdConnected() {
        // 2: an active wifi display is connected
        return mDisplayManager != null && mDisplayManager.semGetWifiDisplayStatus().getActiveDisplayState() == 2;
    }

    /**
     * Button hover popups appear after 300 ms of hovering, shifted 5 px up; nothing is set when no
     * popup window is returned.
     */
    private void setHoverPopupAttr(ImageView item) {
        item.semSetHoverPopupType(1);
        SemHoverPopupWindow popupWindow = item.semGetHoverPopup(true);

        if (popupWindow != null) {
            popupWindow.setHoverDetectTime(300);
            popupWindow.setGravity(20819);
            int yOffset = -5;

            popupWindow.setOffset(0, yOffset);
        }
    }

    /**
     * Casts whatever PopupMgr currently holds to DeletePopup; the delete button calls it right
     * after showing that popup.
     */
    private void setDeleteListener() {
        DeletePopup popup = (DeletePopup) PopupMgr.getInstance().getPopup();
        popup.setListener(mDeleteListener);
    }
}
