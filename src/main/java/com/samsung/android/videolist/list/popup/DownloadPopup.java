/*
 * Builds a download confirmation dialog for the items chosen in the shared MultiSelector and, on
 * confirmation, passes their URIs to a downloader. build() calls getMessage(), which also fills
 * mArrayList from the selector, so the list perform() downloads is the one taken when the dialog
 * was built. perform() picks the path from CloudMgr's cloud type. Types 1 and 2 need an active
 * network and go through CloudMgr, type 3 goes through AsfUtil, and any other type does nothing.
 */
package com.samsung.android.videolist.list.popup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.database.DBMgr;
import app.popup2.Popup;
import com.samsung.android.videolist.list.cloud.CloudMgr;
import com.samsung.android.videolist.list.util.AsfUtil;
import app.brariria.MultiSelector;

import java.util.ArrayList;

public class DownloadPopup extends Popup {
	private static final String TAG = DownloadPopup.class.getSimpleName();
    /**
     * Selected URIs, set by getMessage() during build(). The positive button skips perform() when
     * this is null or empty.
     */
    ArrayList<Uri> mArrayList;

    @Override
    public DownloadPopup build() {
        final android.content.Context mContext = context; // the base popup (app.popup2.Popup) names it context
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.IDS_MUSIC_BUTTON_DOWNLOAD_ABB);
        // Calling getMessage() here also loads mArrayList, which the positive button checks and
        // perform() downloads.
        builder.setMessage(getMessage());
        builder.setPositiveButton(R.string.IDS_MUSIC_BUTTON_DOWNLOAD_ABB, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (mArrayList != null && !mArrayList.isEmpty()) {
                	perform();
                }
            }
        });
		builder.setNegativeButton(R.string.IDS_VPL_OPT_CANCEL,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            }
        );
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.setOnKeyListener(keyListener);
        dialog.setOnShowListener(null); // the base popup (app.popup2.Popup) has no show listener
        dialog.setOnDismissListener(dismissListener);
        // Touching outside closes this dialog, unlike ForceUpdatePopup, which keeps its dialog
        // open.
        dialog.setCanceledOnTouchOutside(true);
        return this;
    }

	@Override
	public String getName() {
		return TAG;
	}

	/**
	 * A single item is named: the folder name in bucket mode, or the title otherwise, looked up
	 * through a DBMgr set to the current cloud type. Several folders use a counted string, and
	 * several videos use a generic sentence. A count of zero or less leaves the message null.
	 */
	private String getMessage() {
	    final android.content.Context mContext = context;
	    String msg = null;
        MultiSelector multiSelector = MultiSelector.getInstance();
        mArrayList = multiSelector.getSelectedUriList();

        int checkedItemCnt = multiSelector.getSelectedCount();
        boolean isFolder = multiSelector.isBucketMode();

        // For example, one selected folder shows that folder's name, while three selected folders
        // put 3 into the plural folder string.
        if(checkedItemCnt == 1) {
            DBMgr db = new DBMgr(mContext);
            db.setDBType(CloudMgr.getInstance().getCloudType());
  
            if (isFolder) {
                msg = mContext.getString(R.string.IDS_VIDEO_POP_THIS_FOLDER_WILL_BE_DOWNLOADED, db.getFolderName(mArrayList.get(0)));
            } else {
                msg = mContext.getString(R.string.IDS_AT_POP_PS_WILL_BE_DOWNLOADED, db.getTitle(mArrayList.get(0)));
            }
        } else if(checkedItemCnt > 1) {
            if (isFolder) {
                msg = mContext.getString(R.string.IDS_VIDEO_POP_PD_FOLDERS_WILL_BE_DOWNLOADED, checkedItemCnt);
            } else {
                msg = mContext.getString(R.string.IDS_VIDEO_POP_THE_SELECTED_VIDEOS_WILL_BE_DOWNLOADED);
            }
        }
        
        return msg;
	}

	/**
	 * Reached from the positive button only with a non-empty mArrayList. The cloud type is read at
	 * click time, not at build time.
	 */
	public void perform() {
	    final android.content.Context mContext = context;
	    CloudMgr cloud = CloudMgr.getInstance();
        switch (cloud.getCloudType()) {
            case 1:
            case 2:
                // Types 1 and 2 need an active network. Without one, a toast asks for a connection
                // and nothing is downloaded, and Feature.REPLACE_WIFI_STRING chooses the wording.
                if (((android.net.ConnectivityManager) mContext.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).getActiveNetwork() != null) {
                    Toast.makeText(mContext, R.string.IDS_DLNA_POP_YOUR_ITEM_WILL_BE_DOWNLOADED, Toast.LENGTH_SHORT).show();
                    cloud.downloadCloudFile(mArrayList);
                } else {
                    if(Feature.REPLACE_WIFI_STRING) {
                        Toast.makeText(mContext, R.string.IDS_ST_POP_WLAN_CONNECTION_REQUIRED_CONNECT_TO_WLAN_AND_TRY_AGAIN_CHN, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.IDS_DLNA_BODY_WI_FI_CONNECTION_REQUIRED_CONNECT_TO_WI_FI_NETWORK_AND_TRY_AGAIN, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Type 3 downloads from the nearby device through AsfUtil with no network check here.
            case 3:
                AsfUtil asfUtil = AsfUtil.getInstance();
                Toast.makeText(mContext, R.string.IDS_DLNA_POP_YOUR_ITEM_WILL_BE_DOWNLOADED, Toast.LENGTH_SHORT).show();
                asfUtil.downloadNearbyContents(mArrayList);
                break;
            // Other cloud types neither download nor show a message.
            default:
               break;
        }
	}
}
