/*
 * Sends a TRIM intent that carries the Uri from data under the "uri" extra. When the lifevibes
 * trim package is installed, the intent is pinned to that package; otherwise any activity that
 * handles the action may receive it, and a missing handler is only logged.
 */
package app.command;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.editor.PackageChecker;
import log.Logger;

public class NxpTrimCommand extends BaseCommand {

    @Override
    public void execute(Context context) {
        Logger.d("NxpEditCmd", "execute");

        if (context != null && data != null) {
            Uri uri = (Uri) this.data;
            Intent intent;
            intent = new Intent("android.intent.action.TRIM");
            intent.putExtra("uri", uri);
            if (PackageChecker.isPackageAvailable("com.lifevibes.trimapp")) {
                Logger.d("NxpEditCmd", "If NXP trim exists, send an intent directly to NXP trim");
                intent.setPackage("com.lifevibes.trimapp");
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.e("NxpEditCmd", "ActivityNotFoundException");
            }
        }
    }
}
