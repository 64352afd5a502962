/*
 * Opens a trim activity for one video Uri by sending a TRIM action intent that carries the Uri as
 * an extra; the argument set through setArg must be a Uri.
 */
package com.samsung.android.videolist.list.cmd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.videolist.common.log.LogS;

public class NxpEditCmd extends CmdImpl {
    private final static String TAG = NxpEditCmd.class.getSimpleName();

    @Override
    public void execute(Context context) {
        LogS.i(TAG, "execute");
        // Without a context or an argument nothing is sent; the argument is then cast to Uri.
        if(context == null || mData == null) {
            return;
        }
        final Uri uri = (Uri)mData;
        final Intent intent = new Intent("android.intent.action.TRIM");
        intent.putExtra("uri", uri);

        // When the trim app is installed the intent is pinned to its package; otherwise any
        // activity handling the action may receive it.
        if (PackageChecker.isAvailable("com.lifevibes.trimapp")) {
            LogS.i(TAG, "If NXP trim exists, send an intent directly to NXP trim");
            intent.setPackage("com.lifevibes.trimapp");
        }

        // A missing handler is only logged, so the menu action ends quietly.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogS.e(TAG, "ActivityNotFoundException");
        }
    }

}
