/*
 * Stores and reads int, String, long and boolean settings in one private SharedPreferences file
 * through a singleton. getInstance replaces the shared context on every call, so the latest
 * caller's context serves every holder. Each save removes the key, puts the new value and calls
 * apply. Loads fall back to the caller's default, or "" for strings, when there is no context or
 * the stored value has another type. The int and String saves return quietly without a context,
 * while the long and boolean saves need getInstance to have received one.
 */
package com.samsung.android.videolist.common.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Pref {
    private static final String TAG = Pref.class.getSimpleName();
    private static final String FILE_NAME = "SharedPreferences";
    private static volatile Pref sUniqueInstance = null;
    private Context mContext;

    private Pref() {

    }

    /**
     * The instance is created once, but the context below is reset on every call; a null context
     * leaves mContext null.
     */
    public static Pref getInstance(Context context) {
        if (sUniqueInstance == null) {
            synchronized (Pref.class) {
                if (sUniqueInstance == null) {
                    sUniqueInstance = new Pref();
                }
            }
        }
        Context appContext = context == null ? null : context.getApplicationContext();
        // Keeps the application context when there is one, so the singleton does not hold a
        // shorter-lived context such as an Activity.
        sUniqueInstance.mContext = appContext != null ? appContext : context;
        return sUniqueInstance;
    }

    /**
     * Method for storing data
     */
    public void saveState(String keyString, int key) {

        SharedPreferences pref;
        SharedPreferences.Editor editor;

        if (mContext == null) {
            return;
        }

        try {
            pref = mContext.getSharedPreferences(FILE_NAME,
                       Context.MODE_PRIVATE);

            editor = pref.edit();
            editor.remove(keyString);
            editor.putInt(keyString, key);
            // apply updates the in-memory values at once and writes the file in the background,
            // with no result to check.
            editor.apply();

        } catch (ClassCastException e) {
            Log.e(TAG, e.toString());
        } catch (OutOfMemoryError oome) {
            Log.e(TAG, "saveState" + oome.toString());
        }
    }

    public void saveState(String keyString, String key) {

        SharedPreferences pref;
        SharedPreferences.Editor editor;

        if (mContext == null) {
            return;
        }

        try {
            pref = mContext.getSharedPreferences(FILE_NAME,
                       Context.MODE_PRIVATE);

            editor = pref.edit();
            editor.remove(keyString);
            editor.putString(keyString, key);
            editor.apply();
        } catch (ClassCastException e) {
            Log.e(TAG, e.toString());
        }
    }

    public void saveState(String keyString, long key) {
        SharedPreferences pref = null;
        SharedPreferences.Editor editor = null;

        // Needs a non-null mContext; unlike the int and String overloads, this one has no early
        // return.
        pref = mContext.getSharedPreferences(FILE_NAME,
                   Context.MODE_PRIVATE);

        editor = pref.edit();
        editor.remove(keyString);
        editor.putLong(keyString, key);
        editor.apply();
    }

    public void saveState(String keyString, boolean key) {
        SharedPreferences pref = null;
        SharedPreferences.Editor editor = null;

        pref = mContext.getSharedPreferences(FILE_NAME,
                   Context.MODE_PRIVATE);

        editor = pref.edit();
        editor.remove(keyString);
        editor.putBoolean(keyString, key);
        editor.apply();
    }

    /**
     * Method for loading data
     */
    public String loadString(String keyString) {
        SharedPreferences pref = null;
        // An empty string comes back for a missing key, no context or a stored non-string value.
        String key = "";

        if (mContext == null) {
            return key;
        }

        try {
            pref = mContext.getSharedPreferences(FILE_NAME,
                       Context.MODE_PRIVATE);
            key = pref.getString(keyString, "");

        } catch (ClassCastException e) {
            Log.e(TAG, e.toString());
        }

        return key;
    }

    public int loadInt(String keyString, int returnValue) {
        SharedPreferences pref = null;
        int key = 0;

        if (mContext == null) {
            // Without a context, or with a stored value of another type, this returns
            // returnValue.
            return returnValue;
        }

        try {
            pref = mContext.getSharedPreferences(FILE_NAME,
                       Context.MODE_PRIVATE);
            key = pref.getInt(keyString, returnValue);

        } catch (ClassCastException e) {
            key = returnValue;
            Log.e(TAG, e.toString());
        }

        return key;
    }

    public long loadLong(String keyString, long returnValue) {
        SharedPreferences pref = null;

        if (mContext == null) {
            return returnValue;
        }

        try {
            pref = mContext.getSharedPreferences(FILE_NAME,
                       Context.MODE_PRIVATE);
            // A key stored as another type throws ClassCastException, which leaves returnValue
            // unchanged as the result.
            returnValue = pref.getLong(keyString, (long) returnValue);

        } catch (ClassCastException e) {
            Log.e(TAG, e.toString());
        }

        return returnValue;
    }

    public boolean loadBoolean(String keyString, boolean returnValue) {
        SharedPreferences pref = null;

        if (mContext == null) {
            return returnValue;
        }

        try {
            pref = mContext.getSharedPreferences(FILE_NAME,
                       Context.MODE_PRIVATE);
            // Uses the same fallback as loadLong: a mismatched stored type leaves returnValue as
            // it was passed.
            returnValue = pref.getBoolean(keyString, (boolean) returnValue);

        } catch (ClassCastException e) {
            Log.e(TAG, e.toString());
        }

        return returnValue;
    }
}
