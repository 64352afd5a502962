/*
 * Builds a two-button dialog offering an app update, with the app name filled into both the title
 * and the message. Update dismisses and calls the listener's onAllow. Later dismisses and runs
 * onCancel, which calls onDisallow. Both callbacks are skipped when no listener is set, and
 * touches outside do not close the dialog.
 */
package app.popup;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.videolist.R;

import app.popup2.Popup;

public class UpdateAppNowPopup extends Popup {
    private PopupListener listener;

    @Override
    public String getName() {
        return "UpdateAppNowPopup";
    }

    @Override
    public Popup build() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = LayoutInflater.from(builder.getContext());
        final View layout = inflater.inflate(R.layout.videolist_allow_network_popup, null);

        builder.setView(layout);

        final String appName = context.getResources().getString(R.string.IDS_VPL_HEADER_VIDEO_M_APPLICATION_NAME);
        builder.setTitle(context.getResources().getString(R.string.DREAM_IDLE_PHEADER_UPDATE_PS_Q, appName));

        TextView message = layout.findViewById(R.id.message);
        // Selected message text gets a transparent highlight.
        message.setHighlightColor(context.getResources().getColor(R.color.transparent, null));
        message.setText(context.getResources().getString(R.string.DREAM_IDLE_POP_A_NEW_VERSION_OF_PS_IS_AVAILABLE, appName));

        builder.setPositiveButton(R.string.DREAM_CS_BUTTON_UPDATE_10, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                dialogInterface.dismiss();
                if (listener != null) {
                    listener.onAllow();
                }
            }
        });

        builder.setNegativeButton(R.string.DREAM_IDLE_BUTTON_LATER_10, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int i) {
                dialogInterface.dismiss();
                // Shares onCancel so that declining reaches onDisallow through a single path.
                onCancel();
            }
        });

        dialog = builder.create();
        dialog.setOnKeyListener(keyListener);
        dialog.setOnDismissListener(dismissListener);
        // Unlike the sort dialog, an outside touch cannot close it, so the choice has to come
        // through a button or a key.
        dialog.setCanceledOnTouchOutside(false);

        return this;
    }

    @Override
    public void onCancel() {
        if (listener != null) {
            listener.onDisallow();
        }
    }

    /**
     * Returns this so the call can be chained with build.
     */
    public Popup setListener(final PopupListener listener) {
        this.listener = listener;
        return this;
    }
}
