package com.samsung.android.knox;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Stand-in for Samsung's Knox persona manager (the "persona" system service). The stand-in device
 * has one Secure Folder container, id 150, that files can be moved to; the app runs outside it
 * unless a test sets knoxMode.
 */
public class SemPersonaManager {
    public static final int SECURE_FOLDER_ID = 150;
    public static boolean knoxMode = false;

    public ArrayList<Bundle> getMoveToKnoxMenuList(Context context) {
        Bundle secureFolder = new Bundle();
        secureFolder.putInt("com.sec.knox.moveto.containerType", 1002);
        secureFolder.putInt("com.sec.knox.moveto.containerId", SECURE_FOLDER_ID);
        secureFolder.putString("com.sec.knox.moveto.name", "Secure Folder");
        ArrayList<Bundle> list = new ArrayList<>();
        list.add(secureFolder);
        return list;
    }

    public static boolean isKioskModeEnabled(Context context) {
        return false;
    }

    /** The stand-in device's one container is the Secure Folder. */
    public static boolean isKnoxId(int id) {
        return id == SECURE_FOLDER_ID;
    }

    public static boolean isSecureFolderId(int id) {
        return id == SECURE_FOLDER_ID;
    }

    public boolean isKnoxActivated() {
        return true;
    }

    public static Bundle getKnoxInfoForApp(Context context) {
        Bundle info = new Bundle();
        info.putString("isKnoxMode", String.valueOf(knoxMode));
        return info;
    }
}
