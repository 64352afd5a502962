/*
 * Wraps the platform's persona and remote-content services to detect a secure container and move
 * files into it. One shared instance comes from getInstance, which also replaces the stored
 * context, so every method uses the context from the latest getInstance call.
 * getMoveToKnoxMenuList turns the service's container list into a SparseArray keyed by menu slot.
 * getKnoxMenuListItem looks a slot up in a freshly built list, and startMoveFiles requests the
 * move using that entry's container id.
 */
package com.samsung.android.videolist.common.util;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import com.samsung.android.knox.SemPersonaManager;
import com.samsung.android.knox.SemRemoteContentManager;
import com.samsung.android.videolist.common.log.LogS;

import java.util.ArrayList;

public class SecureFolderUtil {
    private static final String TAG = SecureFolderUtil.class.getSimpleName();

    private static SecureFolderUtil sSecureFolderUtil = null;
    private Context mContext;

    private SecureFolderUtil() {
    }

    /**
     * Gets instance of SecureFolderUtil.
     * @param context Context Object.
     * @return A SecureFolderUtil Object
     */
    public static SecureFolderUtil getInstance(Context context) {
        if (sSecureFolderUtil == null) {
            sSecureFolderUtil = new SecureFolderUtil();
        }

        // Overwritten on every call, not only on creation, so holders of an earlier reference also
        // see the new context.
        sSecureFolderUtil.mContext = context;
        return sSecureFolderUtil;
    }

    /**
     * Check isKnoxActivated or not
     * @return True if knox is activated
     */
    boolean isKnoxActivated() {
        SemPersonaManager spManager = (SemPersonaManager) mContext.getSystemService("persona");
        return spManager.isKnoxActivated();
    }

    /**
     * Check Is knox mode or not
     * @return True if current mode is KnoxMode
     */
    boolean isKnoxMode() {
        boolean bIsKnoxMode = false;
        Bundle bundle = SemPersonaManager.getKnoxInfoForApp(mContext);

        // A null bundle, or any value other than exactly "true", counts as not being in container
        // mode.
        if (bundle != null && "true".equals(bundle.getString("isKnoxMode"))) {
            bIsKnoxMode = true;
            LogS.d(TAG, "isKnoxMode. return true");
        } else {
            LogS.d(TAG, "isKnoxMode. return false");
        }

        return bIsKnoxMode;
    }

    /**
     * Start moving files to knox container.
     * @param path An ArrayList of Source File Path
     * @param knoxMenuType A menu type of knoxMenuList
     *
     */
    public void startMoveFiles(ArrayList<String> path, int knoxMenuType) {
        LogS.d(TAG, "startMoveFiles. knoxMenuType - " + knoxMenuType);

        // Slot numbers are the keys built by getMoveToKnoxMenuList. A slot with no matching
        // container, or no containers at all, stops here with nothing moved.
        Bundle bundle = getKnoxMenuListItem(knoxMenuType);

        if (bundle == null) {
            LogS.d(TAG, "startMoveFiles. " + knoxMenuType + " item is null");
            return;
        }

        SemRemoteContentManager semRemoteContentManager = (SemRemoteContentManager) mContext.getSystemService("rcp");

        try {
            // The same list goes in as both the second and third arguments, and a null list stays
            // null.
            semRemoteContentManager.moveFiles(2, path != null ? path : null, path != null ? path : null,
                    bundle.getInt("com.sec.knox.moveto.containerId"));
        } catch (RemoteException e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Get SparseArray of Knox menu list
     * @return A SparseArray of Knox menu list
     */
    public SparseArray<Bundle> getMoveToKnoxMenuList() {
        SemPersonaManager personaMgr = (SemPersonaManager) mContext.getSystemService("persona");
        SparseArray<Bundle> returnKnoxMenuList = null;
        ArrayList<Bundle> knoxMenuList = personaMgr.getMoveToKnoxMenuList(mContext);

        if (knoxMenuList != null && !knoxMenuList.isEmpty()) {
            returnKnoxMenuList = new SparseArray<>();

            for (int i = 0; i < knoxMenuList.size(); i++) {
                Bundle bundle = knoxMenuList.get(i);
                // Container types map to slots 0 to 3, with 1000 and 1001 sharing slot 1; any
                // other type is skipped. Because append replaces an existing key, the later bundle
                // wins when two share a slot.
                int type = bundle.getInt("com.sec.knox.moveto.containerType");

                if (type == 1002) {
                    returnKnoxMenuList.append(0, bundle);
                } else if (type == 1000 || type == 1001) {
                    returnKnoxMenuList.append(1, bundle);
                } else if (type == 1003) {
                    returnKnoxMenuList.append(2, bundle);
                } else if (type == 1004) {
                    returnKnoxMenuList.append(3, bundle);
                }
            }
        } else {
            LogS.d(TAG, "getMoveToKnoxMenuList - not exist knox container");
        }

        // Null, not an empty array, when the service reports no containers, so callers must check
        // for null.
        return returnKnoxMenuList;
    }

    private Bundle getKnoxMenuListItem(int knoxMenuType) {
        SparseArray<Bundle> knoxMenuList = getMoveToKnoxMenuList();

        if (knoxMenuList == null) {
            LogS.d(TAG, "getKnoxMenuListItem. mKnoxMenuList is null");
            return null;
        }

        // SparseArray.get yields null for a slot that was never filled.
        return knoxMenuList.get(knoxMenuType);
    }
}
