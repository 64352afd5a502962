package android.os;

import android.content.Context;

import com.samsung.android.knox.SemPersonaManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the pre-SEM Knox persona manager (the "persona" system service): the same device as
 * com.samsung.android.knox.SemPersonaManager (one Secure Folder), under the older names.
 */
public class PersonaManager {
    public static final int MOVE_TO_CONTAINER_TYPE_ECCONTAINER = 1000;
    public static final int MOVE_TO_CONTAINER_TYPE_KNOX = 1001;
    public static final int MOVE_TO_CONTAINER_TYPE_SECURE_FOLDER = 1002;
    public static final int MOVE_TO_PERSONAL_TYPE_SECURE_FOLDER = 1003;
    public static final int MOVE_TO_PERSONAL_TYPE_KNOX = 1004;

    private final SemPersonaManager manager = new SemPersonaManager();

    public static Bundle getKnoxInfoForApp(Context context) {
        return SemPersonaManager.getKnoxInfoForApp(context);
    }

    public static boolean isKnoxId(int id) {
        return SemPersonaManager.isKnoxId(id);
    }

    public static boolean isSecureFolderId(int id) {
        return SemPersonaManager.isSecureFolderId(id);
    }

    /** The containers (personas) of the device: the Secure Folder's id. */
    public List<Integer> getPersonas() {
        List<Integer> personas = new ArrayList<>();
        personas.add(SemPersonaManager.SECURE_FOLDER_ID);
        return personas;
    }

    public ArrayList<Bundle> getMoveToKnoxMenuList(Context context) {
        return manager.getMoveToKnoxMenuList(context);
    }
}
