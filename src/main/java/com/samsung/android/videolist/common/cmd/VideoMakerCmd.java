/*
 * Sends a list of video Uris held as the command's data to the video editor app with ACTION_EDIT.
 * It picks the project editor activity for several clips and the simple editor for one, passing
 * the full list as the stream extra.
 */
package com.samsung.android.videolist.common.cmd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

public class VideoMakerCmd extends CmdImpl {
    private static final String TAG = VideoMakerCmd.class.getSimpleName();

    private final String VIDEO_EDITOR_PRO_CLASS_NAME =
            "com.sec.android.app.vepreload.editorpro.activity.ProjectEditActivity";
    private final String VIDEO_EDITOR_SIMPLE_CLASS_NAME =
            "com.sec.android.app.vepreload.activity.SimpleVideoEditActivity";

    @Override
    public void execute(Context context) {
        Log.d(TAG, "execute");
        if (context == null || mData == null) {
            return;
        }
        @SuppressWarnings("unchecked")
        final ArrayList<Uri> videourilist = (ArrayList<Uri>) mData;
        final int count = videourilist.size();
        // An empty list launches nothing. For example, two Uris select VIDEO_EDITOR_PRO_CLASS_NAME
        // and one Uri selects VIDEO_EDITOR_SIMPLE_CLASS_NAME.
        if (count >= 1) {
            String CLASSNAME;

            if (count > 1) {
                CLASSNAME = VIDEO_EDITOR_PRO_CLASS_NAME;
            } else {
                CLASSNAME = VIDEO_EDITOR_SIMPLE_CLASS_NAME;
            }

            Intent actionEditIntent = new Intent(Intent.ACTION_EDIT);
            // The wildcard type and explicit class name target the chosen activity directly;
            // launch_from carries a fixed caller tag.
            actionEditIntent.setType("*/*");
            actionEditIntent.setClassName("com.sec.android.app.vepreload", CLASSNAME);
            actionEditIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, videourilist);
            actionEditIntent.putExtra("launch_from", "From Video Launcher");
            // A missing editor activity is logged and ignored.
            try {
                context.startActivity(actionEditIntent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "ActivityNotFoundException");
            }
        }
    }
}
