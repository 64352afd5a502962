/*
 * Handles a VIEW intent by passing its data URI to PlayIntent to start playback and then closing
 * itself; no layout is ever set.
 */
package com.samsung.android.videolist.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.list.local.util.PlayIntent;

public class SearchActivity extends Activity {
    private final String TAG = SearchActivity.class.getSimpleName();

    /**
     * Call playback contents by intent coming from SearchFinder
     */
    @Override
    protected void onCreate(Bundle icicle) {
        LogS.d(TAG, "onCreate()");
        super.onCreate(icicle);

        Intent intent = getIntent();
        // Any other action, or a VIEW intent without data, skips playback and leaves the activity
        // running with nothing shown.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            LogS.d(TAG, "Play the result contents of S-Finder ");
            if (uri != null) {
                LogS.v(TAG, " onCreate() uri : " + uri);
                new PlayIntent(this).uri(uri).startActivity();
                finish();
            }
        }
    }
}
