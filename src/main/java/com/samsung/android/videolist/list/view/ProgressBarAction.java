/*
 * Binds a SeekBar to the playback position from IVelbeDorControl, on a scale of 0 to 100000 where
 * 1000 units make one percent. update maps the player's position and buffer percentage onto that
 * scale. While the user drags, ViewAction's seek bar listener calls handleStartTrackingTouch, then
 * handleProgressChanged for each user change, then handleStopTrackingTouch; these seek the player
 * and report times through ProgressBarActionListener. The drag methods share mDuration, position,
 * mLastPosition and IsFirstTouchOnProgressbar, so start tracking must run first. A hover listener
 * shows the hovered point as a whole percent.
 */
package com.samsung.android.videolist.list.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.NotiMessage;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.list.util.EventMgr;
import com.samsung.android.videolist.list.util.ViewUtil;
import com.samsung.android.widget.SemHoverPopupWindow;

public class ProgressBarAction extends AbsViewToolAction {
    private static final String TAG = ProgressBarAction.class.getSimpleName();
    private ProgressBarActionListener mProgressBarActionListener;
    private IVelbeDorControl mVelbeDor;
    private SeekBar mProgressBar;
    /**
     * Duration captured when a drag starts, so every seek in one drag converts progress with the
     * same value.
     */
    private long mDuration = 0;
    /**
     * Last progress value converted to milliseconds.
     */
    private int mLastPosition = 0;
    private ColorStateList mTint;
    private int mScrubbingRate = 1;
    private SemHoverPopupWindow mHoverWindow;
    /**
     * Target in milliseconds of the latest drag change; handleStopTrackingTouch uses it for the
     * final seek.
     */
    long position;
    /**
     * True from drag start until the first progress change; that first change does not seek, and
     * stop tracking reads the flag as "nothing moved".
     */
    boolean IsFirstTouchOnProgressbar;

    public ProgressBarAction(View view, Context context, IVelbeDorControl velbeDor) {
        super(view, context);

        mVelbeDor = velbeDor;
        mProgressBar = getSeekBar();
        if (mProgressBar != null) {
            mTint = colorToColorStateList(mContext.getColor(R.color.progressthumb_tint_color));

            // A maximum of 100000 gives 1000 steps per percent, far finer than a 0 to 100 bar.
            mProgressBar.setMax(1000 * 100);
            mProgressBar.setThumbTintList(mTint);

            // Also resets mLastPosition through mVelbeDor, so velbeDor must not be null when a
            // SeekBar is present.
            setProgress(0);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.semSetHoverPopupType(1);
            mProgressBar.semSetOnSeekBarHoverListener(mOnSeekBarHoverListener);
            mHoverWindow = mProgressBar.semGetHoverPopup(true);
        }
    }

    /**
     * The single empty state set matches every view state, so the thumb keeps one colour whether
     * pressed, focused or disabled.
     */
    private ColorStateList colorToColorStateList(int color) {
        int[][] mapping = new int[][] { new int[] {} };
        int[] colors = new int[] { color };
        return new ColorStateList(mapping, colors);
    }


    @Override
    protected void performAction() {
    }

    @Override
    public void handleLongAction(MotionEvent event) {
        LogS.i(TAG, "mOnTouchListener handleLongAction");
        if(event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mScrubbingRate != 1) {
                mScrubbingRate = 1;
            }
        }
    }

    public void update() {
        if (mProgressBar == null || mVelbeDor == null) {
            return;
        }
        int curPos;
        int duration;
        curPos = mVelbeDor.getCurrentPosition();
        duration = mVelbeDor.getDuration();

        // Only durations above 1000 ms are mapped. For example, curPos 30000 and duration 120000
        // give 100000*30000/120000 = 25000, a quarter of the bar; the long cast keeps the product
        // from overflowing int.
        if(duration > 1000) {
            int pos = (int) (100 * 1000 * (long) curPos / duration);
            int percent = mVelbeDor.getBufferPercentage();
            mProgressBar.setProgress(pos);
            // The buffer percentage is multiplied by 1000 to fit the same scale, so 0 to 100 fills
            // 0 to 100000.
            mProgressBar.setSecondaryProgress(percent * 1000);
        } else {
            // This branch covers every duration of 1000 ms or less, including zero and negative
            // values.
            LogS.i(TAG, "setProgress: duration is less than zero");
            mLastPosition = 0;
            mProgressBar.setProgress(0);
        }

        if (mVelbeDor.isInitialized() && duration <= 0) {
            if (mVelbeDor.isPlaying()) {
                mLastPosition = 0;
                mProgressBar.setProgress(0);
            }
        }
    }

    @Override
    protected void handleProgressChanged(int progress) {
        LogS.i(TAG, "handleProgressChanged");

        // Fallback for a change that arrives before handleStartTrackingTouch has stored a
        // duration.
        if (mDuration == 0) {
            mDuration = mVelbeDor.getDuration();
        }

        // mDuration is a long, so the product cannot overflow; for example, 120000 ms at progress
        // 25000 gives 30000 ms.
        position = mDuration * progress / (100 * 1000);

        EventMgr.getInstance().sendUiEvent(TAG, 60019);

        // The first change after touch down only clears the flag; later changes seek with mode 0.
        if (IsFirstTouchOnProgressbar) {
            IsFirstTouchOnProgressbar = false;
        } else {
            mVelbeDor.seekTo((int) (position), 0);
        }

        // setProgressBarActionListener must be called before any drag, since the listener is used
        // without a null check.
        mProgressBarActionListener.updateCurrentTimeText((int)position);
        // Recomputed with a fresh getDuration rather than mDuration.
        mLastPosition = (int) (mVelbeDor.getDuration() * (long) progress / (100 * 1000));
        mProgressBar.setProgress(progress);
        EventMgr.getInstance().sendUiEvent(new NotiMessage(TAG, 60020, mLastPosition));
    }

    protected void handleStopTrackingTouch() {
        LogS.i(TAG, "handleStopTrackingTouch");

        mProgressBarActionListener.setProgressDragStatus(false);

        // With no change during the drag and the last position equal to the duration, the bar is
        // pinned at the end and no seek is made.
        if (IsFirstTouchOnProgressbar && mLastPosition == mDuration) {
            position = mLastPosition;
            setProgress(100 * 1000);
            return;
        }

        // The final seek uses the last computed position plus 1 ms, with a different mode than the
        // seeks made while dragging. With no change during this drag, the current position is used.
        if (IsFirstTouchOnProgressbar) {
            position = mVelbeDor.getCurrentPosition();
        }
        mVelbeDor.seekTo((int) (position + 1), 4);

        SALogUtil.insertSALog("LIBRARY_CURRENT", "1015",
                ViewUtil.convertTimeToString(mVelbeDor.getCurrentPosition()));
        // Redraws the bar from the player's position after the seek.
        update();
        mProgressBarActionListener.updateSetProgressTimeText();
        EventMgr.getInstance().sendUiEvent(TAG, 60019);
    }

    protected void handleStartTrackingTouch(SeekBar seekBar) {
        seekBar.invalidate();
        mProgressBarActionListener.setProgressDragStatus(true);
        // The duration is captured once here and reused by every handleProgressChanged call in
        // this drag.
        mDuration = mVelbeDor.getDuration();
        IsFirstTouchOnProgressbar = true;
        EventMgr.getInstance().sendUiEvent(TAG, 60019);
    }

    protected boolean handleLongClick() {
        return false;
    }

    /**
     * For example, progress 100000 with a duration of 120000 ms sets mLastPosition to 120000.
     */
    public void setProgress(int progress) {
        mLastPosition = (int) (mVelbeDor.getDuration() * (long) progress / (100 * 1000));
        mProgressBar.setProgress(progress);
    }

    public void setProgressBarActionListener(ProgressBarActionListener mProgressBarActionListener) {
        this.mProgressBarActionListener = mProgressBarActionListener;
    }

    public interface ProgressBarActionListener {
        void updateCurrentTimeText(int msec);
        void setProgressDragStatus(boolean status);
        void updateSetProgressTimeText();
    }

    private final SeekBar.SemOnSeekBarHoverListener mOnSeekBarHoverListener =
            new SeekBar.SemOnSeekBarHoverListener() {
        public void onStartTrackingHover(SeekBar seekBar, int progress) {
            // Integer division truncates, so 45678 shows as 45%.
            progress /= 1000;
            if (mHoverWindow != null) {
                mHoverWindow.setContent(progress + "%");
            }
        }

        public void onHoverChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        public void onStopTrackingHover(SeekBar seekBar) {
        }
    };
}
