/*
 * Asks the video player app, through reflection, which kind of surface it is showing, and turns
 * the answer into full-screen and popup checks. A lazily created singleton caches the reflected
 * class, its getInstance method, the instance that method returns and its getSurfaceType method,
 * so later calls skip those lookups. isPlayerActive can query the surface type twice, once for
 * each check.
 */
package com.samsung.android.videolist.common.util.reflector;

import android.content.Context;

import com.samsung.android.videolist.common.log.LogS;

import java.lang.reflect.Method;

public class PlayerUtil {
    protected String TAG = PlayerUtil.class.getSimpleName();
    private Class<?> mSurfaceMgrClass = null;
    private Object mSurfaceMgrInstance = null;
    private Method mGetSurfaceType = null;
    private Method mGetInstance = null;

    private static class SingletonHolder {
        private static final PlayerUtil INSTANCE = new PlayerUtil();
    }

    private PlayerUtil() {
    }

    public static PlayerUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // Reads the player's current surface type by reflection; 69999 when it cannot be determined
    private int getPlayerSurfaceType(Context context) {
        int playerSurfaceType = 69999;
        Object objType;

        // Each step fills its cache field only while it is empty, and a failed lookup leaves the
        // field null, so the next call retries from that step.
        if (mSurfaceMgrClass == null
                && (mSurfaceMgrClass = Reflector.getPlayerClass(context, ".common.surface.SurfaceMgr")) == null) {
            return playerSurfaceType;
        }

        if (mGetInstance == null
                && (mGetInstance = Reflector.getMethod(mSurfaceMgrClass,"getInstance")) == null) {
            return playerSurfaceType;
        }

        if (mSurfaceMgrInstance == null
                && (mSurfaceMgrInstance = Reflector.callMethod(mSurfaceMgrClass, mGetInstance))  == null) {
            return playerSurfaceType;
        }

        if (mGetSurfaceType == null
                && (mGetSurfaceType = Reflector.getMethod(mSurfaceMgrInstance.getClass(),"getSurfaceType")) == null) {
            return playerSurfaceType;
        }

        objType = Reflector.callMethod(mSurfaceMgrInstance, mGetSurfaceType);
        // A null or non-Integer result, such as the null from a swallowed invocation error, keeps
        // the default value.
        if (objType instanceof Integer) {
            playerSurfaceType = (Integer)objType;
        }
        LogS.i(TAG,"getPlayerSurfaceType : " + playerSurfaceType);
        return playerSurfaceType;
    }

    private boolean isFullPlayerActive(Context context) {
        return getPlayerSurfaceType(context) == 70010;
    }

    public boolean isPopupPlayerActive(Context context) {
        return getPlayerSurfaceType(context) == 70040;
    }

    public boolean isPlayerActive(Context context) {
        return (isFullPlayerActive(context) || isPopupPlayerActive(context));
    }
}
