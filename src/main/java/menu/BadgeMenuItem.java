package menu;

import android.view.MenuItem;

/**
 * A badge on a menu item: the badge text follows the item's title after an en space, and an empty
 * text shows a dot. It wraps the toolkit's own MenuItem, so any menu's item can carry a badge.
 */
public class BadgeMenuItem {
    private static final char SEPARATOR = '\u2002';
    private final MenuItem item;

    private BadgeMenuItem(MenuItem item) {
        this.item = item;
    }

    /** Returns null for a null item. */
    public static BadgeMenuItem of(MenuItem item) {
        return item == null ? null : new BadgeMenuItem(item);
    }

    /** A null text removes the badge. */
    public void setBadgeText(String text) {
        CharSequence title = item.getTitle();
        String base = title == null ? "" : title.toString();
        int badgeAt = base.indexOf(SEPARATOR);
        if (badgeAt >= 0) {
            base = base.substring(0, badgeAt);
        }
        item.setTitle(text == null ? base : base + SEPARATOR + (text.isEmpty() ? "\u25CF" : text));
    }
}
