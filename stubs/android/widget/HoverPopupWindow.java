package android.widget;

import android.view.View;

import com.samsung.android.widget.SemHoverPopupWindow;

/**
 * Stand-in for the pre-SEM hover popup window (View.getHoverPopup): the same popup as
 * com.samsung.android.widget.SemHoverPopupWindow, under the older member names.
 */
public class HoverPopupWindow extends SemHoverPopupWindow {
    private View view;

    public HoverPopupWindow(View anchor) {
        super(anchor);
    }

    public void setPopupGravity(int gravity) {
        setGravity(gravity);
    }

    public void show(int type) {
        show();
    }

    public void setPopupPosOffset(int x, int y) {
        setOffset(x, y);
    }

    @Override
    public void setContent(View contentView) {
        view = contentView;
        super.setContent(contentView);
    }

    public void updateHoverPopup() {
        update();
    }

    public void setInstanceOfProgressBar(boolean progressBar) {
    }

    /** The content view set last, if any. */
    public View getContent() {
        return view;
    }
}
