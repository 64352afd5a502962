/*
 * Asks whether the items currently checked in the MultiSelector singleton should be copied or
 * moved. The choice goes to the listener as id 1 for copy or 0 for move, together with the path
 * and title set beforehand. Cancel clears the checked items and turns selection off. The dialog
 * uses the inherited key and dismiss listeners.
 */
package app.popup;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.brariria.MultiSelector;

import app.popup2.Popup;

import log.Logger;

import com.samsung.android.videolist.R;

public class CopyOrMovePopup extends Popup {
   /**
    * title and path are only passed through to the listener and logged, never read by the dialog
    * itself.
    */
   private String title;
   private String path;
   private CopyOrMoveListener listener;

   /**
    * Picks the singular text for a count of 0 or 1 and the plural format otherwise; with 3 checked
    * items it formats the plural string with 3.
    */
   private String buildMessage() {
      int count = MultiSelector.getInstance().getCheckedItemInfos().size();
      // This default also covers an empty selection, where neither branch runs.
      String msg = context.getString(R.string.IDS_GALLERY_POP_COPY_OR_MOVE_1_VIDEO_Q);

      if (count == 1) {
         msg = context.getString(R.string.IDS_GALLERY_POP_COPY_OR_MOVE_1_VIDEO_Q);
      } else if (count > 1) {
         msg = context.getString(R.string.IDS_GALLERY_POP_COPY_OR_MOVE_PD_VIDEOS_Q, count);
      }
      return msg;
   }

   @Override
   public Popup build() {
      Logger.d("CopyOrMovePopup", "copy or move popup create");
      final AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setMessage(buildMessage());
      // Copy sits in the negative button slot and reports id 1 through performCopy.
      builder.setNegativeButton(R.string.DREAM_VIDEO_OPT_COPY, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int id) {
            Logger.d("CopyOrMovePopup", "setPositiveButton onClick");
            performCopy();
         }
      });

      // Move sits in the positive slot, reports id 0, then dismisses through Popup.
      builder.setPositiveButton(R.string.DREAM_VIDEO_OPT_MOVE, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int id) {
            performMove();
            dismiss();
         }
      });

      // Clears the checked items and leaves selection mode, so nothing stays selected after
      // cancelling.
      builder.setNeutralButton(R.string.IDS_VPL_OPT_CANCEL, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            MultiSelector.getInstance().getCheckedItemInfos().clear();
            MultiSelector.getInstance().setSelectionEnabled(false);
            dialog.dismiss();
         }
      });

      builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface dialog) {
            dialog.dismiss();
         }
      });

      dialog = builder.create();
      dialog.setOnKeyListener(keyListener);
      dialog.setOnDismissListener(dismissListener);
      // An outside touch cancels without running the Cancel button handler, so the selection is
      // left as it was.
      dialog.setCanceledOnTouchOutside(true);

      return this;
   }

   @Override
   public String getName() {
      return "CopyOrMovePopup";
   }

   /**
    * Without a listener it only logs.
    */
   public void performCopy() {
      Logger.d("CopyOrMovePopup", "performCopy path: " + path + ", title: " + title);
      if (listener != null) {
         listener.onChoice(1, path, title);
      }
   }

   public void performMove() {
      Logger.d("CopyOrMovePopup", "performMove path: " + path + ", title: " + title);
      if (listener != null) {
         listener.onChoice(0, path, title);
      }
   }

   public void setListener(CopyOrMoveListener listener) {
      this.listener = listener;
   }

   /**
    * Returns this for chaining; null is stored as given and passed on unchanged.
    */
   public CopyOrMovePopup setPath(String path) {
      this.path = path;
      return this;
   }

   public CopyOrMovePopup setTitle(String title) {
      this.title = title;
      return this;
   }

   /**
    * id is 1 for copy and 0 for move.
    */
   public interface CopyOrMoveListener {
      void onChoice(int id, String path, String title);
   }
}
