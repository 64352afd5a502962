/*
 * Holds a menu ID and a database, and turns editor and share menu actions into concrete commands.
 * Each handler gets its input from the subclass hooks getUrisforCmd or getFilePathforCmd, skips
 * null input, and runs the matching command with that input. handleEditorMenu picks one editor
 * from the available packages and the first item's slow or fast motion value.
 */
package com.samsung.android.videolist.common.cmd;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.samsung.android.videolist.common.database.DBMgr;
import com.samsung.android.videolist.common.database.LocalDB;
import com.samsung.android.videolist.list.util.Utils;

import java.io.File;
import java.util.ArrayList;

public abstract class MenuCmdExecutor extends CmdExecutor {
    String TAG = MenuCmdExecutor.class.getSimpleName();
    DBMgr mDB;
    int mMenuId;

    /**
     * Both setters return this so they can be chained before execute.
     */
    public MenuCmdExecutor setCmdId(int menuId) {
        mMenuId = menuId;
        return this;
    }

    public MenuCmdExecutor setDBMgr(DBMgr db) {
        mDB = db;
        return this;
    }

    /**
     * Runs only when the video editor package is available; a null URI list is skipped.
     */
    void handleVideoEditorMenu(Context context){
        if (PackageChecker.isAvailable(PackageChecker.VIDEO_EDITOR)) {
            ArrayList<Uri> itemList = getUrisforCmd(1, context);
            if (itemList != null) {
                new VideoMakerCmd().setArg(itemList).execute(context);
            }
        }
    }

    void handleEditorMenu(Context context){
        boolean bNxpTrim     = PackageChecker.isAvailable(PackageChecker.NXP_EDITOR);
        boolean bVideoEditor = PackageChecker.isAvailable(PackageChecker.VIDEO_EDITOR);
        boolean bVideoTrim = PackageChecker.isAvailable(PackageChecker.VIDEO_TRIM);
        boolean bSlowFastEditor = PackageChecker.isAvailable(PackageChecker.SLOW_MOTION);
        ArrayList<Uri> itemList = getUrisforCmd(1, context);
        if(itemList == null || itemList.size() <= 0)
            return;

        int value = LocalDB.getInstance().getSlowFastMotinInfo(itemList.get(0));
        Utils.log(TAG + "slowfastmotion value : "+value);

        // Example: value 2 with the slow motion editor available takes the first branch. Value 0
        // goes to the video editor if available, else NXP_EDITOR trim, else video trim; if none is
        // available, nothing runs.
        boolean slowfastmotion = (value == 1 || value == 2);
        if(bSlowFastEditor && slowfastmotion){
            handleSlowFasEditortMenu(context, value);
        }else if(bVideoEditor){
            handleVideoEditorMenu(context);
        }else if(!bVideoEditor && bNxpTrim){
            handleNxpEditorMenu(context);
        }else if(!bVideoEditor && !bNxpTrim && bVideoTrim){
            handleVideoTrimMenu(context);
        }
    }

    void handleNxpEditorMenu(Context context){
        String filePath = getFilePathforCmd(context);
        if (filePath == null) {
            Log.d(TAG, "execute. filePath is NULL");
        } else {
            // The path becomes a file URI, because NxpEditCmd casts its argument to Uri.
            new NxpEditCmd().setArg(Uri.fromFile(new File(filePath)))
                .execute(context);
        }
    }

    void handleVideoTrimMenu(Context context){
        String filePath = getFilePathforCmd(context);
        if (filePath == null) {
            Log.d(TAG, "execute. filePath is NULL");
        } else {
            new VideoTrimCmd().setArg(Uri.fromFile(new File(filePath)))
                .execute(context);
        }
    }

    void handleSlowFasEditortMenu(Context context, int type){
        String filePath = getFilePathforCmd(context);
        if (filePath == null) {
            Log.d(TAG, "execute. filePath is NULL");
        } else {
            // Unlike the trim commands, this one takes the raw path string plus the motion type.
            new SlowMotionEditCmd().setType(type).setArg(filePath).execute(context);
        }
    }

    void handleShareViaMenu(Context context){
        ArrayList<Uri> itemList = getUrisforCmd(0, context);
        if (itemList != null) {
            new ShareViaCmd().setArg(itemList).execute(context);
        }
    }
}
