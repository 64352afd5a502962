/*
 * Gates the resumption of another activity of this app behind permissions. onCreate reads the
 * intent to resume from the "previous_intent" extra, and finishes when that intent does not
 * resolve to this package. onResume requests the subclass's permissions and may show its rationale
 * popup. Once all are granted, the stored intent starts without animation and this activity
 * finishes. Subclasses supply the list and the popup.
 */
package com.samsung.android.videolist.common.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.samsung.android.videolist.common.constant.Feature;
import app.popup2.RequestPermissionRationalePopup;
import util.PermissionUtil;

public abstract class RequestPermissionsActivityBase extends Activity {
    private static final String TAG = RequestPermissionsActivityBase.class.getSimpleName();

    /**
     * Null when no extra was given or when the intent resolved outside this package.
     */
    protected Intent mPreviousActivityIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate. ");
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            mPreviousActivityIntent = (Intent) extra.get("previous_intent");
            if (mPreviousActivityIntent != null && !targetsOwnPackage(mPreviousActivityIntent)) {
                Log.d(TAG, "onCreate. previous intent does not target this application");
                mPreviousActivityIntent = null;
                finish();
            }
        }
    }

    /**
     * Accepts the intent only if it resolves to an activity of this app. On success it pins the
     * intent to that explicit component, so the later startActivity goes there instead of being
     * resolved again.
     */
    private boolean targetsOwnPackage(Intent intent) {
        ComponentName component = intent.resolveActivity(getPackageManager());
        if (component == null || !getPackageName().equals(component.getPackageName())) {
            return false;
        }
        intent.setComponent(component);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume. ");
        // A true return leads to the subclass popup, built with the same permission list and with
        // this activity as context.
        if (PermissionUtil.requestPermissions(this, getRequiredPermissions())) getRationalePopup().setPermissions(getRequiredPermissions()).setContext(this).build().show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult.");
        // Both arrays empty counts as a cancelled request: nothing is marked and the activity
        // stays open.
        if (permissions.length < 1 && grantResults.length < 1) {
            // Request was cancelled
            Log.d(TAG, "onRequestPermissionsResult. skip");
        } else if (PermissionUtil.allGranted(grantResults)) {
            // Start Previous Activity.
            if (mPreviousActivityIntent != null) {
                mPreviousActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(mPreviousActivityIntent);
            }
            finish();
            overridePendingTransition(0, 0);
        } else {
            // Every permission in the result is marked, including any that were granted, before
            // the activity finishes.
            if (Feature.CHECK_FIRST_TIME_PERMISSION) {
                for (String permission : permissions) {
                    PermissionUtil.markPermissionRequested(this, permission);
                }
            }
            Log.d(TAG, "onRequestPermissionsResult. You have disabled a required permission");
            finish();
        }
    }

    protected abstract String[] getRequiredPermissions();

    protected abstract RequestPermissionRationalePopup getRationalePopup();
}
