package com.samsung.android.videolist.list.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.ImageView;

import com.samsung.android.videolist.common.log.LogS;

/**
 * The older version's play intent, written from its callers (the cloud, nearby and local list
 * fragments): opens the video player on a video, with the list it came from, the folder, the search
 * key and, for a nearby device's video, the device's name and network interface. The player's extras
 * are named as in app/brariria/PlayIntentBuilder.
 */
public class PlayIntent {
    private static final String TAG = PlayIntent.class.getSimpleName();
    private final Activity mActivity;
    private final Intent mIntent = new Intent(Intent.ACTION_VIEW);

    public PlayIntent(Activity activity, Rect rect) {
        mActivity = activity;
        mIntent.setClassName("com.samsung.android.video", "com.samsung.android.video.player.activity.MoviePlayer");
        mIntent.putExtra("from_video_list", true);
        // The clicked thumbnail's rect, for the list-to-player effect, outside multi-window only.
        if (rect != null && !activity.isInMultiWindowMode()) {
            mIntent.putExtra("rect_value", rect);
            mIntent.putExtra("scale_type", ImageView.ScaleType.CENTER_CROP);
            mIntent.putExtra("vi_enable", true);
        }
    }

    public PlayIntent listType(int listType) {
        mIntent.putExtra("listType", listType);
        return this;
    }

    public PlayIntent uri(Uri uri) {
        mIntent.setDataAndType(uri, "video/*");
        return this;
    }

    public PlayIntent bucket(int bucketId) {
        mIntent.putExtra("bucketId", bucketId);
        return this;
    }

    public PlayIntent search(String searchKey) {
        mIntent.putExtra("searchStr", searchKey);
        return this;
    }

    public PlayIntent currentProviderName(String name) {
        mIntent.putExtra("current_provider_name", name);
        return this;
    }

    public PlayIntent nic(String nic) {
        mIntent.putExtra("nic", nic);
        return this;
    }

    public void startActivity() {
        try {
            mActivity.startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            LogS.e(TAG, "startActivity: " + e);
        }
    }
}
