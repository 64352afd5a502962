package android.os;

import android.content.Context;

import com.samsung.android.knox.SemPersonaManager;
import com.samsung.android.knox.SemRemoteContentManager;

import java.util.List;

/**
 * Stand-in for the pre-SEM Knox remote content manager (the "rcp" system service): moves files
 * into a container as com.samsung.android.knox.SemRemoteContentManager does.
 */
public class RCPManager {
    private final SemRemoteContentManager manager;

    public RCPManager(Context context) {
        manager = new SemRemoteContentManager(context);
    }

    public int moveFilesForApp(int requestApp, List<String> srcPaths, List<String> destPaths)
            throws RemoteException {
        return manager.moveFiles(requestApp, srcPaths, destPaths, SemPersonaManager.SECURE_FOLDER_ID);
    }

    public int moveFilesForAppEx(int requestApp, List<String> srcPaths, List<String> destPaths,
            int containerId) throws RemoteException {
        return manager.moveFiles(requestApp, srcPaths, destPaths, containerId);
    }
}
