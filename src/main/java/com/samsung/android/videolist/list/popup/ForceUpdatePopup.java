/*
 * Shows a dialog saying the app must be updated before it can be used, where each button and a
 * cancel end by finishing the activity's task. Update opens the store deep link for this package
 * and then exits. Later exits straight away, and a cancel runs the base popup's cancel handling
 * before exiting.
 */
package com.samsung.android.videolist.list.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.galaxyapps.GalaxyAppsUtil;
import app.popup2.Popup;

public class ForceUpdatePopup extends Popup {
    private final static String TAG = ForceUpdatePopup.class.getSimpleName();

    @Override
    public Popup build() {
        // The app name fills the placeholder in both the title and the message strings.
        String appName = context.getString(R.string.IDS_VPL_HEADER_VIDEO_M_APPLICATION_NAME);
        String title = context.getString(R.string.IDS_KNOX_HEADER_UPDATE_PS, appName);
        String content = context.getString(R.string.IDS_SWARRANTY_POP_A_NEW_VERSION_IS_AVAILABLE_PS_MUST_BE_UPDATED_TO_CONTINUE, appName);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(R.string.IDS_ST_BUTTON_UPDATE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                GalaxyAppsUtil.getInstance().callGalaxyAppsDeepLink(context, "com.samsung.android.videolist");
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
                ForceUpdatePopup.this.onCancel();
            }
        });
        dialog = builder.create();
        dialog.setOnKeyListener(keyListener);
        dialog.setOnShowListener(null); // the base popup (app.popup2.Popup) has no show listener
        dialog.setOnDismissListener(dismissListener);
        // Outside touches are ignored, so the dialog is left only through a button or a cancel.
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }
    
    /**
     * Called from the builder's cancel listener. super runs first so the base popup's cancel
     * handling is kept before the app exits.
     */
    @Override
    public void onCancel() {
        super.onCancel();
        exitVideoApp();
    }

    /**
     * finishAffinity closes this activity and those below it in the task that share its affinity.
     * With a non-Activity context nothing happens and the app stays open.
     */
    private void exitVideoApp() {
        if (context instanceof Activity) {
            ((Activity)context).finishAffinity();
        }
    }
    
    @Override
    public String getName() {
        return TAG;
    }

}
