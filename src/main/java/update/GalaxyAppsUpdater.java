package update;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import appstore.UpdateCheckServer;

import log.Logger;

/**
 * The app store's update check for a package. The query runs on a worker thread and the answer is
 * delivered to the listener on the main thread. Without a network the answer is code 3 at once,
 * and the check is repeated by onConnectionChanged once a network is back.
 */
public class GalaxyAppsUpdater {
    private static final String TAG = "GalaxyAppsUpdater";
    private static final GalaxyAppsUpdater instance = new GalaxyAppsUpdater();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UpdateCheckListener listener;
    private HandlerThread workerThread;
    private Handler worker;
    private Context pendingContext;
    private String pendingPackage;

    public interface UpdateCheckListener {
        void onResponse(UpdateCheckResult updateCheckResult);
    }

    private GalaxyAppsUpdater() {
    }

    public static GalaxyAppsUpdater getInstance() {
        return instance;
    }

    /**
     * Opens the package's page in the app store. Returns false when no store can open it.
     */
    public static boolean launchGalaxyStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "launchGalaxyStore " + e);
            return false;
        }
    }

    public synchronized void setCheckUpdateListener(UpdateCheckListener listener) {
        this.listener = listener;
    }

    /** Starts the worker thread that queries the store, unless it runs already. */
    public synchronized void prepare() {
        if (workerThread == null || !workerThread.isAlive()) {
            workerThread = new HandlerThread(TAG);
            workerThread.start();
            worker = new Handler(workerThread.getLooper());
        }
    }

    public synchronized void checkForUpdate(Context context, String packageName) {
        prepare();
        if (!isNetworkConnected(context)) {
            Logger.info(TAG, "checkForUpdate. no network connection");
            pendingContext = context.getApplicationContext();
            pendingPackage = packageName;
            deliver(new UpdateCheckResult(3, "No network connection", ""));
            return;
        }
        pendingContext = null;
        pendingPackage = null;
        String query = "appId=" + Uri.encode(packageName)
                + "&versionName=" + Uri.encode(getVersionName(context, packageName))
                + "&deviceId=" + Uri.encode(Build.MODEL)
                + "&sdkVer=" + Build.VERSION.SDK_INT;
        worker.post(() -> deliver(query(query)));
    }

    /** Repeats a check that found no network, when a network is back. */
    public synchronized void onConnectionChanged(Context context) {
        if (pendingPackage != null && isNetworkConnected(context)) {
            checkForUpdate(pendingContext, pendingPackage);
        }
    }

    /** Drops the listener and any pending check, and stops the worker thread. */
    public synchronized void release() {
        listener = null;
        pendingContext = null;
        pendingPackage = null;
        if (workerThread != null) {
            workerThread.quitSafely();
            workerThread = null;
            worker = null;
        }
    }

    private static UpdateCheckResult query(String query) {
        try {
            UpdateCheckResult result = UpdateCheckResult.parse(UpdateCheckServer.request(query));
            Logger.info(TAG, "query. resultCode : " + result.getResultCode());
            return result;
        } catch (Exception e) {
            Logger.error(TAG, "query " + e);
            return new UpdateCheckResult(3, e.toString(), "");
        }
    }

    private void deliver(UpdateCheckResult result) {
        mainHandler.post(() -> {
            UpdateCheckListener current;
            synchronized (this) {
                current = listener;
            }
            if (current != null) {
                current.onResponse(result);
            }
        });
    }

    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
