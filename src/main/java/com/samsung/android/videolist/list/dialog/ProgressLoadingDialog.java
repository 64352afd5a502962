/*
 * Shows an AlertDialog holding a progress bar and a message, hosted in a DialogFragment. Setters
 * called before the dialog exists only store their values in fields. onCreateDialog then inflates
 * the layout and replays those values through the same setters, which now write straight to the
 * views. The dialog's show, cancel and dismiss callbacks are passed on to optional listeners the
 * caller sets. isShowing is true only between onStart and onStop, while the dialog exists and is
 * visible.
 */
package com.samsung.android.videolist.list.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.samsung.android.videolist.R;

public class ProgressLoadingDialog extends DialogFragment implements DialogInterface.OnShowListener {

    /**
     * These are plain fields and are not written to the saved state, which is why onCreate
     * dismisses a restored instance.
     */
    private DialogInterface.OnCancelListener mOnCancelListener;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private DialogInterface.OnShowListener mOnShowListener;
    /**
     * Kept here and applied in onCreateView, once the dialog may exist.
     */
    private boolean mCanceledOnTouchOutside;
    /**
     * True between onStart and onStop; isShowing needs it along with the dialog's own state.
     */
    private boolean mHasStarted;
    private Drawable mProgressDrawable;
    private Drawable mIndeterminateDrawable;
    /**
     * String resource id; 0 means no message was set, so onCreateDialog skips it.
     */
    private int mMessage;
    private boolean mIndeterminate;

    /**
     * Null until onCreateDialog runs; the setters test these to choose between updating the view
     * and storing the value.
     */
    private ProgressBar mProgress;
    private TextView mMessageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dismiss the dialog when it is recreated from a saved state.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.loading_dialog, null);
        mProgress = (ProgressBar) view.findViewById(R.id.progress);
        mMessageView = (TextView) view.findViewById(R.id.message);

        // Replays values stored before the views existed; the views are assigned just above, so
        // each setter now writes straight to the view.
        if (mProgressDrawable != null) {
            setProgressDrawable(mProgressDrawable);
        }

        if (mIndeterminateDrawable != null) {
            setIndeterminateDrawable(mIndeterminateDrawable);
        }

        if (mMessage != 0) {
            setMessage(mMessage);
        }
        // Always replayed, so a false stored earlier or the field default still reaches the bar.
        setIndeterminate(mIndeterminate);

        builder.setView(view);

        AlertDialog dialog = builder.create();
        // The fragment listens itself and forwards to mOnShowListener in onShow.
        dialog.setOnShowListener(this);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only applies the stored flag when the dialog already exists; no content view is
        // returned.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        mHasStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        mHasStarted = false;
    }

    @Override
    public void onShow(DialogInterface di) {
        if (mOnShowListener != null) {
            mOnShowListener.onShow(di);
        }
    }

    @Override
    public void onCancel(DialogInterface di) {
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel(di);
        }
    }

    @Override
    public void onDismiss(DialogInterface di) {
        // Calls the fragment's own dismiss handling before the caller's listener.
        super.onDismiss(di);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(di);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mOnCancelListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public void setCanceledOnTouchOutside(boolean outside) {
        mCanceledOnTouchOutside = outside;
    }

    /**
     * Example: after onStop, mHasStarted is false and this returns false even if getDialog() is
     * still non-null.
     */
    public boolean isShowing() {
        return mHasStarted && getDialog() != null && getDialog().isShowing();
    }

    public void setProgressDrawable(Drawable ProgressDrawable) {
        if (mProgress != null) {
            mProgress.setProgressDrawable(ProgressDrawable);
        } else {
            mProgressDrawable = ProgressDrawable;
        }
    }

    public void setIndeterminateDrawable(Drawable indeterminateDrawable) {
        if (mProgress != null) {
            mProgress.setIndeterminateDrawable(indeterminateDrawable);
        } else {
            mIndeterminateDrawable = indeterminateDrawable;
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        if (mProgress != null) {
            mProgress.setIndeterminate(indeterminate);
        } else {
            mIndeterminate = indeterminate;
        }
    }

    /**
     * Takes a string resource id; after onCreateDialog it sets the text at once, otherwise it
     * stores the id for the replay.
     */
    public void setMessage(int id) {
        if (mMessageView != null) {
            mMessageView.setText(id);
        } else {
            mMessage = id;
        }
    }
}
