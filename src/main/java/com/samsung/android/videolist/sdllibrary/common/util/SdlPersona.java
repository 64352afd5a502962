/*
 * Wraps PersonaManager behind PersonaInterface. isKnoxId, isSecureFolderId and getKnoxInfoForApp
 * forward to PersonaManager's static calls. isKnoxActivated and getMoveToKnoxMenuList use the
 * manager and context stored by getInstance(Context, String), so that overload must run before
 * them. The move-type constants take PersonaManager's values only when SDL_INT is at least 2302,
 * and are 0 otherwise.
 */
package com.samsung.android.videolist.sdllibrary.common.util;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PersonaManager;

import com.samsung.android.videolist.InterfaceLib.common.util.PersonaInterface;

import java.util.ArrayList;

public class SdlPersona implements PersonaInterface {
    private static final String TAG = "SdlPersona";
    private static SdlPersona mPersona = null;
    private static PersonaManager mPersonaManager = null;
    private static Context mContext = null;
    private static String mService = null;
    /**
     * Evaluated once during class initialization, so the choice of constant values below is fixed
     * for the life of the process.
     */
    private static final boolean GRACE_SDL = semhost.BuildVersionSem.SDL_INT >= 2302;

    public static final int MOVE_TO_CONTAINER_TYPE_SECURE_FOLDER = GRACE_SDL ? PersonaManager.MOVE_TO_CONTAINER_TYPE_SECURE_FOLDER : 0;
    public static final int MOVE_TO_PERSONAL_TYPE_SECURE_FOLDER = GRACE_SDL ? PersonaManager.MOVE_TO_PERSONAL_TYPE_SECURE_FOLDER : 0;
    public static final int MOVE_TO_PERSONAL_TYPE_KNOX = GRACE_SDL ? PersonaManager.MOVE_TO_PERSONAL_TYPE_KNOX : 0;
    public static final int MOVE_TO_CONTAINER_TYPE_KNOX = GRACE_SDL ? PersonaManager.MOVE_TO_CONTAINER_TYPE_KNOX : 0;
    public static final int MOVE_TO_CONTAINER_TYPE_ECCONTAINER = GRACE_SDL ? PersonaManager.MOVE_TO_CONTAINER_TYPE_ECCONTAINER : 0;
    public static final int MOVE_TO_APP_TYPE_VIDEO = 2;

    private SdlPersona() {
    }

    /**
     * The instance is created once, but each call replaces the stored manager, context and service
     * name. The most recent caller's context is therefore the one every holder of the instance
     * uses.
     */
    public static SdlPersona getInstance(Context context, String service) {
        if (mPersona == null) {
            mPersona = new SdlPersona();
        }

        mPersonaManager = (PersonaManager) context.getSystemService(service);
        mContext = context;
        mService = service;

        return mPersona;
    }

    /**
     * This overload leaves the stored manager untouched. The instance it returns is usable for the
     * manager-backed methods only if the two-argument overload ran earlier.
     */
    public static SdlPersona getInstance() {
        if (mPersona == null) {
            mPersona = new SdlPersona();
        }

        return mPersona;
    }

    @Override
    public boolean isKnoxActivated() {
        // Counts as activated when the persona list is non-null and non-empty. getPersonas is
        // called once for each check, so the manager is queried twice.
        return (mPersonaManager.getPersonas() != null) && (mPersonaManager.getPersonas().size() > 0);
    }

    @Override
    public Bundle getKnoxInfoForApp(Context mContext) {
        return PersonaManager.getKnoxInfoForApp(mContext);
    }

    @Override
    public boolean isKnoxId(int userId) {
        return PersonaManager.isKnoxId(userId);
    }

    @Override
    public boolean isSecureFolderId(int userId) {
        return PersonaManager.isSecureFolderId(userId);
    }

    @Override
    public ArrayList<Bundle> getMoveToKnoxMenuList() {
        return mPersonaManager.getMoveToKnoxMenuList(mContext);
    }

}
