/*
 * Collects the selected items for playback on a background thread behind a loading dialog, then
 * starts playback. onPreExecute shows the dialog. doInBackground refreshes the URI list through
 * MultiSelector. onPostExecute closes the dialog, fires the completion listener once, and starts
 * PlayIntentBuilder with the first URI as data and the full list as streams. Cancelling or
 * dismissing the dialog cancels the task.
 */
package app.filedialog;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import app.brariria.MultiSelector;
import app.brariria.PlayIntentBuilder;
import log.Logger;

import com.samsung.android.videolist.R;

import java.util.ArrayList;

public class PlaySelectionTask extends AsyncTask<Object, Integer, ArrayList<Uri>> {
    private final AppCompatActivity activity;
    private LoadingDialogFragment progressDialog;
    private int option;
    private int mode;
    private CompletionListener completionListener;


    public PlaySelectionTask(Context context, int mode, int option) {
        // The context must be an AppCompatActivity, because its fragment manager hosts the dialog;
        // any other Context throws ClassCastException here.
        this.activity = (AppCompatActivity) context;
        this.mode = mode;
        this.option = option;
    }

    /**
     * Static entry point that lets the anonymous dialog listeners close the dialog through the
     * task.
     */
    static void cancelAndDismiss(PlaySelectionTask task) {
        task.dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        // Dismisses only a dialog that is still showing, and drops the reference so later calls do
        // nothing.
        if (progressDialog != null && progressDialog.isDialogShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected ArrayList<Uri> doInBackground(Object... objects) {
        return MultiSelector.getInstance().queryAndUpdateSelectedUris();
    }

    @Override
    protected void onPostExecute(ArrayList<Uri> uri) {
        // Skips playback when the activity is gone or the user cancelled, so no intent is started
        // from a dead screen.
        if (activity.isDestroyed() || isCancelled()) {
            return;
        }

        dismissProgressDialog();

        if (completionListener != null) {
            completionListener.onCompleted();
            // Cleared after the call so the listener fires once at most.
            completionListener = null;
        }

        Uri data = null;
        // A null or empty result leaves data null; the list, possibly null, is still passed as the
        // stream URIs.
        if (uri != null && uri.size() > 0) {
            data = uri.get(0);
        } else {
            Logger.debug("PlaySelectionOperation", "onPostExecute : no uri sent");
        }
        new PlayIntentBuilder(activity).setListType(mode).setData(data).setStreamUris(uri).setBucketId(option).start();
    }

    public PlaySelectionTask setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
        return this;
    }

    @Override
    protected void onCancelled() {
        Logger.debug("PlaySelectionOperation", "onCancelled");
        dismissProgressDialog();
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the dialog is visible while the query
        // runs.
        progressDialog = new LoadingDialogFragment();
        progressDialog.setMessageResId(R.string.IDS_CAM_BUTTON2_PROCESSING_ING);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        // Back press can cancel, but touches outside the dialog are ignored.
        progressDialog.setCancelOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel(true) may interrupt the background query; onPostExecute then skips
                // playback because isCancelled() is true.
                PlaySelectionTask.this.cancel(true);
                PlaySelectionTask.cancelAndDismiss(PlaySelectionTask.this);
            }
        });
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                PlaySelectionTask.this.cancel(true);
                PlaySelectionTask.cancelAndDismiss(PlaySelectionTask.this);
            }
        });

        progressDialog.show(activity.getSupportFragmentManager(), "PlaySelectionOperation");
    }

    public interface CompletionListener {
        void onCompleted();
    }
}
