package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {

    /**
     * Creates the exception with a detail message.
     * @param detailInfoString Message,
     * @param type Exception type.
     */
    public SsdkUnsupportedException(String detailInfoString, int type) {
        // Only the detail message is passed to the base exception, so getMessage returns it.
        super(detailInfoString);
    }
}
