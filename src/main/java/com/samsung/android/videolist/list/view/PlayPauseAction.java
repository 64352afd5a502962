/*
 * Drives a play/pause button from the playback state reported by IVelbeDorControl. update asks
 * isPlaying, stores the answer in state and calls setButton, which sets the background, the
 * content description and the tooltip or hover text. A click, or a touch released inside the view,
 * reaches performAction, which sends a UI event and a log entry chosen from the stored state
 * without redrawing anything. mIsClickButton carries a pending click into the next setButton call,
 * which clears it.
 */
package com.samsung.android.videolist.list.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.list.util.EventMgr;
import com.samsung.android.widget.SemHoverPopupWindow;

public class PlayPauseAction extends AbsViewToolAction {
    private static final String TAG = PlayPauseAction.class.getSimpleName();
    /**
     * Set by performAction and reset by the next setButton, so only the first redraw after a click
     * starts the frame animation.
     */
    private boolean mIsClickButton = false;
    private IVelbeDorControl mVelbeDor;
    // 1 = playing, 0 = paused
    private int state = 1;


    public PlayPauseAction(View view, Context context, IVelbeDorControl velbeDor) {
        super(view, context);
        mVelbeDor = velbeDor;

    }

    @Override
    protected void performAction() {
        mIsClickButton = true;
        // Uses the state stored by the last update call, not a fresh isPlaying query.
        if (state == 1) {
            EventMgr.getInstance().sendUiEvent(TAG, 60016);
        } else {
            EventMgr.getInstance().sendUiEvent(TAG, 60015);
        }
        SALogUtil.insertSALog("LIBRARY_CURRENT", state == 1 ? "1014" : "1013");
    }

    public void update() {
        if (mVelbeDor.isPlaying()) {
            state = 1;
        } else {
            state = 0;
        }
        setButton(state);
    }

    @Override
    public void handleAction(int action) {
        // ViewAction passes ACTION_UP only for a press shorter than 500 ms released inside the
        // view; ACTION_DOWN and ACTION_CANCEL are ignored here.
        if (action == MotionEvent.ACTION_UP) {
            performAction();
        }
    }

    @Override
    protected boolean handleOnKey(View view, int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_DPAD_CENTER
                || keycode == KeyEvent.KEYCODE_SPACE || keycode == KeyEvent.KEYCODE_ENTER) {
            event.getAction();
        }
        // Returning false lets ViewAction's key listener go on to its own OnKey handling.
        return false;
    }

    /**
     * mapping button to notify status
     *
     * @param state play/pause state
     */
    private void setButton(int state) {
        int id = 0;
        int des = 0;
        Resources.PlayPauseResources res = (Resources.PlayPauseResources) mRes;
        ImageView playPauseButton = getImageView();
        // State 1 pairs the pause label with res.mPlayId; any other value pairs the play label
        // with res.mPauseId.
        if (state == 1) {
            des = R.string.IDS_COM_SK_PAUSE;
            id = res.mPlayId;
        } else {
            des = R.string.IDS_VR_OPT_PLAY;
            id = res.mPauseId;
        }
        if (playPauseButton != null) {
            playPauseButton.setBackgroundResource(id);
            // With a click pending, the drawable set from id must be an AnimationDrawable, since
            // it is cast and started; otherwise it is replaced at once by a static drawable for
            // the same state.
            if (mIsClickButton) {
                AnimationDrawable frameAnimation = (AnimationDrawable) playPauseButton.getBackground();
                frameAnimation.start();
            }else {
                if (state == 1) {
                    playPauseButton.setBackgroundResource(R.drawable.video_player_pause);
                } else {
                    playPauseButton.setBackgroundResource(R.drawable.video_player_play);
                }
            }
        }

        // The description is set on mView even when no ImageView is found.
        mView.setContentDescription(mContext.getString(des));
        // SEP 10 series devices use the standard tooltip; others get a hover popup whose text is
        // set only if the image view supplies one.
        if (Feature.SDK.SEP_10_0_SERIES) {
            mView.setTooltipText(mContext.getString(des));
        } else {
            SemHoverPopupWindow mPopuWindow =
                    playPauseButton != null ? playPauseButton.semGetHoverPopup(true) : null;
            mView.semSetHoverPopupType(1);
            if (mPopuWindow != null) {
                mPopuWindow.setContent(mContext.getString(des));
            }
        }
        mIsClickButton = false;
    }

    @Override
    protected void handleClick() {
        performAction();
    }

}
