package semhost;

import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;

import com.samsung.android.widget.SemHoverPopupWindow;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Samsung's hover members on android.view.View: a view keeps one hover popup
 * (semGetHoverPopup), and once a popup type other than 0 is set (semSetHoverPopupType) the popup
 * is shown while a pen or mouse hovers over the view. semSetPointerIcon sets Android's pointer icon.
 */
public final class ViewSem {
    private static final Map<View, Hover> hovers = new WeakHashMap<>();

    /** The hover state of one view: its popup, the popup type and a hover hook (SeekBarSem). */
    static final class Hover implements View.OnHoverListener {
        final SemHoverPopupWindow popup;
        int type;
        View.OnHoverListener hook;

        Hover(View view) {
            popup = new android.widget.HoverPopupWindow(view);
        }

        @Override
        public boolean onHover(View v, MotionEvent event) {
            if (hook != null) {
                hook.onHover(v, event);
            }
            if (type != 0) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                    case MotionEvent.ACTION_HOVER_MOVE:
                        popup.show();
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        popup.dismiss();
                        break;
                }
            }
            // The view's own hover handling still runs.
            return false;
        }
    }

    static Hover hover(View view) {
        Hover hover = hovers.get(view);
        if (hover == null) {
            hover = new Hover(view);
            hovers.put(view, hover);
            view.setOnHoverListener(hover);
        }
        return hover;
    }

    public static SemHoverPopupWindow semGetHoverPopup(View view, boolean create) {
        if (!create && !hovers.containsKey(view)) {
            return null;
        }
        return hover(view).popup;
    }

    /** The pre-SEM forms: View.getHoverPopup(), View.setHoverPopupType(int). */
    public static android.widget.HoverPopupWindow getHoverPopup(View view) {
        return (android.widget.HoverPopupWindow) hover(view).popup;
    }

    public static void setHoverPopupType(View view, int type) {
        semSetHoverPopupType(view, type);
    }

    public static void semSetHoverPopupType(View view, int type) {
        hover(view).type = type;
    }

    public static void semSetPointerIcon(View view, int toolType, PointerIcon icon) {
        view.setPointerIcon(icon);
    }
}
