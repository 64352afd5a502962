/*
 * Supplies the base flow with PermissionUtil's permission list and a rationale popup of type 0. It
 * handles request code 10 in onActivityResult by rechecking those permissions, then either
 * resuming the stored intent or finishing.
 */
package com.samsung.android.videolist.common.activity;

import android.content.Intent;
import android.util.Log;

import app.popup2.RequestPermissionRationalePopup;
import util.PermissionUtil;

public class RequestPlayerPermissionsActivity extends RequestPermissionsActivityBase {
    private static final String TAG = RequestPlayerPermissionsActivity.class.getSimpleName();

    /**
     * Computed once when the class loads and shared by every instance.
     */
    private static String[] REQUIRED_PERMISSIONS = PermissionUtil.getRequiredPermissions();

    @Override
    protected String[] getRequiredPermissions() {
        return REQUIRED_PERMISSIONS;
    }

    @Override
    protected RequestPermissionRationalePopup getRationalePopup() {
        // Builds a new popup on each call; the base onResume calls this only when
        // requestPermissions returns true.
        return new RequestPermissionRationalePopup().setType(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult.");
        switch (requestCode) {
            case 10:
                // resultCode and data are not read; the outcome comes only from rechecking the
                // permissions.
                if (PermissionUtil.hasPermissions(this, REQUIRED_PERMISSIONS)) {
                    // Start Previous Activity.
                    if (mPreviousActivityIntent != null) {
                        mPreviousActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(mPreviousActivityIntent);
                    }
                    finish();
                    overridePendingTransition(0, 0);
                } else {
                    Log.d(TAG, "onActivityResult. You have disabled a required permission.");
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
