package semhost;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import java.lang.reflect.Field;

/**
 * Stand-in for the member that Samsung's fork of AppCompat adds to PopupMenu: isShowing tells
 * whether the menu's popup is on screen, as the popup helper inside the menu knows.
 */
public final class PopupMenuSem {
    public static boolean isShowing(PopupMenu popupMenu) {
        try {
            Field popup = PopupMenu.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            return ((MenuPopupHelper) popup.get(popupMenu)).isShowing();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
