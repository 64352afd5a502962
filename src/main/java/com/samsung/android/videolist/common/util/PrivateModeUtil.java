/*
 * Asks the private mode implementation from PrivateModeFactory about private mode and its storage.
 * A NoClassDefFoundError or NoSuchMethodError from a missing platform API is turned into a default
 * result. The boolean checks fall back to false and log whenever they return false, and the
 * directory lookup falls back to an empty string, so callers can treat an unsupported device as
 * having no private mode.
 */
package com.samsung.android.videolist.common.util;

import android.content.Context;

import com.samsung.android.videolist.common.factory.PrivateModeFactory;
import com.samsung.android.videolist.list.util.Utils;

public class PrivateModeUtil {
    private static String TAG = PrivateModeUtil.class.getSimpleName();

    /**
     * Unlike the other checks, this one is synchronized and catches the errors without logging
     * them; a false result is still logged.
     */
    public synchronized static boolean isPrivateEnabled() {
        boolean ret = false;

        try {
            ret = PrivateModeFactory.getPrivate().isPrivateMode();
        } catch (NoClassDefFoundError | NoSuchMethodError e) {

        }

        if (!ret) {
            Utils.log(TAG + " isPersonalModeEnabled() returns false");
        }

        return ret;
    }

    public static boolean isPrivateMounted(Context context) {
        boolean ret = false;
        try {
            ret = PrivateModeFactory.getPrivate().isPrivateStorageMounted(context);
        } catch (NoClassDefFoundError e) {
            Utils.log(TAG + " isPrivateMounted() NoClassDefFoundError - " + e);
            ret =  false;
        }catch(NoSuchMethodError e){
            Utils.log(TAG + " isPrivateMounted() NoSuchMethodError - " + e);
            ret = false;
        }

        if (!ret) {
            Utils.log(TAG + " isPrivateMounted() returns false");
        }

        return ret;
    }

    /**
     * Ready and mounted are asked separately; the list menu treats either one being true as
     * private mode being available.
     */
    public static boolean isPrivateReady(Context context) {
        boolean ret = false;

        try {
            ret = PrivateModeFactory.getPrivate().isReady(context);
        } catch (NoClassDefFoundError e) {
            Utils.log(TAG + " isPrivateReady() NoClassDefFoundError - " + e);
            ret = false;
        } catch (NoSuchMethodError e) {
            Utils.log(TAG + " isPrivateready() NoSuchMethodError - " + e);
            ret = false;
        }

        if (!ret) {
            Utils.log(TAG + " isPrivateReady() returns false");
        }

        return ret;
    }

    /**
     * Returns the initial empty string when either error is thrown, after logging the error.
     */
    public static String getPrivateDir(Context context) {
        String secretDir = "";

        try {
            secretDir = PrivateModeFactory.getPrivate().getPrivateStorageDir(context);
        } catch (NoClassDefFoundError e) {
           Utils.log(TAG + " getPrivateDir() NoClassDefFoundError - " + e);
        } catch (NoSuchMethodError e) {
           Utils.log(TAG + " getPrivateDir() NoSuchMethodError - " + e);
        }

        return secretDir;
    }

}
