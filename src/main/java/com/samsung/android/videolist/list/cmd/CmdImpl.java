/*
 * Base for commands that hold one untyped argument, set through the chainable setArg and read by
 * each subclass's execute.
 */
package com.samsung.android.videolist.list.cmd;

public abstract class CmdImpl implements ICmd {
    Object mData;

    public ICmd setArg(Object data) {
        this.mData = data;
        return this;
    }
}
