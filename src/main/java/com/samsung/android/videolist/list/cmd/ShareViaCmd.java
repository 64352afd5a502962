package com.samsung.android.videolist.list.cmd;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.UserHandle;
import android.widget.Toast;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.common.receiver.ChosenComponentReceiver;
import com.samsung.android.videolist.common.util.FileSizeFormatter;
import com.samsung.android.videolist.common.util.SALogUtil;
import com.samsung.android.videolist.list.database.DBMgr;
import com.samsung.android.videolist.list.util.MultiSelector;

import java.util.ArrayList;

public class ShareViaCmd extends CmdImpl {

    private static final String TAG = ShareViaCmd.class.getSimpleName();

    /**
     * execute method of ShareViaCmd class
     *
     * @param context context of UI
     */
    @Override
    public void execute(Context context) {
        if (context == null || mData == null) {
            return;
        }
        LogS.i(TAG, "execute");
        executeShareVia(context);
    }

    private void executeShareVia(Context context) {
        String type;
        // Unchecked cast, so mData must be an ArrayList of Uri or a ClassCastException is thrown;
        // later rewrites change this same list object in place.
        ArrayList<Uri> sharelist = (ArrayList<Uri>) mData;

        Intent intent = new Intent();

        // Runs before the limit and DRM checks, so the list is rewritten even when the share is
        // then refused.
        addUserIdToUri(sharelist);

        // With 501 URIs the toast shows the limit of 500 and no intent is started; keep this
        // number in step with showOverCapacityNotice.
        if (sharelist.size() > 500) {
            showOverCapacityNotice(context);
            return;
        }

        // The DRM count comes from MultiSelector, not from sharelist, so one protected selected
        // item blocks the whole share.
        if (MultiSelector.getInstance().getDrmItemSelected() > 0) {
            showDrmNotice(context);
            return;
        }

        int contentCount = sharelist.size();
        // One item is sent as a single Uri with ACTION_SEND; any other count, including an empty
        // list, goes out as the whole list with ACTION_SEND_MULTIPLE.
        if (contentCount == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, sharelist.get(0));
            type = Intent.ACTION_SEND;
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, sharelist);
            type = Intent.ACTION_SEND_MULTIPLE;
        }

        makeIntentOfEasyShare(intent);

        intent.setAction(type);
        intent.setType("video/*");

        int flags = 0;
        Intent chosenComponentIntent = ChosenComponentReceiver.getIntent();
        PendingIntent chosenComponentPI = PendingIntent.getBroadcast(context, 0, chosenComponentIntent, flags);
        Intent choosetIntent = null;
        if (Feature.SUPPORT_CROWN_SHARE_CONCEPT) {
            choosetIntent = Intent.createChooser(intent, context.getString(R.string.IDS_IV_BODY_SHARE_VIA), chosenComponentPI.getIntentSender());
        } else {
            choosetIntent = Intent.createChooser(intent, context.getString(R.string.IDS_IV_BODY_SHARE_VIA));
        }

        if (Feature.SUPPORT_CROWN_SHARE_CONCEPT) {
            // The total is the checked items' size from MultiSelector, formatted by getFileSize,
            // and is only computed when the feature is on.
            String contentSize = getFileSize(context, MultiSelector.getInstance().getCheckedItemTotalSizeLongType());
            choosetIntent.putExtra("sem_extra_chooser_content_count", contentCount);
            choosetIntent.putExtra("sem_extra_chooser_content_size", contentSize);
            choosetIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            LogS.i(TAG, "content size : " + contentSize);
        }

        LogS.i(TAG, "content count : " + contentCount);
        // Records the item count through SALogUtil before the launch, so it is logged even if
        // startActivity then fails.
        SALogUtil.insertSALog("LIBRARY_CURRENT", "1032", contentCount);
        try {
            context.startActivity(choosetIntent);
        } catch (ActivityNotFoundException e) {
            LogS.e(TAG, "ActivityNotFoundException : " + e.toString());
        }
    }

    private void addUserIdToUri(ArrayList<Uri> sharelist) {
        for (int i = 0; i < sharelist.size(); i++) {
            Uri uri = sharelist.get(i);
            if (uri == null) {
                continue;
            }
            String result;
            if (Feature.SDK.SEP_12_0_SERIES) {
                result = DBMgr.convertToMpUri(uri).toString();
            } else {
                result = uri.toString();
            }

            if (result == null) {
                continue;
            }
            if (result.startsWith("content://")) {
                // Prefix the authority with the current user id (content://userId@...)
                String videoId = result.substring(10);
                sharelist.set(i, Uri.parse("content://" + UserHandle.semGetMyUserId() + "@" + videoId));
            }
        }
    }

    /**
     * make intent of easy share
     *
     * @param intent intent for send SHARE_VIA_CMD
     */
    private void makeIntentOfEasyShare(Intent intent) {
        intent.putExtra("more_actions_quick_connect", 1);
    }

    @SuppressLint("StringFormatInvalid")
    private void showOverCapacityNotice(Context context) {
        Toast.makeText(context,
                context.getString(R.string.IDS_IV_POP_YOU_CAN_SELECT_UP_TO_PD_ITEMS, 500),
                Toast.LENGTH_SHORT).show();
    }

    private void showDrmNotice(Context context) {
        Toast.makeText(context, context.getString(R.string.DREAM_VIDEO_TPOP_THIS_VIDEO_IS_COPYRIGHT_PROTECTED_AND_CANT_BE_SHARED), Toast.LENGTH_SHORT).show();
    }

    private String getFileSize(Context context, Long size) {
        return FileSizeFormatter.formatFileSizeCompat(context, size);
    }
}
