package semhost;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Stand-in for the subtitle that Samsung's fork of Material adds to CollapsingToolbarLayout: it
 * is shown as the subtitle of the toolbar inside the layout.
 */
public final class CollapsingToolbarLayoutSem {
    public static void seslSetSubtitle(CollapsingToolbarLayout layout, CharSequence subtitle) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof Toolbar) {
                ((Toolbar) layout.getChildAt(i)).setSubtitle(subtitle);
            }
        }
    }
}
