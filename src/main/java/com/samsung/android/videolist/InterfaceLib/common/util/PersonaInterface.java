/*
 * Declares activation and ID checks, a list of Bundle menu entries for moving items, and a per-app
 * info Bundle for a Context.
 */
package com.samsung.android.videolist.InterfaceLib.common.util;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

public interface PersonaInterface {
    boolean isKnoxActivated();
    boolean isKnoxId(int id);
    boolean isSecureFolderId(int id);
    ArrayList<Bundle> getMoveToKnoxMenuList();
    Bundle getKnoxInfoForApp(Context context);

}
