/*
 * Opens the system application-details settings screen for this app's package. Fragment arguments
 * under the key "permission_settings" go with it as extras, and a missing settings activity is
 * only logged.
 */
package app.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.command.Command;

import log.Logger;

public class ManageAppPermissionsCmd implements Command {

   @Override
   public void execute(Context context) {
      if (context == null)
         return;

      Logger.d("ManageAppPermissionsCmd", "execute");
      // context must be an Activity, since the intent is started through it with request code 10;
      // only ActivityNotFoundException is caught.
      try {
         Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
         Uri uri = Uri.parse("package:" + context.getPackageName());
         intent.setData(uri);
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

         // The nested bundle travels under ":settings:show_fragment_args" and carries the entry
         // key for the settings screen.
         Bundle args = new Bundle();
         args.putString(":settings:fragment_args_key", "permission_settings");
         intent.putExtra(":settings:show_fragment_args", args);

         ((Activity) context).startActivityForResult(intent, 10);
      } catch (ActivityNotFoundException e) {
         Logger.i("ManageAppPermissionsCmd", "No app can handle ACTION_APPLICATION_DETAILS_SETTINGS");
      }
   }
}
