/*
 * Base for command executors, with two package-private hooks for the URIs and the file path a
 * command acts on; both return null unless overridden.
 */
package com.samsung.android.videolist.common.cmd;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

public abstract class CmdExecutor implements ICmd {
    ArrayList<Uri> getUrisforCmd(int menuId, Context context){
        return null;
    }
    String getFilePathforCmd(Context context){
        return null;
    }
}
