/*
 * Finds the secure containers the device offers as move targets and moves files into one of them
 * through the persona and remote-content system services. getMoveToKnoxMenuList files the
 * containers into numbered menu slots. startMoveFiles resolves a slot through getKnoxMenuListItem
 * and sends the paths to that container's id. Every method uses the context held by the one shared
 * instance, so getInstance must be called first.
 */
package com.samsung.android.videolist.list.util;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.SparseArray;

import com.samsung.android.knox.SemPersonaManager;
import com.samsung.android.knox.SemRemoteContentManager;
import com.samsung.android.videolist.common.log.LogS;

import java.util.ArrayList;
import java.util.Optional;

public class SecureFolderUtil {
    private static final String TAG = SecureFolderUtil.class.getSimpleName();
    private static SecureFolderUtil sSecureFolderUtil = null;

    private Context mContext;

    private SecureFolderUtil() {
    }

    /**
     * Creates the single instance lazily and overwrites its context on every call, so the context
     * passed most recently is the one all methods use.
     */
    public static SecureFolderUtil getInstance(Context context) {
        if (sSecureFolderUtil == null) {
            sSecureFolderUtil = new SecureFolderUtil();
        }
        sSecureFolderUtil.mContext = context;

        return sSecureFolderUtil;
    }

    boolean isKnoxActivated() {
        return Optional.ofNullable((SemPersonaManager) mContext.getSystemService("persona"))
                .map(SemPersonaManager::isKnoxActivated)
                .orElse(false);
    }

    /**
     * True only when the per-app info bundle exists and its "isKnoxMode" entry is exactly the
     * string "true". SystemSettingsUtil uses this to choose which user's settings to read.
     */
    boolean isKnoxMode() {
        Bundle info = SemPersonaManager.getKnoxInfoForApp(mContext);
        if (info != null && "true".equals(info.getString("isKnoxMode"))) {
            LogS.i(TAG, "isKnoxMode. return true");

            return true;
        }

        LogS.i(TAG, "isKnoxMode. return false");
        return false;
    }

    /**
     * knoxMenuType is a slot key as built by getMoveToKnoxMenuList. A slot with no container logs
     * and returns without moving anything.
     */
    public void startMoveFiles(ArrayList<String> paths, int knoxMenuType) {
        LogS.i(TAG, "startMoveFiles. knoxMenuType - " + knoxMenuType);

        Bundle idx = getKnoxMenuListItem(knoxMenuType);
        if (idx == null) {
            LogS.i(TAG, "startMoveFiles. " + knoxMenuType + " item is null");
            return;
        }
        SemRemoteContentManager semRemoteContentManager = (SemRemoteContentManager) mContext.getSystemService("rcp");
        try {
            // The same list is passed as both path arguments. A RemoteException is only logged, so
            // the caller gets no failure signal.
            semRemoteContentManager.moveFiles(2, paths, paths, idx.getInt("com.sec.knox.moveto.containerId"));
        } catch (RemoteException e) {
            LogS.e(TAG, e.toString());
        }
    }

    SparseArray<Bundle> getMoveToKnoxMenuList() {
        ArrayList<Bundle> knoxContanierList = Optional.ofNullable((SemPersonaManager) mContext.getSystemService("persona"))
                .map(personaManager -> personaManager.getMoveToKnoxMenuList(mContext))
                .orElse(null);
        if (knoxContanierList == null || knoxContanierList.isEmpty()) {
            LogS.i(TAG, "getMoveToKnoxMenuList - not exist knox container");
            return null;
        }

        // Map each container type to its menu slot
        SparseArray<Bundle> knoxMenuList = new SparseArray<>();
        int containType;
        for (int i = 0; i < knoxContanierList.size(); ++i) {
            Bundle container = knoxContanierList.get(i);
            containType = container.getInt("com.sec.knox.moveto.containerType");
            // Types 1000 and 1001 share slot 1, and any other type is dropped. SparseArray.append
            // falls back to put when the key is not above every existing key, so a later container
            // for the same slot replaces the earlier one.
            if (containType == 1002) {
                knoxMenuList.append(0, container);
            } else if (containType == 1000
                    || containType == 1001) {
                knoxMenuList.append(1, container);
            } else if (containType == 1003) {
                knoxMenuList.append(2, container);
            } else if (containType == 1004) {
                knoxMenuList.append(3, container);
            }
        }
        return knoxMenuList;
    }

    /**
     * Rebuilds the slot list on every call, so each move sees the containers present now. A slot
     * key with no entry yields null.
     */
    private Bundle getKnoxMenuListItem(int knoxMenuType) {
        SparseArray<Bundle> mKnoxMenuList = getMoveToKnoxMenuList();
        if (mKnoxMenuList == null) {
            LogS.i(TAG, "getKnoxMenuListItem. mKnoxMenuList is null");
            return null;
        }
        return mKnoxMenuList.get(knoxMenuType);
    }
}
