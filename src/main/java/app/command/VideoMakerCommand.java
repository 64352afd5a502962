/*
 * Opens the selected URIs from data in the video maker package, using the project editor for
 * several items and the simple editor for one. On newer platforms the URIs are turned into
 * MediaStore URIs first, and a single-item launch starts in a cleared new task.
 */
package app.command;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import app.config.DeviceFeatures;
import app.brariria.AppUtils;
import app.media.MediaDbManager;
import log.Logger;

public class VideoMakerCommand extends BaseCommand {

    @Override
    public void execute(Context context) {
        Logger.e("VideoMakerCmd", "execute");

        if (context == null || data == null) {
            return;
        }

        @SuppressWarnings("unchecked")
        ArrayList<Uri> uriList = (ArrayList<Uri>) this.data;

        int filePathCount = uriList.size();
        if (filePathCount < 1) {
            return;
        }

        if (DeviceFeatures.SemVersion.atLeastSem3001) {
            // Rewrites the elements of the passed list in place.
            for (int i = 0; i < uriList.size(); i++) {
                uriList.set(i, MediaDbManager.toMediaStoreUri(uriList.get(i)));
            }
        }

        String className;
        if (filePathCount > 1) {
            className = "com.sec.android.app.vepreload.editorpro.activity.ProjectEditActivity";
        } else {
            className = "com.sec.android.app.vepreload.activity.SimpleVideoEditActivity";
        }

        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("*/*");
        intent.setClassName("com.sec.android.app.vepreload", className);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        intent.putExtra("launch_from", "From Video Launcher");

        if (DeviceFeatures.SemVersion.atLeastSem2801) {
            if (TextUtils.equals("com.sec.android.app.vepreload.activity.SimpleVideoEditActivity", className)) {
                // setFlags replaces any flags already on the intent, and it runs only for the
                // single-item editor.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
        // No options are passed, so the helper calls startActivity(intent) and only logs a missing
        // activity. The flag below is set whether or not the launch succeeded.
        startActivitySafely("VideoMakerCmd", context, intent);
        AppUtils.setPlayerSupported(true);
    }
}
