/*
 * Opens the system share chooser for a list of video Uris held as the command's data, refusing
 * lists longer than 50 with a toast. One item is sent with ACTION_SEND and the Uri itself as the
 * stream, several with ACTION_SEND_MULTIPLE and the whole list. Both forms carry an extra telling
 * the receiver whether the quick-connect package is installed.
 */
package com.samsung.android.videolist.common.cmd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.videolist.R;

import java.util.ArrayList;

public class ShareViaCmd extends CmdImpl {
    private static final String TAG = ShareViaCmd.class.getSimpleName();

    @Override
    public void execute(Context context) {
        if (context == null || mData == null) {
            return;
        }
        Log.d(TAG, "execute");

        executeShareVia(context);
    }

    private void executeShareVia(Context context) {
        // The data must be an ArrayList of Uri; any other type fails here with ClassCastException.
        @SuppressWarnings("unchecked")
        ArrayList<Uri> itemList = (ArrayList<Uri>) mData;

        // A list of 51 items shows the notice and shares nothing, while 50 still proceeds.
        if (itemList.size() > 50) {
            showOverCapacityNotice(context);
        } else {
            Intent shareIntent = new Intent();

            String action;
            // An empty list falls into the multiple branch and is sent as an empty stream list.
            if (itemList.size() == 1) {
                action = Intent.ACTION_SEND;
                shareIntent.putExtra(Intent.EXTRA_STREAM, itemList.get(0));
            } else {
                action = Intent.ACTION_SEND_MULTIPLE;
                shareIntent.putExtra(Intent.EXTRA_STREAM, itemList);
            }

            shareIntent.setAction(action).setType("video/*");

            makeIntentofEasyShare(shareIntent, context);

            try {
                context.startActivity(Intent.createChooser(shareIntent, context
                            .getString(R.string.IDS_IV_BODY_SHARE_VIA)));
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "ActivityNotFoundException");
            }
        }
    }

    private void makeIntentofEasyShare(Intent shareIntent, Context context) {
        // add extra for nearby sharing
        int support = supportNearbySharing(context);
        // The value is 1 when the quick-connect package is found and 0 otherwise.
        shareIntent.putExtra("more_actions_quick_connect", support);
    }

    private void showOverCapacityNotice(Context context) {
        // The same limit of 50 is formatted into the message, so the text matches the check in
        // executeShareVia.
        String overCapacity = context.getString(
                    R.string.IDS_IV_POP_YOU_CAN_SELECT_UP_TO_PD_ITEMS,
                    50);
        Toast.makeText(context, overCapacity, Toast.LENGTH_SHORT).show();
    }

    private static int supportNearbySharing(Context context) {
        boolean support = isInstalledQuickConnect(context);
        Log.d(TAG, "supportNearbySharing. support: " + support);

        return support ? 1 : 0;
    }

    /**
     * A package counts as installed when getPackageInfo finds it; NameNotFoundException and a null
     * context both give false.
     */
    private static boolean isInstalledQuickConnect(Context context) {
        boolean installed = false;
        if (context != null) {
            try {
                context.getPackageManager().getPackageInfo("com.samsung.android.qconnect", PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, e.toString());
            }
        }
        return installed;
    }
}
