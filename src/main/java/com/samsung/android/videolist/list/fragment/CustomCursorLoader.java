/*
 * A CursorLoader whose background query runs only when a permission check and a version check both
 * pass. It returns a null cursor when either check fails or the query throws, and setSkipNotify
 * can switch off its content-change reloads.
 */
package com.samsung.android.videolist.list.fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.PermissionUtil;
import com.samsung.android.videolist.list.util.UpdateCheckUtil;

public class CustomCursorLoader extends CursorLoader {
    boolean skipNotifyChanged = false;
    private static final String TAG = CustomCursorLoader.class.getSimpleName();

    // This loader will call ContentResolver.query() on the URI using the arguments
    // supplied here.
    public CustomCursorLoader(Context context, Uri uri, String[] projection, String selection,
                              String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor result = null;
        // A failed check or a caught exception leaves result null, so the loader callbacks receive
        // null rather than an error.
        if (PermissionUtil.hasListSelfPermission(getContext())) {
            if(UpdateCheckUtil.isValidVersion()) {
                try {
                    result = super.loadInBackground();
                } catch (Exception e) {
                    LogS.e(TAG, e.toString());
                }
            }
        }

        return result;
    }

    void setSkipNotify(boolean val) {
        LogS.i(TAG, "setSkipNotify() : "+val);
        skipNotifyChanged = val;
    }

    @Override
    public void onContentChanged() {
        LogS.i(TAG, "onContentChanged()");
        // While the flag is set the change is dropped, not queued, so no later reload happens for
        // it.
        if(!skipNotifyChanged) {
            super.onContentChanged();
        }
    }
}
