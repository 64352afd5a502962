/*
 * Application class that initialises shared helpers at startup and watches activity lifecycles to
 * keep a reference to the video list activity. When the image cache reports a trim under memory
 * pressure, it dismisses that activity's window, but only if the activity is live and no player is
 * supported or active. Any activity created after registration in onCreate is checked by its class
 * name.
 */
package com.samsung.android.videolist;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.config.DeviceFeatures;
import app.config.StoragePaths;
import app.brariria.AppUtils;
import app.editor.PackageChecker;
import imageloader.ImageCacheManager;
import log.Logger;
import app.player.PlayerStateChecker;
import util.SALogUtil;

public class VideoApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Set while a VideoList activity exists. A newer instance replaces the reference, and
     * destroying any instance clears it.
     */
    Activity listActivity = null;

    // Invokes the hidden Activity#onWindowDismissed to close the list activity's window
    private void dismissActivityWindow(Activity activity) {
        if (activity != null) {
            try {
                Class<Activity> c = Activity.class;
                // Looks up the two-boolean onWindowDismissed through public reflection and calls
                // it with (true, false); any failure, including a missing method, is only logged.
                c.getMethod("onWindowDismissed", new Class[]{Boolean.TYPE, Boolean.TYPE}).invoke(activity, new Object[]{Boolean.TRUE, Boolean.FALSE});
                Logger.flush();
            } catch (Exception e) {
                Logger.logDebug("VideoLibraryApplication", " exception : " + e);
            }
        }
    }

    private boolean isVideoListActivity(Activity activity) {
        // Matches on the fully qualified component class name, not on the Java type.
        return activity.getComponentName().getClassName().equals("com.samsung.android.videolist.list.activity.VideoList");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (isVideoListActivity(activity)) {
            this.listActivity = activity;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isVideoListActivity(activity)) {
            this.listActivity = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.init();
        SALogUtil.init(this);
        DeviceFeatures.initRuntimeFlags(getApplicationContext());
        StoragePaths.initExternalPath(getApplicationContext());
        PackageChecker.init();
        AppUtils.initEasyModeSetting(getApplicationContext());
        // Registration comes after the helper initialisation, so only activities created from this
        // point on are tracked.
        registerActivityLifecycleCallbacks(this);
        ImageCacheManager.getInstance().init(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Pairs with the registration made in onCreate.
        unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The list window is dismissed only when trimMemory returns true and every check on the
        // next line passes: the activity is not destroyed or finishing, no player is supported,
        // and none is active.
        if (ImageCacheManager.getInstance().trimMemory(level)) {
            Activity activity = this.listActivity;
            if (activity != null && !activity.isDestroyed() && !this.listActivity.isFinishing() && !AppUtils.isPlayerSupported() && !PlayerStateChecker.getInstance().isAnyPlayerActive(this)) {
                Logger.logDebug("VideoLibraryApplication", "onTrimMemory destroy list activity");
                dismissActivityWindow(this.listActivity);
            }
        }
    }
}
