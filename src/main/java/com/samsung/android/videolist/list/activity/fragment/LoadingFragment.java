/*
 * Shows a progress dialog built from a layout resource, which a tap outside the dialog cannot
 * dismiss.
 */
package com.samsung.android.videolist.list.activity.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.samsung.android.videolist.R;

public class LoadingFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle saveInstanceBundle) {
        // The progress layout is inflated with a null parent because the dialog, not a view group,
        // hosts it.
        Dialog d = new AlertDialog.Builder(getActivity()).setView(getActivity().getLayoutInflater().inflate(R.layout.videolist_progress_view, null)).create();
        d.getWindow().setGravity(1);
        d.getWindow().setBackgroundDrawableResource(17170445);
        // Only outside taps are blocked here, since cancellation through other means is left at
        // its default.
        d.setCanceledOnTouchOutside(false);
        return d;
    }
}
