package com.samsung.android.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for Samsung's hover popup window, the small label a view shows while a pen or mouse
 * hovers over it. Each view keeps one (semhost.ViewSem.semGetHoverPopup); it shows its content
 * beside the view on hover and hides when the hover leaves.
 */
public class SemHoverPopupWindow {
    private final View anchor;
    private CharSequence content;
    private View contentView;
    private int hoverDetectTime;
    private int gravity = Gravity.NO_GRAVITY;
    private int offsetX;
    private int offsetY;
    private PopupWindow window;

    public SemHoverPopupWindow(View anchor) {
        this.anchor = anchor;
    }

    public void setContent(CharSequence content) {
        this.content = content;
        if (window != null) {
            ((TextView) window.getContentView()).setText(content);
        }
    }

    public void setContent(View contentView) {
        this.contentView = contentView;
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void update() {
        if (window != null && window.isShowing()) {
            window.update();
        }
    }

    public View getContentView() {
        return window != null ? window.getContentView() : contentView;
    }

    public void setHoverDetectTime(int ms) {
        this.hoverDetectTime = ms;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    /** Shows the content below the anchor; nothing to show without content or a window. */
    public void show() {
        if ((content == null && contentView == null) || anchor.getWindowToken() == null) {
            return;
        }
        if (window == null && contentView != null) {
            window = new PopupWindow(contentView, -2, -2);
        } else if (window == null) {
            TextView text = new TextView(anchor.getContext());
            text.setText(content);
            window = new PopupWindow(text, -2, -2);
        }
        if (!window.isShowing()) {
            window.showAsDropDown(anchor, offsetX, offsetY);
        }
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }
}
