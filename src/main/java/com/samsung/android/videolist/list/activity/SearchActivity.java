/*
 * Handles a VIEW intent that carries a URI by starting playback of it with PlayIntentBuilder and
 * finishing straight away. Any other action, or a VIEW intent without data, leaves the activity
 * open with no content set.
 */
package com.samsung.android.videolist.list.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.brariria.PlayIntentBuilder;
import log.Logger;

public class SearchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug("SearchActivity", "onCreate()");
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        if (TextUtils.equals("android.intent.action.VIEW", intent.getAction())) {
            Uri uri = intent.getData();
            Logger.debug("SearchActivity", "Play the result contents of S-Finder ");

            // finish runs only after playback was started for a non-null URI.
            if (uri != null) {
                Logger.info("SearchActivity", " onCreate() uri : " + uri);
                new PlayIntentBuilder(this)
                    .setData(uri)
                    .start();
                this.finish();
            }
        }
    }
}
