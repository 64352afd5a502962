package semhost;

import android.widget.TextView;

/**
 * Stand-in for Samsung's members on android.widget.TextView: multi-selection of text (the pen's
 * drag-select) is Android's text selection; the outer glow is a shadow of the glow's radius and
 * colour. The pre-SEM names are the same members.
 */
public final class TextViewSem {
    public static void semSetMultiSelectionEnabled(TextView view, boolean enabled) {
        view.setTextIsSelectable(enabled);
    }

    public static int semAddOuterGlowTextEffect(TextView view, float radius, int color, float alpha) {
        view.setShadowLayer(radius, 0, 0, color);
        return 0;
    }

    public static void enableMultiSelection(TextView view, boolean enabled) {
        semSetMultiSelectionEnabled(view, enabled);
    }

    public static int addOuterGlowTextEffect(TextView view, float radius, int color, float alpha) {
        return semAddOuterGlowTextEffect(view, radius, color, alpha);
    }
}
