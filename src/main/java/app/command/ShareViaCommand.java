/*
 * Shares the selected video URIs through the system chooser. execute checks its inputs and calls
 * shareVideos, which rewrites each URI to carry the current user id and rejects selections over
 * 500 items or selections with DRM items. It then builds a SEND or SEND_MULTIPLE intent and wraps
 * it in a chooser with size and count extras and a completion broadcast. Finally it launches the
 * chooser with the chooser mode, which defaults to 3 and may become -1 during sharing.
 */
package app.command;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.UserHandle;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.provider.ShareSliceProvider;

import java.util.ArrayList;

import app.config.DeviceFeatures;
import app.brariria.AppUtils;
import app.brariria.MultiSelector;
import app.brariria.PopOverLauncher;
import app.media.MediaDbManager;
import app.receiver.VideoListReceiver;
import log.Logger;
import util.FileSizeUtil;
import util.SALogUtil;
import util.ViewUtil;

public class ShareViaCommand extends BaseCommand {

    private int chooserMode = 3;

    /**
     * Replaces list entries in place; null entries are skipped and left as null.
     */
    private void addUserIdToUris(ArrayList<Uri> uriList) {
        for (int i = 0; i < uriList.size(); i++) {
            Uri uri = uriList.get(i);
            if (uri == null) {
                continue;
            }
            if (DeviceFeatures.SemVersion.atLeastSem3001) {
                // On Sem3001 and later, the URI is first converted to its MediaStore form, so the
                // user id is inserted into that form.
                uri = MediaDbManager.toMediaStoreUri(uri);
            }
            String strProviderType = uri.toString();
            if (strProviderType != null) {
                // Insert the current user id after the scheme: content://<userId>@<authority>/...
                if (strProviderType.startsWith("content://")) {
                    strProviderType = strProviderType.substring(10);
                    uriList.set(i, Uri.parse("content://" + semhost.UserHandleSem.semGetMyUserId() + "@" + strProviderType));
                }
            }
        }
    }

    private void shareVideos(Context context) {
        final String SEND_ACTION_SINGLE_ITEM = "android.intent.action.SEND";
        final String SEND_ACTION_MULTI_ITEM = "android.intent.action.SEND_MULTIPLE";
        String action = "";

        // Data must be an ArrayList of Uri; execute has already ruled out null.
        @SuppressWarnings("unchecked") ArrayList<Uri> uriList = (ArrayList<Uri>) this.data;

        addUserIdToUris(uriList);

        // The limit is tested after the rewrite, so the list has already been changed even when
        // sharing stops here.
        if (uriList.size() > 500) {
            showLimitToast(context);
            return;
        }
        // The DRM count comes from the shared selector, not from uriList.
        if (MultiSelector.getInstance().getDrmCount() > 0) {
            showCopyrightToast(context);
            return;
        }
        Intent intent = new Intent();

        int sharedItemCount = uriList.size();
        // An empty list takes the multi-item branch, because only a list of exactly one item uses
        // SEND.
        if (sharedItemCount == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uriList.get(0));
            action = SEND_ACTION_SINGLE_ITEM;
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, uriList);
            action = SEND_ACTION_MULTI_ITEM;
        }

        addQuickConnectExtra(intent);

        intent.setAction(action);
        intent.setType("video/*");

        // The broadcast PendingIntent goes to the chooser as an IntentSender, so the receiver's
        // intent is sent once the user picks a target.
        PendingIntent shareCompletePendingIntent = PendingIntent.getBroadcast(context, 0, VideoListReceiver.createIntent(), PendingIntent.FLAG_MUTABLE);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.IDS_IV_BODY_SHARE_VIA),
                shareCompletePendingIntent.getIntentSender());

        // The size text comes from the selector's checked total, formatted for display.
        String defaultContentSize = getContentSize(context, MultiSelector.getInstance().getCheckedItemTotalSize());

        chooser.putExtra("sem_extra_chooser_content_size", defaultContentSize);
        chooser.putExtra("sem_extra_chooser_content_count", sharedItemCount);

        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With this feature and any mode other than 1, the chooser gets slice and conversion
        // extras, and the mode becomes -1, which is what PopOverLauncher receives. The field keeps
        // -1 if this instance runs again.
        if (DeviceFeatures.sem3101d && chooserMode != 1) {
            chooser.putExtra("sem_extra_chooser_slice_provider_uri", ShareSliceProvider.getDataUri(context).toString());
            chooser.putExtra("sem_extra_chooser_convert_video_option", true);

            chooserMode = -1;
        }

        Logger.d("ShareViaCmd", "content size : " + defaultContentSize);
        Logger.d("ShareViaCmd", "content count : " + sharedItemCount);

        SALogUtil.insertEventLogWithValue("LIBRARY_CURRENT", "1032", uriList.size());

        // The player-supported flag is set only when launching did not throw.
        try {
            PopOverLauncher.startWithPopOver(context, chooser, chooserMode);
            AppUtils.setPlayerSupported(true);
        } catch (ActivityNotFoundException e) {
            Logger.e("ShareViaCmd", "ActivityNotFoundException : " + e.toString());
        }
    }

    private String getContentSize(Context context, Long totalSize) {
        return FileSizeUtil.formatFileSizeDefault(context, totalSize);
    }

    private void addQuickConnectExtra(Intent intent) {
        intent.putExtra("more_actions_quick_connect", 1);
    }

    private void showCopyrightToast(Context context) {
        ViewUtil.showSnackbarFormat(context, R.string.DREAM_VIDEO_TPOP_THIS_VIDEO_IS_COPYRIGHT_PROTECTED_AND_CANT_BE_SHARED);
    }

    private void showLimitToast(Context context) {
        ViewUtil.showSnackbarFormat(context, R.string.IDS_IV_POP_YOU_CAN_SELECT_UP_TO_PD_ITEMS, 500);
    }

    @Override
    public void execute(Context context) {
        if (context == null || data == null) {
            return;
        }
        Logger.d("ShareViaCmd", "execute");
        shareVideos(context);
    }

    public ShareViaCommand setChooserMode(int chooserMode) {
        this.chooserMode = chooserMode;
        return this;
    }
}
