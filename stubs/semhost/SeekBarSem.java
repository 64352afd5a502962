package semhost;

import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Stand-in for Samsung's hover listener on android.widget.SeekBar: while a pen or mouse hovers
 * over the bar, the listener is told the progress under the pointer (start, changes, stop).
 */
public final class SeekBarSem {
    public interface SemOnSeekBarHoverListener {
        void onHoverChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingHover(SeekBar seekBar, int progress);

        void onStopTrackingHover(SeekBar seekBar);
    }

    public static void semSetOnSeekBarHoverListener(SeekBar seekBar, SemOnSeekBarHoverListener listener) {
        ViewSem.hover(seekBar).hook = listener == null ? null : (v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    listener.onStartTrackingHover(seekBar, progressAt(seekBar, event.getX()));
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    listener.onHoverChanged(seekBar, progressAt(seekBar, event.getX()), true);
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    listener.onStopTrackingHover(seekBar);
                    break;
            }
            return false;
        };
    }

    private static int progressAt(SeekBar seekBar, float x) {
        int track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        if (track <= 0) {
            return seekBar.getMin();
        }
        float ratio = Math.max(0f, Math.min(1f, (x - seekBar.getPaddingLeft()) / track));
        return seekBar.getMin() + Math.round(ratio * (seekBar.getMax() - seekBar.getMin()));
    }
}
