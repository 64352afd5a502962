/*
 * Posts runnables, now or after a delay, to the main thread through one Handler created on first
 * use.
 */
package app.animation3;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentLinkedQueue;

public class UiThreadPoster {
    private static final Dispatcher dispatcher = new Dispatcher();
    private static final ConcurrentLinkedQueue<Runnable> pendingQueue = new ConcurrentLinkedQueue<>();

    private static Handler mainHandler() {
        return MainHandlerHolder.handler;
    }

    public static void post2(Runnable r) {
        mainHandler().post(r);
    }

    public static void postDelayed2(Runnable r, long ms) {
        mainHandler().postDelayed(r, ms);
    }

    /**
     * The handler is created when this class is first initialised, on the first post. It is bound
     * to the main looper whatever thread calls.
     */
    private static class MainHandlerHolder {
        static final Handler handler = new Handler(Looper.getMainLooper());
    }
}
