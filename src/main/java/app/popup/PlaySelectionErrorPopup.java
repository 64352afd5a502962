/*
 * Builds an error dialog with a title, a message about not enough resources to play, and one OK
 * button that dismisses it. It uses the inherited key and dismiss listeners, closes on an outside
 * touch, and returns itself for chaining.
 */
package app.popup;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.popup2.Popup;

import log.Logger;

import com.samsung.android.videolist.R;

public class PlaySelectionErrorPopup extends Popup {

   @Override
   public String getName() {
      return "PlaySelectionErrorPopup";
   }

   @Override
   public PlaySelectionErrorPopup build() {
      Logger.d("PlaySelectionErrorPopup", "create()");

      // The dialog field is only filled once build runs, so showing must come after it.
      final AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(R.string.DREAM_VIDEO_OPT_PLAY_M_SOUND);
      builder.setMessage(R.string.MIDS_ASP_TPOP_UNABLE_TO_PLAY_FILE_NOT_ENOUGH_RESOURCES);
      builder.setPositiveButton(R.string.IDS_VIDEO_BUTTON_OK, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
         }
      });

      dialog = builder.create();
      dialog.setOnKeyListener(keyListener);
      dialog.setOnDismissListener(dismissListener);
      dialog.setCanceledOnTouchOutside(true);
      return this;
   }

}
