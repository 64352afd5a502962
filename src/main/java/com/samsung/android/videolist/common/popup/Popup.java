/*
 * Base class for popups that each own one Dialog, which a subclass builds in create() after
 * setContext(). show() asks the shared PopupMgr whether the popup already registered there
 * outranks this one. If it does not, show() dismisses that popup, shows this dialog and registers
 * this popup and its tag. The shared key listener consumes most keys. The dismiss listener clears
 * mDialog, so show() does nothing until create() runs again.
 */
package com.samsung.android.videolist.common.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.samsung.android.videolist.common.log.LogS;

/**
 * Base class for popups.<br>
 * Subclasses build their dialog in create().
 */
public abstract class Popup {
    private static final String TAG = Popup.class.getSimpleName();
    protected Context mContext = null;
    protected Dialog mDialog = null;

    protected final DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_SEARCH:
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_BUTTON_B:
                    // The down event is consumed as well, by the return below, so only the key
                    // release dismisses the dialog and calls handleCancel().
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();
                        handleCancel();
                    }
                    return true;

                case KeyEvent.KEYCODE_POWER:
                case KeyEvent.KEYCODE_MOVE_HOME:
                    // An up event with FLAG_CANCELED set leaves the dialog open.
                    if ((event.getFlags() & KeyEvent.FLAG_CANCELED) == 0 && event.getAction() == KeyEvent.ACTION_UP) {
                        dialog.dismiss();
                    }
                    return true;

                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Returning false leaves these keys to the dialog's own handling, so focus can
                    // move between the buttons.
                    return false;

                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_BUTTON_A:
                    return false;

                default:
                    // Every other key is consumed and ignored while the popup is up.
                    return true;
            }
        }
    };

    protected final DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // After this, show() returns early and isShowing() is false until a new create() sets
            // mDialog.
            mDialog = null;
        }
    };

    public interface PopupListener {
        public abstract void performAction();

        public abstract void performDeny();
    }

    public abstract Popup create();

    public abstract String getTag();

    /**
     * Does nothing by default; it is called after the back-type keys dismiss the dialog.
     */
    public void handleCancel() {
    }

    public Popup setContext(Context context) {
        mContext = context;
        return this;
    }

    public Context getContext() {
        return mContext;
    }

    public void show() {
        // create() must have run first, because mDialog is null before it and after any dismiss.
        if (mContext == null || mDialog == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        PopupMgr popupMgr = PopupMgr.getInstance();

        // Example: if the showing popup's tag sits at index 0 of the priority list and this tag at
        // index 2, then 0 <= 2 and this popup is not shown.
        if (popupMgr.isShowingPrecedenceOf(this)) {
            return;
        } else {
            popupMgr.dismiss();
            if (mDialog.isShowing()) {
                return;
            }
            mDialog.show();
        }
        // Registering the tag lets the next show() on any popup compare against this one.
        popupMgr.setPopup(this).setPopupId(getTag());
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            try {
                mDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The failure is only logged, and the registered id is still cleared below.
                LogS.e(TAG, e.toString());
            }

            PopupMgr.getInstance().setPopupId(null);
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
