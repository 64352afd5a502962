/*
 * A Task that copies a map of strings into the default SharedPreferences. The constructor drops
 * the key "t" from the map it is given, and run then stores each remaining entry, or removes its
 * key when the value is empty.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Map;

import app.base.Task;

public class PreferenceWriter implements Task
{
    private Context context;
    private Map<String, String> values;
    public PreferenceWriter(final Context context, final Map<String, String> values)
    {
        this.context = context;
        // This changes the caller's own map, since the same map object is kept and later iterated
        // by run.
        values.remove("t");
        this.values = values;
    }

    @Override
    public int getIndex()
    {
        // Every PreferenceWriter reports index 0.
        return 0;
    }
    @Override
    public void run()
    {
        final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        // An empty value removes the key, any other value is stored
        for (Map.Entry<String,String> entry : values.entrySet())
        {
            // TextUtils.isEmpty treats both null and "" as empty, so {"a": ""} removes "a" while
            // {"a": "x"} stores "x".
            if(TextUtils.isEmpty(entry.getValue()))
            {
                // Each entry opens its own editor and calls apply, so every change is committed
                // asynchronously as a separate edit rather than in one batch.
                mPrefs.edit().remove(entry.getKey()).apply();
            }
            else
            {
                mPrefs.edit().putString(entry.getKey(), entry.getValue()).apply();
            }
        }
    }
}
