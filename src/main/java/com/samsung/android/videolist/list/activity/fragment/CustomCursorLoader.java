/*
 * Loads a content-provider cursor on a background thread, with a Bundle of query arguments instead
 * of a selection string. It returns null without querying when required permissions are missing, a
 * permission notice is due, or the installed version is not valid. A CancellationSignal, guarded
 * by this loader's lock, lets cancelLoadInBackground stop a query that is running. The cursor is
 * observed, so provider changes reach onContentChanged, which setSkipNotify can mute.
 */
package com.samsung.android.videolist.list.activity.fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.brariria.UpdateCheckUtil;

import log.Logger;

import app.config.PermissionNotice;

import util.PermissionUtil;

public class CustomCursorLoader
        extends CursorLoader {
    CancellationSignal mCancellationSignal;
    final Loader<Cursor>.ForceLoadContentObserver mObserver = new ForceLoadContentObserver();
    String[] mProjection;
    Bundle mQueryArgs;
    Uri mUri;
    boolean skipNotifyChanged = false;

    public CustomCursorLoader(Context context, Uri uri, String[] projection, Bundle queryArgs) {
        super(context);
        this.mUri = uri;
        this.mProjection = projection;
        this.mQueryArgs = queryArgs;
    }

    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();
        // Uses the same lock as loadInBackground: a cancel either hits the live signal or is seen
        // by isLoadInBackgroundCanceled before a new query starts.
        synchronized (this) {
            if (this.mCancellationSignal != null) {
                this.mCancellationSignal.cancel();
            }
            return;
        }
    }

    @Override
    public Cursor loadInBackground() {
        if (!
                PermissionUtil.hasRequiredPermissions(getContext())) {
            return null;
        }
        if (PermissionUtil.shouldNoticePermission(getContext(), PermissionNotice.getInstance().isRequired(getContext()))) {
            return null;
        }
        if (
                !UpdateCheckUtil.getInstance().isValidVersion()) {
            return null;
        }


        synchronized (this) {
            if (isLoadInBackgroundCanceled()) {
                return null;
            }
            mCancellationSignal = new CancellationSignal();
        }

        Cursor cursor = null;


        try {
            cursor = getContext().getContentResolver().query(mUri, mProjection, mQueryArgs, mCancellationSignal);
            if (cursor == null) {
                return cursor;
            }
            try {
                // getCount makes the cursor fill its window here, on the background thread; if
                // that throws, the cursor is closed and null is returned.
                cursor.getCount();
                cursor.registerContentObserver(mObserver);
                return cursor;
            } catch (RuntimeException e) {
                Logger.error("CustomCursorLoader", e.toString());
                cursor.close();
                return null;
            }
        } catch (OperationCanceledException e) {
            Logger.error("CustomCursorLoader", e.toString());
            return cursor;
        } finally {
            // Clearing the signal on every exit means a later cancel cannot reach a query that has
            // already ended.
            synchronized (this) {
                mCancellationSignal = null;
            }
        }

    }

    @Override
    public void onContentChanged() {
        Logger.debug("CustomCursorLoader", "onContentChanged()");
        // While skipNotifyChanged is true, change notifications are only logged and do not trigger
        // a reload.
        if (!skipNotifyChanged) {
            super.onContentChanged();
        }
    }

    void setSkipNotify(boolean skipNotify) {
        Logger.debug("CustomCursorLoader", "setSkipNotify() : " + skipNotify);
        skipNotifyChanged = skipNotify;
    }
}
