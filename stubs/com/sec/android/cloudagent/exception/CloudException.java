package com.sec.android.cloudagent.exception;

/** Stand-in for the Samsung cloud agent's exception, which its provider returns when a call fails. */
public class CloudException extends Exception {
    private static final long serialVersionUID = 1L;

    public CloudException(String message) {
        super(message);
    }
}
