/*
 * Builds a dialog that shows one permission's group icon and HTML-formatted rationale text, with
 * allow and disallow buttons, and reports the choice through a PopupListener. Callers set the
 * context, permission and listener, then call build before show, because build creates the dialog
 * that Popup.show requires. Allow dismisses and then calls onAllow. Disallow, and the cancel keys
 * handled by the base key listener, both end in onCancel and so in onDisallow.
 */
package app.popup2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;

import log.Logger;

import com.samsung.android.videolist.R;

import util.PermissionUtil;

public class AllowPermissionPopup extends Popup {
    private String permission;
    private PopupListener listener;

    /**
     * Returns the concrete type so it can be chained before setListener, which returns the base
     * Popup.
     */
    public AllowPermissionPopup setPermission(String permission) {
        this.permission = permission;
        return this;
    }

    public Popup setListener(PopupListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Popup build() {
        AlertDialog.Builder builder;
        Logger.d("AllowPermissionPopup", "create() : " + permission);

        // context must already be set, since both the builder and the PermissionUtil lookups read
        // it.
        builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(builder.getContext()).inflate(R.layout.videolist_allow_permission_popup, null);
        builder.setView(view);

        ((ImageView) view.findViewById(R.id.allow_permission_image)).setImageDrawable(PermissionUtil.getPermissionGroupIcon(context, permission));
        ((TextView) view.findViewById(R.id.allow_permission_title)).setText(HtmlCompat.fromHtml(PermissionUtil.getPermissionRationaleText(context, permission), 0), TextView.BufferType.SPANNABLE);

        dialog = builder.create();
        dialog.setOnKeyListener(keyListener);
        dialog.setOnDismissListener(dismissListener);
        // Outside taps do not close the dialog, so the user must pick a button or use a key.
        dialog.setCanceledOnTouchOutside(false);

        view.findViewById(R.id.allow_button).setOnClickListener(v -> onAllowClicked(v));
        view.findViewById(R.id.disallow_button).setOnClickListener(v -> onDisallowClicked(v));
        return this;
    }

    private void onAllowClicked(View view) {
        dialog.dismiss();
        // The listener is optional; with none set, allow only closes the dialog.
        if (listener != null) {
            listener.onAllow();
        }
    }

    private void onDisallowClicked(View view) {
        dialog.dismiss();
        // Shares the cancel path with the back and escape keys, so every refusal reports
        // onDisallow the same way.
        onCancel();
    }

    @Override
    public void onCancel() {
        if (listener != null) {
            listener.onDisallow();
        }
    }

    @Override
    public String getName() {
        return "AllowPermissionPopup";
    }
}
