/*
 * Opens the preloaded video editor on the URIs in mData. With two or more clips it uses the
 * project editor, and with one clip the simple editor.
 */
package com.samsung.android.videolist.list.cmd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.list.database.DBMgr;

import java.util.ArrayList;

public class VideoMakerCmd extends CmdImpl {

    private static final String TAG = VideoMakerCmd.class.getSimpleName();

    @Override
    public void execute(Context context) {
        LogS.e(TAG, "execute");
        if (context == null || mData == null) {
            return;
        }

        ArrayList<Uri> videoList = (ArrayList<Uri>) mData;

        int contentCount = videoList.size();

        // An empty list returns before any conversion or launch.
        if (contentCount < 1) {
            return;
        }

        if (Feature.SDK.SEP_12_0_SERIES) {
            // Replaces each entry in place with its DBMgr.convertToMpUri result, so the list held
            // in mData is changed.
            for (int i = 0; i < videoList.size(); i++) {
                Uri newUri = DBMgr.convertToMpUri(videoList.get(i));
                videoList.set(i, newUri);
            }
        }

        String activityName;
        // For example, three URIs open ProjectEditActivity and a single URI opens
        // SimpleVideoEditActivity.
        if (contentCount > 1) {
            activityName = "com.sec.android.app.vepreload.editorpro.activity.ProjectEditActivity";
        } else {
            activityName = "com.sec.android.app.vepreload.activity.SimpleVideoEditActivity";
        }

        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("*/*");

        intent.setClassName("com.sec.android.app.vepreload", activityName);

        // The list is always passed as a parcelable ArrayList under EXTRA_STREAM, even for one
        // clip.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, videoList);
        intent.putExtra("launch_from", "From Video Launcher");

        // Only on SEP 10 and only for the single-clip editor is the existing task cleared and a
        // new task started.
        if (Feature.SDK.SEP_10_0_SERIES) {
            if ("com.sec.android.app.vepreload.activity.SimpleVideoEditActivity".equals(activityName)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogS.e(TAG, "ActivityNotFoundException");
        }
    }
}
