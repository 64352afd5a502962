package com.samsung.android.allshare;

/** Stand-in for the AllShare (DLNA) framework's error codes. */
public enum ERROR {
    SUCCESS, FAIL, INVALID_ARGUMENT, NOT_SUPPORTED_FRAMEWORK_VERSION, SERVICE_NOT_CONNECTED
}
