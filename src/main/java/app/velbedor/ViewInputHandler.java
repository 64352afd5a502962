/*
 * Wraps one View and turns its touch, click, long-click, key and seek-bar callbacks into calls on
 * overridable hooks, most of which do nothing by default. Each listener is a field attached only
 * by its bind method, so a subclass picks its inputs by chaining bind calls on the returned
 * handler. Touch handling splits on whether the view is a SeekBar, and key events go to onKey2
 * before the KeyHandler.
 */
package app.velbedor;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.SeekBar;

public abstract class ViewInputHandler {
    protected Context context;
    protected View view;

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // For a SeekBar this fires on every touch event, before the action switch, not just on
            // the first down.
            if (view instanceof SeekBar)
                onTouchStart();

            // getAction() is compared unmasked, so the down and up actions of extra fingers match
            // no case and end in the final return false.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return onTouchDown(event);

                case MotionEvent.ACTION_UP:
                    return onTouchUp(v, event);

                case MotionEvent.ACTION_MOVE:
                    return handleMove(v, event);

                case MotionEvent.ACTION_CANCEL:
                    return cancelPress();
            }
            return false;
        }

    };
    ButtonResources callback;
    private final View.OnClickListener clickListener = view -> onClick2();
    private final View.OnLongClickListener longClickListener = view -> onLongClick2();
    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
            // Only user-driven changes reach onProgress, so progress set from code does not call
            // back into it.
            if (fromUser)
                onProgress(i);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            onStartTrack(seekBar);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            onStopTrack();
        }
    };
    private final View.OnKeyListener keyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return onKey2(v, keyCode, event) ||
                    handleKeyEvent(keyCode, event);
        }
    };
    private KeyHandler keyHandler;

    /**
     * DPAD up and down are never consumed; other keys go to keyHandler by action, so setKeyHandler
     * must be called before bindKey delivers any such key, since keyHandler is used without a null
     * check.
     */
    private boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (isVerticalKey(keyCode, event))
            return false;

        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                return keyHandler.onKeyDown(keyCode, event);
            case KeyEvent.ACTION_UP:
                return keyHandler.onKeyUp(keyCode, event);
        }

        return false;
    }

    private boolean isVerticalKey(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // The action is read, but up and down keys are never passed on to the key handler
            switch (keyEvent.getAction()) {
                case KeyEvent.ACTION_DOWN:

                    break;
                case KeyEvent.ACTION_UP:

                    break;
            }
            return true;
        }

        return false;
    }

    /**
     * view may be null; it then stays null, and only bindKey checks for that while the other bind
     * methods use it directly.
     */
    protected ViewInputHandler(View view, Context context) {
        this.context = context;
        if (view != null) {
            this.view = view;
            view.setFocusable(true);
        }
    }

    void onProgress(int i) {
    }

    void onStartTrack(SeekBar seekBar) {
    }

    void onStopTrack() {
    }

    protected void onPressChanged(int state) {
    }

    void onTouchStart() {
    }

    boolean onLongClick2() {
        return true;
    }

    protected void onClick2() {
        performAction();
    }

    protected abstract void performAction();

    boolean onKey2(View view, int keyCode, KeyEvent event) {
        return false;
    }

    void onLongTouch(MotionEvent event) {
    }

    private boolean cancelPress() {
        onPressChanged(MotionEvent.ACTION_CANCEL);
        return false;
    }

    /**
     * Always returns false. Seek bars pass each move to onLongTouch; other views stay pressed
     * while the pointer is inside and, once it is outside, call onLongTouch only if the gesture is
     * at least 500 ms old: outside at 300 ms nothing happens, at 600 ms onLongTouch runs.
     */
    private boolean handleMove(View v, MotionEvent event) {
        long duration = event.getEventTime() - event.getDownTime();
        if (view instanceof SeekBar) {
            onLongTouch(event);
        }
        else if (isInside(v, event)) {
            v.setPressed(true);
        }
        else {
            v.setPressed(false);
            if (duration < 500)
                return false;
            onLongTouch(event);
        }
        return false;
    }

    /**
     * Coordinates are relative to v and both edges are inclusive: for a width of 100, an x of 100
     * counts as inside and 100.5 does not.
     */
    boolean isInside(View v, MotionEvent event) {
        return ((0 <= event.getX() && v.getWidth() >= event.getX() &&
                0 <= event.getY() && v.getHeight() >= event.getY()));
    }

    /**
     * Consuming the down makes the view the gesture's target, so move and up events keep arriving.
     */
    boolean onTouchDown(MotionEvent event) {
        if (view instanceof SeekBar)
            onLongTouch(event);
        else
            onPressChanged(MotionEvent.ACTION_DOWN);
        return true;
    }

    /**
     * Outside a SeekBar, a release inside the view under 500 ms plays a click and reports
     * ACTION_UP, while 500 ms or more calls onLongTouch; a release outside does neither. Example:
     * down at 0 and up at 499 is short, up at 500 is long.
     */
    boolean onTouchUp(View v, MotionEvent event) {
        long duration = event.getEventTime() - event.getDownTime();
        if (!(view instanceof SeekBar)) {
            if (isInside(v, event)) {
                if (duration < 500) {
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    onPressChanged(MotionEvent.ACTION_UP);
                }
                else {
                    onLongTouch(event);
                }
            }
        }
        else {
            onLongTouch(event);
        }
        v.setPressed(false);
        return false;
    }

    public ViewInputHandler setCallback(ButtonResources callback) {
        this.callback = callback;
        return this;
    }

    public ViewInputHandler bindTouchListener() {
        view.setOnTouchListener(touchListener);
        return this;
    }

    public ViewInputHandler bindClick() {
        view.setOnClickListener(clickListener);
        return this;
    }

    public ViewInputHandler bindLongClick() {
        view.setOnLongClickListener(longClickListener);
        return this;
    }

    public ViewInputHandler bindKey() {
        if (view != null)
            view.setOnKeyListener(keyListener);

        return this;
    }

    /**
     * Throws ClassCastException unless the wrapped view is a SeekBar.
     */
    public ViewInputHandler bindSeekBar() {
        ((SeekBar) view).setOnSeekBarChangeListener(seekBarListener);
        return this;
    }

    public ViewInputHandler setKeyHandler(KeyHandler keyHandler) {
        this.keyHandler = keyHandler;
        return this;
    }

    public interface KeyHandler {
        boolean onKeyDown(int keyCode, KeyEvent event);

        boolean onKeyUp(int keyCode, KeyEvent event);
    }

    public abstract void refreshState();
}
