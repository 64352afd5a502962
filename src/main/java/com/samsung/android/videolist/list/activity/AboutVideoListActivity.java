/*
 * Shows the app's about screen with the version name, links to terms, licences and an optional
 * permission notice, and an update-status area. Update state lives in the shared UpdateCheckUtil
 * singleton. onResume rebuilds the views and forces a version check, and results come back through
 * versionStatusListener into updateStatusView. That method picks the status text and button for
 * result codes 2, 3 and 4 or any other code. The button's action is chosen from the same current
 * code: open the store, retry, or ask to allow network access first. A connectivity receiver, live
 * between onStart and onStop, reattaches the listener and forwards connection changes to the
 * updater.
 */
package com.samsung.android.videolist.list.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.samsung.android.videolist.R;

import app.popup.AllowNetworkPopup;
import app.popup2.Popup;

import app.config.PermissionNotice;
import update.GalaxyAppsUpdater;
import manager.ObserverRegistry;

import app.brariria.UpdateCheckUtil;

import app.list.BaseActivity;

import log.Logger;

import util.SALogUtil;
import util.VideoListInfo;
import util.ViewUtil;

public class AboutVideoListActivity extends BaseActivity {
    private TextView versionStatusView;
    private Button updateButton;
    /**
     * Taps on the version text; reset to 0 one second after the last tap or when the toggle fires.
     */
    private int tapCount = 0;
    private ProgressBar progressBar;

    /**
     * Kept as one instance so removeCallbacks can cancel the pending reset before a new one is
     * posted.
     */
    private final Runnable resetTapCountTask = this::resetTapCount;
    /**
     * Single listener instance reinstalled on UpdateCheckUtil from the receiver, checkForUpdate
     * and onResume, so results from any of these reach this screen.
     */
    private final UpdateCheckUtil.UpdateResultListener versionStatusListener = this::onUpdateVersionStatus;
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDebug(AboutVideoListActivity.this.logTag, "onReceive : " + intent.getAction());
            // The listener is set again before the updater sees the change, so a check it starts
            // can report back here.
            UpdateCheckUtil.getInstance().setResultListener(AboutVideoListActivity.this.versionStatusListener);
            GalaxyAppsUpdater.getInstance().onConnectionChanged(context);
        }
    };
    /**
     * Only onAllow acts, by starting a fresh update check; declining leaves the status as it is.
     */
    private final Popup.PopupListener dialogListener = new Popup.PopupListener() {
        @Override
        public void onAllow() {
            AboutVideoListActivity.this.checkForUpdate();
        }

        @Override
        public void onDisallow() {
        }
    };
    /**
     * Guards register and unregister so each happens once per start/stop cycle; unregistering a
     * receiver that is not registered would throw IllegalArgumentException.
     */
    private boolean receiverRegistered = false;

    private void openAppInfo() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(268435456);
        // A device without the app-details settings screen only logs the error.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logError(this.logTag, "callVideoAppInfo(). e : " + e.toString());
        }
    }

    private String getSubtitle() {
        return null;
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = ViewUtil.getActionBar(this);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getSubtitle());
    }

    private void initViews() {
        // Inflates a fresh layout on every call, so the fields bound in bindViews must be
        // refreshed afterwards; the order matters because every later step looks up views in this
        // layout.
        setContentView(R.layout.about_videolist_dialog_main);
        setupToolbar();
        setupVersionName();
        setupLinks();
        bindViews();
    }

    private void onTermsClicked(View v) {
        // openActivityWithMode logs the given event code and passes the number as the "mode" extra
        // to the target activity.
        openActivityWithMode(TermLicensesActivity.class, 0, "1273");
    }

    private void onLicensesClicked(View v) {
        openActivityWithMode(TermLicensesActivity.class, 1, "1272");
    }

    private void onPermissionNoticeClicked(View v) {
        openActivityWithMode(PermissionNoticeActivity.class, 1, "1275");
    }

    private void onUpdateButtonClicked(View v) {
        // The action follows the latest result code, not the button text: 2 opens the store, 3
        // retries, 4 asks for network permission, and any other code only refreshes the status
        // view.
        int code = UpdateCheckUtil.getInstance().getResultCode();
        if (code == 2) {
            Logger.logDebug(this.logTag, "onTouch. press update button.");
            SALogUtil.insertEventLog("LIBRARY_CURRENT", "1271");
            // The screen finishes only when the store launch succeeds; otherwise a snackbar is
            // shown and the screen stays open.
            if (GalaxyAppsUpdater.launchGalaxyStore(this, "com.samsung.android.videolist")) {
                finish();
            } else {
                ViewUtil.showSnackbarFormat(this, R.string.DREAM_SAPPS_BODY_COULDNT_CONNECT_TO_THE_GALAXY_STORE);
            }
        } else if (code != 3) {
            if (code != 4) {
                Logger.logDebug(this.logTag, "onTouch. There should be no button visible at " + code);
                // For a code other than 2, 3 or 4, the refresh shows the latest-version text and
                // hides the button.
                updateStatusView(code);
                return;
            }
            // If the user allows network access, dialogListener.onAllow runs checkForUpdate.
            new AllowNetworkPopup().setListener(this.dialogListener).setContext(this).build().show();
        } else {
            Logger.logDebug(this.logTag, "onTouch. press retry button.");
            checkForUpdate();
        }
    }

    // More than ten quick taps on the version text toggle forced logging
    private void onVersionClicked(TextView versionText, View view) {
        this.tapCount++;
        Logger.logInfo(this.logTag, "toggle force log count : " + this.tapCount);
        // The toggle needs eleven taps, each within one second of the previous one because every
        // tap re-arms the reset; after toggling, the count starts again from 0.
        if (this.tapCount > 10) {
            Logger.toggleForceLog(this);
            this.tapCount = 0;
        }
        // Keeps at most one pending reset on the view's queue.
        versionText.removeCallbacks(this.resetTapCountTask);
        versionText.postDelayed(this.resetTapCountTask, 1000);
    }

    private void resetTapCount() {
        this.tapCount = 0;
    }

    private void onUpdateVersionStatus(int statusCode) {
        Logger.logDebug(this.logTag, "OnUpdateVersionStatusListener onUpdateVersionStatus()");
        // Code 3 shows a no-network snackbar in addition to the try-again status set below.
        if (statusCode == 3) {
            ViewUtil.showSnackbarFormat(this, R.string.IDS_VOICE_HEADER_NO_NETWORK_CONNECTION_ABB);
        }
        updateStatusView(statusCode);
    }

    private void setupLinks() {
        makeLinkText((TextView) findViewById(R.id.video_terms_of_service), R.string.DREAM_IDLE_OPT_TERMS_AND_CONDITIONS).setOnClickListener((View view) -> this.onTermsClicked(view));
        makeLinkText((TextView) findViewById(R.id.video_licenses), R.string.IDS_ST_HEADER_OPEN_SOURCE_LICENSES_ABB).setOnClickListener((View view) -> this.onLicensesClicked(view));
        // The permission link is only made visible when the notice is required; otherwise the view
        // keeps its layout visibility.
        if (PermissionNotice.getInstance().isRequired(this)) {
            makeLinkText((TextView) findViewById(R.id.video_permission_notice), R.string.DREAM_SAPPS_OPT_PERMISSIONS).setOnClickListener((View view) -> this.onPermissionNoticeClicked(view));
        }
    }

    private void bindViews() {
        this.progressBar = (ProgressBar) this.findViewById(R.id.about_progress);
        this.versionStatusView = (TextView) this.findViewById(R.id.version_status);
        this.updateButton = (Button) this.findViewById(R.id.update_btn);
        this.updateButton.setOnClickListener((View view) -> this.onUpdateButtonClicked(view));
    }

    private void setupVersionName() {
        TextView versionTextView = (TextView) this.findViewById(R.id.video_version_name);
        if (versionTextView != null) {
            // The text is the localised word for version followed by the current version from
            // UpdateCheckUtil.
            versionTextView.setText(this.getString(R.string.IDS_COM_BODY_VERSION) + " " + UpdateCheckUtil.getInstance().getCurrentVersion());
            versionTextView.setOnClickListener((View v) -> this.onVersionClicked(versionTextView, v));
        }
    }

    private void checkForUpdate() {
        if (this.progressBar != null) {
            // The spinner shows while status text and button stay hidden until a result arrives.
            this.progressBar.setVisibility(View.VISIBLE);
        }
        if (this.versionStatusView != null) {
            this.versionStatusView.setVisibility(View.INVISIBLE);
        }
        if (this.updateButton != null) {
            this.updateButton.setVisibility(View.INVISIBLE);
        }
        // The listener is set before forcing the check so the result is delivered to this screen.
        UpdateCheckUtil.getInstance().setResultListener(this.versionStatusListener);
        UpdateCheckUtil.getInstance().forceCheckForNewVersion();
    }

    private void registerConnectivityReceiver() {
        if (!this.receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            this.registerReceiver(this.connectivityReceiver, filter);
            this.receiverRegistered = true;
        }
    }

    private TextView makeLinkText(TextView textView, int string_id) {
        String linkString = textView.getText().toString();
        // The text content is unchanged; it is wrapped in a SpannableString without spans, and
        // string_id only feeds the accessibility description "<label>, <link phrase>".
        SpannableString sString = new SpannableString(linkString);
        String mDoubleTapTTSMessage = getString(R.string.IDS_MSGF_BODY_LINK);
        textView.setText(sString);
        textView.setFocusable(true);
        textView.setContentDescription(getString(string_id) + ", " + mDoubleTapTTSMessage);
        // Forcing visibility is what reveals the optional permission link.
        textView.setVisibility(View.VISIBLE);
        return textView;
    }

    private void openActivityWithMode(Class<?> activity, int mode, String logCode) {
        SALogUtil.insertEventLog("LIBRARY_CURRENT", logCode);
        Intent intent = new Intent();
        intent.putExtra("mode", mode);
        intent.setClass(this, activity);
        startActivity(intent);
    }

    private void unregisterConnectivityReceiver() {
        if (receiverRegistered && connectivityReceiver != null) {
            this.unregisterReceiver(connectivityReceiver);
            this.receiverRegistered = false;
        }
    }

    /**
     * Codes 2, 3 and 4 show the button with matching text; for example, 3 gives the couldn't-check
     * message and Try again. Every path hides the spinner and shows the status text. The views are
     * used without null checks, so initViews must have run first.
     */
    private void updateStatusView(int resultCode) {
        String buttonText;
        if (resultCode == 2) {
            this.versionStatusView.setText(this.getString(R.string.IDS_IDLE_BODY_A_NEW_VERSION_IS_AVAILABLE));
            buttonText = this.getString(R.string.IDS_ST_BUTTON_UPDATE);
        } else if (resultCode == 3) {
            this.versionStatusView.setText(this.getString(R.string.DREAM_ST_BODY_COULDNT_CHECK_FOR_UPDATES));
            buttonText = this.getString(R.string.DREAM_IDLE_BUTTON_TRY_AGAIN_16);
        } else if (resultCode == 4) {
            this.versionStatusView.setText(this.getString(R.string.DREAM_ST_BODY_CANT_CHECK_FOR_UPDATES_THIS_APP_DOESNT_HAVE_PERMISSION_TO_USE_NETWORK_CONNECTIONS_CHN));
            buttonText = this.getString(R.string.DREAM_IDLE_BUTTON_TRY_AGAIN_16);
        } else {
            this.versionStatusView.setText(this.getString(R.string.DREAM_VIDEO_BODY_THE_LATEST_VERSION_IS_INSTALLED));
            this.updateButton.setVisibility(View.INVISIBLE);
            this.progressBar.setVisibility(View.INVISIBLE);
            this.versionStatusView.setVisibility(View.VISIBLE);
            return;
        }
        this.updateButton.setText(buttonText);
        this.updateButton.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.INVISIBLE);
        this.versionStatusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOrientationChanged(Configuration newConfig) {
        // Rebuilds the layout and restores the status from the last stored result without starting
        // a new check.
        this.initViews();
        updateStatusView(UpdateCheckUtil.getInstance().getResultCode());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.logTag = "AboutVideoListActivity";
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first stops the about-page items from being added twice when the menu is
        // recreated.
        menu.clear();
        this.getMenuInflater().inflate(R.menu.menu_about_page, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared updater is released when this screen is destroyed.
        GalaxyAppsUpdater.getInstance().release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            SALogUtil.insertEventLog("LIBRARY_CURRENT", "0001");
            this.finish();
            return true;
        } else {
            if (item.getItemId() == R.id.about_app_info) {
                SALogUtil.insertEventLog("LIBRARY_CURRENT", "1274");
                this.openAppInfo();
            }
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ObserverRegistry.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume rebuilds the views and forces a fresh check, so the status area starts with
        // the spinner and waits for a new result.
        this.initViews();
        VideoListInfo.getInstance().setNormalScreen(5);
        UpdateCheckUtil.getInstance().setResultListener(this.versionStatusListener);
        UpdateCheckUtil.getInstance().forceCheckForNewVersion();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The context is handed over in onStart, before the check that onResume forces.
        UpdateCheckUtil.getInstance().setContext(this);
        // The receiver lives from onStart to onStop, so connection changes are handled only while
        // the screen is visible.
        registerConnectivityReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterConnectivityReceiver();
    }
}
