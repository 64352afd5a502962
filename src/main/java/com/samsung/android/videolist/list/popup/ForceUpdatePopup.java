package com.samsung.android.videolist.list.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.galaxyapps.GalaxyAppsUtil;
import com.samsung.android.videolist.common.popup.Popup;

/**
 * Update prompt that always leaves the app. Update opens the store deep link for this package and
 * then exits. Later exits, and cancelling (back) exits through handleCancel.
 */
public class ForceUpdatePopup extends Popup {
    private final static String TAG = ForceUpdatePopup.class.getSimpleName();

    @Override
    public Popup create() {
        String appName = mContext.getString(R.string.IDS_VPL_HEADER_VIDEO_M_APPLICATION_NAME);
        String title = mContext.getString(R.string.IDS_KNOX_HEADER_UPDATE_PS, appName);
        String content = mContext.getString(R.string.IDS_SWARRANTY_POP_A_NEW_VERSION_IS_AVAILABLE_PS_MUST_BE_UPDATED_TO_CONTINUE, appName);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(R.string.IDS_ST_BUTTON_UPDATE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                GalaxyAppsUtil.getInstance().callGalaxyAppsDeepLink(mContext, "com.samsung.android.videolist");
                exitVideoApp();
            }
        });
        builder.setNegativeButton(R.string.IDS_ST_BUTTON_LATER,
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                exitVideoApp();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handleCancel();
            }
        });
        mDialog = builder.create();
        mDialog.setOnKeyListener(mOnKeyListener);
        mDialog.setOnShowListener(mOnShowListener);
        mDialog.setOnDismissListener(mOnDismissListener);
        // Touching outside does not dismiss, so the user has to pick a button or cancel.
        mDialog.setCanceledOnTouchOutside(false);
        return this;
    }
    
    @Override
    public void handleCancel() {
        super.handleCancel();
        exitVideoApp();
    }

    /**
     * finishAffinity needs an Activity. With any other Context, nothing is closed.
     */
    private void exitVideoApp() {
        if (mContext instanceof Activity) {
            ((Activity)mContext).finishAffinity();
        }
    }
    
    @Override
    public String getTag() {
        return TAG;
    }

}
