/*
 * Builds a dialog asking whether the app may use network connections. The answer is stored as a
 * boolean under "allow_network_popup" in PrefStore, and the optional listener hears onAllow or
 * onDisallow. build fills the inherited dialog field and attaches the base class's key and dismiss
 * listeners, so it must run before the dialog is used.
 */
package app.popup;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.videolist.R;

import app.popup2.Popup;

import app.prefs.PrefStore;

public class AllowNetworkPopup extends Popup {

   /**
    * May stay null; the choice is then still saved but nobody is notified.
    */
   private Popup.PopupListener listener;

   /**
    * Saves true before dismissing, so the preference is set even if the listener throws.
    */
   private void onAllowClicked(DialogInterface dialog, int buttonId) {
      PrefStore.init(getContext2()).putBoolean("allow_network_popup", true);
      dialog.dismiss();
      if (listener != null) {
         listener.onAllow();
      }
   }

   /**
    * Saves false, then goes through onCancel, so Deny and cancel both end in onDisallow.
    */
   private void onDenyClicked(DialogInterface dialog, int buttonId) {
      PrefStore.init(getContext2()).putBoolean("allow_network_popup", false);
      dialog.dismiss();
      onCancel();
   }

   @Override
   public Popup build() {
      final AlertDialog.Builder builder = new AlertDialog.Builder(context);
      View contents = LayoutInflater.from(builder.getContext()).inflate(R.layout.videolist_allow_network_popup, null);
      builder.setView(contents);

      TextView messageView = (TextView) contents.findViewById(R.id.message);
      // A transparent highlight colour hides the tint shown when text in the message is selected
      // or tapped.
      messageView.setHighlightColor(context.getResources().getColor(R.color.transparent, null));

      String title = context.getResources().getString(R.string.IDS_VPL_HEADER_VIDEO_M_APPLICATION_NAME);
      // The application name string is substituted into the message format.
      messageView.setText(context.getResources().getString(R.string.DREAM_IDLE_BODY_ALLOW_PS_TO_USE_NETWORK_CONNECTIONS_Q_CHN, title));

      builder.setPositiveButton(R.string.DREAM_SF_BUTTON_ALLOW_15_CHN, (dialog, which) -> onAllowClicked(dialog, which));
      builder.setNegativeButton(R.string.DREAM_PHONE_BUTTON_DENY_22_CHN, (dialog, which) -> onDenyClicked(dialog, which));

      dialog = builder.create();
      dialog.setOnKeyListener(keyListener);
      dialog.setOnDismissListener(dismissListener);
      // Outside touches are ignored, so only a button or the key listener closes the dialog.
      dialog.setCanceledOnTouchOutside(false);

      return this;
   }

   @Override
   public String getName() {
      return "AllowNetworkPopup";
   }

   @Override
   public void onCancel() {
      if (listener != null) {
         listener.onDisallow();
      }
   }

   /**
    * Returns this so it can be chained with build.
    */
   public Popup setListener(Popup.PopupListener listener) {
      this.listener = listener;
      return this;
   }

}
