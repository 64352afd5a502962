/*
 * Hides the folders at selected list positions on a background task: it reads bucket_id at each
 * checked cursor position and passes the list to FolderDatabase.hideFolder. 300 ms after the task
 * ends, the caller's listener receives (1, 0), whether or not hiding succeeded. Only one task runs
 * at a time: mTask blocks new requests until the internal listener clears it as the result is
 * delivered.
 */
package com.samsung.android.videolist.list.activity.fragment;

import android.database.Cursor;
import android.os.AsyncTask;

import log.Logger;

import java.util.ArrayList;
import java.util.List;

import app.media.FolderDatabase;

import app.animation3.UiThreadPoster;

public class HideFolderManager {
    private onFolderHideListener mListener;
    /**
     * Clears mTask before forwarding, so a new request is accepted as soon as the previous result
     * is delivered.
     */
    private final onFolderHideListener mLocalListener = (present, listenerAction ) -> {
        mTask = null;
        notifyListener(present, listenerAction);
    };
    private FolderHideTask mTask;

    private void notifyListener(int present, int listenerAction) {
        if (mListener != null) {
            mListener.onUpdateFolderHide(present, listenerAction);
        }
    }

    public void setHidefolder(onFolderHideListener listener,
                              int[] positionArray,
                              Cursor cursorViaFolderList,
                              FolderDatabase folderDatabase) {
        // A request made while another is pending is dropped, and its listener does not replace
        // the current one.
        if (mTask != null) {
            return;
        }
        mListener = listener;
        mTask = new FolderHideTask(mLocalListener, positionArray, folderDatabase, cursorViaFolderList);
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private static class FolderHideTask extends AsyncTask<Void, Integer, Boolean> {
        private final onFolderHideListener mListener;
        private FolderDatabase mDb;
        private Cursor mCursor;
        private int[] checkedPos;
        private boolean result = true;

        FolderHideTask(onFolderHideListener listener, int[] position, FolderDatabase db, Cursor folderList) {
            this.mListener = listener;
            this.mDb = db;
            this.checkedPos = position;
            this.mCursor = folderList;
        }

        @Override
        protected Boolean doInBackground(Void... unused) {
            // Any exception sets the result to false and logs it; that result is not passed on to
            // the listener.
            try {
                hideFolder();
            } catch (Exception e) {
                result = false;
                Logger.error("HideFolderManager", "failed to hide folder. exception occured: " + e.toString());
            }
            return result;
        }

        protected void hideFolder() {
            List<String> folderIds = new ArrayList<>();
            int key;
            // With a null cursor or no checked positions, hideFolder still runs, with an empty
            // list.
            if (mCursor != null &&
                    checkedPos != null &&
                    checkedPos.length > 0) {
                for (int position : checkedPos) {
                    mCursor.moveToPosition(position);
                    key = mCursor.getColumnIndex("bucket_id");
                    folderIds.add(mCursor.getString(key));
                }
            }
            mDb.hideFolder(folderIds, true);
        }


        @Override
        protected void onPostExecute(Boolean result) {
            // The callback is posted to the UI thread 300 ms after the task finishes.
            UiThreadPoster.postDelayed2(() -> mListener.onUpdateFolderHide(1,0), 300L);
            super.onPostExecute(result);
        }


    }

    public interface onFolderHideListener {
        void onUpdateFolderHide(int present, int listenerAction);
    }
}
