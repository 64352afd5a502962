/*
 * Base for commands that carry one untyped argument; setArg returns this, so execute can be
 * chained onto it.
 */
package com.samsung.android.videolist.common.cmd;

public abstract class CmdImpl implements ICmd {
    protected Object mData;

    public ICmd setArg(Object data) {
        mData = data;
        return this;
    }
}
