/*
 * Base for dialog popups: subclasses create the Dialog in build, and show registers the popup with
 * the PopupManager singleton, which tracks one current popup. Callers set the context, then build,
 * then show. show does nothing before build or once the activity is finishing. Subclasses attach
 * the shared key and dismiss listeners; the dismiss listener runs the onDismiss2 hook and clears
 * dialog, so a popup must be built again before it can show a second time.
 */
package app.popup2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import log.Logger;

public abstract class Popup {
    protected Context context = null;
    protected Dialog dialog = null;
    protected View view;

    public interface PopupListener {
        void onAllow();

        void onDisallow();
    }

    /**
     * Name recorded by PopupManager on show; isCurrent matches against it and isBlockedByCurrent
     * ranks it.
     */
    public abstract String getName();

    public abstract Popup build();

    /**
     * Hook run after a cancel key dismisses the dialog; the base does nothing.
     */
    public void onCancel() {

    }

    /**
     * Hook run from the dismiss listener just before dialog is cleared.
     */
    public void onDismiss2() {

    }

    /**
     * Only a showing dialog is dismissed; an IllegalArgumentException from Dialog.dismiss is
     * logged instead of being thrown.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                Logger.e("Popup", e.toString());
            }
            // Clears only the manager's name; its popup reference is cleared by dismissCurrent.
            PopupManager.getInstance().setCurrentName(null);
        }
    }

    public Context getContext2() {
        return context;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    // Navigation and confirm keys pass through; cancel keys dismiss and cancel; all other keys are consumed.
    protected final DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_BUTTON_A:
                    return false;

                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_SEARCH:
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_BUTTON_B:
                    // Acting only on ACTION_UP consumes the down event without effect, so one
                    // press dismisses once.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();
                        onCancel();
                    }
                    return true;

                case KeyEvent.KEYCODE_POWER:
                case KeyEvent.KEYCODE_MOVE_HOME:
                    // An up event with FLAG_CANCELED set is ignored. Unlike the cancel keys,
                    // onCancel is not called here.
                    if ((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0 && event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();
                    }
                    return true;
            }
            return true;
        }
    };

    protected final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            onDismiss2();
            // A null dialog makes isShowing false and turns show into a no-op until build runs
            // again.
            dialog = null;
        }
    };

    public Popup setView(View view) {
        this.view = view;
        return this;
    }

    public Popup setContext(Context context) {
        this.context = context;
        return this;
    }

    public void show() {
        // The context must be an Activity, since it is cast to one for the finishing check.
        if (context != null && dialog != null && !((Activity)context).isFinishing()) {
            PopupManager popupManager = PopupManager.getInstance();
            // A popup already showing in the same context that ranks at least as high keeps the
            // screen, and this one is not shown.
            if (popupManager.isBlockedByCurrent(this)) {
                return;
            }
            // Otherwise the previous current popup is closed first, which may be this same popup.
            popupManager.dismissCurrent();
            if (dialog.isShowing()) {
                return;
            }
            dialog.show();
            // The popup and its name are recorded only after a real show, so isCurrent finds it by
            // name.
            popupManager.setCurrent(this).setCurrentName(getName());
        }
    }
}
