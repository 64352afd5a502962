/*
 * Builds a dialog asking the user to let the app use network connections, saves the answer under
 * the preference key "allow_network_popup", and reports it to an optional PopupListener. Allow
 * stores true and then calls performAction, while Deny stores false and goes through handleCancel,
 * which calls performDeny. create must run before the dialog exists, but setListener may be called
 * before or after it, since the listener field is read only when a button is clicked.
 */
package com.samsung.android.videolist.list.popup;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.popup.Popup;
import com.samsung.android.videolist.common.preference.Pref;

public class AllowNetworkPopup extends Popup {
    private static final String TAG = "AllowNetworkPopup";
    /**
     * Optional; while it is null the choice is still saved but nobody is told about it.
     */
    private PopupListener mAllowNetworkListener;

    @Override
    @SuppressLint("StringFormatInvalid")
    public Popup create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(builder.getContext()).inflate(R.layout.videolist_allow_network_popup, null);
        builder.setView(view);

        TextView textView = view.findViewById(R.id.message);
        // A transparent highlight keeps touched or selected message text from showing a colored
        // background.
        textView.setHighlightColor(mContext.getResources().getColor(R.color.transparent, null));

        String appName = mContext.getResources().getString(R.string.IDS_VPL_HEADER_VIDEO_M_APPLICATION_NAME);
        // The application name fills the format argument of the question text.
        textView.setText(mContext.getResources().getString(R.string.DREAM_IDLE_BODY_ALLOW_PS_TO_USE_NETWORK_CONNECTIONS_Q_CHN, appName));

        builder.setPositiveButton(R.string.DREAM_SF_BUTTON_ALLOW_15_CHN, (dialog, which) -> {
            Pref.getInstance(getContext()).saveState("allow_network_popup", true);
            dialog.dismiss();
            if (mAllowNetworkListener != null) {
                mAllowNetworkListener.performAction();
            }
        });
        builder.setNegativeButton(R.string.DREAM_PHONE_BUTTON_DENY_22_CHN, (dialog, which) -> {
            Pref.getInstance(getContext()).saveState("allow_network_popup", false);
            dialog.dismiss();
            handleCancel();
        });

        mDialog = builder.create();
        mDialog.setOnKeyListener(mOnKeyListener);
        mDialog.setOnDismissListener(mOnDismissListener);
        // Outside taps don't close this dialog, so the answer comes from a button or the key
        // listener.
        mDialog.setCanceledOnTouchOutside(false);
        return this;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    public Popup setListener(PopupListener listener) {
        mAllowNetworkListener = listener;
        return this;
    }

    @Override
    public void handleCancel() {
        if (mAllowNetworkListener != null) {
            mAllowNetworkListener.performDeny();
        }
    }
}
