/*
 * Drives one play/pause toggle button from the player's playing state. A press, a click or the
 * base action's dispatch reaches performAction, which posts an item keyed by the current state,
 * logs an event and sets pendingAnimation. The next refreshState reads player.isPlaying and
 * redraws the icon and its accessibility text, and the transition animation plays only on that
 * first redraw.
 */
package app.velbedor;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.samsung.android.videolist.R;
import com.samsung.android.widget.SemHoverPopupWindow;

import app.config.DeviceFeatures;
import app.brariria.ItemManager;
import util.SALogUtil;

public class PlayPauseAction extends BaseAction {

    /**
     * Set by performAction and cleared at the end of every updateButton, so only the redraw right
     * after a user action plays the animated transition.
     */
    private boolean pendingAnimation = false;
    private PlayerControl player;
    // 1 while playing, 0 otherwise
    private int buttonState = 1;

    public PlayPauseAction(View viewById, Context context, PlayerControl player) {
        super(viewById, context);
        this.player = player;
    }

    @Override
    public void onPressChanged(int state) {
        // Only press state 1 triggers the action; any other value is ignored.
        if (state == 1) {
            performAction();
        }
    }

    private void updateButton(int state) {
        // The callback must be a ButtonDrawableSet, set by the owner before the first refresh; any
        // other type fails this cast.
        ButtonResources.ButtonDrawableSet resources = (ButtonResources.ButtonDrawableSet) callback;
        ImageView iconView = getImageView();
        int drawableID = 0;
        int descID = 0;
        // State 1 (playing) shows the pause icon and label, which is the action the button would
        // perform next.
        if (state == 1) {
            drawableID = resources.pauseDrawable;
            descID = R.string.IDS_COM_SK_PAUSE;
        }
        else {
            drawableID = resources.playDrawable;
            descID = R.string.IDS_VR_OPT_PLAY;
        }
        if (iconView != null) {
            iconView.setBackgroundResource(drawableID);
            // After an action the background is the drawable taken from the set, so it must be an
            // AnimationDrawable. Otherwise the static play or pause icon replaces it.
            if (pendingAnimation) {
                ((AnimationDrawable)iconView.getBackground()).start();
            }
            else {
                iconView.setBackgroundResource((state == 1 ? R.drawable.video_player_pause : R.drawable.video_player_play));
            }
            view.setContentDescription(context.getString(descID));
            // Newer platform versions use the standard tooltip; older ones fall back to a hover
            // popup on the icon view.
            if (DeviceFeatures.SemVersion.atLeastSem2801) {
                view.setTooltipText(context.getString(descID));
            }
            else {
                SemHoverPopupWindow hover = semhost.ViewSem.semGetHoverPopup(iconView, true);
                semhost.ViewSem.semSetHoverPopupType(view, 1);

                if (hover != null) {
                    hover.setContent(context.getString(descID));
                }
            }
        }

        pendingAnimation = false;
    }

    @Override
    protected void onClick2() {
        performAction();
    }

    @Override
    public void refreshState() {
        buttonState = player.isPlaying() ? 1 :0;
        updateButton(buttonState);
    }

    @Override
    protected boolean onKey2(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_ENTER:
                event.getAction();
                break;
        }

        return false;
    }

    @Override
    protected void performAction() {
        pendingAnimation = true;

        // The posted code follows buttonState as of the last refresh. buttonState is not changed
        // here and only updates on the next refreshState.
        if (buttonState == 1) {
            ItemManager.getInstance().deleteItemAt("PlayPauseAction", 60016);
        }
        else {
            ItemManager.getInstance().deleteItemAt("PlayPauseAction", 60015);
        }
        SALogUtil.insertEventLog("LIBRARY_CURRENT", buttonState == 1 ? "1014" : "1013");
    }
}
