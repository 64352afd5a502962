/*
 * Wraps one private SharedPreferences file, named "SharedPreferences", behind a single
 * process-wide instance that the nested holder class creates. Callers pass a context to init,
 * which stores its application context. Every getter, writer and listener call then opens that
 * same file through the stored context. When no context is set, or the stored value has a
 * different type, getters return the caller's default (or an empty string) and log the type
 * mismatch instead of throwing.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import log.Logger;

public class PrefStore {
    /**
     * Set only by init and null until then; the null checks below treat a null value as "not
     * ready".
     */
    private Context context;

    private PrefStore() {
        // While the holder class is still building its instance, get returns null, so only that
        // first construction passes this check; any later construction, for example by reflection,
        // throws.
        if (Holder.get() != null) throw new IllegalStateException("Singleton class");
    }

    /**
     * Sets the application context of the given context on the shared instance, and each later
     * call replaces it. Until the first call, the getters return defaults and most writers do
     * nothing.
     */
    public static PrefStore init(Context context) {
        Context appContext = context == null ? null : context.getApplicationContext();
        // If getApplicationContext returns null, the given context itself is kept; a null argument
        // clears the field.
        Holder.get().context = appContext != null ? appContext : context;
        return Holder.get();
    }

    public boolean getBoolean2(String key, boolean def) {
        if (context == null) return def;
        try {
            SharedPreferences prefs = context.getSharedPreferences("SharedPreferences",
                    Context.MODE_PRIVATE);
            // getBoolean throws ClassCastException when the key holds a non-boolean value, such as
            // the string "true"; the catch below then logs it and returns def.
            return prefs.getBoolean(key, def);
        } catch (ClassCastException ex) {
            Logger.error("Pref", ex.toString());
        }
        return def;
    }

    public int getInt2(String key, int def) {
        if (context == null) return def;
        try {
            SharedPreferences prefs = context.getSharedPreferences("SharedPreferences",
                    Context.MODE_PRIVATE);
            // Works the same way as getBoolean2: a key saved with putString or putLong makes this
            // throw, and def is returned.
            return prefs.getInt(key, def);
        } catch (ClassCastException ex) {
            Logger.error("Pref", ex.toString());
        }
        return def;
    }

    public long getLong2(String key, long def) {
        if (context == null) return def;
        try {
            SharedPreferences prefs = context.getSharedPreferences("SharedPreferences",
                    Context.MODE_PRIVATE);
            return prefs.getLong(key, def);
        } catch (ClassCastException ex) {
            Logger.error("Pref", ex.toString());
        }
        return def;
    }

    public String getString2(String key) {
        if (context == null) return "";
        try {
            SharedPreferences prefs = context.getSharedPreferences("SharedPreferences",
                    Context.MODE_PRIVATE);
            // A missing key and a missing context both give an empty string, so callers cannot
            // tell an unset key from one saved as empty.
            return prefs.getString(key, "");
        } catch (ClassCastException ex) {
            Logger.error("Pref", ex.toString());
        }
        return "";
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (context == null) return;
        // Registers on the same named file the getters read, so the listener fires for changes
        // made by this class's writers. SharedPreferences holds listeners weakly, so the caller
        // must keep its own reference.
        context.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(listener);
    }

    public void putInt(String key, int value) {
        if (context == null) return;
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("SharedPreferences",
                    Context.MODE_PRIVATE).edit();
            // The remove and the put go through one editor, so apply commits them as a single
            // edit.
            editor.remove(key);
            editor.putInt(key, value);
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a following getInt2 already sees the new value.
            editor.apply();
        } catch (ClassCastException ex) {
            Logger.error("Pref", ex.toString());
        } catch (OutOfMemoryError ex) {
            Logger.error("Pref", "saveState" + ex.toString());
        }

    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("SharedPreferences",
                Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.putLong(key, value);
        editor.apply();
    }

    public void putString(String key, String str) {
        if (context == null) return;
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("SharedPreferences",
                    Context.MODE_PRIVATE).edit();
            editor.remove(key);
            editor.putString(key, str);
            editor.apply();
        } catch (ClassCastException ex) {
            Logger.error("Pref", ex.toString());
        }
    }

    public void putBoolean(String key, boolean val) {
        SharedPreferences.Editor editor = context.getSharedPreferences("SharedPreferences",
                Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.putBoolean(key, val);
        editor.apply();
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (context == null) return;
        // Has effect only when given the same listener object that was passed to registerListener.
        context.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * The JVM initializes this class once, on the first call to get, which makes creating the
     * instance lazy and thread-safe without locks.
     */
    private static class Holder {
        private static final PrefStore INSTANCE = new PrefStore();

        static PrefStore get() {
            return INSTANCE;
        }
    }
}
