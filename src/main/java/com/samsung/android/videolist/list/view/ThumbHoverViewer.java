/*
 * Shows a floating video preview when a stylus or mouse hovers over an item in the video list. The
 * list hover listener arms a 400 ms timer on the handler. When it fires, the handler checks the
 * hovered item and builds a card. The card is either inflated into the list's container or placed
 * in a Dialog, and it holds a SurfaceView whose creation starts a looping MediaPlayer. Stylus
 * hovering also adds share and delete buttons. Hover exits, taps, audio focus loss and errors all
 * close the card by posting a delayed dismiss message. Static flags are shared across instances,
 * and a suspend flag holds back reopening for a short time after a tap.
 */
package com.samsung.android.videolist.list.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.display.DisplayManager;
import android.hardware.display.WifiDisplayStatus;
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
import com.samsung.android.videolist.common.util.DeviceUtil;
import com.samsung.android.videolist.common.util.LoggingUtil;
import com.samsung.android.videolist.common.util.OnHandlerMessage;
import com.samsung.android.videolist.common.util.TelephonyUtil;
import com.samsung.android.videolist.common.util.WeakReferenceHandler;
import com.samsung.android.videolist.list.cmd.ShareViaCmd;
import com.samsung.android.videolist.list.database.DBMgr;
import com.samsung.android.videolist.list.database.LocalDB;
import com.samsung.android.videolist.list.fileoperation.DeleteOperation;
import com.samsung.android.videolist.list.popup.DeletePopup;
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
	 * Set by the list hover listener when the pointer is a stylus. It decides whether initViews
	 * adds the share/delete button strip, and the popup's hover exit clears it.
	 */
	private static boolean mIsSPenHovering = false;
	/**
	 * True while the pointer is over a popup button, so the card's own hover exit does not
	 * schedule a dismiss.
	 */
	private static boolean mIsSPenButtonHovering = false;
	/**
	 * While true, open requests are held back. A queued SUSPEND_HANDLER message clears it.
	 */
	private static boolean mThumbHoverPopupSuspend = false;

	/**
	 * Message codes for mHandler. Despite its name, ON_CLOSE is the step that builds the popup,
	 * and POPUP_DISMISS is the step that shows the dialog.
	 */
	private final static int HOVER_LISTENER_ON_CLOSE_MESSAGE = 0;
	private final static int HOVER_LISTENER_POPUP_DISMISS_MESSAGE = 1;
	private final static int HOVER_LISTENER_DISMISS_MESSAGE = 2;
	/**
	 * Delays in milliseconds. 400 is the hover time before the popup opens, and in split-window
	 * mode it is also the automatic close time after the popup is built.
	 */
	private final static int HOVER_LISTENER_DELAY_POPUP = 400;
	private final static int HOVER_LISTENER_DISMISS_DELAY_POPUP = 10;
	private final static int HOVER_LISTENER_DELAY_THUMBNAIL = 100;
	private final static int HOVER_LISTENER_DISMISS_DELAY_MULTI_WINDOW = 300;
	private static final int HOVER_LISTENER_THUMBNAIL_SUSPEND_INIT = 4;
	private static final int HOVER_LISTENER_THUMBNAIL_SUSPEND_HANDLER = 5;

	/**
	 * Delivers every message back to handleMessage below, so all popup state changes run on the
	 * handler's thread in posting order.
	 */
	private final WeakReferenceHandler mHandler = new WeakReferenceHandler(this);
	@Override
	public void handleMessage(Message aMsg) {
        switch (aMsg.what) {
		case HOVER_LISTENER_ON_CLOSE_MESSAGE:
			if (mThumbHoverPopupSuspend) {
				if (!mHandler.hasMessages(HOVER_LISTENER_THUMBNAIL_SUSPEND_HANDLER)) {
					mHandler.sendEmptyMessage(HOVER_LISTENER_THUMBNAIL_SUSPEND_HANDLER);
					mHandler.sendEmptyMessage(HOVER_LISTENER_ON_CLOSE_MESSAGE);
				}
			} else {
				// checkStopCondition also stores the hovered item's rect and Uri through setParam.
				// It has to run before initViews, which sizes, positions and plays from those
				// values.
				if (checkStopCondition())	return;

				if (mContext == null)	return;
				if (TelephonyUtil.isCallState(mContext)) {
					LogS.i(TAG, "handleMessage() onCall");
					return;
				}
				initViews();

				// In the in-hierarchy mode the card is already attached by initViews, so only the
				// Dialog mode needs a separate show step.
				if (!Feature.SUPPORT_HOVERING_DAVINCI) {
					mHandler.sendEmptyMessage(HOVER_LISTENER_POPUP_DISMISS_MESSAGE);
				}
			}
			break;

        case HOVER_LISTENER_POPUP_DISMISS_MESSAGE:
			if (mThumbHoverPopupSuspend) {
				if (!mHandler.hasMessages(HOVER_LISTENER_THUMBNAIL_SUSPEND_HANDLER)) {
					mHandler.sendEmptyMessage(HOVER_LISTENER_THUMBNAIL_SUSPEND_HANDLER);
					mHandler.sendEmptyMessage(HOVER_LISTENER_POPUP_DISMISS_MESSAGE);
				}
			} else {
				show();
			}
			break;

        case HOVER_LISTENER_DISMISS_MESSAGE:
    		dismiss();
			break;

        case HOVER_LISTENER_THUMBNAIL_SUSPEND_INIT:
			mThumbHoverPopupSuspend = true;
			break;

        case HOVER_LISTENER_THUMBNAIL_SUSPEND_HANDLER:
			mThumbHoverPopupSuspend = false;
			break;
        }
	}

	/**
	 * Walks up from the hovered item to its enclosing RecyclerView and returns null if there is
	 * none. It then climbs further and keeps the last non-LinearLayout ancestor. In portrait it
	 * stops at the first container that is not a LinearLayout and whose top equals the status bar
	 * height. In landscape it climbs to the top-most container.
	 */
	private ViewGroup getParentView() {
		View view = mHoverView;
		while (!(view instanceof RecyclerView)) {
			if (view == null) {
				return null;
			}
			view = (View) view.getParent();
		}

		// group starts as the RecyclerView's direct parent. If no ancestor qualifies, that parent
		// is returned even when it is a LinearLayout.
		ViewGroup parent = (ViewGroup) view.getParent();
		ViewGroup group = parent;
		if (!Utils.isLandscape((Activity) mContext)) {
			// climb past linear layouts until the container aligned below the status bar is reached
			while (parent.getParent() instanceof ViewGroup
					&& (parent instanceof LinearLayout || parent.getTop() != ViewUtil.getStatusBarHeight(mContext))) {
				parent = (ViewGroup) parent.getParent();
				if (!(parent instanceof LinearLayout)) {
					group = parent;
				}
			}
			return group;
		}

		// climb to the top-most container that is not a linear layout
		while (parent instanceof LinearLayout || parent.getParent() instanceof ViewGroup) {
			parent = (ViewGroup) parent.getParent();
			if (!(parent instanceof LinearLayout)) {
				group = parent;
			}
		}
		return group;
	}

	/**
	 * Builds the card: root view, a fresh SurfaceView, the optional button strip, the size rates,
	 * then window size and position. It also sets the touch and hover listeners that keep the card
	 * open or close it. Playback does not start here; it starts from the surface callback.
	 */
	private void initViews() {
		if (mContext == null) {
			return;
		}

		LogS.i(TAG, "initViews() called");
		if (Feature.SUPPORT_HOVERING_DAVINCI) {
			mParentView = getParentView();
			if (mParentView == null) {
				return;
			}
			// With attachToRoot true, inflate returns the parent, so the card is found inside it
			// and is visible at once. That is why mIsPopupShowing is set here.
			View view = LayoutInflater.from(mContext).inflate(R.layout.videoplayer_thumbnail_hovering_popup, mParentView, true);
			mIsPopupShowing = true;
			mRootView = (CardView) view.findViewById(R.id.video_preview_popup);
		} else {
			mPreviewDialog = new Dialog(mContext);
			mRootView = (CardView) View.inflate(mContext, R.layout.videoplayer_thumbnail_hovering_popup, null);
		}

		mRootView.semSetPointerIcon(2, PointerIcon.getSystemIcon(mContext, 20010));
		ImageView backTop = (ImageView) mRootView.findViewById(R.id.VideoViewbackTop);
		ImageView backTop2 = (ImageView) mRootView.findViewById(R.id.VideoViewbackTop2);
		ImageView backBottom = (ImageView) mRootView.findViewById(R.id.VideoViewbackBottom);
		ImageView backBottom2 = (ImageView) mRootView.findViewById(R.id.VideoViewbackBottom2);
		ImageView backLeft = (ImageView) mRootView.findViewById(R.id.VideoViewbackLeft);
		ImageView backLeft2 = (ImageView) mRootView.findViewById(R.id.VideoViewbackLeft2);
		ImageView backRight = (ImageView) mRootView.findViewById(R.id.VideoViewbackRight);
		ImageView backRight2 = (ImageView) mRootView.findViewById(R.id.VideoViewbackRight2);
		noVideoView = (ImageView) mRootView.findViewById(R.id.VideoViewNoVideo);
		videoSurfaceLayout = (RelativeLayout) mRootView.findViewById(R.id.video_surface_layout);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		// A new SurfaceView is made on each open. playVideo runs only from surfaceCreated, once
		// the holder can take a display.
		mSurfaceView = new SurfaceView(mContext);
		SurfaceHolder holder = ((SurfaceView)mSurfaceView).getHolder();
		holder.addCallback(mSHCallback);
		videoSurfaceLayout.addView(mSurfaceView, params);

		// The strip height marks the top band of the card that a tap must not treat as play. With
		// no stylus it is 0, so the whole card counts.
		mButtonLayoutHeight = mIsSPenHovering ? mContext.getResources().getDimensionPixelSize(R.dimen.popup_button_layout_height) : 0;

		if (mIsSPenHovering) {
			mPopupButtonLayout = (RelativeLayout) mRootView.findViewById(R.id.PopupButtonLayout);
			mSharevia = (ImageButton) mRootView.findViewById(R.id.sharevia);
			setHoverPopupAttr(mSharevia, mContext.getString(R.string.IDS_VIDEO_OPT_SHARE));
			mDelete = (ImageButton) mRootView.findViewById(R.id.delete);
			setHoverPopupAttr(mDelete, mContext.getString(R.string.IDS_VPL_OPT_DELETE));

			setPopupButtonListener();
			showPopupButton();
		}
		if (!Feature.SUPPORT_HOVERING_DAVINCI) {
			setDialogProperties();
			mPreviewDialog.setContentView(mRootView);
		}

		// The rates are integer resources divided by ten, so a resource value of 7 gives 0.7. The
		// popup size is the hovered item's size times these rates. The Port rates are used for
		// rotation-90 videos with width and height swapped, and the Vert rates for the rest.
		if (mViewType == 1 || mViewType == 2) {
			mPortHeightRate = (float) (mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_common) /10.0);
			mPortWidthRate = (float) (mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_port) /10.0);
			mVertHeightRate = (float) (mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_common) /10.0);
			mVertWidthRate = (float) (mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_common) /10.0);

			// A single column, or two columns in landscape, gets dedicated rates. For a landscape
			// video in one column, Vert rates of 1.0 make the popup exactly the item's size.
			if ((mHoverViewNumOfColumns == 1) || (mHoverViewNumOfColumns == 2 && Utils.isLandscape((Activity) mContext))) {
				if (getCheckRotation() == 90) {
					if (mHoverViewNumOfColumns == 1) {
						mPortHeightRate = (float) (mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_port_height_column_1) /10.0);
						mPortWidthRate = (float) (mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_port_width_column_1) /10.0);
					} else {
						mPortHeightRate = (float) (mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_port_height_column_2) /10.0);
						mPortWidthRate = (float) (mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_port_width_column_2) /10.0);
					}
				} else {
					if (mHoverViewNumOfColumns == 1) {
						mVertHeightRate = 1.0f;
						mVertWidthRate = 1.0f;
					} else {
						mVertHeightRate = (float) (mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_vert_height_column_2) /10.0);
						mVertWidthRate = (float) (mContext.getResources().getInteger(R.integer.thumbnail_preview_rate_vert_width_column_2) /10.0);
					}
				}
			}
		} else {
			mPortHeightRate = (float) (mContext.getResources().getInteger(R.integer.list_preview_rate_common) /10.0);
			mPortWidthRate = (float) (mContext.getResources().getInteger(R.integer.list_preview_rate_port) /10.0);
			mVertHeightRate = (float) (mContext.getResources().getInteger(R.integer.list_preview_rate_common) /10.0);
			mVertWidthRate = (float) (mContext.getResources().getInteger(R.integer.list_preview_rate_common) /10.0);
		}
		LogS.i(TAG, "initViews - mViewType : " + mViewType +
				" mHoverViewNumOfColumns : " + mHoverViewNumOfColumns +
				" mPortHeightRate : " + mPortHeightRate +
				" mPortWidthRate : " + mPortWidthRate);

		if (Feature.SUPPORT_HOVERING_DAVINCI) {
			setPreviewWindow();
			setPreviewWindowPosition();
		} else {
			setDialogWindow();
			setDialogPosition();
		}
		// In split-window mode the card closes on its own after 400 ms unless hovering over it
		// cancels the pending dismiss.
		if (mContext != null && isMultiSplitWindow) {
			mHandler.sendEmptyMessageDelayed(HOVER_LISTENER_DISMISS_MESSAGE, HOVER_LISTENER_DELAY_POPUP);
		}
		// DOWN cancels a pending dismiss and returns true so that the rest of the gesture arrives
		// here.
		mRootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (mHandler.hasMessages(HOVER_LISTENER_DISMISS_MESSAGE))
						mHandler.removeMessages(HOVER_LISTENER_DISMISS_MESSAGE);
					return true;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					// On UP, pending work is replaced, reopening is suspended for 1000 ms so the
					// lifted pointer does not reopen the card at once, and the popup closes. The
					// full player then launches only if the tap fell inside the card.
					removeDelayedMessage();
					suspendHoverPopupHandler(1000);
					forceStop();

					// A tap counts only when x is in [0, width] and y is in [strip height,
					// height]. With a 40 px strip, a tap at y = 20 lands on the buttons' band and
					// does not launch the player.
					if (0.0f <= event.getX() && v.getWidth() >= event.getX() &&
						mButtonLayoutHeight <= event.getY() && v.getHeight() >= event.getY()) {
							abandonAudioFocus();
							runVideoPlayer();
						}
					break;
				case MotionEvent.ACTION_CANCEL:
					break;
				default:
					break;
				}
				return false;
			}
		});
		// Enter and move cancel a pending dismiss, so the card stays while the pointer is over it.
		// Exit schedules a dismiss unless the pointer is over a button, and clears the stylus
		// flag.
		mRootView.setOnHoverListener((v, event) -> {
			switch (event.getAction()) {
			case MotionEvent.ACTION_HOVER_ENTER:
				LogS.i(TAG, "initViews() inner hover listener ENTER");
				if (mHandler.hasMessages(HOVER_LISTENER_DISMISS_MESSAGE))
					mHandler.removeMessages(HOVER_LISTENER_DISMISS_MESSAGE);
				break;

			case MotionEvent.ACTION_HOVER_EXIT:
				if (mIsSPenButtonHovering) {
					return false;
				}
				dismissPopupMessage();
				mIsSPenHovering = false;
				LogS.i(TAG, "initViews() inner hover listener EXIT");
				break;

			case MotionEvent.ACTION_HOVER_MOVE:
				if (mHandler.hasMessages(HOVER_LISTENER_DISMISS_MESSAGE))
					mHandler.removeMessages(HOVER_LISTENER_DISMISS_MESSAGE);
				break;
			}
			return true;
		});
	}

	/**
	 * Posts a dismiss, then calls removeDelayedMessage. That call removes the just-posted dismiss
	 * and posts a single one again with its own delay, so the net result is one pending dismiss:
	 * 300 ms in split window, 100 ms in-hierarchy, 10 ms otherwise.
	 */
	public void dismissPopupMessage() {
		if (mHandler != null) {
			if (mContext != null && isMultiSplitWindow) {
				mHandler.sendEmptyMessageDelayed(HOVER_LISTENER_DISMISS_MESSAGE, HOVER_LISTENER_DISMISS_DELAY_MULTI_WINDOW);
			} else {
				mHandler.sendEmptyMessage(HOVER_LISTENER_DISMISS_MESSAGE);
			}
			removeDelayedMessage();
		}
	}

	/**
	 * Meant to be attached to list items. Enter, or a first move with no enter seen, records the
	 * item and arms the open timer. Later moves do nothing unless the split-window check applies.
	 * Exit forgets the item and schedules a dismiss.
	 */
	public final View.OnHoverListener mListHoverListener = new View.OnHoverListener() {
		@Override
		public boolean onHover(View v, MotionEvent e) {
			LogS.i(TAG, "mListHoverListener getAction : " + e.getAction());
			// Stylus detection runs before the gates below, so it is recorded even for events that
			// are then ignored.
			if (e.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS && !mIsSPenHovering) {
				LogS.i(TAG, "initViews() MODEL_T && TOOL_TYPE_STYLUS");
				mIsSPenHovering = true;
			}
			// During a grid sort, or while the activity is inactive, the event is not consumed and
			// no popup work is scheduled.
			if (Utils.isGridSortStarted())	return false;
			if (!mIsActivityActive)	return false;

			switch (e.getAction()) {
			case MotionEvent.ACTION_HOVER_ENTER:
				mActionHoverEnter = true;
				if (SystemSettingsUtil.isHoverSettingDisabled(mContext, e))
					return false;

				LogS.i(TAG, "onHover() ENTER");
				checkDismissPopupRequired(v, MotionEvent.ACTION_HOVER_ENTER, true);
				// mHoverView is set after the open timer is armed. That is fine because the
				// handler reads it only when the delayed message runs.
				mHoverView = v;
				break;
			case MotionEvent.ACTION_HOVER_MOVE:
				if (!mActionHoverEnter) {
					mActionHoverEnter = true;
					if (SystemSettingsUtil.isHoverSettingDisabled(mContext, e))
						return false;

					LogS.i(TAG, "onHover() MOVE");
					checkDismissPopupRequired(v, MotionEvent.ACTION_HOVER_MOVE, true);
					mHoverView = v;
				} else {
					checkDismissPopupRequired(v, MotionEvent.ACTION_HOVER_MOVE, false);
				}
				break;
			case MotionEvent.ACTION_HOVER_EXIT:
				mActionHoverEnter = false;
				// Clearing the item makes checkStopCondition stop a pending open, although
				// removeDelayedMessage normally removes that open first.
				mHoverView = null;
				if (SystemSettingsUtil.isHoverSettingDisabled(mContext, e))
					return false;

				checkDismissPopupRequired(v, MotionEvent.ACTION_HOVER_EXIT, false);
				LogS.i(TAG, "onHover() EXIT ");
				break;
			default:
				return false;
			}
			return true;
		}
	};

	/**
	 * For exit, a split-window popup that is showing gets a 300 ms dismiss, and
	 * removeDelayedMessage then cancels pending opens and leaves one dismiss. For enter or move,
	 * re-hovering the item that owns a split-window popup cancels its pending close. Otherwise,
	 * when sendMessage is set, the 400 ms open timer is (re)armed.
	 */
	private void checkDismissPopupRequired(View v, int h, boolean sendMessage) {
		if (h == MotionEvent.ACTION_HOVER_EXIT) {
			if (isMultiSplitWindow) {
				if (isShow()) {
					mHandler.sendEmptyMessageDelayed(HOVER_LISTENER_DISMISS_MESSAGE, HOVER_LISTENER_DISMISS_DELAY_MULTI_WINDOW);
				}
			}
			removeDelayedMessage();
			return;
		}
		// The tag is compared with mUri by reference. mUri came from the same view's tag in
		// checkStopCondition, so returning to that view matches.
		if (isMultiSplitWindow && isShow() && v.getTag(R.id.KEY_URI) == mUri
				&& mHandler.hasMessages(HOVER_LISTENER_DISMISS_MESSAGE)) {
			mHandler.removeMessages(HOVER_LISTENER_DISMISS_MESSAGE);
		} else if (sendMessage) {
			sendDelayedMessage(HOVER_LISTENER_DELAY_POPUP);
		}
	}

	public void setHoverViewNumOfColumns(int numOfColumns) {
		mHoverViewNumOfColumns = numOfColumns;
	}

	/**
	 * Marks focus as held, then undoes that if the request is not granted. If focus is already
	 * held, or there is no AudioUtil yet, it makes no request and returns the current state.
	 */
	private boolean requestAudioFocus() {
		if (mAudioUtil != null && !mHasAudioFocus) {
			mHasAudioFocus = true;
			if (mAudioUtil.gainAudioFocusTransient(mAudioFocusListener)!= AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				mHasAudioFocus = false;
			}
		}
		return mHasAudioFocus;
	}

	private void abandonAudioFocus() {
		if (mAudioUtil != null && mHasAudioFocus) {
			mHasAudioFocus = false;
			mAudioUtil.abandonAudioFocus(mAudioFocusListener);
		}
	}

	/**
	 * Permanent or transient focus loss closes the popup. Any other focus change is ignored.
	 */
	private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = (focusChange -> {
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_LOSS:
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			mHandler.sendEmptyMessage(HOVER_LISTENER_DISMISS_MESSAGE);
			break;
		}
	});

	/**
	 * Needs a Uri, a live surface holder and a context. A Uri with no stored file path closes the
	 * popup. Any earlier player is released before a new one is set up, and preparation is
	 * asynchronous, so starting happens in the listeners.
	 */
	private void playVideo() {
		if (mUri == null || mSurfaceHolder == null || mContext == null)
			return;

		if (mAudioUtil == null) {
			mAudioUtil = AudioUtil.getInstance();
			mAudioUtil.setContext(mContext);
		}

		if (mDB.getFilePath(mUri) == null) {
			mHandler.sendEmptyMessage(HOVER_LISTENER_DISMISS_MESSAGE);
			return;
		}
		try {
			if (mMediaPlayer!= null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener((mp -> {
				LogS.i(TAG, "onPrepared.");
				// Focus is requested here only during a call, because of short-circuit evaluation.
				// If it is refused, the preview closes instead of playing. Outside a call, focus
				// is requested just before start.
				if (TelephonyUtil.isCallState(mContext) && !requestAudioFocus()) {
					mHandler.sendEmptyMessage(HOVER_LISTENER_DISMISS_MESSAGE);
					return;
				}
				LocalDB dbInstance = LocalDB.getInstance();
				if (dbInstance.isHDR10Content(mUri)) {
					mp.semSetParameter(35000, "Hovering");
					mp.semSetParameter(35001, "0");
				}
				// With a nonzero stored resume position, the player seeks first and starts in the
				// seek-complete listener. With 0 it starts at once.
				int resumePosition = (int)mDB.getResumePosition(mUri);
				if (resumePosition != 0) {
					mp.seekTo(resumePosition);
				} else {
					LogS.i(TAG, "start player");
					requestAudioFocus();
					mp.start();
				}
			}));

			mMediaPlayer.setOnSeekCompleteListener((mp -> {
				requestAudioFocus();
				mp.start();
			}));

			mMediaPlayer.setLooping(true);
			mMediaPlayer.setOnCompletionListener((mp -> {
				mp.release();
				removeDelayedMessage();
				mHandler.sendEmptyMessage(HOVER_LISTENER_DISMISS_MESSAGE);
			}));

			mMediaPlayer.setOnErrorListener(((mp, what, extra) -> {
				LogS.i(TAG, " onError :" +what +" :" +extra);
				mp.reset();

				noVideoView.setImageResource(R.mipmap.video);
				noVideoView.setBackgroundColor(Color.parseColor("#252628"));

				if(noVideoView.getVisibility() != View.VISIBLE)
					noVideoView.setVisibility(View.VISIBLE);
				noVideoView.bringToFront();
				dismissPopupMessage();

				// Returning false means MediaPlayer goes on to call the completion listener, after
				// the placeholder image has been shown here.
				return false;
			}));

			mMediaPlayer.setOnInfoListener((mp, what, extra) -> {
				LogS.i(TAG, " onInfo :" + what + " :" + extra);

				if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
					// The first rendered frame clears the thumbnail background that covered the
					// surface while preparing.
					mSurfaceView.setBackground(null);
				}
				if (what == 10951) {
					noVideoView.setImageResource(R.mipmap.video);
					noVideoView.setBackgroundColor(Color.parseColor("#252628"));
					if (noVideoView.getVisibility() != View.VISIBLE)
						noVideoView.setVisibility(View.VISIBLE);

					noVideoView.bringToFront();
					if (mPopupButtonLayout != null) {
						mPopupButtonLayout.bringToFront();
					}
				}
				if (what == 10973) {
					noVideoView.setImageResource(R.mipmap.video);
					noVideoView.setBackgroundColor(Color.parseColor("#252628"));
					if (noVideoView.getVisibility() != View.VISIBLE)
						noVideoView.setVisibility(View.VISIBLE);

					noVideoView.bringToFront();
					if (mPopupButtonLayout != null) {
						mPopupButtonLayout.bringToFront();
					}
				}
				return false;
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
			// During a call the audio uses the system stream; otherwise it uses the music stream.
			if (TelephonyUtil.isCallState(mContext)) {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
			} else {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
			mMediaPlayer.setScreenOnWhilePlaying(true);
			mMediaPlayer.prepareAsync();
			// Until rendering starts, the surface shows a frame taken at the resume position as
			// its background.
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

	/**
	 * The surface's lifetime drives playback: creation stores the holder and starts playVideo, and
	 * destruction drops the holder and releases the player.
	 */
	private final SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			LogS.i(TAG, "surfaceCreated()");
			mSurfaceHolder = holder;
			playVideo();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			LogS.i(TAG, "surfaceDestroyed()");
			mSurfaceHolder = null;
			if (mMediaPlayer != null){
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			// do nothing
		}
	};

	private void setSurfaceViewImage(View mSurfaceView) {
		Bitmap bitmap = getThumbnailBitmap(mUri, (int) mDB.getResumePosition(mUri));
		if (bitmap != null) {
			mSurfaceView.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
		}
	}

	/**
	 * Returns null when no item is hovered or extraction fails. The bitmap is sized like the
	 * popup, and time is in milliseconds, multiplied by 1000 because getFrameAtTime takes
	 * microseconds, so 5000 ms becomes 5,000,000.
	 */
	private Bitmap getThumbnailBitmap(Uri uri, long time) {
		if (mHoverView == null)    return null;

		int thumbWidth, thumbHeight;

		if (getCheckRotation() == 90) {
			thumbHeight = (int) (mHoverView.getWidth() * mPortHeightRate);
			thumbWidth  = (int) (mHoverView.getHeight() * mPortWidthRate);
		} else {
			thumbHeight = (int) (mHoverView.getHeight() * mVertHeightRate);
			thumbWidth  = (int) (mHoverView.getWidth() * mVertWidthRate);
		}
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();

		try {
			retriever.setDataSource(mDB.getFilePath(uri));
			retriever.semSetVideoSize(thumbWidth, thumbHeight, false, true);
			bitmap = retriever.getFrameAtTime(time * 1000);
		} catch (Exception e) {
			LogS.e(TAG, e.toString());
		} finally {
			try {
				retriever.release();
			} catch (RuntimeException e) {
				LogS.e(TAG, e.toString());
			}
		}
		return bitmap;
	}

	/**
	 * Returns false so the button's own click handling still runs. Down cancels a pending close,
	 * and up or cancel schedules one.
	 */
	private final View.OnTouchListener mButtonTouchListener = ((v, event) -> {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dismissPopupMessage();
				break;
			case MotionEvent.ACTION_DOWN:
				if (mHandler.hasMessages(HOVER_LISTENER_DISMISS_MESSAGE)) {
					mHandler.removeMessages(HOVER_LISTENER_DISMISS_MESSAGE);
				}
				break;

			default:
				break;
		}
		return false;
	});

	/**
	 * Entering a button sets the flag that stops the card's hover exit from closing it. Leaving
	 * the button clears the flag and schedules a dismiss.
	 */
	private final View.OnHoverListener mButtonHoverListener = ((v, event) -> {
		int action = event.getAction();

		switch (action) {
			case MotionEvent.ACTION_HOVER_ENTER:
				mIsSPenButtonHovering = true;
				if (mHandler.hasMessages(HOVER_LISTENER_DISMISS_MESSAGE))
					mHandler.removeMessages(HOVER_LISTENER_DISMISS_MESSAGE);
				break;
			case MotionEvent.ACTION_HOVER_MOVE:
				if (mHandler.hasMessages(HOVER_LISTENER_DISMISS_MESSAGE))
					mHandler.removeMessages(HOVER_LISTENER_DISMISS_MESSAGE);
				break;
			case MotionEvent.ACTION_HOVER_EXIT:
				mIsSPenButtonHovering = false;
				dismissPopupMessage();
				break;
			default:break;
		}
		return false;
	});

	/**
	 * Either action closes the popup through forceStop once the share command or delete dialog has
	 * been started.
	 */
	private final View.OnClickListener mButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mHandler.hasMessages(HOVER_LISTENER_DISMISS_MESSAGE))
				mHandler.removeMessages(HOVER_LISTENER_DISMISS_MESSAGE);
			v.playSoundEffect(SoundEffectConstants.CLICK);

			switch (v.getId()) {
			case R.id.sharevia:
				ArrayList<Uri> uris = new ArrayList<Uri>();
				uris.add(mUri);
				if (!uris.isEmpty()) {
					MultiSelector.getInstance().setDBMgr(mDB);
					MultiSelector.getInstance().setCheckedItemTotalSize(mUri);
					ShareViaCmd shareViaCmd = new ShareViaCmd();
					shareViaCmd.setArg(uris);
					shareViaCmd.execute(mContext);
				}
				LoggingUtil.insertLog(mContext, "VPTH", "Share Via");
				break;

			case R.id.delete:
				// The selector is loaded with this one Uri and the DB so that the delete dialog
				// acts on the previewed item.
				MultiSelector.getInstance().setListType(0, 1);
				MultiSelector.getInstance().setDBMgr(mDB);
				MultiSelector.getInstance().setSelectedItems(mUri);

				DeletePopup popup = new DeletePopup();
				popup.setDB(mDB);
				popup.setDeleteListener(mDelListener);
				popup.setContext(mContext);
				popup.create();
				popup.show();
				// Runs after show() and casts whatever PopupMgr currently holds to DeletePopup.
				setDeleteListener();
				LoggingUtil.insertLog(mContext, "VPTH", "Delete");
				break;
			}
			forceStop();
		}
	};

	private void setPopupButtonListener() {
		mSharevia.setOnTouchListener(mButtonTouchListener);
		mSharevia.setOnClickListener(mButtonClickListener);
		mSharevia.setOnHoverListener(mButtonHoverListener);

		mDelete.setOnTouchListener(mButtonTouchListener);
		mDelete.setOnClickListener(mButtonClickListener);
		mDelete.setOnHoverListener(mButtonHoverListener);
	}

	/**
	 * The listener is handed to DeletePopup at click time, so it must be set before the delete
	 * button is used. Returns this for chaining.
	 */
	public ThumbHoverViewer setDelListener(DeleteOperation.DeleteListener delListener) {
		LogS.i(TAG, "setDelListener");
		mDelListener = delListener;
		return this;
	}

	/**
	 * DRM requires a known path. Normal covers view types 1 to 3, folder is view type 4, and
	 * search is list type 7 or 15.
	 */
	private void initBooleans() {
		String path = mDB.getFilePath(mUri);
		mDrm = (path != null && DRMUtil.getInstance(mContext).isDrmContent(path));
		mNormal = (mViewType == 1 || mViewType == 2 || mViewType == 3);
		mFolder = (mViewType == 4);
		mSearch = (mListType == 7 || mListType == 15);
	}

	/**
	 * Share appears for normal, folder or search views but never for DRM files. Delete also
	 * appears for DRM files, so a DRM file in a normal view shows delete only. The code only sets
	 * VISIBLE; otherwise the layout's default applies.
	 */
	private void showPopupButton() {
		initBooleans();
		mPopupButtonLayout.setVisibility(View.VISIBLE);

		if ((mNormal || mFolder || mSearch)&& !mDrm)
			mSharevia.setVisibility(View.VISIBLE);
		if (mNormal || mDrm || mFolder || mSearch)
			mDelete.setVisibility(View.VISIBLE);
	}

	private AudioUtil mAudioUtil = null;

	/**
	 * Launches the full player for the previewed Uri with list type 0, then schedules the popup's
	 * dismiss.
	 */
	private void runVideoPlayer() {
		if (mUri == null)    return;

		PlayIntent playIntent = new PlayIntent((Activity)mContext);
		playIntent.listType(0);
		playIntent.uri(mUri);
		playIntent.startActivity();	// start Player
		dismissPopupMessage();
	}

	/**
	 * Sizes the dialog window from the hovered item and the rates. For example, a 300x200 item
	 * with Vert rates of 1.0 gives a 300-wide, 200-high window, and a rotation-90 video swaps
	 * which item side feeds each dimension. Not-focusable keeps input focus with the list.
	 */
	private void setDialogWindow() {
		if (mHoverView == null) {
			return;
		}
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(mPreviewDialog.getWindow().getAttributes());

		if (getCheckRotation() == 90) {
			lp.height = (int) (mHoverView.getWidth() * mPortHeightRate);
			lp.width = (int) (mHoverView.getHeight() * mPortWidthRate);
		} else {
			lp.height = (int) (mHoverView.getHeight() * mVertHeightRate);
			lp.width = (int) (mHoverView.getWidth() * mVertWidthRate);
		}
		lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		mPreviewDialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) lp);
	}

	/**
	 * Window features must be requested before setContentView, which initViews calls only after
	 * this method.
	 */
	private void setDialogProperties() {
		mPreviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mPreviewDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mPreviewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private void setPreviewWindow() {
		if (mHoverView == null) {
			return;
		}
		ViewGroup.LayoutParams param = mRootView.getLayoutParams();

		if (getCheckRotation() == 90) {
			param.height = (int) (mHoverView.getWidth() * mPortHeightRate);
			param.width  = (int) (mHoverView.getHeight() * mPortWidthRate);
		} else {
			param.height = (int) (mHoverView.getHeight() * mVertHeightRate);
			param.width  = (int) (mHoverView.getWidth() * mVertWidthRate);
		}
		mRootView.setLayoutParams(param);
	}

	/**
	 * Places the dialog near the item's top-left corner, shifted by the start margin and by the
	 * left navigation bar and status bar. For example, left 100 with a 16 px margin and no bar
	 * gives x = 84.
	 */
	private void setDialogPosition() {
		int offsetX = mContext.getResources().getDimensionPixelSize(R.dimen.listpreview_start_margin_x);
		WindowManager.LayoutParams params = mPreviewDialog.getWindow().getAttributes();

		mPreviewDialog.getWindow().setAttributes(params);
		mPreviewDialog.getWindow().setGravity(Gravity.NO_GRAVITY | Gravity.START | Gravity.TOP);

		params.x = (mHoverRect.left - offsetX - ViewUtil.getLeftNavigationBarWidth(mContext));
		params.y = (mHoverRect.top - offsetX - ViewUtil.getStatusBarHeight(mContext));
	}

	/**
	 * Sets margins inside the parent container and clamps the card to the parent's right and
	 * bottom edges. For example, with parentRight 1080, left 900, margin 16 and width 400: 884 +
	 * 400 ≥ 1080, so leftMargin becomes 1080 − 400 = 680. A negative top margin falls back to the
	 * parent's top.
	 */
	private void setPreviewWindowPosition() {
		int offsetX = mContext.getResources().getDimensionPixelSize(R.dimen.listpreview_start_margin_x);
		int parentBottom = mParentView.getBottom();
		int parentTop = mParentView.getTop();
		int parentRight = mParentView.getRight();
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRootView.getLayoutParams();

		// In normal (not reverse) landscape with a phone layout, the navigation bar size is taken
		// off the usable right edge.
		if (Utils.isLandscape((Activity) mContext) && !Utils.isReverseLandscape((Activity) mContext) &&
				!DeviceUtil.isTabletLayoutRequired(mContext))
			parentRight -= ViewUtil.getNavigationBarHeight(mContext);

		if (mHoverRect.left - offsetX + mRootView.getLayoutParams().width < parentRight)
			params.leftMargin = mHoverRect.left - offsetX;
		else
			params.leftMargin = parentRight - mRootView.getLayoutParams().width;

		if (Feature.SDK.SEP_11_5_SERIES)
			parentBottom -= ViewUtil.getNavigationBarHeight(mContext);

		if (mHoverRect.top - offsetX + mRootView.getLayoutParams().height < parentBottom)
			params.topMargin = mHoverRect.top - offsetX;
		else {
			params.topMargin = parentBottom - mRootView.getLayoutParams().height;
			// When clamped to the bottom in portrait, any view type other than 3 leaves an extra
			// bottom gap.
			if (mViewType != 3 && !Utils.isLandscape((Activity) mContext)) {
				params.topMargin -= mContext.getResources().getDimensionPixelSize(R.dimen.video_preview_popup_bottom_margin);
			}
		}
		if (!Feature.SDK.SEP_11_5_SERIES) {
			params.topMargin -= ViewUtil.getStatusBarHeight(mContext);
		}

		if (params.topMargin < 0) {
			params.topMargin = parentTop;
		}
		mRootView.setLayoutParams(params);
		mRootView.setForegroundGravity(Gravity.NO_GRAVITY | Gravity.START | Gravity.TOP);
	}

	/**
	 * In-hierarchy mode uses its own flag, and Dialog mode asks the dialog.
	 */
	private boolean isShow() {
		if (Feature.SUPPORT_HOVERING_DAVINCI) {
			return mRootView != null && mIsPopupShowing;
		} else {
			return mPreviewDialog != null && mPreviewDialog.isShowing();
		}
	}

	private void show() {
		try {
			// Zero disables the window's enter and exit animation. Any exception from showing is
			// only logged.
			mPreviewDialog.getWindow().getAttributes().windowAnimations = 0;
			mPreviewDialog.show();
		} catch (Exception e) {
			LogS.e(TAG, e.toString());
		}
	}

	/**
	 * Resets the hover-enter flag so the next move over an item counts as a new enter. When
	 * showing, it releases audio focus and detaches the card or dismisses the dialog, nulling
	 * those references so the next open builds fresh views. The player is released in every case.
	 */
	private void dismiss() {
		mActionHoverEnter = false;

		if (isShow()) {
			abandonAudioFocus();

			try {
				if (Feature.SUPPORT_HOVERING_DAVINCI) {
					if (mRootView != null && mParentView != null) {
						mParentView.removeView(mRootView);
						mParentView = null;
						mRootView = null;
					}
					mIsPopupShowing = false;
				} else {
					if (mPreviewDialog != null) {
						mPreviewDialog.dismiss();
						mPreviewDialog = null;
					}
				}
			} catch (IllegalArgumentException e) {
				LogS.e(TAG, e.toString());
			}
		}

		if (mMediaPlayer != null)
			mMediaPlayer.release();

		if (mSurfaceHolder != null)
			mSurfaceHolder = null;
	}

	/**
	 * Returns the metadata string, or null for a null path or a failed read.
	 */
	private String extractData(String uri, int keycode) {
		if (uri == null)	return null;

		MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
		String value = null;

		try {
			mRetriever.setDataSource(uri);
			value = mRetriever.extractMetadata(keycode);
		} catch (RuntimeException ex) {
			LogS.e(TAG, ex.toString());
		} finally {
			mRetriever.release();
		}
		return value;
	}

	/**
	 * Returns 90 for a video stored rotated by 90 or 270, or whose stored width is less than its
	 * height, and 0 otherwise. For example, "1080","1920" with rotation 0 gives 90. Each call
	 * reads the DB and opens a metadata retriever on the file.
	 */
	private int getCheckRotation() {
		int width = 0, height = 0, rotation = 0;
		String rotate = "0", resolutionWH[] = null;

		if (mDB != null) {
			resolutionWH = mDB.getResolution(mUri);
			rotate = extractData(mDB.getFilePath(mUri), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
		}

		if (resolutionWH != null && resolutionWH.length >= 2 && resolutionWH[0] != null && resolutionWH[1] != null) {
			width = Integer.parseInt(resolutionWH[0]);
			height = Integer.parseInt(resolutionWH[1]);
		}
		rotation = Integer.parseInt(rotate != null ? rotate : "0");

		if (rotation == 90 || rotation == 270 || width <height)
			rotation = 90;
		else
			rotation = 0;

		return rotation;
	}

	/**
	 * When not suspended, any pending open is replaced, so only the latest hover's timer counts.
	 * While suspended, it only makes sure a resume is queued within 1000 ms; this request itself
	 * is not kept.
	 */
	private void sendDelayedMessage(int delay) {
		if (!mThumbHoverPopupSuspend) {
			if (mHandler.hasMessages(HOVER_LISTENER_ON_CLOSE_MESSAGE)) {
				mHandler.removeMessages(HOVER_LISTENER_ON_CLOSE_MESSAGE);
			}
			mHandler.sendEmptyMessageDelayed(HOVER_LISTENER_ON_CLOSE_MESSAGE, (long) delay);
		} else {
			if (!mHandler.hasMessages(HOVER_LISTENER_THUMBNAIL_SUSPEND_HANDLER)) {
				mHandler.sendEmptyMessageDelayed(HOVER_LISTENER_THUMBNAIL_SUSPEND_HANDLER, 1000);
			}
		}
	}

	/**
	 * Cancels a pending show, open and dismiss, then queues exactly one dismiss. The delay is 300
	 * ms in split window, 100 ms in-hierarchy, or 10 ms otherwise.
	 */
	public void removeDelayedMessage() {
		if (mHandler.hasMessages(HOVER_LISTENER_POPUP_DISMISS_MESSAGE))
			mHandler.removeMessages(HOVER_LISTENER_POPUP_DISMISS_MESSAGE);

		if (mHandler.hasMessages(HOVER_LISTENER_ON_CLOSE_MESSAGE))
			mHandler.removeMessages(HOVER_LISTENER_ON_CLOSE_MESSAGE);

		if (mHandler.hasMessages(HOVER_LISTENER_DISMISS_MESSAGE))
			mHandler.removeMessages(HOVER_LISTENER_DISMISS_MESSAGE);

		if (mContext != null && isMultiSplitWindow) {
			mHandler.sendEmptyMessageDelayed(HOVER_LISTENER_DISMISS_MESSAGE, HOVER_LISTENER_DISMISS_DELAY_MULTI_WINDOW);
		} else if (Feature.SUPPORT_HOVERING_DAVINCI) {
			mHandler.sendEmptyMessageDelayed(HOVER_LISTENER_DISMISS_MESSAGE, HOVER_LISTENER_DELAY_THUMBNAIL);
		} else {
			mHandler.sendEmptyMessageDelayed(HOVER_LISTENER_DISMISS_MESSAGE, HOVER_LISTENER_DISMISS_DELAY_POPUP);
		}
	}

	private void forceStop() {
		dismiss();
	}

	/**
	 * Restarts the resume timer so that the latest suspension decides when opening is allowed
	 * again.
	 */
	private void suspendHoverPopupHandler(int delayMillis) {
		mThumbHoverPopupSuspend = true;
		if (mHandler.hasMessages(HOVER_LISTENER_THUMBNAIL_SUSPEND_HANDLER)) {
			mHandler.removeMessages(HOVER_LISTENER_THUMBNAIL_SUSPEND_HANDLER);
		}
		mHandler.sendEmptyMessageDelayed(HOVER_LISTENER_THUMBNAIL_SUSPEND_HANDLER, delayMillis);
	}

	private void setParam(Rect rect, Uri uri) {
		mHoverRect = rect;
		mUri = uri;
	}

	/**
	 * Returns true, meaning do not open, when no item is hovered or its file is DRM content. As a
	 * side effect it stores the item's on-screen rect and Uri for sizing, positioning and
	 * playback.
	 */
	private boolean checkStopCondition() {
		if (mHoverView == null) {
			return true;
		}
		DRMUtil drmUtil = DRMUtil.getInstance(mContext);

		Rect rect = new Rect();
		mHoverView.getGlobalVisibleRect(rect);
		Uri uri = (Uri) mHoverView.getTag(R.id.KEY_URI);

		setParam(rect, uri);

		String path = mDB.getFilePath(uri);
		if (path != null && drmUtil.isDrmContent(path)) {
			return true;
		} else {
			LogS.i(TAG, "checkStopCondition() - uri" + uri);
			return false;
		}
	}

	private boolean isWfdConnected() {
		boolean isWfdConnected = false;

		if (mDisplayManager != null) {
			WifiDisplayStatus status = mDisplayManager.semGetWifiDisplayStatus();
			if (status.getActiveDisplayState() == WifiDisplayStatus.DISPLAY_STATE_CONNECTED) {
				isWfdConnected = true;
			}
		}
		return isWfdConnected;
	}

	public ThumbHoverViewer(Context context, int viewType, int listType, DBMgr dbMgr) {
		// These run before any field below is assigned. mHandler already exists because field
		// initializers run first, and mContext is still null, so the non-split dismiss delay is
		// used.
		removeDelayedMessage();
		forceStop();

		mContext = context;
		mViewType = viewType;
		mDB = dbMgr;
		mListType = listType;
		// Used only by isWfdConnected to check for an active Wi-Fi display.
		mDisplayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);

		SemMultiWindowManager multiWindowManager = new SemMultiWindowManager();
		// mode 2: split-screen multi window
		isMultiSplitWindow = (multiWindowManager.getMode() == 2);
	}

	/**
	 * Sets the description used for accessibility. On SEP 10 it is shown as a standard tooltip;
	 * otherwise it goes through the Samsung hover popup with its detect time, gravity and offset.
	 */
	private void setHoverPopupAttr(ImageView view, String description) {
		if (view == null) return;

		view.setContentDescription(description);
		if (Feature.SDK.SEP_10_0_SERIES) {
			view.setTooltipText(description);
		} else {
			view.semSetHoverPopupType(1);
			SemHoverPopupWindow tooltips = view.semGetHoverPopup(true);
			if (tooltips != null) {
				tooltips.setHoverDetectTime(300);
				tooltips.setGravity(20819);
				tooltips.setOffset(0, -5);
			}
		}
	}

	private final DeletePopup.DeleteConfirmListener mDeleteListener = new DeletePopup.DeleteConfirmListener() {
	};

	private void setDeleteListener() {
		((DeletePopup) PopupMgr.getInstance().getPopup()).setListener(mDeleteListener);
	}

	/**
	 * When false, the list hover listener ignores all events.
	 */
	public void setActivityActive(boolean active) {
		mIsActivityActive = active;
	}

	/**
	 * Column count of the list, used to pick the size rates.
	 */
	private int mHoverViewNumOfColumns;
	private CardView mRootView;
	private Dialog mPreviewDialog;
	private View mSurfaceView;
	private Uri mUri = null;
	private boolean mIsPopupShowing = false;
	private final Context mContext;
	private SurfaceHolder mSurfaceHolder = null;
	private MediaPlayer mMediaPlayer = null;
	private ImageView noVideoView = null;
	private ImageButton mSharevia, mDelete;
	private ViewGroup mParentView;
	/**
	 * The list item currently under the pointer, set on enter and cleared on exit.
	 */
	private View mHoverView = null;
	private boolean mIsActivityActive = true;
	/**
	 * Whether an enter, or a first move treated as one, has been seen for the current hover.
	 */
	private boolean mActionHoverEnter = false;
	RelativeLayout videoSurfaceLayout;
	private RelativeLayout mPopupButtonLayout;
	private boolean mDrm = false, mNormal = false, mFolder = false, mSearch = false;
	/**
	 * Static, so the audio focus state is shared by every instance.
	 */
	private static boolean mHasAudioFocus = false;
	private final String TAG = ThumbHoverViewer.class.getSimpleName();


	private int mButtonLayoutHeight;
	private final boolean isMultiSplitWindow;

	private final int mViewType, mListType;
	private final DBMgr mDB;

	/**
	 * Multipliers applied to the hovered item's size: Port rates for rotation-90 videos and Vert
	 * rates otherwise.
	 */
	private float mPortHeightRate, mPortWidthRate, mVertHeightRate, mVertWidthRate;
	/**
	 * The hovered item's global visible rect, the anchor used to position the popup.
	 */
	private Rect mHoverRect;
	DeleteOperation.DeleteListener mDelListener;
	private final DisplayManager mDisplayManager;

}
