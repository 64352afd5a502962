/*
 * Wraps SemPersonaManager queries about container users for PersonaInterface. The context, service
 * name and manager sit in static fields shared by every caller of the single instance:
 * getInstance(Context, String) sets them on each call, and isKnoxActivated and
 * getMoveToKnoxMenuList read them, so those two depend on that overload having run first. The id
 * checks and getKnoxInfoForApp need no stored state.
 */
package com.samsung.android.videolist.semlibrary.common.util;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.knox.SemPersonaManager;
import com.samsung.android.videolist.InterfaceLib.common.util.PersonaInterface;

import java.util.ArrayList;

public class SemPersona implements PersonaInterface {
    private static final String TAG = "SemPersona";
    private static Context mContext = null;
    private static SemPersonaManager mPersonaManager = null;
    private static String mService = null;
    private static SemPersona mPersona = null;

    public static final int MOVE_TO_APP_TYPE_VIDEO = 2;
    public static final int MOVE_TO_CONTAINER_TYPE_ECCONTAINER = 1000;
    public static final int MOVE_TO_CONTAINER_TYPE_KNOX = 1001;
    public static final int MOVE_TO_CONTAINER_TYPE_SECURE_FOLDER = 1002;
    public static final int MOVE_TO_PERSONAL_TYPE_SECURE_FOLDER = 1003;
    public static final int MOVE_TO_PERSONAL_TYPE_KNOX = 1004;

    private SemPersona() {}

    /**
     * Creates the instance only once but replaces the stored context, service name and manager on
     * every call, so the most recent caller's context is what all users of the instance see.
     */
    public static SemPersona getInstance(Context context, String service) {
        if (mPersona == null) {
            mPersona = new SemPersona();
        }
        // service is the system service name; the result is cast to SemPersonaManager, so a name
        // that resolves to another service type fails with ClassCastException.
        mPersonaManager = (SemPersonaManager) context.getSystemService(service);
        mContext = context;
        mService = service;
        return mPersona;
    }

    public static SemPersona getInstance() {
        if (mPersona == null) {
            mPersona = new SemPersona();
        }
        return mPersona;
    }

    public boolean isKnoxActivated() {
        return SemPersonaManager.isKioskModeEnabled(mContext);
    }

    /**
     * The parameter shadows the static mContext, so the caller's context is used here, not the
     * stored one.
     */
    public Bundle getKnoxInfoForApp(Context mContext) {
        return SemPersonaManager.getKnoxInfoForApp(mContext);
    }

    public boolean isKnoxId(int userId) {
        return SemPersonaManager.isKnoxId(userId);
    }

    public boolean isSecureFolderId(int userId) {
        return SemPersonaManager.isSecureFolderId(userId);
    }

    public ArrayList<Bundle> getMoveToKnoxMenuList() {
        return mPersonaManager.getMoveToKnoxMenuList(mContext);
    }
}
