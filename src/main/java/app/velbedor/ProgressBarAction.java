/*
 * Maps a seek bar with a range of 0 to 100000 onto the player's position in milliseconds.
 * refreshState pulls the position and duration from the player. During a drag, onStartTrack caches
 * the duration and sets ignoreNextChange. Each onProgress turns the bar value into targetPosition
 * and reports it to the ProgressListener, and onStopTrack commits the final seek and calls
 * onSeekFinished. A hover listener shows the hovered bar value as a percent. setProgressListener
 * must be called before any tracking, because the tracking callbacks use the listener without a
 * null check.
 */
package app.velbedor;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.samsung.android.videolist.R;
import com.samsung.android.widget.SemHoverPopupWindow;

import app.brariria.ItemManager;
import log.Logger;
import util.ItemInfo;
import util.SALogUtil;
import util.TimeUtil;

public class ProgressBarAction extends BaseAction {
    private PlayerControl player;
    private ColorStateList thumbTint;
    private SeekBar seekBar;
    private ProgressListener progressListener;
    /**
     * True from onStartTrack until the first onProgress. That first change reports a position but
     * skips player.seekTo, and onStopTrack reads the flag to tell whether any change arrived.
     */
    boolean ignoreNextChange;
    /**
     * Milliseconds, derived as bar value times the cached duration divided by 100000.
     */
    long targetPosition;
    private long dragStart = 0;
    /**
     * Duration cached at onStartTrack, or on the first onProgress if it is still 0. It is not
     * cleared afterwards.
     */
    private long duration = 0;
    /**
     * Position in milliseconds for the current bar value. It is sent with the item posted in
     * onProgress and compared with duration in onStopTrack.
     */
    private int hoverPosition= 0;
    private int gestureState = 1;
    private SemHoverPopupWindow hoverPopup;

    public ProgressBarAction(View view, Context context, PlayerControl player) {
        super(view, context);

        this.player = player;
        seekBar = getSeekBar();
        if (seekBar != null) {
            thumbTint =createThumbTint(this.context.getColor(R.color.progressthumb_tint_color));
            // Progress is counted in thousandths of a percent, so 100000 is the end of the media.
            seekBar.setMax(100000);
            seekBar.setThumbTintList(thumbTint);
            setSeekPosition(0);
            seekBar.setVisibility(View.VISIBLE);
            semhost.ViewSem.semSetHoverPopupType(seekBar, 1);
            semhost.SeekBarSem.semSetOnSeekBarHoverListener(seekBar, hoverListener);
            hoverPopup = semhost.ViewSem.semGetHoverPopup(seekBar, true);
        }
    }

    private ColorStateList createThumbTint(int color) {
        ColorStateList colorStateList;
        int[][] stateSet = new int[][]{
                new int[]{}
        };
        int[] colors = new int[]{color};
        colorStateList = new ColorStateList(stateSet, colors);
        return colorStateList;
    }

    private final semhost.SeekBarSem.SemOnSeekBarHoverListener hoverListener = new semhost.SeekBarSem.SemOnSeekBarHoverListener() {
        @Override
        public void onHoverChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingHover(SeekBar seekBar, int progress) {
            // A bar value of 25000 gives 25000 / 1000 = 25, shown as "25%".
            final int percent = progress / 1000;

            if (hoverPopup != null) {
                    hoverPopup.setContent(percent +"%");
            }
        }

        @Override
        public void onStopTrackingHover(SeekBar seekBar) {
        }
    };

    @Override
    public void refreshState() {
        if (seekBar != null && player != null) {
            final long position = player.getCurrentPosition();
            // Read fresh from the player; this local hides the cached duration field.
            final int duration = player.getDuration();
            // Durations of 1000 ms or less reset the bar to 0. Example: position 30000 and
            // duration 120000 give 100000 * 30000 / 120000 = 25000, a quarter of the bar; because
            // position is a long, the product does not overflow int.
            if (duration > 1000) {
                seekBar.setProgress((int) (100000 * position / duration));
            }
            else {
                Logger.debug("ProgressBarAction", "setProgress: duration is less than zero");
                hoverPosition = 0;
                seekBar.setProgress(0);
            }

            if (player.isPrepared() && (duration <= 0) && player.isPlaying()) {
                hoverPosition = 0;
                seekBar.setProgress(0);
            }
        }
    }

    public void setSeekPosition(final int position) {
        // Widened to long before multiplying. For example, bar value 100000 with a 90000 ms
        // duration gives hoverPosition 90000. Requires a non-null player and seek bar.
        hoverPosition = (int) ((long) position * player.getDuration() / 100000L);
        seekBar.setProgress(position);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onLongTouch(MotionEvent ev) {
        Logger.debug("ProgressBarAction", "mOnTouchListener handleLongAction");
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // Release, cancel and pointer-up clear dragStart; a move clears it too and forces
                // gestureState back to 1.
                dragStart = 0;
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if(gestureState != 1) {
                    gestureState = 1;
                }
                dragStart = 0;
                break;
        }
    }

    @Override
    protected boolean onLongClick2() {
        return false;
    }

    @Override
    protected void onProgress(int progress) {
        Logger.debug("ProgressBarAction", "handleProgressChanged");

        // Fills the cache if no drag has set it, for example when a change arrives without
        // onStartTrack.
        if (duration == 0) {
            duration = player.getDuration();
        }
        // The int progress times the long duration is computed in long; for example, 50000 *
        // 200000 / 100000 = 100000 ms.
        targetPosition = progress * duration / 100000;
        ItemManager.getInstance().deleteItemAt("ProgressBarAction", 60019);
        // Consumes the flag, so only the first change after onStartTrack skips the seek.
        if (ignoreNextChange) {
            ignoreNextChange = false;
        }
        else {
            player.seekTo((int) targetPosition, 0);
        }
        progressListener.onSeekProgress((int) targetPosition);
        // Recomputed from the player's current duration rather than the cache, then the bar is set
        // to the same value.
        hoverPosition = (int) ((long) progress * player.getDuration() / 100000L);
        seekBar.setProgress(progress);
        ItemManager.getInstance().deleteItem(new ItemInfo("ProgressBarAction", 60020, hoverPosition));
    }

    @Override
    protected void onStartTrack(SeekBar seekBar) {
        seekBar.invalidate();
        progressListener.onTrackingChanged(true);

        duration = player.getDuration();
    
        // Makes the first onProgress after a drag starts report its position without seeking.
        ignoreNextChange = true;
        ItemManager.getInstance().deleteItemAt("ProgressBarAction", 60019);
    }

    @Override
    protected void onStopTrack() {
        Logger.debug("ProgressBarAction", "handleStopTrackingTouch");
        progressListener.onTrackingChanged(false);

        // Commits a seek to targetPosition + 1 unless no change arrived since onStartTrack and
        // hoverPosition equals the cached duration. In that case it only moves the bar to the end,
        // with no seek and no onSeekFinished. With no change since onStartTrack, the seek uses the
        // current position.
        if (!ignoreNextChange || hoverPosition != duration) {
            if (ignoreNextChange) {
                targetPosition = player.getCurrentPosition();
            }
            player.seekTo((int)(targetPosition+1), 4);
            SALogUtil.insertEventLogWithDetail("LIBRARY_CURRENT", "1015", TimeUtil.formatDuration(player.getCurrentPosition()));
            refreshState();
        }
        else {
            targetPosition = hoverPosition;
            setSeekPosition(100000);
            return;
        }

        // Reached only on the seek branch; the move-to-end branch has already returned.
        progressListener.onSeekFinished();

        ItemManager.getInstance().deleteItemAt("ProgressBarAction", 60019);

    }

    @Override
    protected void performAction() {
    }


    public static interface ProgressListener {
        public void onTrackingChanged(boolean seeking);
        public void onSeekFinished();
        public void onSeekProgress(int seekTo);
    }
}
