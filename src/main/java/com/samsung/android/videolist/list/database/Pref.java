/*
 * A process-wide singleton over one private SharedPreferences file named "SharedPreferences", with
 * typed save and load methods and listener registration. Each getInstance call stores its context
 * on the shared instance, so every later call uses the most recently passed context. With no
 * context, load methods return their default and the int and string saves do nothing. When a
 * stored value has another type, the ClassCastException is logged and the default comes back.
 */
package com.samsung.android.videolist.list.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.videolist.common.log.LogS;

public class Pref {

    private static final String TAG = Pref.class.getSimpleName();
    /**
     * Replaced on every getInstance call and shared by all callers.
     */
    private Context mContext;

    /**
     * During holder initialization INSTANCE is still null, so that one construction passes; any
     * later attempt, such as by reflection, throws.
     */
    private Pref() {
        // SingletonHolder is loaded on the first execution of Pref.getInstance()
        // or the first access to SingletonHolder.INSTANCE, not before.
        if (SingletonHolder.INSTANCE != null) {
            throw new IllegalStateException("Singleton class");
        }
    }

    public static Pref getInstance(Context context) {
        // Prefers the application context so the static instance does not keep an Activity alive,
        // and falls back to the given context when that returns null.
        Context appContext = context == null ? null : context.getApplicationContext();
        SingletonHolder.INSTANCE.mContext = appContext != null ? appContext : context;
        return SingletonHolder.INSTANCE;
    }

    /**
     * Removes and puts in one editor; apply writes in the background without blocking.
     */
    public void saveState(String key, int value) {
        if (mContext == null) {
            return;
        }
        try {
            SharedPreferences.Editor editor = mContext.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).edit();
            editor.remove(key);
            editor.putInt(key, value);
            editor.apply();
        } catch (ClassCastException cce) {
            LogS.e(TAG, cce.toString());
        } catch (OutOfMemoryError e) {
            LogS.e(TAG, "saveState" + e.toString()); //$NON-NLS-1$
        }
    }

    public void saveState(String key, String value) {
        if (mContext == null) {
            return;
        }
        try {
            SharedPreferences.Editor editor = mContext.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).edit();
            editor.remove(key);
            editor.putString(key, value);
            editor.apply();
        } catch (ClassCastException cce) {
            LogS.e(TAG, cce.toString());
        }
    }

    public void saveState(String key, long value) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.putLong(key, value);
        editor.apply();
    }

    public void saveState(String key, boolean value) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Gives "" when there is no context, the key is missing, or the stored value is not a String.
     */
    public String loadString(String key) {
        if (mContext == null) {
            return ""; //$NON-NLS-1$
        }
        String data = ""; //$NON-NLS-1$
        try {
            data = mContext.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getString(key, ""); //$NON-NLS-1$
        } catch (ClassCastException cce) {
            LogS.e(TAG, cce.toString());
        }
        return data;
    }

    /**
     * With no context, or a stored value of another type, this returns def.
     */
    public int loadInt(String key, int def) {
        if (mContext == null) {
            return def;
        }
        int data = def;
        try {
            data = mContext.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getInt(key, def);
        } catch (ClassCastException cce) {
            LogS.e(TAG, cce.toString());
        }
        return data;
    }

    /**
     * Falls back to def on no context, a missing key or a type mismatch; loadBoolean works the
     * same way.
     */
    public long loadLong(String key, long def) {
        if (mContext == null) {
            return def;
        }
        long res = def;
        try {
            res = mContext.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).getLong(key, def);
        } catch (ClassCastException cce) {
            LogS.e(TAG, cce.toString());
        }
        return res;
    }

    public boolean loadBoolean(String key, boolean def) {
        if (mContext == null) {
            return def;
        }
        boolean res = def;
        try {
            res = mContext.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
                    .getBoolean(key, def);
        } catch (ClassCastException cce) {
            LogS.e(TAG, cce.toString());
        }
        return res;
    }

    /**
     * SharedPreferences keeps listeners by weak reference, so the caller must hold its own
     * reference for callbacks to keep arriving.
     */
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (mContext == null) {
            return;
        }
        mContext.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * The same listener instance that was registered has to be passed for it to be removed.
     */
    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (mContext == null) {
            return;
        }
        mContext.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(listener);
    }

    /** SingletonHolder is loaded on the first execution of Pref.getInstance() */
    private static class SingletonHolder {
        /**
         * The JVM initializes a class once under a lock, so first calls from several threads still
         * share one instance.
         */
        private static final Pref INSTANCE = new Pref();
    }
}
