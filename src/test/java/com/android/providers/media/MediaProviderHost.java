package com.android.providers.media;

import android.content.pm.ProviderInfo;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/** Registers the media provider stand-in, for the start and the tests. */
public final class MediaProviderHost {
    private MediaProviderHost() {
    }

    /**
     * Makes the folder the device's external storage, its first external storage directory, and
     * registers the media provider stand-in over it for the authorities media and secmedia; the
     * provider indexes the folder's videos.
     * StatFs reports the folder's disk space, as the device reports its storage's.
     */
    public static MediaProvider register(File storage) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(storage.getAbsoluteFile().toPath());
        ShadowEnvironment.setExternalStorageState(storage.getAbsoluteFile(), Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir(storage.getAbsolutePath());
        ShadowStatFs.registerStats(storage.getAbsoluteFile(), blocks(storage.getTotalSpace()),
                blocks(storage.getFreeSpace()), blocks(storage.getUsableSpace()));
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaProvider.AUTHORITIES;
        return Robolectric.buildContentProvider(MediaProvider.class).create(info).get();
    }

    private static int blocks(long bytes) {
        return (int) Math.min(Integer.MAX_VALUE, bytes / ShadowStatFs.BLOCK_SIZE);
    }
}
