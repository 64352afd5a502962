/*
 * Shows a preview popup over a hovered video list item. Hovering an item schedules a build. The
 * build sizes and places a card holding a SurfaceView, plays the item's video looping from its
 * resume position, and shows share and delete buttons when a stylus was used. Every build, show,
 * dismiss, pause and resume step is a message posted to one WeakHandler and run in handleMessage,
 * so behaviour depends on which codes are pending: 0 build, 1 show dialog, 2 dismiss, 4 and 5 set
 * and clear the pause flag. When DeviceFeatures.isSem2803 is set, the card is inflated inline into
 * an ancestor of the list; otherwise it lives in a Dialog window. Playback begins only once the
 * surface exists, and dismissal gives up audio focus and the player.
 */
package app.velbedor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.SemMultiWindowManager;
import com.samsung.android.media.SemMediaPlayer;
import com.samsung.android.videolist.R;
import com.samsung.android.widget.SemHoverPopupWindow;

import app.config.DeviceFeatures;
import log.Logger;
import app.command.ShareViaCommand;
import app.brariria.AppUtils;
import app.brariria.MultiSelector;
import app.brariria.PlayIntentBuilder;
import app.brariria.SystemSettingsUtil;
import app.filedialog.DeleteConfirmDialog;
import app.filedialog.DeleteOperation;
import app.media.LocalMediaDb;
import app.media.MediaDbManager;
import util.AudioFocusManager;
import util.DeviceUtil;
import util.DrmHelper;
import util.LoggingUtil;
import util.MessageCallback;
import util.ViewUtil;
import util.WeakHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements MessageCallback so that the WeakHandler passes every posted message back to
 * handleMessage on this object.
 */
public class ThumbHoverViewer implements MessageCallback {

    /**
     * Builds the popup for the current anchor. It is posted by scheduleHide, despite that method's
     * name.
     */
    private static final int MSG_SHOW = 0;

    /**
     * Dismisses the popup. Most call sites post the literal 2 rather than this constant.
     */
    private static final int MSG_HIDE = 2;

    /**
     * Clears mIsPaused so deferred builds and shows can proceed; MSG_PAUSE sets it.
     */
    private static final int MSG_PLAY = 5;

    private static final int MSG_PAUSE = 4;

    private static final String TAG = "ThumbHoverViewer";

    private ImageView mVideoViewNoVideo;
    private RelativeLayout mButtonLayout;
    private ImageButton mShareViaButton;
    private ImageButton mDeleteButton;
    /**
     * Stays zero unless buttons were shown at build time. A tap on the card opens the player only
     * when its y is at or below this height.
     */
    private int mButtonLayoutHeight;
    /**
     * Scale factors applied to the anchor size. The Port pair is used when getPreviewOrientation
     * returns 90 and the Common pair otherwise. loadRates fills them from integer resources
     * divided by ten.
     */
    private float mPortHeightRate;
    private float mPortWidthRate;
    private float mCommonHeightRate;
    private float mCommonWidthRate;
    /**
     * Set through setHoverColumns. loadRates uses it to pick the single-column or two-column
     * rates.
     */
    private int mHoverViewNumOfColumns;
    /**
     * Hosts the card when isSem2803 is false. When it is true, mParentLayout and mIsAttached take
     * its place.
     */
    private Dialog mDialog;
    private ViewGroup mParentLayout;
    private CardView mPopupView;
    RelativeLayout mSurfaceLayout;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private SemMediaPlayer mMediaPlayer;
    DeleteOperation.DeleteListener deleteListener;
    /**
     * The anchor's global visible rect. checkStopCondition2 refreshes it before each build, and
     * positioning reads it.
     */
    private Rect mAnchorRect;
    private View mAnchorView;
    /**
     * Records whether focus is held, so that requesting and abandoning each happen at most once
     * per hold.
     */
    private boolean mHasAudioFocus;
    /**
     * Set by a stylus hover on a list item. Buttons are built only if this is true when the popup
     * is built, and a hover exit from the card clears it.
     */
    private boolean mShowButtons;
    /**
     * True while the pointer is on the share or delete button. It lets a hover exit from the card
     * onto a button leave the popup open.
     */
    private boolean mIsHoveringList;
    /**
     * While true, build and show messages are deferred until message 5 clears the flag.
     */
    private boolean mIsPaused;
    /**
     * When false, the list hover listener ignores every event.
     */
    private boolean mHoverEnabled;
    private final WeakHandler mHandler;
    private final View.OnHoverListener mPopupHoverListener;
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener;
    private Uri mCurrentUri;
    private boolean mIsAttached;
    private boolean mSpecialFile;
    private boolean mIsThumbViewType;
    private boolean mIsAlbumViewType;
    private boolean mIsTypeSpecial;
    private AudioFocusManager mAudioFocusHelper;
    private final SurfaceHolder.Callback mPreviewSurfaceCallback;
    /**
     * Set by list hover enter and move, cleared on exit, and read through isHoverInside. Its name
     * does not match the list hover role it plays.
     */
    private boolean mIsHoveringPopup;
    /**
     * Public so the list can attach it to each item view. checkStopCondition2 expects each item to
     * carry its Uri under R.id.KEY_URI.
     */
    public final View.OnHoverListener mListHoverListener;
    private final View.OnTouchListener mButtonTouchListener;
    private final View.OnClickListener mClickListener;
    private final Context mContext;
    private int mViewType;
    private final MediaDbManager mMediaSource;
    private final int mListType;
    private final DisplayManager mDisplayManager;
    /**
     * Read once at construction. When true, dismissals wait 300 ms, and a hover on the card or a
     * button can cancel them in that time.
     */
    private final boolean mIsMultiWindow;

    public ThumbHoverViewer(Context context, int viewType, int listType, MediaDbManager mediaDbManager) {
        this.mHasAudioFocus = false;

        this.mShowButtons = false;

        this.mIsHoveringList = false;

        this.mIsPaused = false;

        this.mHoverEnabled = true;

        this.mHandler = new WeakHandler(this);
        
        // Attached to the share and delete buttons by setupButtonListeners.
        this.mPopupHoverListener = (view, event) -> handleButtonHover(view, event);

        this.mAudioFocusListener = focusChange -> handleFocusChange(focusChange);

        this.mCurrentUri = null;

        this.mIsAttached = false;

        this.mSpecialFile = false;

        this.mIsThumbViewType = false;

        this.mIsAlbumViewType = false;

        this.mIsTypeSpecial = false;

        this.mAudioFocusHelper = null;

        // Ties the player to the surface. Adding the SurfaceView in setupSurface leads to
        // surfaceCreated, which stores the holder and starts playback. Destroying the surface
        // clears the holder and releases the player, so no player is left drawing to a dead
        // surface.
        this.mPreviewSurfaceCallback = new SurfaceHolder.Callback() {
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            }

            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                Logger.debug(TAG, "surfaceCreated()");
                ThumbHoverViewer.setSurfaceHolder(ThumbHoverViewer.this, surfaceHolder);
                ThumbHoverViewer.beginPlayback(ThumbHoverViewer.this);
            }

            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                Logger.debug(TAG, "surfaceDestroyed()");
                ThumbHoverViewer.setSurfaceHolder(ThumbHoverViewer.this, null);
                if (ThumbHoverViewer.getMediaPlayer(ThumbHoverViewer.this) != null) {
                    ThumbHoverViewer.getMediaPlayer(ThumbHoverViewer.this).release();
                    ThumbHoverViewer.setMediaPlayer(ThumbHoverViewer.this, null);
                }
            }
        };

        this.mIsHoveringPopup = false;

        this.mListHoverListener = new View.OnHoverListener() {
            public boolean onHover(View view, MotionEvent event) {
                Logger.debug(TAG, "mListHoverListener getAction : " + event.getAction());
                // Tool type 2 is MotionEvent.TOOL_TYPE_STYLUS. A stylus hover turns on the buttons
                // for the next popup built.
                if (event.getToolType(0) == 2 && !ThumbHoverViewer.isShowingButtons(ThumbHoverViewer.this)) {
                    Logger.debug(TAG, "initViews() MODEL_T && TOOL_TYPE_STYLUS");
                    ThumbHoverViewer.setShowButtons(ThumbHoverViewer.this, true);
                }
                // In dev mode, or when hover is disabled, the event is left unconsumed and nothing
                // is scheduled.
                if (AppUtils.isDevMode()) {
                    return false;
                }
                if (!ThumbHoverViewer.isHoverEnabled(ThumbHoverViewer.this)) {
                    return false;
                }
                switch (event.getAction()) {
                    // ACTION_HOVER_MOVE. If no list hover is recorded yet, the move is handled
                    // like an enter so that a build is scheduled. Otherwise it passes insideBounds
                    // false, which can only cancel a pending multi-window dismiss for the same
                    // item.
                    case 7:
                        if (!ThumbHoverViewer.isHoverInside(ThumbHoverViewer.this)) {
                            ThumbHoverViewer.setHoveringList(ThumbHoverViewer.this, true);
                            // The hover flag is set before the settings check, so a disabled hover
                            // setting still marks the list as hovered.
                            if (SystemSettingsUtil.isHoverSettingDisabled(ThumbHoverViewer.getContext(ThumbHoverViewer.this), event)) {
                                return false;
                            }
                            Logger.debug(ThumbHoverViewer.TAG, "onHover() MOVE");
                            ThumbHoverViewer.dispatchHover(ThumbHoverViewer.this, view, event.getAction(), true);
                            // The anchor is stored after dispatching, but the build reads it only
                            // when message 0 fires 400 ms later.
                            ThumbHoverViewer.setAnchorView(ThumbHoverViewer.this, view);
                        } else {
                            ThumbHoverViewer.dispatchHover(ThumbHoverViewer.this, view, event.getAction(), false);
                        }
                        return true;
                    // ACTION_HOVER_ENTER: records the hover, schedules a build 400 ms out and
                    // remembers this item as the anchor.
                    case 9:
                        ThumbHoverViewer.setHoveringList(ThumbHoverViewer.this, true);
                        if (SystemSettingsUtil.isHoverSettingDisabled(ThumbHoverViewer.getContext(ThumbHoverViewer.this), event)) {
                            return false;
                        }
                        Logger.debug(ThumbHoverViewer.TAG, "onHover() ENTER");
                        ThumbHoverViewer.dispatchHover(ThumbHoverViewer.this, view, event.getAction(), true);
                        ThumbHoverViewer.setAnchorView(ThumbHoverViewer.this, view);
                        return true;
                    // ACTION_HOVER_EXIT. The anchor is cleared first, so a build still queued
                    // finds no anchor in checkStopCondition2 and stops.
                    case 10:
                        ThumbHoverViewer.setHoveringList(ThumbHoverViewer.this, false);
                        ThumbHoverViewer.setAnchorView(ThumbHoverViewer.this, null);
                        if (SystemSettingsUtil.isHoverSettingDisabled(ThumbHoverViewer.getContext(ThumbHoverViewer.this), event)) {
                            return false;
                        }
                        ThumbHoverViewer.dispatchHover(ThumbHoverViewer.this, view, event.getAction(), false);
                        Logger.debug(ThumbHoverViewer.TAG, "onHover() EXIT ");
                        return true;
                }
                return false;
            }
        };

        this.mButtonTouchListener = (view, event) -> handleButtonTouch(view, event);

        this.mClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                String label;
                // Cancels the pending dismiss before handling the click, so the popup stays up
                // while mCurrentUri is read below.
                if (ThumbHoverViewer.getHandler(ThumbHoverViewer.this).hasMessages(2)) {
                    ThumbHoverViewer.getHandler(ThumbHoverViewer.this).removeMessages(2);
                }
                // Sound effect 0 is SoundEffectConstants.CLICK.
                v.playSoundEffect(0);
                int id = v.getId();
                if (id != R.id.delete) {
                    // Share sends a one-item list holding mCurrentUri to ShareViaCommand with
                    // chooser mode 1. It first lets the shared MultiSelector update its
                    // checked-size total for that Uri.
                    if (id == R.id.sharevia) {
                        ArrayList<Uri> uriList = new ArrayList<>();
                        uriList.add(ThumbHoverViewer.getCurrentUri(ThumbHoverViewer.this));
                        if (!uriList.isEmpty()) {
                            MultiSelector.getInstance()
                                    .setUriProvider(ThumbHoverViewer.getMediaSource(ThumbHoverViewer.this))
                                    .updateCheckedItemTotalSize(ThumbHoverViewer.getCurrentUri(ThumbHoverViewer.this));
                            new ShareViaCommand()
                                    .setChooserMode(1)
                                    .setData(uriList)
                                    .execute(ThumbHoverViewer.getContext(ThumbHoverViewer.this));
                        }
                        label = "Share Via";
                        LoggingUtil.logFeatureExtra(ThumbHoverViewer.getContext(ThumbHoverViewer.this), "VPTH", label);
                    }
                } else {
                    // Delete puts the single Uri into the shared MultiSelector and opens
                    // DeleteConfirmDialog. The dialog gets the media source as its delete callback
                    // and deleteListener, which is set through setDeleteListener.
                    MultiSelector.getInstance()
                            .setListType(0, 1)
                            .setUriProvider(ThumbHoverViewer.getMediaSource(ThumbHoverViewer.this))
                            .setSingleSelectedUri(ThumbHoverViewer.getCurrentUri(ThumbHoverViewer.this));
                    new DeleteConfirmDialog()
                            .setDeleteCallback(ThumbHoverViewer.getMediaSource(ThumbHoverViewer.this))
                            .setActionListener(ThumbHoverViewer.this.deleteListener)
                            .setContext(ThumbHoverViewer.getContext(ThumbHoverViewer.this))
                            .build()
                            .show();
                    label = "Delete";
                    LoggingUtil.logFeatureExtra(ThumbHoverViewer.getContext(ThumbHoverViewer.this), "VPTH", label);
                }
                // After either action starts, the popup is dismissed.
                ThumbHoverViewer.resetPreview(ThumbHoverViewer.this);
            }
        };

        // mContext is still null here, so scheduleDismissCheck takes its short branch: a dismiss
        // after 100 ms with isSem2803, or 10 ms otherwise. resetPopup finds no popup showing and
        // only touches the player and holder references.
        scheduleDismissCheck();
        resetPopup();
        this.mContext = context;
        this.mViewType = viewType;
        this.mMediaSource = mediaDbManager;
        this.mListType = listType;
        this.mDisplayManager = (DisplayManager) this.mContext.getSystemService("display");
        // Multi-window mode 2 enables the 300 ms dismiss delays used throughout.
        this.mIsMultiWindow = new SemMultiWindowManager().getMode() == 2;
    }

    /**
     * Called after a tap on the card. Builds and shows requested within timeoutMs are deferred.
     */
    static void pauseHoverFor(ThumbHoverViewer viewer, int timeoutMs) {
        viewer.scheduleResume(timeoutMs);
    }

    /**
     * Abandons focus only if the helper exists and focus is held. The flag is cleared before the
     * call.
     */
    private void abandonAudioFocus() {
        if (this.mAudioFocusHelper != null && this.mHasAudioFocus) {
            this.mHasAudioFocus = false;
            this.mAudioFocusHelper.abandonAudioFocus(this.mAudioFocusListener);
        }
    }

    /**
     * On exit with a multi-window popup showing, a dismiss is posted for 300 ms.
     * scheduleDismissCheck then cancels pending builds and shows and reposts the dismiss with its
     * own delay.
     */
    private void handleHoverAction(View view, int action, boolean insideBounds) {
        if (action == 10) {
            if (mIsMultiWindow && isPopupShowing()) {
                this.mHandler.sendEmptyMessageDelayed(2, 300);
            }
            scheduleDismissCheck();
            return;
        }

        // Compares Uri references with ==. A move over the item already being previewed cancels a
        // pending multi-window dismiss and keeps the popup.
        if (mIsMultiWindow
                && isPopupShowing()
                && view.getTag(R.id.KEY_URI) == this.mCurrentUri
                && this.mHandler.hasMessages(2)) {
            this.mHandler.removeMessages(2);
        } else if (insideBounds) {
            scheduleHide(400);
        }
    }

    /**
     * Returns true to stop a build. Otherwise it copies the anchor's current rect and Uri into
     * mAnchorRect and mCurrentUri, so the build previews whichever item is anchored when the
     * message fires. DRM files stop the build. A null path lets it proceed, and startPlayback
     * later posts a dismiss for it.
     */
    private boolean checkStopCondition2() {
        if (this.mAnchorView == null) {
            return true;
        } else {
            DrmHelper mDrmHelper = DrmHelper.getInstance(this.mContext);
            Rect rect = new Rect();
            this.mAnchorView.getGlobalVisibleRect(rect);
            Uri uri = (Uri) this.mAnchorView.getTag(R.id.KEY_URI);
            setAnchor(rect, uri);
            String path = this.mMediaSource.getFilePath(uri);
            if (path == null || !mDrmHelper.isDrmFile(path)) {
                Logger.debug(TAG, "checkStopCondition() - uri : " + uri);
                return false;
            }
            return true;
        }
    }

    /**
     * Inline mode removes the card from its parent and drops both references. Dialog mode
     * dismisses and drops the Dialog. In both cases isPopupShowing becomes false. An
     * IllegalArgumentException is logged, so the player release below still runs.
     */
    private void dismissPopup() {
        this.mIsHoveringPopup = false;
        if (isPopupShowing()) {
            abandonAudioFocus();
            try {
                if (DeviceFeatures.isSem2803) {
                    if (this.mPopupView != null && this.mParentLayout != null) {
                        this.mParentLayout.removeView(this.mPopupView);
                        this.mParentLayout = null;
                        this.mPopupView = null;
                    }
                    this.mIsAttached = false;
                } else if (this.mDialog != null) {
                    this.mDialog.dismiss();
                    this.mDialog = null;
                }
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, e.toString());
            }
        }
        // The player is released even when no popup was showing. The reference is nulled only by
        // surfaceDestroyed or by startPlayback before it creates a new player.
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.release();
        }
        if (this.mSurfaceHolder != null) {
            this.mSurfaceHolder = null;
        }
    }

    /**
     * Returns null for a null path or when the retriever throws. The try-with-resources closes the
     * retriever in both cases.
     */
    private String extractMetadataString(String filePath, int keyCode) {
        String metadata = null;
        if (filePath == null) {
            return null;
        }
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(filePath);
            metadata = retriever.extractMetadata(keyCode);
        } catch (RuntimeException | IOException e) {
            Logger.error(TAG, e.toString());
        }
        return metadata;
    }

    private void resetPopup() {
        dismissPopup();
    }

    /**
     * Returns 90 for a portrait preview and 0 otherwise. Resolution comes from the media source
     * and rotation from file metadata. Without a media source the rotation stays "0" and the size
     * stays 0x0, which yields 0.
     */
    private int getPreviewOrientation() {
        String metaValue = "0";
        int videoWidth = 0;
        int videoHeight = 0;
        int rotation;
        String[] resolution = null;
        if (mMediaSource != null) {
            resolution = mMediaSource.getResolution(mCurrentUri);
            // Key 24 is MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION. A failed read gives
            // null, and rotation then stays 0.
            metaValue = extractMetadataString(mMediaSource.getFilePath(mCurrentUri), 24);
        }
        rotation = 0;
        if (resolution != null && resolution.length >= 2 && resolution[0] != null
                && resolution[1] != null) {
            videoWidth = Integer.parseInt(resolution[0]);
            videoHeight = Integer.parseInt(resolution[1]);
        }

        if (metaValue != null) {
            rotation = Integer.parseInt(metaValue);
        }

        int preview_orientation = rotation;
        // Examples: 1920x1080 with rotation 90 gives 90; 1080x1920 with rotation 0 gives 90
        // because width is less than height; 1920x1080 with rotation 0 gives 0.
        if (preview_orientation == 90 || preview_orientation == 270 || videoWidth < videoHeight) {
            preview_orientation = 90;
        } else {
            preview_orientation = 0;
        }
        return preview_orientation;
    }

    // Walks up from the list to find the layout that hosts the inline popup.
    private ViewGroup findParentLayout() {
        // Climbs from the anchor to the nearest RecyclerView ancestor. It returns null when there
        // is none, and initViews2 then abandons the build.
        View view = this.mAnchorView;
        while (!(view instanceof RecyclerView)) {
            if (view == null) {
                return null;
            }
            view = (View) view.getParent();
        }
        // Portrait: climbs through ancestors, remembering the last one that is not a LinearLayout.
        // It stops at a non-LinearLayout whose top equals the status bar height, or where the
        // parent is no longer a ViewGroup, and returns the remembered layout.
        ViewGroup parent = (ViewGroup) view.getParent();
        ViewGroup parent2;
        if (!AppUtils.isLandscape((Activity) this.mContext)) {
            outer:
            while (true) {
                parent2 = parent;
                while ((parent.getParent() instanceof ViewGroup) && ((parent instanceof LinearLayout) || parent.getTop() != ViewUtil.getStatusBarHeight(this.mContext, AppUtils.isLandscape((Activity) this.mContext)))) {
                    parent = (ViewGroup) parent.getParent();
                    if (!(parent instanceof LinearLayout)) {
                        continue outer;
                    }
                }
                return parent2;
            }
        }
        // Landscape: climbs until a non-LinearLayout has no ViewGroup parent and returns that
        // layout. The status bar test is not used on this path.
        while (true) {
            parent2 = parent;
            do {
                if (!(parent instanceof LinearLayout) && !(parent.getParent() instanceof ViewGroup)) {
                    return parent2;
                }
                parent = (ViewGroup) parent.getParent();
            } while (parent instanceof LinearLayout);
        }
    }

    /**
     * Grabs a still frame sized like the card, using the same anchor-times-rate formula as
     * updatePopupSize. It returns null without an anchor or if the retriever fails.
     */
    private Bitmap extractFrameBitmap(Uri mediaUri, long mediaPositionSec) {
        int iHeight;
        int iWidth;
        if (this.mAnchorView == null) {
            return null;
        }
        if (getPreviewOrientation() == 90) {
            iHeight = (int) (((float) this.mAnchorView.getWidth()) * this.mPortHeightRate);
            iWidth = (int) (((float) this.mAnchorView.getHeight()) * this.mPortWidthRate);
        } else {
            iHeight = (int) (((float) this.mAnchorView.getHeight()) * this.mCommonHeightRate);
            iWidth = (int) (((float) this.mAnchorView.getWidth()) * this.mCommonWidthRate);
        }
        Bitmap mediaBitmap = null;
        try {
            try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                retriever.setDataSource(this.mMediaSource.getFilePath(mediaUri));
                // Asks the retriever to produce the frame at the card's size, so no separate
                // scaling step is needed.
                semhost.MediaMetadataRetrieverSem.semSetVideoSize(retriever, iWidth, iHeight, false, true);
                // getFrameAtTime takes microseconds, so the passed position is multiplied by 1000.
                mediaBitmap = retriever.getFrameAtTime(mediaPositionSec * 1000);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        return mediaBitmap;
    }

    /**
     * Returning true marks an info event as handled.
     */
    private boolean handleInfoUpdate(int infoCode, int extraCode) {
        Logger.debug(TAG, " handleInfoUpdate :" + infoCode + " :" + extraCode);
        switch (infoCode) {
            case 3:
                // Removes the still frame set by setPreviewBackground, so the live video shows.
                mSurfaceView.setBackground(null);
                return true;
            case 805:
                // 805 counts as handled only when extra is -5001.
                return -5001 == extraCode;
            case 10950:
                return true;
            case 10951:
            case 10973:
                // These codes replace the video with the placeholder image.
                showNoVideoImage();
                return true;
            default:
                return false;
        }
    }

    /**
     * Runs once the player is ready. It sets looping and the player parameters, seeks to the saved
     * position, takes audio focus and starts playback. Any exception is logged and playback does
     * not start.
     */
    private void handleInitComplete(SemMediaPlayer mp) {
        Logger.debug(TAG, "handleInitComplete");
        try {
            mp.setLooping(true);
            mp.setScreenOnWhilePlaying(true);
            mp.setParameter(31950, 1);
            // Parameter 2500 is set only while the Wi-Fi display state is active.
            if (isWifiDisplayActive()) {
                mp.setParameter(2500, 1);
            }
            // HDR10 content gets two extra parameters for this preview.
            if (LocalMediaDb.getInstance().isHdr10Content(this.mCurrentUri)) {
                mp.setParameter(35000, "Hovering");
                mp.setParameter(35001, "0");
            }
            // A resume position of zero starts playback from the beginning without a seek.
            int resumePosition = (int) this.mMediaSource.getResumePosition(this.mCurrentUri);
            if (resumePosition != 0) {
                Logger.debug(TAG, "seekTo : " + resumePosition);
                mp.seekTo(resumePosition);
            }
            // Focus is requested just before start. A denied request does not stop playback.
            requestAudioFocus();
            mp.start();
        } catch (Exception e) {
            Logger.error(TAG, "Exception: " + e.toString());
        }
    }

    /**
     * Recomputes the button rules for mCurrentUri and the current view and list types. View types
     * 1 to 3 count as thumb, 4 as album, and list types 7 and 15 as the special type.
     */
    private void updateStateFlags() {
        String path = this.mMediaSource.getFilePath(this.mCurrentUri);
        boolean isDrm = path != null && DrmHelper.getInstance(this.mContext).isDrmFile(path);
        this.mSpecialFile = isDrm;
        this.mIsThumbViewType = this.mViewType == 2 || this.mViewType == 1 || this.mViewType == 3;
        this.mIsAlbumViewType = this.mViewType == 4;
        this.mIsTypeSpecial = this.mListType == 7 || this.mListType == 15;
    }

    /**
     * Builds the popup. Inline mode attaches the card to an ancestor of the list; dialog mode
     * prepares a Dialog. Then it adds the surface and the optional buttons, loads the rates, sizes
     * and places the card, and installs its touch and hover listeners.
     */
    private void initViews2() {
        if (this.mContext == null) {
            return;
        }
        View contentView;
        Logger.debug(TAG, "initViews() called");
        if (DeviceFeatures.isSem2803) {
            this.mParentLayout = findParentLayout();
            if (this.mParentLayout == null) {
                return;
            }
            // With attachToRoot true, inflate returns mParentLayout itself, so the card is then
            // found by id. mIsAttached is what makes isPopupShowing true in this mode.
            contentView = LayoutInflater.from(this.mContext).inflate(R.layout.videoplayer_thumbnail_hovering_popup, this.mParentLayout, true);
            this.mIsAttached = true;
            contentView = contentView.findViewById(R.id.video_preview_popup);
        } else {
            this.mDialog = new Dialog(this.mContext);
            contentView = View.inflate(this.mContext, R.layout.videoplayer_thumbnail_hovering_popup, null);
        }
        this.mPopupView = (CardView) contentView;
        // Sets pointer icon 20010 on the card.
        semhost.ViewSem.semSetPointerIcon(this.mPopupView, 2, PointerIcon.getSystemIcon(this.mContext, 20010));
        this.mVideoViewNoVideo = (ImageView) this.mPopupView.findViewById(R.id.VideoViewNoVideo);
        setupSurface();
        // Buttons are built only when a stylus hover set mShowButtons before this build.
        this.mButtonLayoutHeight = this.mShowButtons ? this.mContext.getResources().getDimensionPixelSize(R.dimen.popup_button_layout_height) : 0;
        if (this.mShowButtons) {
            this.mButtonLayout = (RelativeLayout) this.mPopupView.findViewById(R.id.PopupButtonLayout);
            this.mShareViaButton = (ImageButton) this.mPopupView.findViewById(R.id.sharevia);
            setupButtonTooltip(this.mShareViaButton, this.mContext.getString(R.string.IDS_VIDEO_OPT_SHARE));
            this.mDeleteButton = (ImageButton) this.mPopupView.findViewById(R.id.delete);
            setupButtonTooltip(this.mDeleteButton, this.mContext.getString(R.string.IDS_VPL_OPT_DELETE));
            setupButtonListeners();
            setupButtons();
        }
        // In dialog mode the window is set up before the content, and the size and position below
        // apply to the window.
        if (!DeviceFeatures.isSem2803) {
            setupDialogWindow();
            this.mDialog.setContentView(this.mPopupView);
        }
        // Rates must be loaded before sizing, and the size set before positioning, because
        // updatePopupPosition reads the card's layout width and height.
        loadRates();
        Logger.debug(TAG, "initViews - mViewType : " + mViewType + " mHoverViewNumOfColumns : " + mHoverViewNumOfColumns + " mPortHeightRate : " + mPortHeightRate + " mPortWidthRate : " + mPortWidthRate);
        if (DeviceFeatures.isSem2803) {
            updatePopupSize();
            updatePopupPosition();
        } else {
            updateWindowSize();
            positionWindow();
        }
        // In multi-window mode the new popup closes after 400 ms unless a hover or touch on the
        // card or a button removes message 2 first.
        if (this.mIsMultiWindow) {
            this.mHandler.sendEmptyMessageDelayed(2, 400);
        }
        setupPopupTouch();
        setupPopupHover();
    }

    /**
     * Inline mode counts the card as showing while it is attached. Dialog mode asks the Dialog.
     */
    private boolean isPopupShowing() {
        if (DeviceFeatures.isSem2803) {
            return this.mPopupView != null && this.mIsAttached;
        }
        return this.mDialog != null && this.mDialog.isShowing();
    }

    private boolean isWifiDisplayActive() {
        return this.mDisplayManager != null && semhost.DisplayManagerSem.semGetWifiDisplayStatus(this.mDisplayManager).getActiveDisplayState() == 2;
    }

    /**
     * On the share and delete buttons, enter and move cancel a pending dismiss. Exit clears
     * mIsHoveringList and requests one. Returning false lets the buttons handle the event
     * themselves.
     */
    private boolean handleButtonHover(View view, MotionEvent event) {
        switch (event.getAction()) {
            case 7:
                if (this.mHandler.hasMessages(2)) {
                    this.mHandler.removeMessages(2);
                    break;
                }
                break;
            case 9:
                this.mIsHoveringList = true;
                if (this.mHandler.hasMessages(2)) {
                    this.mHandler.removeMessages(2);
                    break;
                }
                break;
            case 10:
                this.mIsHoveringList = false;
                requestDismiss();
                break;
        }
        return false;
    }

    /**
     * AUDIOFOCUS_LOSS (-1) and AUDIOFOCUS_LOSS_TRANSIENT (-2) dismiss the popup. Other focus
     * changes are ignored.
     */
    private void handleFocusChange(int focusChange) {
        if (focusChange == -2 || focusChange == -1) {
            this.mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * ACTION_DOWN on a button cancels a pending dismiss. ACTION_UP or ACTION_CANCEL requests one.
     * Returning false leaves the click to the click listener.
     */
    private boolean handleButtonTouch(final View view, MotionEvent event) {
        int action = event.getAction();
        if (action != 0) {
            if (action == 1 || action == 3) {
                requestDismiss();
            }
        } else if (this.mHandler.hasMessages(2)) {
            this.mHandler.removeMessages(2);
        }
        return false;
    }

    private void onInitComplete(SemMediaPlayer mediaPlayer, SemMediaPlayer.TrackInfo[] trackInfo) {
        handleInitComplete(mediaPlayer);
    }

    private boolean onPlayerInfo(SemMediaPlayer mediaPlayer, int infoCode, int extraCode) {
        return handleInfoUpdate(infoCode, extraCode);
    }

    private boolean onPlayerError(SemMediaPlayer mediaPlayer, int errorCode, int errorExtra) {
        return processError(mediaPlayer, errorCode, errorExtra);
    }

    /**
     * Releases the finished player, cancels pending builds and shows, and then dismisses at once
     * rather than waiting for the delayed dismiss.
     */
    private void onPlaybackComplete(SemMediaPlayer mediaPlayer) {
        mediaPlayer.release();
        scheduleDismissCheck();
        mHandler.sendEmptyMessage(MSG_HIDE);
    }

    /**
     * Hover on the card itself. Move cancels a pending dismiss and falls through to the scroll
     * case; every case but one consumes the event.
     */
    private boolean handlePopupHover(final View view, MotionEvent event) {
        switch (event.getAction()) {
            case 7:
                if (this.mHandler.hasMessages(2)) {
                    this.mHandler.removeMessages(2);
                }
            case 8:
                return true;
            case 9:
                if (this.mHandler.hasMessages(2)) {
                    this.mHandler.removeMessages(2);
                }
                Logger.debug(TAG, "initViews() inner hover listener ENTER");
                return true;
            // Leaving the card onto a button keeps the popup, because the button's enter already
            // set mIsHoveringList. Any other exit dismisses it and turns the buttons off for the
            // next build.
            case 10:
                if (this.mIsHoveringList) {
                    return false;
                }
                requestDismiss();
                this.mShowButtons = false;
                Logger.debug(TAG, "initViews() inner hover listener EXIT");
                return true;
        }
        return true;
    }

    /**
     * Needs a Uri, a surface and a context; otherwise it does nothing. The audio helper is created
     * on first use. A Uri without a file path dismisses the popup instead of playing.
     */
    private void startPlayback() {
        if (this.mCurrentUri != null && this.mSurfaceHolder != null && this.mContext != null) {
            if (this.mAudioFocusHelper == null) {
                this.mAudioFocusHelper = AudioFocusManager.getInstance();
                this.mAudioFocusHelper.initialize(this.mContext);
            }
            if (this.mMediaSource.getFilePath(this.mCurrentUri) == null) {
                this.mHandler.sendEmptyMessage(2);
            } else {
                try {
                    // Any previous player is released before a new one is created, so only one
                    // player exists at a time.
                    if (this.mMediaPlayer != null) {
                        this.mMediaPlayer.release();
                        this.mMediaPlayer = null;
                    }
                    this.mMediaPlayer = new SemMediaPlayer();
                    this.mMediaPlayer.setOnInitCompleteListener((mediaPlayer, trackInfo) -> onInitComplete(mediaPlayer, trackInfo));
                    this.mMediaPlayer.setOnInfoListener((mediaPlayer, what, extra) -> onPlayerInfo(mediaPlayer, what, extra));
                    this.mMediaPlayer.setOnErrorListener((mediaPlayer, errorCode, extra) -> onPlayerError(mediaPlayer, errorCode, extra));
                    this.mMediaPlayer.setOnPlaybackCompleteListener(mediaPlayer -> onPlaybackComplete(mediaPlayer));
                    String mFilePath = this.mMediaSource.getFilePath(this.mCurrentUri);
                    if (mFilePath.startsWith("content://")) {
                        this.mMediaPlayer.init(this.mContext, Uri.parse(mFilePath));
                    } else {
                        try (FileInputStream fis = new FileInputStream(new File(mFilePath))) {
                            this.mMediaPlayer.init(fis.getFD());
                        }
                    }
                    Logger.debug(TAG, "SemMidiaPlayer : init");
                    // Shows a still frame behind the surface until rendering starts. The button
                    // row is raised above the surface so the buttons stay visible.
                    this.mMediaPlayer.setDisplay(this.mSurfaceHolder);
                    setPreviewBackground(this.mSurfaceView);
                    if (this.mButtonLayout != null) {
                        this.mButtonLayout.bringToFront();
                    }
                } catch (IOException | IllegalArgumentException | IllegalStateException e) {
                    Logger.error(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Any player error resets the player and shows the placeholder. Returning true marks the error
     * as handled.
     */
    private boolean processError(SemMediaPlayer player, int what, int extra) {
        Logger.debug(TAG, " processError :" + what + " :" + extra);
        player.reset();
        showNoVideoImage();
        return true;
    }

    /**
     * Returns true only while focus is held. The flag is set before the request and reverted
     * unless the helper returns 1.
     */
    private boolean requestAudioFocus() {
        if (this.mAudioFocusHelper == null || this.mHasAudioFocus) {
            return this.mHasAudioFocus;
        }
        this.mHasAudioFocus = true;
        if (this.mAudioFocusHelper.requestTransientFocus(this.mAudioFocusListener) == 1) {
            return true;
        }
        this.mHasAudioFocus = false;
        return this.mHasAudioFocus;
    }

    /**
     * Posts message 0, the build, after the delay and replaces any pending build. While paused, it
     * instead makes sure an unpause, message 5, fires within 1000 ms. The build itself is not
     * posted, so a later hover has to schedule it again.
     */
    private void scheduleHide(int delay) {
        if (!this.mIsPaused) {
            if (this.mHandler.hasMessages(0)) {
                this.mHandler.removeMessages(0);
            }
            this.mHandler.sendEmptyMessageDelayed(0, delay);
        } else if (!this.mHandler.hasMessages(5)) {
            this.mHandler.sendEmptyMessageDelayed(5, 1000);
        }
    }

    /**
     * Places the dialog window at the anchor's top-left corner, shifted up and left by the start
     * margin and corrected for the navigation bar width and the status bar height.
     */
    private void positionWindow() {
        int startMargin = this.mContext.getResources().getDimensionPixelSize(R.dimen.listpreview_start_margin_x);
        Window window = this.mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            window.setAttributes(attr);
            // 8388659 is Gravity.TOP | Gravity.START, so x and y are offsets from the top-left.
            window.setGravity(8388659);
            attr.x = (this.mAnchorRect.left - startMargin) - ViewUtil.getNavigationBarWidth(this.mContext, AppUtils.isLandscapeRotation270((Activity) this.mContext));
            attr.y = (this.mAnchorRect.top - startMargin) - ViewUtil.getStatusBarHeight(this.mContext, AppUtils.isLandscape((Activity) this.mContext));
        }
    }

    private void setupDialogWindow() {
        // Feature 1 is FEATURE_NO_TITLE. Clearing flag 2, FLAG_DIM_BEHIND, keeps the list
        // undimmed, and the transparent background leaves only the card visible.
        this.mDialog.requestWindowFeature(1);
        Window window = this.mDialog.getWindow();
        if (window != null) {
            window.clearFlags(2);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    /**
     * Reads mIsHoveringPopup, which the list hover listener sets.
     */
    static boolean isHoverInside(ThumbHoverViewer viewer) {
        return viewer.mIsHoveringPopup;
    }

    /**
     * Sizes the dialog window with the same formula as updatePopupSize.
     */
    private void updateWindowSize() {
        if (this.mAnchorView == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = this.mDialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            if (getPreviewOrientation() == 90) {
                layoutParams.height = (int) (((float) this.mAnchorView.getWidth()) * this.mPortHeightRate);
                layoutParams.width = (int) (((float) this.mAnchorView.getHeight()) * this.mPortWidthRate);
            } else {
                layoutParams.height = (int) (((float) this.mAnchorView.getHeight()) * this.mCommonHeightRate);
                layoutParams.width = (int) (((float) this.mAnchorView.getWidth()) * this.mCommonWidthRate);
            }
            // Flag 8 is FLAG_NOT_FOCUSABLE, so the window does not take input focus from the list.
            layoutParams.flags |= 8;
            window.setAttributes(layoutParams);
        }
    }

    static int getButtonLayoutHeight(ThumbHoverViewer viewer) {
        return viewer.mButtonLayoutHeight;
    }

    /**
     * From Sem2801 on, the standard tooltip is used. Earlier versions use the Samsung hover popup
     * with a 300 ms detect time and a 5 px upward offset.
     */
    private void setupButtonTooltip(ImageView tooltipButton, String label) {
        if (tooltipButton == null) {
            return;
        }
        tooltipButton.setContentDescription(label);
        if (DeviceFeatures.SemVersion.atLeastSem2801) {
            tooltipButton.setTooltipText(label);
            return;
        }
        semhost.ViewSem.semSetHoverPopupType(tooltipButton, 1);
        SemHoverPopupWindow mHoverPopup = semhost.ViewSem.semGetHoverPopup(tooltipButton, true);
        if (mHoverPopup != null) {
            mHoverPopup.setHoverDetectTime(300);
            mHoverPopup.setGravity(20819);
            mHoverPopup.setOffset(0, -5);
        }
    }

    static Context getContext(ThumbHoverViewer viewer) {
        return viewer.mContext;
    }

    /**
     * Adds a new SurfaceView that fills the surface layout (-1 is MATCH_PARENT) and is centred
     * (rule 13 is CENTER_IN_PARENT). The holder callback is registered before the view is added,
     * so surfaceCreated is not missed.
     */
    private void setupSurface() {
        this.mSurfaceLayout = (RelativeLayout) this.mPopupView.findViewById(R.id.video_surface_layout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams.addRule(13);
        this.mSurfaceView = new SurfaceView(this.mContext);
        this.mSurfaceHolder = this.mSurfaceView.getHolder();
        this.mSurfaceHolder.addCallback(this.mPreviewSurfaceCallback);
        this.mSurfaceLayout.addView(this.mSurfaceView, layoutParams);
    }

    static MediaDbManager getMediaSource(ThumbHoverViewer viewer) {
        return viewer.mMediaSource;
    }

    static WeakHandler getHandler(ThumbHoverViewer viewer) {
        return viewer.mHandler;
    }

    /**
     * Each rate is a resource integer divided by ten, so 12 gives 1.2. View types 1 and 2 use the
     * thumbnail rates and every other type uses the list rates. One column, or two columns in
     * landscape, replaces the pair that matches the preview orientation.
     */
    private void loadRates() {
        if (this.mViewType == 2 || this.mViewType == 1) {
            this.mPortHeightRate = (float) (this.mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_common) / 10.0);
            this.mPortWidthRate = (float) (this.mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_port) / 10.0);
            this.mCommonHeightRate = (float) (this.mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_common) / 10.0);
            this.mCommonWidthRate = (float) (this.mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_common) / 10.0);
            if (this.mHoverViewNumOfColumns == 1 || (this.mHoverViewNumOfColumns == 2 && AppUtils.isLandscape((Activity) this.mContext))) {
                if (getPreviewOrientation() == 90) {
                    if (this.mHoverViewNumOfColumns == 1) {
                        this.mPortHeightRate = (float) (this.mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_port_height_column_1) / 10.0);
                        this.mPortWidthRate = (float) (this.mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_port_width_column_1) / 10.0);
                        return;
                    }
                    this.mPortHeightRate = (float) (this.mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_port_height_column_2) / 10.0);
                    this.mPortWidthRate = (float) (this.mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_port_width_column_2) / 10.0);
                    return;
                } else if (this.mHoverViewNumOfColumns == 1) {
                    // A single-column landscape-shaped preview uses factor 1.0, so the card
                    // matches the anchor size exactly.
                    this.mCommonHeightRate = 1.0f;
                    this.mCommonWidthRate = 1.0f;
                    return;
                } else {
                    this.mCommonHeightRate = (float) (this.mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_vert_height_column_2) / 10.0);
                    this.mCommonWidthRate = (float) (this.mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_vert_width_column_2) / 10.0);
                    return;
                }
            } else {
                return;
            }
        }
        this.mPortHeightRate = (float) (this.mContext.getResources().getInteger(R.integer.list_preview_rate_common) / 10.0);
        this.mPortWidthRate = (float) (this.mContext.getResources().getInteger(R.integer.list_preview_rate_port) / 10.0);
        this.mCommonHeightRate = (float) (this.mContext.getResources().getInteger(R.integer.list_preview_rate_common) / 10.0);
        this.mCommonWidthRate = (float) (this.mContext.getResources().getInteger(R.integer.list_preview_rate_common) / 10.0);
    }

    static boolean isHoverEnabled(ThumbHoverViewer viewer) {
        return viewer.mHoverEnabled;
    }

    /**
     * Called before each build, so the click actions and playback use the Uri of the item under
     * the popup.
     */
    private void setAnchor(Rect rect, Uri uri) {
        this.mAnchorRect = rect;
        this.mCurrentUri = uri;
    }

    static boolean isShowingButtons(ThumbHoverViewer viewer) {
        return viewer.mShowButtons;
    }

    private void setupButtonListeners() {
        this.mShareViaButton.setOnTouchListener(this.mButtonTouchListener);
        this.mShareViaButton.setOnClickListener(this.mClickListener);
        this.mShareViaButton.setOnHoverListener(this.mPopupHoverListener);
        this.mDeleteButton.setOnTouchListener(this.mButtonTouchListener);
        this.mDeleteButton.setOnClickListener(this.mClickListener);
        this.mDeleteButton.setOnHoverListener(this.mPopupHoverListener);
    }

    static SemMediaPlayer getMediaPlayer(ThumbHoverViewer viewer) {
        return viewer.mMediaPlayer;
    }

    /**
     * Portrait previews swap the anchor's axes. For example, a 300x200 anchor with both port rates
     * at 1.2 gives a height of 300 × 1.2 = 360 and a width of 200 × 1.2 = 240. Landscape previews
     * scale height by height and width by width.
     */
    private void updatePopupSize() {
        if (this.mAnchorView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = this.mPopupView.getLayoutParams();
        if (getPreviewOrientation() == 90) {
            layoutParams.height = (int) (((float) this.mAnchorView.getWidth()) * this.mPortHeightRate);
            layoutParams.width = (int) (((float) this.mAnchorView.getHeight()) * this.mPortWidthRate);
        } else {
            layoutParams.height = (int) (((float) this.mAnchorView.getHeight()) * this.mCommonHeightRate);
            layoutParams.width = (int) (((float) this.mAnchorView.getWidth()) * this.mCommonWidthRate);
        }
        this.mPopupView.setLayoutParams(layoutParams);
    }

    static Uri getCurrentUri(ThumbHoverViewer viewer) {
        return viewer.mCurrentUri;
    }

    /**
     * Places the inline card at the anchor, moved up and left by the start margin. It is shifted
     * back inside the parent's right and bottom edges when it would overflow, and clamped to the
     * parent's top when the margin goes negative.
     */
    private void updatePopupPosition() {
        int startMargin = this.mContext.getResources().getDimensionPixelSize(R.dimen.listpreview_start_margin_x);
        int parentLayoutBottom = this.mParentLayout.getBottom();
        int parentLayoutTop = this.mParentLayout.getTop();
        int parentLayoutRight = this.mParentLayout.getRight();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.mPopupView.getLayoutParams();
        // In landscape, except rotation 270 and tablet layouts, the navigation bar width is
        // removed from the usable right edge.
        if (AppUtils.isLandscape((Activity) this.mContext) && !AppUtils.isLandscapeRotation270((Activity) this.mContext) && !DeviceUtil.isTabletLayout(this.mContext)) {
            parentLayoutRight -= ViewUtil.getNavigationBarSize(this.mContext);
        }
        // Example: anchor left 900, start margin 20, card width 300, right edge 1080. Since 880 +
        // 300 = 1180 is not less than 1080, leftMargin = 1080 − 300 = 780.
        params.leftMargin = (this.mAnchorRect.left - startMargin) + this.mPopupView.getLayoutParams().width < parentLayoutRight ? this.mAnchorRect.left - startMargin : parentLayoutRight - this.mPopupView.getLayoutParams().width;
        if (DeviceFeatures.SemVersion.atLeastSem2903) {
            parentLayoutBottom -= ViewUtil.getNavigationBarSize(this.mContext);
        }
        int topMargin;
        // The same fit test applies vertically. When the card is pinned to the bottom in portrait
        // and the view type is not 3, it is raised by a further bottom margin.
        if ((this.mAnchorRect.top - startMargin) + this.mPopupView.getLayoutParams().height < parentLayoutBottom) {
            topMargin = this.mAnchorRect.top;
            topMargin -= startMargin;
        } else {
            topMargin = parentLayoutBottom - this.mPopupView.getLayoutParams().height;
            if (!(this.mViewType == 3 || AppUtils.isLandscape((Activity) this.mContext))) {
                startMargin = this.mContext.getResources().getDimensionPixelSize(R.dimen.video_preview_popup_bottom_margin);
                topMargin -= startMargin;
            }
        }
        // Before Sem2903 the status bar height is subtracted. From Sem2903 on, the navigation bar
        // height was removed from the bottom edge instead.
        if (!DeviceFeatures.SemVersion.atLeastSem2903) {
            topMargin -= ViewUtil.getStatusBarHeight(this.mContext, AppUtils.isLandscape((Activity) this.mContext));
        }
        if (topMargin < 0) {
            topMargin = parentLayoutTop;
        }
        params.topMargin = topMargin;
        this.mPopupView.setLayoutParams(params);
        this.mPopupView.setForegroundGravity(8388659);
    }

    /**
     * Writes mIsHoveringPopup, not mIsHoveringList.
     */
    static void setHoveringList(ThumbHoverViewer viewer, boolean flag) {
        viewer.mIsHoveringPopup = flag;
    }

    /**
     * Uses the frame at the resume position, so the still shown before rendering matches where
     * playback will seek.
     */
    private void setPreviewBackground(View target) {
        int resumePosition = (int) this.mMediaSource.getResumePosition(this.mCurrentUri);
        Bitmap bmp = extractFrameBitmap(this.mCurrentUri, (long) resumePosition);
        if (bmp != null) {
            target.setBackground(new BitmapDrawable(this.mContext.getResources(), bmp));
        }
    }

    static void setAnchorView(ThumbHoverViewer viewer, View view) {
        viewer.mAnchorView = view;
    }

    private void setupPopupHover() {
        this.mPopupView.setOnHoverListener((view, event) -> handlePopupHover(view, event));
    }

    static void setShowButtons(ThumbHoverViewer viewer, boolean flag) {
        viewer.mShowButtons = flag;
    }

    /**
     * A tap on the card opens the full player for mCurrentUri and dismisses the popup.
     */
    private void setupPopupTouch() {
        this.mPopupView.setOnTouchListener(new View.OnTouchListener() {
            private void launchPlayer() {
                if (ThumbHoverViewer.getCurrentUri(ThumbHoverViewer.this) != null) {
                    new PlayIntentBuilder((Activity) ThumbHoverViewer.getContext(ThumbHoverViewer.this))
                            .setListType(0)
                            .setData(ThumbHoverViewer.getCurrentUri(ThumbHoverViewer.this))
                            .start();
                    ThumbHoverViewer.this.requestDismiss();
                }
            }

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // ACTION_DOWN cancels a pending dismiss and returns true in both branches, so
                    // the card goes on to receive the ACTION_UP.
                    case 0:
                        if (ThumbHoverViewer.getHandler(ThumbHoverViewer.this).hasMessages(2)) {
                            ThumbHoverViewer.getHandler(ThumbHoverViewer.this).removeMessages(2);
                            return true;
                        }
                        return true;
                    // On ACTION_UP, pending builds are cancelled and hovering is paused for 1000
                    // ms. The popup is closed before the bounds test, so it closes even for taps
                    // outside it.
                    case 1:
                        ThumbHoverViewer.this.scheduleDismissCheck();
                        ThumbHoverViewer.pauseHoverFor(ThumbHoverViewer.this, 1000);
                        ThumbHoverViewer.resetPreview(ThumbHoverViewer.this);
                        // Only a tap below the button row opens the player.
                        if (0.0f <= event.getX() && ((float) v.getWidth()) >= event.getX() && ((float) ThumbHoverViewer.getButtonLayoutHeight(ThumbHoverViewer.this)) <= event.getY() && ((float) v.getHeight()) >= event.getY()) {
                            ThumbHoverViewer.releaseAudioFocus(ThumbHoverViewer.this);
                            launchPlayer();
                            break;
                        }
                }
                return false;
            }
        });
    }

    static void setMediaPlayer(ThumbHoverViewer viewer, SemMediaPlayer mediaPlayer) {
        viewer.mMediaPlayer = mediaPlayer;
    }

    static void setSurfaceHolder(ThumbHoverViewer viewer, SurfaceHolder surfaceHolder) {
        viewer.mSurfaceHolder = surfaceHolder;
    }

    /**
     * Animation 0 makes the dialog appear without a window animation. Exceptions from show() are
     * logged and the popup stays hidden.
     */
    private void showDialog() {
        try {
            this.mDialog.getWindow().getAttributes().windowAnimations = 0;
            this.mDialog.show();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    static void releaseAudioFocus(ThumbHoverViewer viewer) {
        viewer.abandonAudioFocus();
    }

    /**
     * Swaps the video for the placeholder image on a dark background. The button row is brought to
     * the front after it, so the buttons stay on top and usable.
     */
    private void showNoVideoImage() {
        this.mVideoViewNoVideo.setImageResource(R.mipmap.video);
        this.mVideoViewNoVideo.setBackgroundColor(Color.parseColor("#252628"));
        // Visibility 0 is View.VISIBLE.
        if (this.mVideoViewNoVideo.getVisibility() != 0) {
            this.mVideoViewNoVideo.setVisibility(View.VISIBLE);
        }
        this.mVideoViewNoVideo.bringToFront();
        if (this.mButtonLayout != null) {
            this.mButtonLayout.bringToFront();
        }
    }

    static void dispatchHover(ThumbHoverViewer viewer, View targetView, int action, boolean insideBounds) {
        viewer.handleHoverAction(targetView, action, insideBounds);
    }

    /**
     * Share appears only for thumb, album or special list types and only when the file is not DRM.
     * Delete appears for those types or for a DRM file. Buttons not made visible here keep their
     * layout default.
     */
    private void setupButtons() {
        updateStateFlags();
        this.mButtonLayout.setVisibility(View.VISIBLE);
        if (!((!this.mIsThumbViewType && !this.mIsAlbumViewType && !this.mIsTypeSpecial) || this.mSpecialFile)) {
            this.mShareViaButton.setVisibility(View.VISIBLE);
        }

        if (this.mIsThumbViewType || this.mSpecialFile || this.mIsAlbumViewType || this.mIsTypeSpecial) {
            this.mDeleteButton.setVisibility(View.VISIBLE);
        }
    }

    static void resetPreview(ThumbHoverViewer viewer) {
        viewer.resetPopup();
    }

    /**
     * Sets the pause flag and restarts the timer for message 5. For example, pauseHoverFor(1000)
     * keeps builds deferred until one second after the latest call.
     */
    private void scheduleResume(int delay) {
        this.mIsPaused = true;
        if (mHandler.hasMessages(MSG_PLAY)) {
            mHandler.removeMessages(MSG_PLAY);
        }
        mHandler.sendEmptyMessageDelayed(MSG_PLAY, delay);
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public ThumbHoverViewer setDeleteListener(DeleteOperation.DeleteListener deleteListener2) {
        Logger.debug(TAG, "setDelListener");
        this.deleteListener = deleteListener2;
        return this;
    }

    static void beginPlayback(ThumbHoverViewer viewer) {
        viewer.startPlayback();
    }

    public void setHoverEnabled(boolean hoverEnabled) {
        this.mHoverEnabled = hoverEnabled;
    }

    /**
     * Example of a build while paused with no unpause pending: message 5 and then message 0 are
     * posted. Message 5 clears the flag, and the reposted 0 runs normally. If an unpause is
     * already pending, the build is dropped.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW:
                if (this.mIsPaused) {
                    if (!this.mHandler.hasMessages(MSG_PLAY)) {
                        this.mHandler.sendEmptyMessage(MSG_PLAY);
                        this.mHandler.sendEmptyMessage(MSG_SHOW);
                    }
                    return;
                }
                // Stops when there is no anchor or the file is DRM. Otherwise the anchor rect and
                // Uri are refreshed here, before the views are built.
                if (checkStopCondition2()) {
                    return;
                }
                if (this.mContext == null) {
                    return;
                }
                initViews2();
                // Inline mode is finished once the views are attached. Dialog mode breaks out to
                // post message 1.
                if (DeviceFeatures.isSem2803) {
                    return;
                }
                break;
            case 1:
                // Shows the dialog popup once hovering is no longer paused.
                if (!this.mIsPaused) {
                    showDialog();
                    return;
                }
                // An unpause is already pending, so this show request is dropped.
                if (this.mHandler.hasMessages(MSG_PLAY)) {
                    return;
                }
                // Breaking out reposts message 1 behind message 5, so the dialog shows right after
                // the unpause.
                this.mHandler.sendEmptyMessage(MSG_PLAY);
                break;
            case MSG_HIDE:
                dismissPopup();
                return;
            case MSG_PAUSE:
                this.mIsPaused = true;
                return;
            case MSG_PLAY:
                this.mIsPaused = false;
                return;
            default:
                return;
        }
        this.mHandler.sendEmptyMessage(1);
    }

    /**
     * Posts a dismiss, immediate or 300 ms in multi-window. scheduleDismissCheck then cancels
     * pending builds and shows and replaces that dismiss with its own delayed one.
     */
    public void requestDismiss() {
        if (this.mHandler == null) {
            return;
        }
        
        if (this.mContext == null || !this.mIsMultiWindow) {
            this.mHandler.sendEmptyMessage(2);
        } else {
            this.mHandler.sendEmptyMessageDelayed(2, 300);
        }
        scheduleDismissCheck();
    }

    /**
     * Cancels pending show (1), build (0) and dismiss (2) messages, then posts a single dismiss.
     * Without a context or outside multi-window it waits 100 ms with isSem2803 and 10 ms
     * otherwise; in multi-window it waits 300 ms.
     */
    public void scheduleDismissCheck() {
        if (this.mHandler.hasMessages(1)) {
            this.mHandler.removeMessages(1);
        }
        if (this.mHandler.hasMessages(0)) {
            this.mHandler.removeMessages(0);
        }
        if (this.mHandler.hasMessages(2)) {
            this.mHandler.removeMessages(2);
        }
        
        if (this.mContext == null || !this.mIsMultiWindow) {
            this.mHandler.sendEmptyMessageDelayed(2, DeviceFeatures.isSem2803 ? 100 : 10);
        } else {
            this.mHandler.sendEmptyMessageDelayed(2, 300);
        }
    }

    /**
     * Takes effect at the next build, where loadRates reads it.
     */
    public void setHoverColumns(int mHoverViewNumOfColumns2) {
        this.mHoverViewNumOfColumns = mHoverViewNumOfColumns2;
    }

    /**
     * Takes effect at the next build, where loadRates and updateStateFlags read it.
     */
    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }
}
