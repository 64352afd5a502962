/*
 * Process-wide relay that forwards item, picker and cursor events to the one listener of each kind
 * registered last. Each forwarding method silently does nothing while its listener is null, so
 * events sent before registration are dropped.
 */
package app.brariria;

import android.database.Cursor;

import util.ItemInfo;
import util.ItemListener;

public class ItemManager {
    private ItemPickerListener itemPickerListener;
    private ItemListener itemListener;
    private SelectionListener cursorListener;

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * object to other threads.
     */
    private static volatile ItemManager instance;

    // Private constructor to prevent instantiation
    private ItemManager() {
        // Refuse to create a second instance
        if (instance != null) {
            throw new IllegalStateException(" Instance already created.");
        }
    }

    // Provide a global point of access to the singleton instance
    public static ItemManager getInstance() {
        // The outer check avoids locking after the first creation, and the inner check stops two
        // racing threads from each constructing an instance.
        if (instance == null) {
            synchronized (ItemManager.class) {
                if (instance == null) {
                    instance = new ItemManager();
                }
            }
        }
        return instance;
    }

    public void addItem(ItemInfo item) {
        if (itemListener != null) {
            itemListener.onSelect(item);
        }
    }

    /**
     * Each setter replaces any earlier listener of that kind, and passing null turns the matching
     * forwarding off.
     */
    public void setItemListener(ItemListener itemListener){
        this.itemListener = itemListener;
    }

    public void notifyCursorChanged(Cursor cursor) {
        if (cursorListener != null) {
            cursorListener.onItemUnchecked(cursor);
        }
    }

    public void setCursorListener(SelectionListener selectionListener) {
        this.cursorListener = selectionListener;
    }

    public void removeItemPicker(long videoUri, int colorIndex){
        if(itemPickerListener != null){
            itemPickerListener.removeItemPicker(videoUri, colorIndex);
        }
    }

    public void deleteItem(ItemInfo item) {
        if (itemListener != null) {
            itemListener.onDeselect(item);
        }
    }

    /**
     * Convenience form that wraps the name and position in an ItemInfo and routes it through the
     * same deselect path as deleteItem.
     */
    public void deleteItemAt(String name, int position) {
        deleteItem(new ItemInfo(name, position));
    }

    public void notifyCursorDeleted(Cursor cursor) {
        if (cursorListener != null) {
            cursorListener.onItemChecked(cursor);
        }
    }

    public void setItemPickerListener(ItemPickerListener listener){
        this.itemPickerListener = listener;
    }
}
