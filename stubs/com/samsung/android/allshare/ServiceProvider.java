package com.samsung.android.allshare;

/**
 * Stand-in for the AllShare (DLNA) framework's service provider: the handle that
 * ServiceConnector hands out once the framework's service is up.
 */
public abstract class ServiceProvider {
}
