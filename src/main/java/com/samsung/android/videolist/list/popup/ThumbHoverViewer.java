/*
 * Shows a hover preview for an item in a video list. When a pointer or stylus rests on an item, a
 * delayed handler message builds a CardView popup. The popup is either inflated into an ancestor
 * of the list (SUPPORT_HOVERING_DAVINCI) or placed in a Dialog, and it is sized and placed from
 * the item's screen rect and rate resources. A looping MediaPlayer then plays the file on a
 * SurfaceView inside it. All timing goes through mHandler with integer codes: 0 builds, 1 shows
 * the dialog, 2 dismisses, 4 and 5 set and clear a static suspend flag. Hover and touch listeners
 * on the list, the popup and its share/delete buttons post or cancel message 2. Audio focus is
 * requested when playback starts and abandoned on dismiss or when the popup is tapped.
 */
package com.samsung.android.videolist.list.popup;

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
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.SoundEffectConstants;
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
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.popup.PopupMgr;
import com.samsung.android.videolist.common.util.AudioUtil;
import com.samsung.android.videolist.common.util.DRMUtil;
import com.samsung.android.videolist.common.util.LoggingUtil;
import com.samsung.android.videolist.common.util.OnHandlerMessage;
import com.samsung.android.videolist.common.util.TelephonyUtil;
import com.samsung.android.videolist.common.util.WeakReferenceHandler;
import com.samsung.android.videolist.list.cmd.ShareViaCmd;
import com.samsung.android.videolist.list.database.DBMgr;
import com.samsung.android.videolist.list.database.LocalDB;
import com.samsung.android.videolist.list.fragment.NewBaseFragment;
import com.samsung.android.videolist.list.util.MultiSelector;
import com.samsung.android.videolist.list.util.PlayIntent;
import com.samsung.android.videolist.list.util.SystemSettingsUtil;
import com.samsung.android.videolist.list.util.Utils;
import com.samsung.android.videolist.list.util.ViewUtil;
import com.samsung.android.widget.SemHoverPopupWindow;

import java.io.IOException;
import java.util.ArrayList;

public class ThumbHoverViewer implements OnHandlerMessage {
    /**
     * Messages posted here are delivered back to handleMessage, so every scheduled build, show,
     * dismiss and suspend change runs through that one switch.
     */
    private final WeakReferenceHandler mHandler = new WeakReferenceHandler(this);
    private final String TAG = ThumbHoverViewer.class.getSimpleName();

    private Context mContext = null;
    private CardView mRootView = null;
    private ImageView imageViewT = null;
    private ImageView imageViewT2 = null;
    private ImageView imageViewB = null;
    private ImageView imageViewB2 = null;
    private ImageView imageViewL = null;
    private ImageView imageViewL2 = null;
    private ImageView imageViewR = null;
    private ImageView imageViewR2 = null;
    private ImageView noVideoView = null;
    RelativeLayout videoSurfaceLayout = null;

    /**
     * Multipliers applied to the hovered item's size. The Port pair is used when getCheckRotation
     * returns 90 and swaps axes: height comes from item width, width from item height. Example: an
     * item 300 wide and 200 high with mPortHeightRate 1.5 and mPortWidthRate 1.2 gives a popup 450
     * high and 240 wide.
     */
    private float mPortWidthRate;
    private float mPortHeightRate;
    private float mVertWidthRate;
    private float mVertHeightRate;

    private Dialog mPreviewDialog = null;

    private DBMgr mDB;
    private int mViewType;
    private Uri mUri = null;
    /**
     * Static, so it is shared by every instance. Message 4 and suspendHoverPopupHandler set it,
     * message 5 clears it, and while it is set sendDelayedMessage posts nothing.
     */
    private static boolean mThumbHoverPopupSuspend;
    /**
     * Screen-global visible rect of the hovered item, filled by checkStopCondition and read by
     * both positioning methods.
     */
    private Rect mHoverRect;
    private View mHoverView;

    private MediaPlayer mMediaPlayer = null;
    private View mSurfaceView = null;
    private SurfaceHolder mSurfaceHolder = null;

    /**
     * Only consulted in the in-parent mode; in dialog mode isShow asks the Dialog itself.
     */
    private boolean mIsPopupShowing = false;

    /**
     * Static. While the stylus is over a share or delete button, the popup root's hover exit
     * returns early, so moving onto a button does not close the popup.
     */
    private static boolean mIsSPenButtonHovering =false;
    private RelativeLayout mPopupButtonLayout = null;
    private ImageButton mSharevia = null;
    private ImageButton mDelete = null;

    /**
     * Empty implementation handed to the current DeletePopup by setDeleteListener.
     */
    private final DeletePopup.DeleteConfirmListener mDeleteListener = new DeletePopup.DeleteConfirmListener() { };

    /**
     * Set by the first stylus hover event on a list item and cleared when the pointer leaves the
     * popup. initViews reads it to decide whether the button strip is shown and how tall it is.
     */
    private static boolean mIsSPenHovering;

    NewBaseFragment.DeleteListener mDelListener = null;

    /**
     * Derived per popup by initBooleans and read only by showPopupButton to choose which buttons
     * appear.
     */
    private boolean mDrm = false;
    private boolean mNormal = false;
    private boolean mFolder = false;
    private boolean mSearch = false;
    private int mListType;

    private AudioUtil mAudioUtil = null;
    /**
     * Static, so focus state is shared across instances. requestAudioFocus makes no new request
     * while it is already true.
     */
    private static boolean mHasAudioFocus = false;

    /**
     * Playback needs a surface to render into, so surfaceCreated is what starts playVideo.
     * surfaceDestroyed releases the player because its display target no longer exists.
     */
    private final SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogS.d(TAG, "surfaceCreated()");
            // Stored before playVideo runs, because playVideo returns without doing anything while
            // mSurfaceHolder is null.
            mSurfaceHolder = holder;
            playVideo();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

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
     * True once the first hover event on an item has been handled. Later MOVE events then only
     * adjust a pending dismiss and do not restart the 400 ms build timer. EXIT and dismiss reset
     * it.
     */
    private boolean mActionHoverEnter = false;
    /**
     * Attached to list items. It returns true for handled hover events so the item consumes them,
     * and false when grid sorting is running or the hover setting is off.
     */
    public final View.OnHoverListener mListHoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            LogS.d(TAG, "mListHoverListener getAction : " + event.getAction());
            // The flag is only ever raised here; it is lowered by the popup root's hover exit
            // listener.
            if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS && !mIsSPenHovering) {
                LogS.d(TAG, "initViews() MODEL_T && TOOL_TYPE_STYLUS");
                mIsSPenHovering = true;
            }

            if (Utils.isGridSortStarted()) {
                return false;
            }

            switch (event.getAction()) {
                case  MotionEvent.ACTION_HOVER_MOVE:
                    // A MOVE with no earlier ENTER is treated as the entry. A popup is therefore
                    // still scheduled when the ENTER event was never delivered.
                    if (!mActionHoverEnter) {
                        mActionHoverEnter = true;
                        // The entry flag is set before this check, so with hover previews disabled
                        // the item is still marked as entered and later MOVEs do nothing.
                        if (SystemSettingsUtil.isHoverSettingDisabled(mContext, event)) {
                            return false;
                        }
                        LogS.d(TAG, "onHover() MOVE");
                        // Passing true schedules a build 400 ms from now. Passing false on later
                        // moves can only cancel a pending dismiss.
                        checkDismissPopupRequired(v, event.getAction(), true);
                        mHoverView = v;
                    } else{
                        checkDismissPopupRequired(v, event.getAction(), false);
                    }
                    return true;
                case MotionEvent.ACTION_HOVER_ENTER:
                    mActionHoverEnter = true;
                    if (SystemSettingsUtil.isHoverSettingDisabled(mContext, event)) {
                        return false;
                    }
                    LogS.d(TAG, "onHover() ENTER");
                    checkDismissPopupRequired(v, event.getAction(), true);
                    mHoverView = v;
                    return true;
                case MotionEvent.ACTION_HOVER_EXIT:
                    mActionHoverEnter = false;
                    if (SystemSettingsUtil.isHoverSettingDisabled(mContext, event)) {
                        return false;
                    }
                    checkDismissPopupRequired(v, event.getAction(), false);
                    LogS.d(TAG, "onHover() EXIT ");
                    return true;
            }
            return false;
        }
    };

    /**
     * On EXIT the pending work is cleared and a fresh dismiss is queued. On ENTER or MOVE it
     * normally schedules a build when send is true. In split-window mode, when the popup for this
     * same item is showing and a dismiss is pending, it cancels that dismiss instead. The pointer
     * can then return from the popup to its item without the popup closing. The item's KEY_URI tag
     * must be the same object as mUri for this case to apply.
     */
    private void checkDismissPopupRequired(View v, int action, boolean send) {
        if (action == MotionEvent.ACTION_HOVER_EXIT) {
            if (isMultiSplitWindow && isShow()) {
                mHandler.sendEmptyMessageDelayed(2, 300);
            }
            // This removes any queued build, show or dismiss and then posts its own dismiss.
            // Leaving an item therefore ends with the popup closed unless a later hover cancels
            // message 2.
            removeDelayedMessage();
        } else if (!(isMultiSplitWindow && isShow() && v.getTag(R.id.KEY_URI) == mUri && mHandler.hasMessages(2))) {
            if (send) {
                sendDelayedMessage(400);
            }
        } else {
            if (mHandler.hasMessages(2)) {
                mHandler.removeMessages(2);
            }
        }
    }

    /**
     * Codes: 0 refreshes hover data, builds the popup and in dialog mode posts 1. 1 shows the
     * dialog, 2 dismisses, 3 does nothing, 4 suspends and 5 resumes.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // While suspended, a build is deferred only when no resume is pending: it posts 5
                // and then re-posts 0, so the resume runs first and clears the flag. If a delayed
                // 5 from suspendHoverPopupHandler is already queued, the build is dropped.
                // Example: after a tap, any build arriving within the next 1000 ms is discarded.
                if (!mThumbHoverPopupSuspend) {
                    // checkStopCondition also refreshes mHoverRect, mUri and the column count from
                    // mHoverView. It returns true for DRM files, which get no preview.
                    if (checkStopCondition()) {
                        return;
                    }
                    if (mContext == null) {
                        return;
                    }else if (TelephonyUtil.isCallState(mContext)) {
                        LogS.d(TAG, "handleMessage() onCall");
                        return;
                    }
                    // In the in-parent mode, inflating with attachToRoot already puts the popup on
                    // screen, so message 1 is only needed for the Dialog.
                    initViews();
                    if (!Feature.SUPPORT_HOVERING_DAVINCI) {
                        mHandler.sendEmptyMessage(1);
                    }
                } else {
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
            case 2:
                dismiss();
                break;
            case 3:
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
     * Column count taken from the hovered item's KEY_COLUMNS tag. It keeps its previous value when
     * the tag is absent.
     */
    private int mHoverViewNumOfColumns;
    /**
     * Returns 90 for content that should be treated as tall and 0 otherwise. A rotation tag of 90
     * or 270 always gives 90. Otherwise the stored resolution decides: 1920x1080 gives 0 and
     * 1080x1920 gives 90. With no resolution both sides stay 0, so the result is 0.
     */
    private int getCheckRotation() {
        int orientation = 0;
        int width = 0;
        int height = 0;
        String[] meta = null;
        String rotationStr = "0";

        if (mDB != null) {
            meta = mDB.getResolution(mUri);
            rotationStr = extractData(mDB.getFilePath(mUri),MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        }
        if (meta != null && meta.length >= 2 && meta[0] != null && meta[1] !=null) {
            width = Integer.valueOf(meta[0]);
            height = Integer.valueOf(meta[1]);
        }
        // A missing rotation tag, or no DB at all, counts as rotation 0.
        orientation = Integer.valueOf(rotationStr != null ? rotationStr : "0");
        if (!(orientation == 90 || orientation == 270)) {
            if (width >= height) {
                orientation = 0;
            } else {
                orientation = 90;
            }
        } else {
            orientation = 90;
        }
        return orientation;
    }

    private ViewGroup mParentView;
    /**
     * Finds the container the in-parent popup is inflated into. It climbs from the hovered item to
     * its RecyclerView, then upward, remembering the last ancestor that is not a LinearLayout. A
     * LinearLayout would place the popup after its other children instead of at the margin offsets
     * set later. Returns null when nothing has been hovered yet.
     */
    private ViewGroup getParentView() {
        View view = mHoverView;
        if (view == null) {
            return null;
        }
        while (!(view instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        ViewGroup parentView = (ViewGroup) view.getParent();
        // outermost non-LinearLayout container reached while climbing up
        ViewGroup lastParent = parentView;

        // mContext is cast to Activity here and in several other places, so the viewer must be
        // built with an Activity.
        if (Utils.isLandscape((Activity)mContext)) {
            // In landscape it climbs to the top of the hierarchy, so the popup can overlap
            // anything on screen.
            while (parentView instanceof LinearLayout || parentView.getParent() instanceof ViewGroup) {
                parentView = (ViewGroup) parentView.getParent();
                if (!(parentView instanceof LinearLayout)) {
                    lastParent = parentView;
                }
            }
            return lastParent;
        } else {
            // In portrait the climb stops at the first non-LinearLayout ancestor whose top equals
            // the status bar height, or at the root if none matches.
            while (parentView.getParent() instanceof ViewGroup && (parentView instanceof LinearLayout || parentView.getTop() != ViewUtil.getStatusBarHeight(mContext))) {
                parentView = (ViewGroup) parentView.getParent();
                if (!(parentView instanceof LinearLayout)) {
                    lastParent = parentView;
                }
            }
            return lastParent;
        }
    }

    /**
     * Builds the popup and its surface, sizes and positions it, and installs touch and hover
     * handling on it. It runs from message 0 after checkStopCondition has set mHoverView,
     * mHoverRect and mUri.
     */
    private void initViews() {
        View dialogLayout = null;
        if (mContext == null) {
            return;
        }
        LogS.d(TAG, "initViews() called");
        if (Feature.SUPPORT_HOVERING_DAVINCI) {
            mParentView= getParentView();
            if (mParentView == null) {
                return;
            }
            // With attachToRoot true, inflate returns mParentView rather than the card, so the
            // card is looked up by id. The popup is marked showing at once because it is already
            // attached.
            dialogLayout = LayoutInflater.from(mContext).inflate(R.layout.videoplayer_thumbnail_hovering_popup, mParentView, true);
            mIsPopupShowing = true;
            mRootView = (CardView)dialogLayout.findViewById(R.id.video_preview_popup);
        } else {
            mPreviewDialog = new Dialog(mContext);
            mRootView = (CardView) View.inflate(mContext, R.layout.videoplayer_thumbnail_hovering_popup, null);
        }

        mRootView.semSetPointerIcon(2, PointerIcon.getSystemIcon(mContext, 20010));

        imageViewT = (ImageView) mRootView.findViewById(R.id.VideoViewbackTop);
        imageViewT2 = (ImageView) mRootView.findViewById(R.id.VideoViewbackTop2);
        imageViewB = (ImageView) mRootView.findViewById(R.id.VideoViewbackBottom);
        imageViewB2 = (ImageView) mRootView.findViewById(R.id.VideoViewbackBottom2);
        imageViewL = (ImageView) mRootView.findViewById(R.id.VideoViewbackLeft);
        imageViewL2 = (ImageView) mRootView.findViewById(R.id.VideoViewbackLeft2);
        imageViewR = (ImageView) mRootView.findViewById(R.id.VideoViewbackRight);
        imageViewR2 = (ImageView) mRootView.findViewById(R.id.VideoViewbackRight2);

        noVideoView = (ImageView) mRootView.findViewById(R.id.VideoViewNoVideo);

        videoSurfaceLayout = (RelativeLayout) mRootView.findViewById(R.id.video_surface_layout);
        // The SurfaceView is created in code and fills the layout. The callback is registered
        // before the view is added, so surfaceCreated, which starts playback, is not missed.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mSurfaceView = new SurfaceView(mContext);
        ((SurfaceView)mSurfaceView).getHolder().addCallback(mSHCallback);
        videoSurfaceLayout.addView(mSurfaceView, lp);

        // Height of the button strip when stylus hovering is active, else 0. The touch handler
        // does not start the full player for releases with y above this height.
        mButtonLayoutHeight = (mIsSPenHovering ? mContext.getResources().getDimensionPixelSize(R.dimen.popup_button_layout_height) : 0);

        if (mIsSPenHovering) {
            mPopupButtonLayout = (RelativeLayout) mRootView.findViewById(R.id.PopupButtonLayout);

            mSharevia = (ImageButton) mRootView.findViewById(R.id.sharevia);
            setHoverPopupAttr(mSharevia, mContext.getString(R.string.IDS_VIDEO_OPT_SHARE));
            mDelete = (ImageButton) mRootView.findViewById(R.id.delete);
            setHoverPopupAttr(mDelete, mContext.getString(R.string.IDS_VPL_OPT_DELETE));

            setPopupButtonListener();
            showPopupButton();
        }

        // setDialogProperties calls requestWindowFeature, which Android requires before
        // setContentView, so the two calls must stay in this order.
        if (!Feature.SUPPORT_HOVERING_DAVINCI) {
            setDialogProperties();
            mPreviewDialog.setContentView(mRootView);
        }

        // Each rate is an integer resource divided by 10, so a value of 12 means 1.2. View types 1
        // and 2 use the thumbnail resources and the rest use the list resources. For one column,
        // or two columns in landscape, the pair matching the content orientation is replaced by
        // column-specific values. A single-column non-tall item gets a popup exactly its own size
        // (rates 1.0).
        if (mViewType == 1 || mViewType == 2) {
            mPortHeightRate = (float)(mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_common) / 10.0);
            mPortWidthRate = (float)(mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_port) / 10.0);
            mVertHeightRate = (float)(mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_common) / 10.0);
            mVertWidthRate = (float)(mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_common) / 10.0);

            if (mHoverViewNumOfColumns == 1 || (mHoverViewNumOfColumns == 2 && Utils.isLandscape((Activity) mContext))) {
                if (getCheckRotation() == 90) {
                    if (mHoverViewNumOfColumns == 1) {
                        mPortHeightRate = (float)(mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_port_height_column_1) / 10.0);
                        mPortWidthRate = (float)(mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_port_width_column_1) / 10.0);
                    } else {
                        mPortHeightRate = (float)(mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_port_height_column_2) / 10.0);
                        mPortWidthRate = (float)(mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_port_width_column_2) / 10.0);
                    }
                } else {
                    if (mHoverViewNumOfColumns == 1) {
                        mVertHeightRate = (float)1.0;
                        mVertWidthRate = (float)1.0;
                    } else {
                        mVertHeightRate = (float)(mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_vert_height_column_2) / 10.0);
                        mVertWidthRate = (float)(mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_vert_width_column_2) / 10.0);
                    }
                }
            }
        } else {
            mPortHeightRate = (float)(mContext.getResources().getInteger(R.integer.list_preview_rate_common) / 10.0);
            mPortWidthRate = (float)(mContext.getResources().getInteger(R.integer.list_preview_rate_port) / 10.0);
            mVertHeightRate = (float)(mContext.getResources().getInteger(R.integer.list_preview_rate_common) / 10.0);
            mVertWidthRate = (float)(mContext.getResources().getInteger(R.integer.list_preview_rate_common) / 10.0);
        }

        LogS.d(TAG, "initViews - mViewType : " + mViewType +"  mPortHeightRate : " + mPortHeightRate + " mPortWidthRate : " + mPortWidthRate);

        // Size first, then position: setPreviewWindowPosition reads the width and height that
        // setPreviewWindow has just written into the layout params.
        if (Feature.SUPPORT_HOVERING_DAVINCI) {
            setPreviewWindow();
            setPreviewWindowPosition();
        } else {
            setDialogWindow();
            setDialogPosition();
        }

        // In split-window mode a dismiss is queued 400 ms after building. It stands unless a hover
        // or touch on the popup, or a move back over the same item, removes message 2.
        if (mContext != null && isMultiSplitWindow) {
            mHandler.sendEmptyMessageDelayed(2, 400);
        }

        // DOWN cancels a pending dismiss. UP clears queued work, suspends new popups for 1000 ms
        // and closes this one. It launches the full player only if the release lies inside the
        // popup and not inside the button strip. Example: popup 400x300 with a 60 px strip:
        // releasing at (200, 30) only closes, releasing at (200, 150) also plays.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        if (mHandler.hasMessages(2)) {
                            mHandler.removeMessages(2);
                        }
                        return true;

                    case MotionEvent.ACTION_UP:
                        removeDelayedMessage();
                        suspendHoverPopupHandler(1000);
                        forceStop();
                        if (0 <= event.getX() && v.getWidth() >= event.getX() && mButtonLayoutHeight <= event.getY() && v.getHeight() >= event.getY()){
                            abandonAudioFocus();
                            runVideoPlayer();
                        }
                        return false;
                }
                return false;
            }

            // Opens the hovered Uri in the full player with list type 0, then posts a dismiss.
            private void runVideoPlayer(){
                if (mUri != null) {
                    PlayIntent playIntent = new PlayIntent((Activity)mContext);
                    playIntent.listType(0);
                    playIntent.uri(mUri);
                    playIntent.startActivity();
                    dismissPopupMessage();
                }
            }
        });

        // Hover ENTER or MOVE on the popup cancels any pending dismiss, so the popup stays while
        // the pointer is over it. EXIT closes it, unless the pointer has only moved onto a button.
        // EXIT also clears the stylus flag, so the next popup shows no buttons until another
        // stylus event arrives.
        mRootView.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                switch(event.getAction()) {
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
                        if (mIsSPenButtonHovering) {
                            return false;
                        }
                        dismissPopupMessage();
                        mIsSPenHovering = false;
                        LogS.d(TAG, "initViews() inner hover listener EXIT");
                        break;
                }

                return true;
            }
        });
    }

    private int mButtonLayoutHeight;
    /**
     * Hover on a share or delete button. ENTER records button hovering so the root's EXIT is
     * ignored, and cancels a pending dismiss. EXIT clears the record and posts a dismiss. It
     * returns false, so the button's own hover handling still runs.
     */
    private final View.OnHoverListener mButtonHoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_HOVER_MOVE:
                    if (mHandler.hasMessages(2)) {
                        mHandler.removeMessages(2);
                    }
                    break;
                case MotionEvent.ACTION_HOVER_ENTER:
                    mIsSPenButtonHovering = true;
                    if (mHandler.hasMessages(2)) {
                        mHandler.removeMessages(2);
                    }
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    mIsSPenButtonHovering = false;
                    dismissPopupMessage();
                    break;
            }

            return false;
        }
    };

    /**
     * Posts message 2, then calls removeDelayedMessage. That call removes the 2 just queued and
     * posts its own, so the dismiss that actually runs comes after 300 ms in split-window mode,
     * 100 ms in the in-parent mode, or 10 ms otherwise.
     */
    public void dismissPopupMessage() {
        if (mHandler != null) {
            if (mContext != null && isMultiSplitWindow) {
                mHandler.sendEmptyMessageDelayed(2, 300);
            } else {
                mHandler.sendEmptyMessage(2);
            }
            removeDelayedMessage();
        }
    }

    /**
     * Starts preview playback once a Uri, a surface and a context all exist. If the DB has no file
     * path, the popup is dismissed. Any earlier player is released first. prepareAsync returns at
     * once; onPrepared starts playback, or seeks first when a resume position is stored.
     */
    private void playVideo() {

        if (mUri != null && mSurfaceHolder != null && mContext != null) {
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
                        LogS.d(TAG,"onPrepared.");
                        // During a call, playback continues only if transient audio focus is
                        // granted; otherwise the popup closes.
                        if (TelephonyUtil.isCallState(mContext)) {
                            if (!requestAudioFocus()) {
                                mHandler.sendEmptyMessage(2);
                                return;
                            }
                        }

                        if (LocalDB.getInstance().isHDR10Content(mUri)) {
                            mp.semSetParameter(35000, "Hovering");
                            mp.semSetParameter(35001, "0");
                        }

                        // The stored resume position is in milliseconds. When it is non-zero,
                        // start waits for onSeekComplete so playback begins at that point and not
                        // at 0.
                        int resume = (int)mDB.getResumePosition(mUri);
                        if (resume != 0) {
                            mp.seekTo(resume);
                        } else {
                            LogS.d(TAG, "start player");
                            requestAudioFocus();
                            mp.start();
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
                mMediaPlayer.setLooping(true);
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                        removeDelayedMessage();
                        mHandler.sendEmptyMessage(2);
                    }
                });
                // On error the player is reset, a placeholder image on a dark background covers
                // the surface, and a dismiss is posted.
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        LogS.d(TAG, " onError :" + what + " :" + extra);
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
                        LogS.d(TAG, " onInfo :" + what + " :" + extra);
                        if (what == MediaPlayer.MEDIA_INFO_UNKNOWN) {
                        } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            // Removes the thumbnail background set by setSurfaceViewImage once
                            // real frames render, so the video is no longer hidden behind it.
                            mSurfaceView.setBackground(null);
                        } else if (what == 10951 || what == 10973) {
                            noVideoView.setImageResource(R.mipmap.video);
                            noVideoView.setBackgroundColor(Color.parseColor("#252628"));
                            if (noVideoView.getVisibility() != View.VISIBLE) {
                                noVideoView.setVisibility(View.VISIBLE);
                            }
                            noVideoView.bringToFront();
                            if (mPopupButtonLayout != null) {
                                mPopupButtonLayout.bringToFront();
                            }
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
                // Until the first frame renders, the surface shows a still frame from the resume
                // position as its background.
                if (mSurfaceView != null) {
                    setSurfaceViewImage(mSurfaceView);
                }
                if (mPopupButtonLayout != null) {
                    mPopupButtonLayout.bringToFront();
                }
            } catch (IOException | IllegalArgumentException | IllegalStateException e) {
                LogS.e(TAG, e.toString());
            }
        }
    }

    /**
     * The background frame is taken at the same resume position playback will seek to, so the
     * change from still image to video lines up.
     */
    private void setSurfaceViewImage(View view) {
        int resume = (int)mDB.getResumePosition(mUri);
        Bitmap bitmap = getThumbnailBitmap(mUri, resume);
        view.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
    }

    /**
     * Grabs one frame at milliSec, requested at the popup size computed the same way as the
     * window. milliSec is multiplied by 1000 because getFrameAtTime takes microseconds: 5000 ms
     * becomes 5,000,000 µs. Any failure yields null.
     */
    private Bitmap getThumbnailBitmap(Uri uri, long milliSec) {
        MediaMetadataRetriever mediaMetadataRetriever =  new MediaMetadataRetriever();
        Bitmap retBitmap = null;
        int width = 0;
        int height = 0;

        if (getCheckRotation() == 90) {
            height = (int)(mHoverView.getWidth() * mPortHeightRate);
            width = (int)(mHoverView.getHeight() * mPortWidthRate);
        } else {
            height = (int)(mHoverView.getHeight() * mVertHeightRate);
            width = (int)(mHoverView.getWidth() * mVertWidthRate);
        }
        try {
            mediaMetadataRetriever.setDataSource(mDB.getFilePath(uri));
            mediaMetadataRetriever.semSetVideoSize(width, height, false, true);
            retBitmap = mediaMetadataRetriever.getFrameAtTime(1000 * milliSec);
        } catch (Exception e) {
           LogS.e(TAG, e.toString());
        } finally {
            // The retriever is released in finally, so it is freed even when extraction throws;
            // errors from release are only logged.
            try {
                mediaMetadataRetriever.release();
            } catch (RuntimeException e) {
                LogS.e(TAG, e.toString());
            }
        }

        return retBitmap;
    }

    /**
     * On the share and delete buttons, DOWN cancels a pending dismiss and UP or CANCEL posts one.
     * It returns false so the button still receives the touch and fires its click.
     */
    private final View.OnTouchListener mButtonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mHandler.hasMessages(2)) {
                        mHandler.removeMessages(2);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dismissPopupMessage();
                    break;
            }
            return false;
        }
    };

    /**
     * Cancels a pending dismiss and plays the click sound. Share passes a one-item Uri list to
     * ShareViaCmd. Delete loads the MultiSelector singleton with this DB and Uri, then shows a
     * DeletePopup wired to the fragment's delete listener. Either way the preview then closes at
     * once through forceStop.
     */
    private final View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mHandler.hasMessages(2)) {
                mHandler.removeMessages(2);
            }

            v.playSoundEffect(SoundEffectConstants.CLICK);
            switch (v.getId()) {
                case R.id.sharevia:
                    ArrayList<Uri> arrayList = new ArrayList<>();
                    arrayList.add(mUri);
                    if ( !arrayList.isEmpty()) {
                        ShareViaCmd cmd = new ShareViaCmd();
                        cmd.setArg(arrayList);
                        cmd.execute(mContext);
                    }
                    LoggingUtil.insertLog(mContext, "VPTH", "Share Via");
                    break;
                case R.id.delete:
                    MultiSelector multiSelector = MultiSelector.getInstance();
                    multiSelector.setListType(0, 1);
                    multiSelector.setDBMgr(mDB);
                    multiSelector.setSelectedItems(mUri);
                    DeletePopup deletePopup = new DeletePopup();
                    deletePopup.setDB(mDB);
                    deletePopup.setDeleteListener(mDelListener);
                    deletePopup.setContext(mContext);
                    deletePopup.create().show();
                    // Runs after the DeletePopup is shown; it casts PopupMgr's current popup to
                    // DeletePopup before setting the listener.
                    setDeleteListener();
                    LoggingUtil.insertLog(mContext, "VPTH", "Delete");
                    break;
            }
            forceStop();
        }
    };

    /**
     * Transient or permanent focus loss closes the preview; other focus changes are ignored.
     */
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    mHandler.sendEmptyMessage(2);
                    break;
            }
        }
    };

    /**
     * mDrm is false when the DB has no path. View types 1 to 3 count as normal and 4 as folder;
     * list types 7 and 15 count as search.
     */
    private void initBooleans() {
        String filePath = mDB.getFilePath(mUri);
        mDrm = filePath != null ? DRMUtil.getInstance(mContext).isDrmContent(filePath) : false;
        mNormal = mViewType == 1 || mViewType == 2 || mViewType == 3;
        mFolder = mViewType == 4;
        mSearch = mListType == 7 || mListType == 15;
    }

    /**
     * Share needs a normal, folder or search context and a non-DRM file; delete needs any of those
     * or a DRM file. Example: a DRM file in view type 1 shows only delete. A non-DRM file in view
     * type 5 with list type 0 shows the strip with neither button.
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
     * The flag is raised before the request and lowered again if it is not granted. The return
     * value is the flag: true when focus is already held, false when no AudioUtil exists and focus
     * was never gained.
     */
    private boolean requestAudioFocus() {
        if (mAudioUtil != null && mHasAudioFocus == false) {
            mHasAudioFocus = true;
            int ret = mAudioUtil.gainAudioFocusTransient(mAudioFocusListener);
            if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                return true;
            }
            mHasAudioFocus = false;
        }
        return mHasAudioFocus;
    }

    /**
     * Abandons only when focus is held, so repeated calls from dismiss and the tap handler make
     * one abandon request.
     */
    private void abandonAudioFocus() {
        if (mAudioUtil != null && mHasAudioFocus == true) {
            mHasAudioFocus = false;
            mAudioUtil.abandonAudioFocus(mAudioFocusListener);
        }
    }

    /**
     * Sizes the dialog window by the same rates as the in-parent card. FLAG_NOT_FOCUSABLE keeps
     * key input focus on the list window behind it.
     */
    private void setDialogWindow() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(mPreviewDialog.getWindow().getAttributes());
        if (getCheckRotation() == 90) {
            lp.height = (int)(mHoverView.getWidth() * mPortHeightRate);
            lp.width = (int)(mHoverView.getHeight() * mPortWidthRate);
        } else {
            lp.height = (int)(mHoverView.getHeight() * mVertHeightRate);
            lp.width = (int)(mHoverView.getWidth() * mVertWidthRate);
        }

        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mPreviewDialog.getWindow().setAttributes(lp);
    }

    /**
     * No title, no dimming and a transparent background, so only the card itself is visible.
     */
    private void setDialogProperties(){
        mPreviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPreviewDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mPreviewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Writes the popup size into the card's layout params, which exist because the card was
     * inflated into mParentView.
     */
    private void setPreviewWindow() {
        ViewGroup.LayoutParams lp = mRootView.getLayoutParams();
        if (getCheckRotation() == 90) {
            lp.height = (int)(mHoverView.getWidth() * mPortHeightRate);
            lp.width = (int)(mHoverView.getHeight() * mPortWidthRate);
        } else {
            lp.height = (int)(mHoverView.getHeight() * mVertHeightRate);
            lp.width = (int)(mHoverView.getWidth() * mVertWidthRate);
        }

        mRootView.setLayoutParams(lp);
    }

    /**
     * With START|TOP gravity, x and y are offsets from the top-left. The hover rect is
     * screen-global, so the left navigation bar and status bar are subtracted along with the
     * margin. Example: rect left 300, margin 20, no nav bar gives x 280.
     */
    private void setDialogPosition() {
        int mListPreviewStartMarginX = mContext.getResources().getDimensionPixelSize(R.dimen.Listpreview_start_margin_X);
        WindowManager.LayoutParams lpNew = mPreviewDialog.getWindow().getAttributes();
        mPreviewDialog.getWindow().setAttributes(lpNew);
        mPreviewDialog.getWindow().setGravity(Gravity.START | Gravity.TOP);
        lpNew.x = mHoverRect.left - mListPreviewStartMarginX - ViewUtil.getLeftNavigationBarWidth(mContext);
        lpNew.y = mHoverRect.top - mListPreviewStartMarginX - ViewUtil.getStatusBarHeight(mContext);
    }

    /**
     * Places the card at the hover rect moved up and left by the margin, clamped so it stays
     * inside the parent. Example: rect left 900, margin 20, width 300, parent right 1080: 880 plus
     * 300 passes 1080, so leftMargin becomes 780. A negative top margin falls back to the parent's
     * top.
     */
    private void setPreviewWindowPosition() {
        int mListPreviewStartMarginX = mContext.getResources().getDimensionPixelSize(R.dimen.Listpreview_start_margin_X);
        int mListViewBottom = mParentView.getBottom();
        int mListViewTop = mParentView.getTop();
        int mListViewRight = mParentView.getRight();

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mRootView.getLayoutParams();
        if (mHoverRect.left - mListPreviewStartMarginX + mRootView.getLayoutParams().width < mListViewRight) {
            mlp.leftMargin = mHoverRect.left - mListPreviewStartMarginX;
        } else {
            mlp.leftMargin = mListViewRight - mRootView.getLayoutParams().width;
        }
        mlp.leftMargin -= ViewUtil.getLeftNavigationBarWidth(mContext);

        int marginTop;
        if (mHoverRect.top - mListPreviewStartMarginX + mRootView.getLayoutParams().height < mListViewBottom) {
            marginTop = mHoverRect.top - mListPreviewStartMarginX - ViewUtil.getStatusBarHeight(mContext);
        } else {
            // When the popup would pass the parent's bottom it is aligned to that bottom. In
            // portrait, view types other than 3 also reserve an extra bottom margin.
            marginTop = mListViewBottom - mRootView.getLayoutParams().height - ViewUtil.getStatusBarHeight(mContext);
            if (mViewType != 3 && !Utils.isLandscape((Activity)mContext)) {
                marginTop -= mContext.getResources().getDimensionPixelSize(R.dimen.video_preview_popup_bottom_margin);
            }
        }
        mlp.topMargin = marginTop < 0 ? mListViewTop : marginTop;
        mRootView.setLayoutParams(mlp);
        mRootView.setForegroundGravity(Gravity.START | Gravity.TOP);
    }

    /**
     * Window animations are cleared so the dialog appears without transition; failures to show are
     * only logged.
     */
    private void show() {
        try {
            mPreviewDialog.getWindow().getAttributes().windowAnimations = 0;
            mPreviewDialog.show();
        } catch (Exception e) {
            LogS.e(TAG,e.toString());
        }
    }

    private boolean isShow() {
        if (Feature.SUPPORT_HOVERING_DAVINCI) {
            return mRootView != null && mIsPopupShowing;
        } else {
            return mPreviewDialog != null && mPreviewDialog.isShowing();
        }
    }

    /**
     * Resets the entry flag so the next hover rebuilds from scratch. When a popup is showing, it
     * abandons audio focus, releases the player and removes the card or dismisses the dialog. The
     * second player release and the surface reset run even when nothing is showing, so a later
     * playVideo cannot reuse a stale holder.
     */
    private void dismiss() {
        mActionHoverEnter = false;
        if (isShow()) {
            abandonAudioFocus();
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            try {
                if (Feature.SUPPORT_HOVERING_DAVINCI) {
                    if (mRootView != null && mParentView != null) {
                        mParentView.removeView(mRootView);
                        mParentView= null;
                        mRootView= null;
                    }
                    mIsPopupShowing = false;
                } else {
                    if (mPreviewDialog != null) {
                        mPreviewDialog.dismiss();
                    }
                }
            } catch (IllegalArgumentException e) {
                 LogS.e(TAG, e.toString());
            }
            // Cleared so the next build in dialog mode creates a new Dialog.
            mPreviewDialog = null;
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mSurfaceHolder != null) {
            mSurfaceHolder = null;
        }
    }

    /**
     * Returns one metadata value for a file, or null when the path is null or reading fails. The
     * retriever is always released.
     */
    private String extractData(String path, int key) {
        if (path == null) {
            return null;
        }
        MediaMetadataRetriever metadata = new MediaMetadataRetriever();
        String ret = null;
        try {
            metadata.setDataSource(path);
            ret = metadata.extractMetadata(key);
        } catch (RuntimeException e) {
            LogS.e(TAG, e.toString());
        } finally {
            metadata.release();
        }
        return ret;
    }

    /**
     * removeDelayedMessage and forceStop run before any field is assigned, while mContext is still
     * null. isMultiSplitWindow is assigned only here, so the split-window mode is fixed for this
     * instance's lifetime.
     */
    public ThumbHoverViewer(Context context, int viewType, int listType, DBMgr mDBMgr) {
        this.removeDelayedMessage();
        this.forceStop();
        mContext = context;
        mViewType = viewType;
        mDB = mDBMgr;
        mListType = listType;

        mDisplayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
        isMultiSplitWindow = new SemMultiWindowManager().getMode() == 2;
    }

    /**
     * Returns this so it can be chained after the constructor; the listener is passed to each
     * DeletePopup.
     */
    public ThumbHoverViewer setDelListener(NewBaseFragment.DeleteListener delListener) {
        LogS.d(TAG, "setDelListener");
        mDelListener = delListener;
        return this;
    }

    /**
     * Debounces building: each call replaces a pending build message, so only the latest hover
     * counts. Example: entering two items 200 ms apart builds only for the second, 400 ms after
     * it. Nothing is scheduled while suspended.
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
     * Public way to cancel the hover timers. It removes pending build, show and dismiss messages
     * and always posts a fresh dismiss: 300 ms in split-window mode, 100 ms in the in-parent mode,
     * 10 ms otherwise.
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

        if (mContext != null && isMultiSplitWindow) {
            mHandler.sendEmptyMessageDelayed(2, 300);
        } else if (Feature.SUPPORT_HOVERING_DAVINCI) {
            mHandler.sendEmptyMessageDelayed(2, 100);
        } else {
            mHandler.sendEmptyMessageDelayed(2, 10);
        }
    }

    /**
     * Closes the popup at once, bypassing the handler.
     */
    private void forceStop() {
        dismiss();
    }

    /**
     * Raises the suspend flag now and replaces any pending resume, so the suspension lasts delay
     * milliseconds from the latest call. While that delayed 5 is queued, handleMessage drops build
     * and show messages.
     */
    private void suspendHoverPopupHandler(int delay) {
        mThumbHoverPopupSuspend = true;
        if (mHandler.hasMessages(5)) {
            mHandler.removeMessages(5);
        }
        mHandler.sendEmptyMessageDelayed(5, delay);
    }

    private void setParam(Rect hoverRect, Uri hoverUri) {
        mHoverRect = hoverRect;
        mUri = hoverUri;
    }

    /**
     * Expects mHoverView to be set by the list hover listener. It records the item's global rect,
     * column count and Uri for the popup about to be built. It returns true only when the file has
     * a path and that path is DRM content.
     */
    private boolean checkStopCondition() {
        View hoverItem = mHoverView;
        String DrmPath = null;
        Rect hoverRect = new Rect();

        DRMUtil util = DRMUtil.getInstance(mContext);
        // Screen-global coordinates, which both positioning methods correct for system bars.
        hoverItem.getGlobalVisibleRect(hoverRect);
        Object colObj = hoverItem.getTag(R.id.KEY_COLUMNS);
        if( colObj != null ) {
            mHoverViewNumOfColumns = (Integer)colObj;
        }

        Object uriObj = hoverItem.getTag(R.id.KEY_URI);
        Uri hoverUri;
        hoverUri = (Uri) uriObj;

        setParam(hoverRect, hoverUri);

        DrmPath = mDB.getFilePath(hoverUri);
        if (DrmPath != null && util.isDrmContent(DrmPath)) {
            return true;
        } else {
            LogS.d(TAG, "checkStopCondition() - uri" + hoverUri);
            return false;
        }
    }

    private DisplayManager mDisplayManager;
    private boolean isMultiSplitWindow;

    /**
     * Returns false when no DisplayManager was obtained in the constructor.
     */
    private boolean isWfdConnected() {
        if (mDisplayManager != null) {
            return mDisplayManager.semGetWifiDisplayStatus().getActiveDisplayState() == 2;
        }
        return false;
    }

    /**
     * Null views are skipped. The label always becomes the content description. On the SEP 10
     * series it is also shown as a tooltip; otherwise a hover popup with a 300 ms detect time is
     * configured instead.
     */
    private void setHoverPopupAttr(ImageView view, String str) {
        if (view == null) {
            return;
        }

        view.setContentDescription(str);
        if (Feature.SDK.SEP_10_0_SERIES) {
            view.setTooltipText(str);
        } else {
            view.semSetHoverPopupType(1);
            SemHoverPopupWindow hover = view.semGetHoverPopup(true);
            if (hover != null) {
                hover.setHoverDetectTime(300);
                hover.setGravity(20819);
                hover.setOffset(0, -5);
            }
        }
    }

    /**
     * Attaches mDeleteListener to the popup PopupMgr currently holds, cast to DeletePopup.
     */
    private void setDeleteListener() {
        ((DeletePopup)PopupMgr.getInstance().getPopup())
        .setListener(mDeleteListener);
    }
}
