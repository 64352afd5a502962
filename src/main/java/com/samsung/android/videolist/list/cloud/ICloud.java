/*
 * Operations that each cloud backend, and the manager that forwards to one, provide: agent check,
 * account readiness, thumbnails, downloads and database sync.
 */
package com.samsung.android.videolist.list.cloud;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;

public interface ICloud {

    void checkCloudAgentExistence();
    boolean isCloudAccountCheck();
    Bitmap requestThumbnail(String path);
    void downloadCloudFile(ArrayList<Uri> selectedUri);
    void syncCloudDB();
}
