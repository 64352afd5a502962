package com.samsung.android.videolist;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProviderHost;
import com.samsung.android.videolist.list.activity.VideoList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.videolist.fragment.TabFragment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device a job's test runs on, as the start sets it up: storage holding the test's videos with
 * the media provider stand-in over it, storage permissions granted, the video player installed,
 * and VideoList started as the launcher starts it.
 */
public final class Device {
    private static File storage;

    public static void prepare(File root) {
        storage = root;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Start.Launch.setMemory(app);
        Start.Launch.installPlayer(app);
        Start.Launch.noAllFilesAccess(app);
    }

    /**
     * The user's answer to "allow management of all files", which the file operations check:
     * Android keeps it as the app op MANAGE_EXTERNAL_STORAGE and reads it for the first external
     * storage directory.
     */
    public static void allFilesAccess(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    public static File video(String folder, String name) throws IOException {
        File dir = new File(storage, folder);
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        return file;
    }

    public static VideoList start() throws Exception {
        MediaProviderHost.register(storage);
        VideoList list = Robolectric.buildActivity(VideoList.class).setup().get();
        Start.Launch.settle();
        return list;
    }

    /** Knox (Secure Folder) on the device, as the start registers it, for the app and the started list. */
    public static void knox(VideoList list) {
        Start.Launch.registerKnox(RuntimeEnvironment.getApplication());
        Start.Launch.registerKnox(list);
    }

    /** The list page of a tab: 0 Videos, 1 Folders. */
    public static View page(VideoList list, int tab) {
        return ((TabFragment) list.getSupportFragmentManager().findFragmentByTag("TabFragment")).getFragment(tab).getView();
    }

    /** The texts of one view of each row shown in a page, sorted. */
    public static List<String> column(View page, int id) {
        RecyclerView rows = page.findViewById(R.id.recycler_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        }
        texts.sort(null);
        return texts;
    }

    /** The row of a tab's page whose title is the name. */
    public static View row(VideoList list, int tab, String title) {
        return row(page(list, tab), title);
    }

    public static View row(View page, String title) {
        RecyclerView rows = page.findViewById(R.id.recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (title.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.first_row_text)).getText())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** A menu item chosen as the user chooses it. */
    public static void menu(Activity screen, int id) throws InterruptedException {
        shadowOf(screen).clickMenuItem(id);
        Start.Launch.settle();
    }

    public static void tap(View view) throws InterruptedException {
        view.performClick();
        Start.Launch.settle();
    }

    /** A mouse's secondary button pressed and released on a row: its context menu. */
    public static void rightClick(View row) throws InterruptedException {
        RecyclerView rows = (RecyclerView) row.getParent();
        MotionEvent.PointerProperties mouse = new MotionEvent.PointerProperties();
        mouse.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
        at.x = row.getX() + row.getWidth() / 2f;
        at.y = row.getY() + row.getHeight() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[] {mouse},
                    new MotionEvent.PointerCoords[] {at}, 0, action == MotionEvent.ACTION_DOWN ? MotionEvent.BUTTON_SECONDARY : 0,
                    1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0));
        }
        Start.Launch.settle();
    }

    /** Clicks an item of the popup menu on screen. */
    public static void choose(int id) throws InterruptedException {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            throw new AssertionError("no menu");
        }
        ListView items = (ListView) popup.getContentView();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == id) {
                items.performItemClick(items.getChildAt(i), i, i);
                Start.Launch.settle();
                return;
            }
        }
        throw new AssertionError("not offered");
    }

    /** Two fingers go down spans[0] px apart from x, move to each following span, and lift. */
    public static void pinch(View view, int x, int... spans) {
        long down = SystemClock.uptimeMillis();
        touch(view, x, down, MotionEvent.ACTION_DOWN, 1, spans[0]);
        touch(view, x, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, spans[0]);
        for (int i = 1; i < spans.length; i++) {
            touch(view, x, down, MotionEvent.ACTION_MOVE, 2, spans[i]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        int last = spans[spans.length - 1];
        touch(view, x, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, last);
        touch(view, x, down, MotionEvent.ACTION_UP, 1, last);
    }

    private static void touch(View view, int x, long downTime, int action, int pointers, int span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + i * span;
            coords[i].y = 200;
        }
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, pointers, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
