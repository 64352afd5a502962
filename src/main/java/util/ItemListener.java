/*
 * Receives an ItemInfo whenever an item becomes selected or deselected.
 */
package util;

public interface ItemListener {
    void onSelect(ItemInfo item);
    void onDeselect(ItemInfo item);
}
