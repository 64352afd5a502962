/*
 * Opens the file path from data in a 360 video player activity, choosing between two manager
 * packages by which one is installed. A null context or null data returns early. A missing
 * activity or a denied permission is logged, not thrown.
 */
package app.command;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import app.editor.PackageChecker;
import log.Logger;

public class Play360VideoManagerCommand extends BaseCommand {

    @Override
    public void execute(Context context) {
        Logger.d("Play360VideoManagerCmd", "execute");
        if (context == null || data == null) {
            return;
        }

        String filePath = (String) data;
        String className = "com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.VideoPlayer360Activity";
        String packageName = "com.samsung.android.gear360manager";
        boolean hasOldTrimPackage = PackageChecker.isPackageAvailable("com.samsung.android.gear360manager");

        // When the first package is absent, the second one is used without its own check, so a
        // device with neither package reaches the catch block.
        if (!hasOldTrimPackage) {
            packageName = "com.samsung.android.samsunggear360manager";
            className = "com.samsung.android.samsunggear360manager.app.mediaplayer360.videoplayer360.VideoPlayer360Activity";
        }

        try {
            Intent intent;
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName(packageName, className);
            intent.putExtra("KEY_MEDIA_PATH", filePath);
            context.startActivity(intent);
        } catch (SecurityException | ActivityNotFoundException e) {
            Logger.e("Play360VideoManagerCmd", "Can not play 360 contents : " + e.toString());
        }
    }
}
