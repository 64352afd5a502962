package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.editor.PackageChecker;
import log.Logger;

/**
 * VideoList registers it for PACKAGE_ADDED, PACKAGE_REMOVED and PACKAGE_REPLACED: the changed
 * package (the "package:" data of the broadcast) is probed again, so the editor menus follow what
 * is installed.
 */
public class PackageChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final Uri data = intent.getData();
        Logger.debug("PackageChangeReceiver", "onReceive() - action : " + intent.getAction());
        if (data != null) {
            PackageChecker.resetPackage(context, data.getSchemeSpecificPart());
        }
    }
}
