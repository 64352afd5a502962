/*
 * Callback asking the listener to remove the item picker identified by plid and typePlaylist.
 */
package app.brariria;

public interface ItemPickerListener
{
    void removeItemPicker(long plid, int typePlaylist);
}
