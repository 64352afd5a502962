/*
 * Checks the work the manifest's Application does at start-up: the analytics log, the feature
 * flags, the package check, and an image cache keyed by a name and a second number. It also checks
 * that the app tracks the open list activity. A provider registered under the player's authority
 * answers whether a video is showing. Trim levels 20, 40 and 60 (ComponentCallbacks2 UI_HIDDEN,
 * BACKGROUND, MODERATE) then show that the list closes only when cached bitmaps were dropped and
 * the player is idle.
 */
package com.samsung.android.videolist;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import analytics.Tracker;
import app.config.DeviceFeatures;
import app.editor.PackageChecker;
import imageloader.ImageCacheManager;
import util.SALogUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoApplicationTest {
    /** The video player app's provider, as the player answers whether it is showing a video. */
    public static class PlayerProvider extends ContentProvider {
        /**
         * Static so the test can flip the answer between trims without a handle on the provider
         * instance.
         */
        static boolean active;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle bundle = new Bundle();
            // Every call method gets a bundle whose only key is the method name, holding the
            // current active value.
            bundle.putBoolean(method, active);
            return bundle;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The list window as VideoList's component; the host closes it when its window is dismissed. */
    public static class ListWindow extends Activity {
        @Override
        public void onWindowDismissed(boolean finishTask, boolean suppressWindowTransition) {
            // Finishing here makes isFinishing true once the app dismisses the list's window,
            // which the trim test checks.
            finish();
        }
    }

    private ActivityController<ListWindow> startList() {
        // The intent names VideoList while the built class is ListWindow, so the app sees the
        // list's component; only create runs.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.samsung.android.videolist.list.activity.VideoList");
        return Robolectric.buildActivity(ListWindow.class, intent).create();
    }

    private static void fillImageCache() {
        for (int i = 0; i < 40; i++) {
            // Each bitmap is 512 × 512 × 4 bytes = 1 MiB, so 40 MiB in all; thumb39 is the last
            // one put.
            ImageCacheManager.getInstance().put("thumb" + i, 1, Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888), 0);
        }
    }

    @Test
    public void applicationFromManifestDoesItsStartUpWork() {
        VideoApplication app = (VideoApplication) RuntimeEnvironment.getApplication();
        assertTrue(SALogUtil.isInitialized());
        SALogUtil.insertEventLog("101", "1005");
        // The newest logged event carries the event id 1005 under the key en.
        assertEquals("1005", Tracker.getInstance().getLogs().get(Tracker.getInstance().getLogs().size() - 1).get("en"));
        assertTrue(DeviceFeatures.SemVersion.atLeastSem3301);
        assertTrue(DeviceFeatures.wifiDisplaySupported);
        assertFalse(PackageChecker.isPackageAvailable("com.sec.android.app.vepreload"));
        Bitmap thumb = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ImageCacheManager.getInstance().put("thumb", 1, thumb, 0);
        assertSame(thumb, ImageCacheManager.getInstance().get("thumb", 1, 0));
        // The same name with a different second number misses, so both parts make up the key.
        assertNull(ImageCacheManager.getInstance().get("thumb", 2, 0));

        ActivityController<ListWindow> list = startList();
        assertSame(list.get(), app.listActivity);
        list.destroy();
        // listActivity is set when the list is created and cleared again when it is destroyed.
        assertNull(app.listActivity);
    }

    @Test
    public void memoryTrimClosesTheListOnlyWhenBitmapsWereTrimmedAndNoPlayerIsActive() {
        VideoApplication app = (VideoApplication) RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.samsung.android.video.player.provider.SearchProvider";
        Robolectric.buildContentProvider(PlayerProvider.class).create(info);
        Activity list = startList().get();

        fillImageCache();
        // At level 20 the last bitmap stays cached and the list stays open.
        app.onTrimMemory(20);
        assertNotNull(ImageCacheManager.getInstance().get("thumb39", 1, 0));
        assertFalse(list.isFinishing());

        PlayerProvider.active = true;
        // With the player reporting a video shown, the list stays open at level 40.
        app.onTrimMemory(40);
        assertFalse(list.isFinishing());

        PlayerProvider.active = false;
        // The cache is refilled, so the eviction checked next comes from the level-60 trim itself.
        fillImageCache();
        app.onTrimMemory(60);
        assertNull(ImageCacheManager.getInstance().get("thumb39", 1, 0));
        assertTrue(list.isFinishing());
    }
}
