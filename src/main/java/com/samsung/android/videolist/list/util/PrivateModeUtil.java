/*
 * Wraps SemPrivateModeManager queries about private mode and private storage so callers get a
 * plain answer on any device. Each method skips the call and keeps its default, false or an empty
 * path, when Feature.SDK.SEP_10_0_SERIES is set. The context-taking methods also skip it when
 * context is null, and every method keeps the default when the manager class or method is missing
 * at run time. The boolean checks log at debug level only when they return false.
 */
package com.samsung.android.videolist.list.util;

import android.content.Context;

import com.samsung.android.privatemode.SemPrivateModeManager;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;

public class PrivateModeUtil {
    private static final String TAG = PrivateModeUtil.class.getSimpleName();

    /**
     * Returns the boolean value determining whether Private mode is enabled or not.
     * @return true if private mode is enabled
     */
    public static synchronized boolean isPrivateEnabled() {
        boolean ret = false;

        // The manager's state is compared with 1, and any other state counts as disabled. Unlike
        // the other methods, this one does not log the errors it catches.
        if (!Feature.SDK.SEP_10_0_SERIES) {
            try {
                ret = (SemPrivateModeManager.getState() == 1)
                        ? true : false;
            } catch (NoClassDefFoundError ncdfe) {
                ret = false;
            } catch (NoSuchMethodError nsme) {
                ret = false;
            }
        }
        if (!ret) {
            LogS.d(TAG, "isPrivateEnabled() returns " + ret);
        }
        return ret;
    }

    /**
     * Returns the boolean value determining whether Private storage is mounted or not.
     * @return true if private mounted
     */
    public static boolean isPrivateMounted(Context context) {
        boolean ret = false;
        if (!Feature.SDK.SEP_10_0_SERIES && context != null) {
            try {
                // Errors, not exceptions, are caught here: NoClassDefFoundError and
                // NoSuchMethodError arise when the platform lacks this class or method.
                ret = SemPrivateModeManager.isPrivateStorageMounted(context);
            } catch (NoClassDefFoundError o) {
                LogS.e(TAG, "isPrivateMounted() NoClassDefFoundError - " + o);
                ret = false;
            } catch (NoSuchMethodError e) {
                LogS.e(TAG, "isPrivateMounted() NoSuchMethodError - " + e);
                ret = false;
            }
        }
        if (!ret) {
            LogS.d(TAG, "isPrivateMounted() returns " + ret);
        }
        return ret;
    }

    /**
     * Private helper reached only through isSupportPrivateModeMenu, with the same guards as
     * isPrivateMounted.
     */
    private static boolean isPrivateReady(Context context) {
        boolean ret = false;

        if (!Feature.SDK.SEP_10_0_SERIES && context != null) {
            try {
                ret = SemPrivateModeManager.isPrivateModeReady(context);
            } catch (NoClassDefFoundError o) {
                LogS.e(TAG, "isPrivateReady() NoClassDefFoundError - " + o);
                ret = false;
            } catch (NoSuchMethodError e) {
                LogS.e(TAG, "isPrivateready() NoSuchMethodError - " + e);
                ret = false;
            }
        }
        if (!ret) {
            LogS.d(TAG, "isPrivateReady() returns " + ret);
        }

        return ret;
    }

    /**
     * Returns private directory path.
     * @return directory path string
     */
    public static String getPrivateDir(Context context) {
        // Stays empty when the guards skip the call or an error is caught; nothing is logged when
        // the guards skip it.
        String path = "";
        if (!Feature.SDK.SEP_10_0_SERIES && context != null) {
            try {
                path = SemPrivateModeManager.getPrivateStoragePath(context);
            } catch (NoClassDefFoundError o) {
                LogS.e(TAG, "getPrivateDir() NoClassDefFoundError - " + o);
            } catch (NoSuchMethodError e) {
                LogS.e(TAG, "getPrivateDir() NoSuchMethodError - " + e);
            }
        }
        return path;
    }

    /**
     * Determines if Private mode is supported or not.
     * @return true if supports private mode
     */
    static boolean isSupportPrivateModeMenu(Context context) {
        // Short-circuit: isPrivateMounted runs only when isPrivateReady returns false, so the menu
        // is offered if either holds.
        return isPrivateReady(context) || isPrivateMounted(context);
    }

}
