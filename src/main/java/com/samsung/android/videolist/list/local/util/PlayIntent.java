/*
 * Builds and fires the intent that opens a video in an external player activity, carrying the
 * list's sort order, list type, bucket, search text and item URIs as extras. The constructor
 * creates the intent and adds the sort code. Callers then chain listType, uri, uriArray, bucket,
 * search and setBitmap before calling startActivity. When the list-to-player effect feature is on,
 * setBitmap records the thumbnail's screen rectangle for the intent and hands its bitmap to
 * PlayerUtil on a background thread. If the player activity is missing, startActivity falls back
 * to any app that can view the URI, or shows a toast.
 */
package com.samsung.android.videolist.list.local.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.database.Pref;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.util.reflector.PlayerUtil;
import com.samsung.android.videolist.list.root.util.Utils;

import java.util.ArrayList;

public class PlayIntent {
    private static final String TAG = PlayIntent.class.getSimpleName();

    private Intent mIntent = null;
    private Activity mActivity = null;
    private Rect mRect = null;
    private Uri mUri = null;

    public PlayIntent(Activity activity) {
        initIntent(activity);
    }

    /**
     * mActivity must be set before init, which reads it to check multi-window mode and to save the
     * preference.
     */
    private void initIntent(Activity activity) {
        LogS.d(TAG, "initIntent E");
        this.mActivity = activity;
        init();
        // Targets one explicit activity, so startActivity can throw ActivityNotFoundException,
        // which it handles.
        mIntent = new Intent(Intent.ACTION_VIEW).setClassName("com.samsung.android.video",
                "com.samsung.android.video.player.activity.MoviePlayer")
                .setType("video/*").putExtra("from_video_list", true);

        sortBy();
    }

    /**
     * Call after uri(), since the background task passes mUri to PlayerUtil when it runs. Returns
     * unchanged when the feature flag is off or no thumbnail view is found.
     */
    public PlayIntent setBitmap(View clickedItem, long resumePosition, int listMode) {
        if (!Feature.VI_EFFECT_LIST_TO_PLAYER) {
            LogS.d(TAG, "clickItem : setBitmap - do not support VI");
            return this;
        }

        final View view = getViewRect(clickedItem, listMode);
        if (view != null) {
            AsyncTask<Void, Void, Void> bitmapTask = new AsyncTask<Void, Void, Void>() {
                long mResumePos;
                Bitmap bm;

                public AsyncTask<Void, Void, Void> setParam(long resumePos) {
                    this.mResumePos = resumePos;
                    return this;
                }

                @Override
                protected void onPreExecute() {
                    // onPreExecute runs on the UI thread, so the thumbnail's bitmap is taken there
                    // before the work moves to a pool thread.
                    ImageView iv = (ImageView) view;
                    bm = ((BitmapDrawable) iv.getDrawable()).getBitmap();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    LogS.d(TAG, "clickItem : setBitmap - doInBackground " + this.mResumePos);
                    try {
                        // Failures here are only logged and do not stop startActivity.
                        PlayerUtil.getInstance().setBitmap(mActivity, bm, mUri, this.mResumePos);
                    } catch (Exception e) {
                        LogS.d(TAG, "clickItem : setBitmap - doInBackground : " + e.toString());
                    }
                    return null;
                }
            }.setParam(resumePosition);
            bitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // The extras are added at once rather than after the background task, so they are
            // present even if the task is still running at launch.
            setViIntent();
        }

        LogS.d(TAG, "clickItem : setBitmap - " + ((mRect == null) ? "null" : mRect.toString()));
        return this;
    }

    // listMode 0 = video list, 1 = recently played list
    private View getViewRect(View item, int listMode) {
        View view = null;

        if (listMode == 0) {
            view = item.findViewById(R.id.thumbnail);
        } else if (listMode == 1) {
            view = item.findViewById(R.id.recently_thumbnail);
        }

        if ((item == null) || (mActivity == null) || (view == null)) {
            LogS.d(TAG, "getViewRect : view is null");
            return null;
        } else {
            int actionBarHeight = mActivity.getActionBar().getHeight();

            LogS.d(TAG, "getViewRect : " + actionBarHeight);

            int location[] = new int[2];
            location[0] = 0;
            location[1] = 0;
            view.getLocationOnScreen(location);

            int left = location[0];
            int top = location[1];

            // The top edge is clamped to the action bar height while bottom keeps the true
            // position. Example: a view at (100, 50) sized 300 by 200 with a 168-pixel bar gives
            // Rect(100, 168, 400, 250).
            if (top <= actionBarHeight) {
                top = actionBarHeight;
            }
            int right = left + view.getWidth();
            int bottom = location[1] + view.getHeight();

            mRect = new Rect(left, top, right, bottom);
        }
        return view;
    }

    private void setViIntent() {
        // In multi-window mode no effect extras are added, so the player opens without them.
        if ((mRect != null) && (mActivity != null) && (mIntent != null) && !mActivity.isInMultiWindowMode()) {
            mIntent.putExtra("rect_value", mRect);
            mIntent.putExtra("scale_type", ImageView.ScaleType.CENTER_CROP);
            mIntent.putExtra("vi_enable", true);
        }

    }

    public void startActivity() {
        if (mIntent != null) {
            LogS.d(TAG, "startActivity - open full player");
            try {
                mActivity.startActivity(mIntent);
            } catch (ActivityNotFoundException e) {
                // Falls back only when the activity is missing; other failures are logged and
                // nothing opens.
                startOtherPlayer();
            } catch (Exception e) {
                LogS.e(TAG, e.toString());
            }
        }
    }

    private void startOtherPlayer() {
        // Replaces the player intent, so the list type, sort, bucket, search and effect extras do
        // not reach the fallback app. mUri stays null unless uri() was given a URI.
        mIntent = new Intent(Intent.ACTION_VIEW).setDataAndType(mUri, "video/*");
        if (mIntent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivity(mIntent);
        } else if (Utils.isEmergencyMode(mActivity)) {
            Toast.makeText(mActivity,
                    R.string.DREAM_VIDEO_TPOP_CANT_PLAY_VIDEO_IN_MAXIMUM_POWER_SAVING_MODE_ADD_GALLERY_TO_APPS_AVAILABLE_ON_HOME_SCREEN,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mActivity, R.string.IDS_VIDEO_TPOP_UNABLE_TO_PLAY_VIDEO, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the per-launch state and, outside multi-window mode, sets the resumeVideo preference
     * to true.
     */
    private void init() {
        mUri = null;
        mRect = null;

        if (!mActivity.isInMultiWindowMode()) {
            Pref.getInstance(mActivity).saveState("resumeVideo", true);
        }
    }

    public PlayIntent listType(int listType) {
        if (mIntent != null) {
            mIntent.putExtra("listType", listType);
        }
        return this;
    }

    public PlayIntent uri(Uri uri) {
        // A null uri is ignored, leaving any earlier data and mUri in place.
        if ((uri != null) && (mIntent != null)) {
            mUri = uri;
            mIntent.setData(uri);
        }
        return this;
    }

    public PlayIntent uriArray(ArrayList<Uri> uri) {
        if ((uri != null) && (mIntent != null)) {
            mIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uri);
        }
        return this;
    }

    public PlayIntent bucket(int bucketId) {
        if (mIntent != null) {
            mIntent.putExtra("bucketId", bucketId);
        }
        return this;
    }

    public PlayIntent search(String searchKey) {
        if ((searchKey != null) && (mIntent != null)) {
            mIntent.putExtra("searchStr", searchKey);
        }
        return this;
    }

    /**
     * Reads the same keys and defaults that SortbyPopup saves. For example, title (1) descending
     * (3) gives 250, and the defaults give 330; any order other than 2 counts as descending.
     */
    private void sortBy() {
        int sorttype = Pref.getInstance(mActivity).loadInt("sort_type", 0);
        int sortorder = Pref.getInstance(mActivity).loadInt("sort_order", 3);
        int sortBy = 0;
        // player sort codes: 320/330 by time, 240/250 by title (ascending/descending)
        if (sorttype == 0) {
            sortBy = (sortorder == 2) ? 320 : 330;
        } else {
            sortBy = (sortorder == 2) ? 240 : 250;
        }
        if (mIntent != null) {
            mIntent.putExtra("sortBy", sortBy);
        }
    }
}
