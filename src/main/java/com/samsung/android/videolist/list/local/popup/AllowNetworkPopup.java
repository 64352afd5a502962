/*
 * Builds an alert dialog that asks whether the app may use network connections, with the
 * application name filled into the message. OK stores true under "allow_network_popup" in Pref,
 * dismisses the dialog, then runs the listener if one is set. Cancel stores false and only
 * dismisses. create() must run before the popup is shown, because it builds mDialog and attaches
 * the key and dismiss listeners from the base class. The listener may be set before or after
 * create(), since the click handler reads the field at click time.
 */
package com.samsung.android.videolist.list.local.popup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.database.Pref;
import com.samsung.android.videolist.common.popup.Popup;

public class AllowNetworkPopup extends Popup {
    private static final String TAG = AllowNetworkPopup.class.getSimpleName();

    /**
     * Optional callback run after the user accepts; while it is null, accepting only saves the
     * choice.
     */
    private AllowNetworkListener mAllowNetworkListener;

    @Override
    public Popup create() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final View renameView = LayoutInflater.from(builder.getContext()).inflate(R.layout.videolist_allow_network_popup, null);

        builder.setTitle(R.string.IDS_IDLE_HEADER_USE_NETWORK_CONNECTIONS);
        builder.setView(renameView);

        final TextView tv = (TextView)renameView.findViewById(R.id.message);
        // A transparent highlight color means no colored highlight is drawn when text in the
        // message is selected or pressed.
        tv.setHighlightColor(mContext.getResources().getColor(R.color.transparent, null));

        String appName = mContext.getResources().getString(R.string.IDS_VPL_HEADER_VIDEO_M_APPLICATION_NAME);
        tv.setText(mContext.getResources()
                        .getString(R.string.IDS_IDLE_POP_SOME_OF_PSS_FEATURES_NEED_TO_USE_NETWORK_CONNECTIONS_TO_WORK_NORMALLY_ALLOW_Q, appName));
        builder.setPositiveButton(R.string.IDS_VIDEO_BUTTON_OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The preference is saved before the listener runs, so code started by the
                // listener that reads this preference already sees true.
                Pref.getInstance(getContext()).saveState("allow_network_popup", true);
                dialog.dismiss();
                if(mAllowNetworkListener!=null){
                    mAllowNetworkListener.performAction();
                }
            }
        });

        builder.setNegativeButton(R.string.IDS_VPL_OPT_CANCEL, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Pref.getInstance(getContext()).saveState("allow_network_popup", false);
                dialog.dismiss();
            }
        });

        mDialog = builder.create();

        mDialog.setOnKeyListener(mOnKeyListener);
        mDialog.setOnDismissListener(mOnDismissListener);
        // Tapping outside closes the dialog without running either button handler, so the stored
        // preference is left unchanged.
        mDialog.setCanceledOnTouchOutside(true);

        return this;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Returns this typed as Popup so the call can be chained with the base class methods.
     */
    public Popup setListener(AllowNetworkListener listener) {
        mAllowNetworkListener = listener;
        return this;
    }

    public interface AllowNetworkListener {
        public void performAction();
    }
}
