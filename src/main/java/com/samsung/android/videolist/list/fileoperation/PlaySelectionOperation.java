/*
 * Collects the sorted URIs of the selected videos in the background while showing a cancellable
 * loading dialog, then opens the player with that list. Cancelling or dismissing the dialog
 * cancels the task. The player is started only if the activity is alive and the task was not
 * cancelled, after the optional listener has been told once.
 */
package com.samsung.android.videolist.list.fileoperation;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.list.dialog.ProgressLoadingDialog;
import com.samsung.android.videolist.list.util.MultiSelector;
import com.samsung.android.videolist.list.util.PlayIntent;

import java.util.ArrayList;

public class PlaySelectionOperation extends AsyncTask<Object, Integer, ArrayList<Uri>>{
    private final static String TAG = PlaySelectionOperation.class.getSimpleName();
    /**
     * The context must be an AppCompatActivity, because the constructor casts it and onPreExecute
     * needs its fragment manager.
     */
    private final AppCompatActivity mContext;
    private ProgressLoadingDialog mProgressDialog;
    private int mListType;
    private int mBucketId;

    private PlaySelectionOperationListener mPlaySelectionOperationListener;

    public interface PlaySelectionOperationListener {
        void onFinish();
    }

    public PlaySelectionOperation(Context context, int type, int bucketId) {
        mContext = (AppCompatActivity)context;
        mListType = type;
        mBucketId = bucketId;
    }

    @Override
    protected void onPreExecute(){
        mProgressDialog = new ProgressLoadingDialog();
        mProgressDialog.setMessage(R.string.IDS_CAM_BUTTON2_PROCESSING_ING);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // A back press or a dismiss both cancel the task, so the player is not opened once the
        // dialog is closed early.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PlaySelectionOperation.this.cancel(true);
                dismissProgressDialog();
            }
        });
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PlaySelectionOperation.this.cancel(true);
                dismissProgressDialog();
            }
        });
        mProgressDialog.show(mContext.getSupportFragmentManager(), TAG);
    }

    @Override
    protected ArrayList<Uri> doInBackground(Object... params) {
        // Sorting happens off the UI thread, which is why the loading dialog is shown first.
        return MultiSelector.getInstance().getSortedUriList();
    }

    @Override
    protected void onPostExecute(final ArrayList<Uri> uris) {
        // Returns before dismissing the dialog or notifying the listener when the activity is gone
        // or the task was cancelled.
        if (mContext.isDestroyed() || isCancelled()) {
            return;
        }
        dismissProgressDialog();
        if (mPlaySelectionOperationListener != null) {
            mPlaySelectionOperationListener.onFinish();
            // Cleared after the call, so the listener is notified at most once.
            mPlaySelectionOperationListener = null;
        }
        Uri uri = null;
        if (uris != null && uris.size() > 0) {
            // The first URI is the one played first, and the whole list is passed as the playlist.
            // An empty or null list starts the player with a null URI.
            uri = uris.get(0);
        } else {
            LogS.i(TAG, "onPostExecute : no uri sent");
        }
        PlayIntent intent = new PlayIntent(mContext);
        intent.listType(mListType);
        intent.uri(uri);
        intent.uriArray(uris);
        intent.bucket(mBucketId);
        intent.startActivity();
    }

    @Override
    protected void onCancelled() {
        LogS.i(TAG, "onCancelled");
        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        // Dismisses only a dialog that is showing, then drops the reference, so later calls from
        // the cancel and dismiss paths do nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Returns this, so the listener can be set in the same expression that creates the task.
     */
    public PlaySelectionOperation setPlaySelectionOperationListener(PlaySelectionOperationListener listener){
        mPlaySelectionOperationListener = listener;
        return this;
    }
}
