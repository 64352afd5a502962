/*
 * Base for the cloud backends; it holds the context, database access and agent-present flag that
 * they share. setContext stores the context and at once runs the subclass's agent check, so the
 * flag is fresh before anyone reads isCloudAgentExistence.
 */
package com.samsung.android.videolist.list.cloud;

import android.content.Context;

import com.samsung.android.videolist.common.database.DBMgr;
import com.samsung.android.videolist.common.database.IDB;

public abstract class ComCloud implements ICloud {

    boolean mCloudAgentExistence = false;
    Context mContext;
    IDB mDB;

    public ComCloud setContext(Context context) {
        mContext = context;
        checkCloudAgentExistence();
        return this;
    }

    public void setDBType(DBMgr loaderType) {
        mDB = loaderType;
    }

    public boolean isCloudAgentExistence() { return mCloudAgentExistence; }
}
