/*
 * Starts a trim activity for the file URI held as the command argument, passing it in the "uri"
 * extra.
 */
package com.samsung.android.videolist.common.cmd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class NxpEditCmd extends CmdImpl {
    private static final String TAG = NxpEditCmd.class.getSimpleName();

    @Override
    public void execute(Context context) {
        Log.d(TAG, "execute");
        if (context == null || mData == null) {
            return;
        }

        Uri fileUri = (Uri) mData;

        Intent intent = new Intent("android.intent.action.TRIM");
        intent.putExtra("uri", fileUri);

        // With the NXP_EDITOR package available, the intent is pinned to a fixed package;
        // otherwise any handler of the trim action may receive it.
        if (PackageChecker.isAvailable(PackageChecker.NXP_EDITOR)) {
            Log.d(TAG, "If NXP trim exists, send an intent directly to NXP trim");
            intent.setPackage("com.lifevibes.trimapp");
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "ActivityNotFoundException");
        }
    }
}
