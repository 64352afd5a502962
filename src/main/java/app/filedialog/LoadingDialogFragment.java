/*
 * A loading dialog fragment whose setters store values in fields until onCreateDialog inflates the
 * layout, then apply them; after that, the same setters write straight to the views. Cancel,
 * dismiss and show events are passed to optional listeners. The started flag follows onStart and
 * onStop so isDialogShowing reports false while the fragment is stopped. An instance recreated
 * from saved state dismisses itself, because its listeners and buffered values are plain fields
 * that are not saved.
 */
package app.filedialog;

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

public class LoadingDialogFragment extends DialogFragment implements DialogInterface.OnShowListener {
    private ProgressBar progressBar; // set in onCreateDialog
    private Drawable progressDrawable; // used while dlg is not created
    private TextView messageView; // set in onCreateDialog
    private Drawable indeterminateDrawable; // used while dlg is not created
    private int messageResId;
    private boolean indeterminate;
    private boolean cancelOnTouchOutside;
    private boolean started;
    private DialogInterface.OnShowListener showListener;
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Writes to the bar once it exists; before that, the drawable is stored and applied by
     * onCreateDialog.
     */
    public void setProgressDrawable(Drawable progressDrawable) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(progressDrawable);

        } else {
            this.progressDrawable = progressDrawable;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.loading_dialog, null);
        progressBar = view.findViewById(R.id.progress);
        messageView = view.findViewById(R.id.message);

        // apply the values that were set before the dialog existed
        if (progressDrawable != null) {
            // progressBar is now set, so the setter applies the stored value to the view instead
            // of storing it again.
            setProgressDrawable(progressDrawable);
        }

        if (indeterminateDrawable != null) {
            setIndeterminateDrawable(indeterminateDrawable);
        }

        if (messageResId != 0) {
            setMessageResId(messageResId);
        }

        // Applied even when false, since the bar starts in its layout default state.
        setIndeterminate(indeterminate);

        Dialog dlg = dlgBuilder.setView(view).create();
        // The fragment registers itself so onShow can forward to showListener.
        dlg.setOnShowListener(this);
        return dlg;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the fragment was recreated. Its listeners were lost, so it is
        // closed instead of being left without callbacks.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // DialogFragment creates the dialog before this runs, so the outside-touch setting is
        // applied here; it must be set before the view is created, because later calls are not
        // applied. Returning null leaves the dialog built in onCreateDialog as the only content.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
        }

        return null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base class handles fragment removal first, then the optional listener runs.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (showListener != null) {
            showListener.onShow(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    public boolean isDialogShowing() {
        // All three must hold: the fragment is started, the dialog exists, and it is on screen.
        return started && getDialog() != null && getDialog().isShowing();
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    /**
     * Same buffer-or-apply rule as the other view setters; the stored value is read in
     * onCreateDialog.
     */
    public void setIndeterminate(boolean indeterminate) {
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            this.indeterminate = indeterminate;
        }
    }

    public void setIndeterminateDrawable(Drawable indeterminateDrawable) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(indeterminateDrawable);
        } else {
            this.indeterminateDrawable = indeterminateDrawable;
        }
    }

    /**
     * A resource id of 0 is treated as unset and is not applied in onCreateDialog.
     */
    public void setMessageResId(int messageResId) {
        if (messageView != null) {
            messageView.setText(messageResId);
        } else {
            this.messageResId = messageResId;
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

}
