package com.skp.tcloud.service.lib;

/** Stand-in for the SKT T cloud library's exception. */
public class TcloudException extends Exception {
    private static final long serialVersionUID = 1L;

    public TcloudException(String message) {
        super(message);
    }
}
