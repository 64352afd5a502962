package com.samsung.android.videolist;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProviderHost;
import com.samsung.android.knox.SemPersonaManager;
import com.samsung.android.knox.SemRemoteContentManager;

import app.config.DeviceFeatures;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric: starts the Application named in the manifest, then, as a user
 * who has granted the storage permissions on a device with the video player installed, the
 * manifest's launcher activity once it is in the build; idles the main looper and prints what it
 * started and the screen's view tree.
 * Arguments: [folder of video files that serves as the device's storage] [PNG file of the screen].
 */
public class Start {
    public static void main(String[] args) {
        // Passed as system properties: the sandbox loads its own copy of this class.
        if (option(args, 0) != null) {
            System.setProperty("start.videos", option(args, 0));
        }
        if (option(args, 1) != null) {
            System.setProperty("start.png", option(args, 1));
        }
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static String option(String[] args, int index) {
        return args.length > index && args[index] != null && !args[index].isEmpty() ? args[index] : null;
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void start() throws Exception {
            String videos = System.getProperty("start.videos");
            String png = System.getProperty("start.png");
            if (videos != null) {
                MediaProviderHost.register(new File(videos));
                try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                        android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
                    System.out.println("Media provider: " + c.getCount() + " videos under " + videos);
                }
            }
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            installPlayer(app);
            setMemory(app);
            noAllFilesAccess(app);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            String name = launch.getComponent().getClassName();
            Class<? extends Activity> launcher;
            try {
                launcher = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("Launcher activity " + name + " is not in the build yet");
                return;
            }
            registerKnox(app);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            registerKnox(activity);
            settle();
            System.out.println("Activity: " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            print(root, "");
            if (png != null) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new android.graphics.Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("PNG: " + png);
            }
        }

        /**
         * Runs the main looper until the lists have loaded: their loaders query on background
         * threads and post the results, and a reload waits out the loader's update throttle, so
         * the clock is moved on and the looper run again while anything arrives.
         */
        public static void settle() throws InterruptedException {
            for (int quiet = 0; quiet < 10; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            }
        }

        /**
         * The device's memory (8 GB; the host reports none, which the app takes for a low-memory
         * device). The app reads it when it starts, so its runtime flags are read again.
         */
        public static void setMemory(Application app) {
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            memory.totalMem = 8L << 30;
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
            DeviceFeatures.initRuntimeFlags(app);
        }

        /**
         * Knox's system services ("persona", "rcp": Secure Folder), which the Samsung device has,
         * as a context's getSystemService finds them.
         */
        public static void registerKnox(ContextWrapper context) {
            ShadowContextImpl host = Shadow.extract(context.getBaseContext());
            host.setSystemService("persona", new SemPersonaManager());
            host.setSystemService("rcp", new SemRemoteContentManager(context.getApplicationContext()));
        }

        /**
         * All-files access as Android has it until the user allows it: the app op at its default,
         * which leaves it to the permission, not granted (the host's default allows it).
         */
        public static void noAllFilesAccess(Application app) {
            shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                    app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        }

        /** The video player the list hands its videos to (PlayIntentBuilder, AppUtils). */
        public static void installPlayer(Application app) {
            PackageInfo player = new PackageInfo();
            player.packageName = "com.samsung.android.video";
            player.versionName = "7.4.10";
            player.versionCode = 740100000;
            player.applicationInfo = new ApplicationInfo();
            player.applicationInfo.packageName = player.packageName;
            shadowOf(app.getPackageManager()).installPackage(player);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(player.packageName,
                    "com.samsung.android.video.player.activity.MoviePlayer"));
        }

        private static void print(View view, String indent) throws IOException {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                try {
                    line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
                } catch (RuntimeException e) {
                    line.append(" #").append(view.getId());
                }
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                line.append(" \"").append(((TextView) view).getText()).append('"');
            }
            System.out.println(line);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
