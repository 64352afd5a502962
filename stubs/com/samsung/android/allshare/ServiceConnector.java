package com.samsung.android.allshare;

import android.content.Context;

import com.samsung.android.allshare.media.MediaServiceProvider;

/**
 * Stand-in for the AllShare (DLNA) framework's service connector: the stand-in framework is
 * there, so creating a provider reports it created and enabled at once; its finder finds no
 * devices (the stand-in network has none).
 */
public class ServiceConnector {
    public enum ServiceState {
        ENABLED, DISABLED, UNKNOWN
    }

    public interface IServiceConnectEventListener {
        void onCreated(ServiceProvider serviceProvider, ServiceState serviceState);

        void onDeleted(ServiceProvider serviceProvider);
    }

    public static void createServiceProvider(Context context, IServiceConnectEventListener listener, String serviceType) {
        if (listener != null) {
            listener.onCreated(new MediaServiceProvider(), ServiceState.ENABLED);
        }
    }

    public static void deleteServiceProvider(ServiceProvider serviceProvider) {
    }
}
