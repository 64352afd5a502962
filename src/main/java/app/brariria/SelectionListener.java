/*
 * Callback pair telling a listener that a cursor row was checked or unchecked.
 */
package app.brariria;

import android.database.Cursor;

public interface SelectionListener
{
    void onItemChecked(Cursor cursor);
    void onItemUnchecked(Cursor cursor);
}
