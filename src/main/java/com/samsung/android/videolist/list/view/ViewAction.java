/*
 * Wires one View's touch, click, long-click, key and SeekBar events to overridable handle methods,
 * with subclasses supplying performAction and update. Each listener object is built once per
 * instance and attached only when its set method is called; these methods return this, so calls
 * chain after setResource. Touch handling branches on whether mView is a SeekBar: a seek bar sends
 * every down, move and up to handleLongAction. Other views send a release inside the view within
 * 500 ms to handleAction(ACTION_UP), and longer presses to handleLongAction. Keys go first to
 * handleOnKey, then to OnKey, which passes down and up events to the ViewActionListener.
 */
package com.samsung.android.videolist.list.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.SeekBar;

/**
 * super class for a button or view;
 */
public abstract class ViewAction {
    protected Context mContext;
    protected View mView;
    /**
     * Set by setResource; subclasses cast it to their own resource type, so it must be set before
     * they draw.
     */
    Resources mRes;
    /**
     * Called without a null check for every key that handleOnKey and commonKeyListener do not
     * take.
     */
    private ViewActionListener mViewActionListener;

    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Runs before every touch event on a seek bar; it is empty in this class.
            if (mView instanceof SeekBar) {
                initDetailSeekViewStub();
            }
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return onTouchDown(motionEvent);
                case MotionEvent.ACTION_MOVE:
                    return onTouchMove(view, motionEvent);
                case MotionEvent.ACTION_UP:
                    return onTouchUp(view, motionEvent);
                case MotionEvent.ACTION_CANCEL:
                    return onTouchCancel();
                default:
                    break;
            }
            return false;
        }
    };
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewAction.this.handleClick();
        }
    };
    private final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            return ViewAction.this.handleLongClick();
        }
    };
    private final SeekBar.OnSeekBarChangeListener mProgressBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user changes are forwarded, so update's setProgress calls do not trigger seeks.
            if (fromUser) {
                handleProgressChanged(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            handleStartTrackingTouch(seekBar);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            handleStopTrackingTouch();
        }
    };
    private final View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Short-circuit: OnKey runs only when handleOnKey returns false.
            return handleOnKey(view, keyCode, event) || ViewAction.this.OnKey(keyCode, event);
        }
    };

    protected ViewAction(View view, Context context) {
        mContext = context;

        // With a null view, mView stays null; every set method except setOnKeyListener then needs
        // a non-null view.
        if (view != null) {
            mView = view;
            mView.setFocusable(true);
        }
    }

    public ViewAction setResource(Resources res) {
        mRes = res;
        return this;
    }

    protected void handleClick() {
        performAction();
    }

    void initDetailSeekViewStub() {
    }

    public ViewAction setTouchListener() {
        mView.setOnTouchListener(mOnTouchListener);
        return this;
    }

    boolean onTouchDown(MotionEvent event) {
        if (mView instanceof SeekBar) {
            handleLongAction(event);
        } else {
            handleAction(MotionEvent.ACTION_DOWN);
        }
        // Down is consumed, so the view's own onTouchEvent does not receive it; move, up and
        // cancel return false and still reach it.
        return true;
    }

    boolean onTouchUp(View view, MotionEvent event) {
        // Press length in milliseconds; for example, 300 counts as a tap and 500 or more as a long
        // press.
        long duration = event.getEventTime() - event.getDownTime();
        if (mView instanceof SeekBar) {
            handleLongAction(event);
        } else {
            // Releases outside the view's bounds trigger no action.
            if (isInside(view, event)) {
                if (duration < 500L) {
                    view.playSoundEffect(SoundEffectConstants.CLICK);
                    handleAction(MotionEvent.ACTION_UP);
                } else {
                    handleLongAction(event);
                }
            }
        }
        view.setPressed(false);
        return false;
    }

    /**
     * Bounds are inclusive in view coordinates; for example, a width of 100 accepts x from 0
     * through 100.
     */
    boolean isInside(View view, MotionEvent event) {
        return ((0 <= event.getX()) && (view.getWidth() >= event.getX()) && (0 <= event.getY()) && (view.getHeight() >= event.getY()));
    }

    protected void handleAction(int action) {
    }

    void handleLongAction(MotionEvent event) {
    }

    private boolean onTouchMove(View view, MotionEvent event) {
        long duration = event.getEventTime() - event.getDownTime();
        if (mView instanceof SeekBar) {
            handleLongAction(event);
        } else {
            // Sliding out clears the pressed look and, after 500 ms, reports a long action;
            // sliding back in presses the view again.
            if (!isInside(view, event)) {
                view.setPressed(false);
                if (duration >= 500L) {
                    handleLongAction(event);
                }
            } else {
                view.setPressed(true);
            }
        }
        return false;
    }

    private boolean onTouchCancel() {
        // A cancel reaches handleAction for every view type, seek bars included.
        handleAction(MotionEvent.ACTION_CANCEL);
        return false;
    }

    public ViewAction setClickListener() {
        mView.setOnClickListener(mOnClickListener);
        return this;
    }

    public ViewAction setLongClickListener() {
        mView.setOnLongClickListener(mOnLongClickListener);
        return this;
    }

    /**
     * The default true consumes the long click, so Android does not follow it with a click.
     */
    boolean handleLongClick() {
        return true;
    }

    /**
     * mView must be a SeekBar, or the cast throws ClassCastException.
     */
    public ViewAction setSeekBarChangeListener() {
        ((SeekBar) mView).setOnSeekBarChangeListener(mProgressBarChangeListener);
        return this;
    }

    protected abstract void performAction();

    public abstract void update();

    public ViewAction setOnKeyListener() {
        if (mView != null) {
            mView.setOnKeyListener(mKeyListener);
        }
        return this;
    }

    private boolean OnKey(int keyCode, KeyEvent event) {

        // DPAD up and down are consumed here for every action and never reach the listener; other
        // keys go by action, and other actions return false.
        if (!commonKeyListener(keyCode, event)) {
            int action = event.getAction();
            if (action == KeyEvent.ACTION_DOWN) {
                return mViewActionListener.onKeyDown(keyCode, event);
            } else if (action == KeyEvent.ACTION_UP) {
                return mViewActionListener.onKeyUp(keyCode, event);
            }
        }
        return false;
    }

    boolean handleOnKey(View view, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Returns true only for DPAD up and DPAD down.
     */
    private boolean commonKeyListener(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                keyEvent.getAction();
                return true;
            default:
                break;
        }
        return false;
    }

    void handleProgressChanged(int progress) {
    }

    void handleStartTrackingTouch(SeekBar seekBar) {
    }

    void handleStopTrackingTouch() {
    }

    public ViewAction setActionListener(ViewActionListener viewActionListener) {
        this.mViewActionListener = viewActionListener;
        return this;
    }

    public interface ViewActionListener {
        boolean onKeyDown(int keyCode, KeyEvent event);

        boolean onKeyUp(int keyCode, KeyEvent event);
    }
}
