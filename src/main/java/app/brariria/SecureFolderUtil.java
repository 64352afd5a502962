/*
 * Wraps the persona and remote content system services to move files into a container.
 * getKnoxMenuList turns the service's move-to entries into a sparse array keyed by menu slot, and
 * getKnoxMenuItem picks one slot from it. moveFilesToKnox then reads the container id from that
 * entry and asks the remote content service to move the paths. Two helpers report whether the
 * service is activated and whether the app runs in that mode. The single instance keeps whichever
 * context was passed last.
 */
package app.brariria;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.SparseArray;

import com.samsung.android.knox.SemPersonaManager;
import com.samsung.android.knox.SemRemoteContentManager;

import log.Logger;

import java.util.ArrayList;
import java.util.Optional;

public class SecureFolderUtil
{
    private static final String TAG = "SecureFolderUtil";
    private static SecureFolderUtil instance = null;
    private Context context;

    private SecureFolderUtil() {}

    /**
     * Not synchronized; each call replaces the stored context, so later calls use the newest one.
     */
    public static SecureFolderUtil getInstance(Context context)
    {
        if (instance == null) {
            instance = new SecureFolderUtil();
        }

        instance.context = context;
        return instance;
    }

    /**
     * Rebuilds the menu list from the service on every call; returns null when there is no list or
     * no entry for the slot.
     */
    private Bundle getKnoxMenuItem(int type)
    {
        SparseArray<Bundle> knoxMenuList = getKnoxMenuList();
        if (knoxMenuList == null) {
            Logger.debug(TAG, "getKnoxMenuListItem. mKnoxMenuList is null");
            return null;
        }

       return knoxMenuList.get(type);
    }

    private ArrayList fetchMoveToKnoxMenuList(SemPersonaManager personaManager)
    {
        return personaManager.getMoveToKnoxMenuList(context);
    }

    SparseArray<Bundle> getKnoxMenuList()
    {
        ArrayList<Bundle> knoxMenuList = Optional.ofNullable(
                (SemPersonaManager)context.getSystemService("persona"))
                .map(personaManager -> fetchMoveToKnoxMenuList(personaManager)).orElse(null);

        // A missing service, a null list or an empty list all give null; an unknown type skips
        // only that entry, so the result can be empty but non-null.
        if (knoxMenuList != null && !knoxMenuList.isEmpty())
        {
            SparseArray<Bundle> array = new SparseArray<>();

            for (int i = 0; i < knoxMenuList.size(); i++)
            {
                Bundle item = knoxMenuList.get(i);
                int type = item.getInt("com.sec.knox.moveto.containerType");
                int menuType;

                // Container types map to menu slots 0 to 3; others are skipped
                switch (type)
                {
                    case 1002:
                        menuType = 0;
                        array.append(menuType, item);
                        break;
                    // Types 1000 and 1001 share slot 1, and SparseArray.append on an existing key
                    // replaces the value, so the later entry wins.
                    case 1000:
                    case 1001:
                        menuType = 1;
                        array.append(menuType, item);
                        break;
                    case 1003:
                        menuType = 2;
                        array.append(menuType, item);
                        break;
                    case 1004:
                        menuType = 3;
                        array.append(menuType, item);
                        break;
                }
            }

            return array;
        }
        else
        {
            Logger.debug(TAG, "getMoveToKnoxMenuList - not exist knox container");
            return null;
        }
    }

    boolean isKnoxActivated()
    {
        SemPersonaManager pm =
                (SemPersonaManager)context.getSystemService("persona");
        // A missing service counts as not activated.
        return Optional.ofNullable(pm).map(i -> i.isKnoxActivated()).orElse(false);
    }

    boolean isKnoxMode()
    {
        Bundle bundle = SemPersonaManager.getKnoxInfoForApp(context);
        // Uses an exact string match, so any value other than "true", or a missing bundle, gives
        // false.
        if (bundle != null && "true".equals(bundle.getString("isKnoxMode")))
        {
            Logger.debug(TAG, "isKnoxMode. return true");
            return true;
        } else
        {
            Logger.debug(TAG, "isKnoxMode. return false");
            return false;
        }
    }

    public void moveFilesToKnox(ArrayList<String> uris, int knoxMenuType)
    {
        Logger.debug(TAG, "startMoveFiles. knoxMenuType - " + knoxMenuType);
        Bundle item = getKnoxMenuItem(knoxMenuType);

        if (item == null) {
            Logger.debug(TAG, "startMoveFiles. " + knoxMenuType + " item is null");
            return;
        }

        // The container id comes from the chosen entry; a RemoteException is only logged, and the
        // caller gets no result.
        SemRemoteContentManager rcp = (SemRemoteContentManager)context.getSystemService("rcp");

        try {
            rcp.moveFiles(2, uris,
                    uris, item.getInt("com.sec.knox.moveto.containerId"));
        } catch (RemoteException e) {
            Logger.error(TAG, e.toString());
        }
    }
}
