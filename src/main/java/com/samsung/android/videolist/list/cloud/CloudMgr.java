/*
 * Routes the video list's cloud operations to one backend, which an integer type selects. The
 * manager is a lazily created, process-wide singleton. Callers set a Context first and then call
 * setCloudType, which picks a backend singleton, hands it the context so that it re-runs its agent
 * check, and keeps it only if the agent was found. Each ICloud call then forwards to that backend.
 * With no backend active, a call does nothing and returns false or null. setDBMgr only reaches a
 * backend that is already active.
 */
package com.samsung.android.videolist.list.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.samsung.android.videolist.common.database.DBMgr;
import com.samsung.android.videolist.common.log.LogS;

import java.util.ArrayList;

public class CloudMgr implements ICloud {

    private static final String TAG = CloudMgr.class.getSimpleName();

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile CloudMgr sCloudMgr = null;

    private Context mContext = null;
    /**
     * Active backend, or null when the type is unknown or its agent was not found; every
     * forwarding method checks for null.
     */
    private ComCloud mCloud;
    /**
     * Stored even when no backend is kept, so getCloudType reports the last requested type, not
     * whether it works.
     */
    int mCurrentCloudType;


    public static CloudMgr getInstance() {
        if (sCloudMgr == null) {
            synchronized (CloudMgr.class) {
                if (sCloudMgr == null) {
                    sCloudMgr = new CloudMgr();
                }
            }
        }
        return sCloudMgr;
    }

    private CloudMgr() {

    }

    /**
     * Must come before setCloudType, because that call passes this context to the chosen backend.
     */
    public CloudMgr setContext(Context context) {
        mContext = context;
        return this;
    }

    /**
     * Does nothing while no backend is active, so calling it before setCloudType leaves the
     * backend's database unset.
     */
    public CloudMgr setDBMgr(DBMgr db){
        if (mCloud != null) {
            mCloud.setDBType(db);
        }
        return this;
    }

    /**
     * Example: type 2 with the agent package installed and enabled makes mCloud the TCloudUtil
     * singleton. Type 3, or type 1 when the agent check fails, leaves mCloud null.
     */
    public void setCloudType(int loaderType) {
        ComCloud loader = null;

        LogS.d(TAG, TAG + " setCloudType : " + loaderType);
        mCurrentCloudType = loaderType;
        // 1: Dropbox (cloud agent), 2: T cloud
        switch (loaderType) {
            case 2:
                loader = TCloudUtil.getInstance().setContext(mContext);
                break;
            case 1:
                loader = DropboxUtil.getInstance().setContext(mContext);
                break;
            default:
                break;
        }

        // setContext above has just re-run the agent check, so this reflects the device state at
        // this call.
        if (loader != null && loader.isCloudAgentExistence()) {
            mCloud = loader;
        } else {
            mCloud = null;
        }
    }

    public int getCloudType() {
        return mCurrentCloudType;
    }

    @Override
    public void checkCloudAgentExistence() {
        if (mCloud != null) {
            mCloud.checkCloudAgentExistence();
        }
    }

    @Override
    public boolean isCloudAccountCheck() {
        return mCloud != null? mCloud.isCloudAccountCheck() : false;
    }

    @Override
    public Bitmap requestThumbnail(String path) {
        return mCloud != null? mCloud.requestThumbnail(path) : null;
    }

    @Override
    public void downloadCloudFile(ArrayList<Uri> selectedUri) {
        if (mCloud != null) {
            mCloud.downloadCloudFile(selectedUri);
        }
    }

    @Override
    public void syncCloudDB() {
        if(mCloud != null) {
            mCloud.syncCloudDB();
        }
    }
}
