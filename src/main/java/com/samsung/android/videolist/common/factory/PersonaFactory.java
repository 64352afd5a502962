/*
 * Supplies move type codes and persona helper instances, each taken from the SEM or SDL side by
 * Feature.FLAG_IS_SEM_AVAILABLE.
 */
package com.samsung.android.videolist.common.factory;

import android.content.Context;

import com.samsung.android.videolist.InterfaceLib.common.util.PersonaInterface;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.sdllibrary.common.util.SdlPersona;
import com.samsung.android.videolist.semlibrary.common.util.SemPersona;

public class PersonaFactory {
    public static final int MOVE_TO_APP_TYPE_VIDEO = 2;

    /**
     * On SEM builds these codes are the literals 1000 to 1004; otherwise they come from
     * SdlPersona. All of them are fixed when the class loads.
     */
    public static final int MOVE_TO_CONTAINER_TYPE_SECURE_FOLDER = Feature.FLAG_IS_SEM_AVAILABLE ?
            1002 : SdlPersona.MOVE_TO_CONTAINER_TYPE_SECURE_FOLDER;

    public static final int MOVE_TO_PERSONAL_TYPE_SECURE_FOLDER = Feature.FLAG_IS_SEM_AVAILABLE ?
            1003 : SdlPersona.MOVE_TO_PERSONAL_TYPE_SECURE_FOLDER;

    public static final int MOVE_TO_PERSONAL_TYPE_KNOX = Feature.FLAG_IS_SEM_AVAILABLE ?
            1004 : SdlPersona.MOVE_TO_PERSONAL_TYPE_KNOX;

    public static final int MOVE_TO_CONTAINER_TYPE_KNOX = Feature.FLAG_IS_SEM_AVAILABLE ?
                1001 : SdlPersona.MOVE_TO_CONTAINER_TYPE_KNOX;

    public static final int MOVE_TO_CONTAINER_TYPE_ECCONTAINER = Feature.FLAG_IS_SEM_AVAILABLE ?
                1000 : SdlPersona.MOVE_TO_CONTAINER_TYPE_ECCONTAINER;

    /**
     * Nothing is cached here; each call asks the chosen backend's getInstance and passes the
     * context and name through.
     */
    public static PersonaInterface getPersona(Context context, String name) {
        return Feature.FLAG_IS_SEM_AVAILABLE ? SemPersona.getInstance(context, name)
                : SdlPersona.getInstance(context, name);
    }

    /**
     * No-argument form of the same lookup, also uncached.
     */
    public static PersonaInterface getPersona() {
        return Feature.FLAG_IS_SEM_AVAILABLE ? SemPersona.getInstance() : SdlPersona.getInstance();
    }
}
