/*
 * Tells whether the app runs as a Knox or secure-folder user and whether files can be moved into
 * such containers, and starts the move. A single instance keeps the context given to the latest
 * getInstance call. Feature.SUPPORT_SECURE_FOLDER chooses between two ways to answer: user-id
 * checks plus a container menu list keyed 0 to 3, or string flags in a per-app Bundle.
 * getMoveToKnoxMenuList builds that keyed list, and getKnoxMenuListItem and the container move
 * methods read from it.
 */
package com.samsung.android.videolist.common.util;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.factory.ConstFactory;
import com.samsung.android.videolist.common.factory.PersonaFactory;
import com.samsung.android.videolist.common.factory.RemoteContentFactory;
import com.samsung.android.videolist.list.util.Utils;

import java.util.ArrayList;

public class KnoxUtil {
    private static final String TAG = KnoxUtil.class.getSimpleName();

    private static KnoxUtil sKnoxUtil = null;
    private Context mContext = null;

    private KnoxUtil() {

    }

    /**
     * The stored context is replaced on every call, so the methods use whichever context was
     * passed last.
     */
    public static KnoxUtil getInstance(Context context) {
        if (sKnoxUtil == null) {
            sKnoxUtil = new KnoxUtil();
        }
        sKnoxUtil.mContext = context;
        return sKnoxUtil;
    }

    /**
     * Uses the context given as argument, not the stored one.
     */
    public boolean isKnoxFileRelayAvailable(Context context) {
        return PersonaFactory
                .getPersona(context,
                ConstFactory.Context.PERSONA_SERVICE).isKnoxActivated();
    }

    public boolean isKnoxMode() {
        boolean isKnoxMode = false;

        if (Feature.SUPPORT_SECURE_FOLDER) {
            isKnoxMode = isSecureFolderMode();
        } else {
            Bundle knoxInfo = PersonaFactory.getPersona().getKnoxInfoForApp(mContext);
            // Flags are compared as the string "true"; a missing bundle or key counts as false.
            if (knoxInfo != null && "true".equals(knoxInfo.getString("isKnoxMode"))) {
                isKnoxMode = true;
                Utils.log(TAG + " isKnoxMode. return " + isKnoxMode);
            } else {
                Utils.log(TAG + " isKnoxMode. return " + isKnoxMode);
            }
        }
        return isKnoxMode;
    }

    private boolean isSecureFolderMode() {
        boolean isSecuredFolderMode = false;
        // Both checks use the same user id; either one being true makes this secure-folder mode.
        boolean isKnoxId = PersonaFactory.getPersona().isKnoxId(Utils.getUserId(mContext));
        boolean isSecureFolderId = PersonaFactory.getPersona().isSecureFolderId(Utils.getUserId(mContext));
        Utils.log(TAG + " isSecureFolderMode(). isKnoxId - " + isKnoxId);
        Utils.log(TAG + " isSecureFolderMode(). isSecureFolderId - " + isSecureFolderId);

        if (isKnoxId || isSecureFolderId) {
            isSecuredFolderMode = true;
        }
        return isSecuredFolderMode;
    }

    public boolean isSupportMoveTo() {
        boolean isSupportMoveTo = false;

        if (Feature.SUPPORT_SECURE_FOLDER) {
            // Checks menu key 0, the secure folder, then key 1, an EC or Knox container; the
            // second lookup runs only when the first is false, and each lookup rebuilds the menu
            // list.
            isSupportMoveTo = isSupprotMoveToSecureFolder(0)
                    || isSupprotMoveToSecureFolder(1);
        } else {
            Bundle knoxInfo = PersonaFactory.getPersona().getKnoxInfoForApp(mContext);
            if (knoxInfo != null && "true".equals(knoxInfo.getString("isSupportMoveTo"))) {
                isSupportMoveTo = true;
                Utils.log(TAG + " isSupportMoveTo. return " + isSupportMoveTo);
            } else {
                Utils.log(TAG + " isSupportMoveTo. return " + isSupportMoveTo);
            }
        }
        return isSupportMoveTo;
    }

    private boolean isSupprotMoveToSecureFolder(int knoxType) {
        boolean isSupprotMoveTo = false;

        Bundle bundle = getKnoxMenuListItem(knoxType);
        if (bundle == null) {
            Utils.log(TAG + " isSupprotMoveToSecureFolder. " + knoxType + " item is null");
        } else {
            isSupprotMoveTo = "true".equals(bundle.getString("com.sec.knox.moveto.isSupportMoveTo"));
            Utils.log(TAG + " isSupprotMoveToSecureFolder. knoxMenuType " + knoxType + " return " + isSupprotMoveTo);
        }
        return isSupprotMoveTo;
    }

    /**
     * Moves without choosing a container, through moveFilesForApp.
     */
    public void startMoveFiles(final ArrayList<String> filePathList) {
        Utils.log(TAG + " startMoveFiles");

        RemoteContentFactory remote = RemoteContentFactory.getInstance(mContext);
        remote.moveFilesForApp(PersonaFactory.MOVE_TO_APP_TYPE_VIDEO, filePathList, filePathList);
    }

    public void startMoveFiles(final ArrayList<String> filePathList, final int knoxType) {
        Utils.log(TAG + " startMoveFiles. knoxMenuType - " + knoxType);

        // knoxType is a key from getMoveToKnoxMenuList; when no container has that key nothing is
        // moved, otherwise the container id is read from its bundle.
        Bundle bundle = getKnoxMenuListItem(knoxType);
        if (bundle == null) {
            Utils.log(TAG + " startMoveFiles. " + knoxType + " item is null");
        } else {
            RemoteContentFactory remote = RemoteContentFactory.getInstance(mContext);
            remote.moveFiles(PersonaFactory.MOVE_TO_APP_TYPE_VIDEO, filePathList, filePathList,
                    bundle.getInt("com.sec.knox.moveto.containerId"));
        }
    }

    public SparseArray<Bundle> getMoveToKnoxMenuList() {
        ArrayList<Bundle> authenticatedContainerList = PersonaFactory
                .getPersona(mContext, ConstFactory.Context.PERSONA_SERVICE).getMoveToKnoxMenuList();

        SparseArray<Bundle> retKnoxMenuList = new SparseArray<Bundle>();
        // A null or empty container list gives an empty array, never null.
        if (authenticatedContainerList == null || authenticatedContainerList.isEmpty()) {
            Utils.log(TAG + " getMoveToKnoxMenuList - not exist knox container");
        } else {
            for (int i = 0; i < authenticatedContainerList.size(); i++) {
                Bundle bundle = authenticatedContainerList.get(i);

                // Types map to keys: secure folder to 0, EC container or Knox to 1, personal from
                // secure folder to 2, personal from Knox to 3; other types are dropped.
                // SparseArray.append replaces an existing key, so with two Knox containers only
                // the later one stays at key 1.
                int containerType = bundle.getInt("com.sec.knox.moveto.containerType");
                if (containerType == PersonaFactory.MOVE_TO_CONTAINER_TYPE_SECURE_FOLDER) {
                    retKnoxMenuList.append(0, bundle);
                } else if (containerType == PersonaFactory.MOVE_TO_CONTAINER_TYPE_ECCONTAINER
                        || containerType == PersonaFactory.MOVE_TO_CONTAINER_TYPE_KNOX) {
                    retKnoxMenuList.append(1, bundle);
                } else if (containerType == PersonaFactory.MOVE_TO_PERSONAL_TYPE_SECURE_FOLDER) {
                    retKnoxMenuList.append(2, bundle);
                } else if (containerType == PersonaFactory.MOVE_TO_PERSONAL_TYPE_KNOX) {
                    retKnoxMenuList.append(3, bundle);
                }
            }
        }
        return retKnoxMenuList;
    }

    private Bundle getKnoxMenuListItem(int knoxType) {
        Bundle bundle = null;

        SparseArray<Bundle> knoxMenuList = getMoveToKnoxMenuList();
        if (knoxMenuList == null) {
            Utils.log(TAG + " getKnoxMenuListItem. mKnoxMenuList is null");
        } else {
            // Null when no container was filed under this key.
            bundle = knoxMenuList.get(knoxType);
        }
        return bundle;
    }
}
