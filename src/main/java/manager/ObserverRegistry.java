/*
 * Keeps each activity's content observers in one shared instance, so one unregister call detaches
 * them all from that activity's content resolver. register passes the observer to the resolver,
 * with descendant URIs included, and appends it to the activity's list; unregister removes the
 * list and detaches its entries.
 */
package manager;

import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Content observers registered for an activity, so that they are all unregistered when the
 * activity pauses or ends.
 */
public class ObserverRegistry {
    private static final ObserverRegistry instance = new ObserverRegistry();
    private final Map<Activity, List<ContentObserver>> observers = new WeakHashMap<>();

    private ObserverRegistry() {
    }

    public static ObserverRegistry getInstance() {
        return instance;
    }

    public synchronized void register(Activity activity, Uri uri, ContentObserver observer) {
        activity.getContentResolver().registerContentObserver(uri, true, observer);
        observers.computeIfAbsent(activity, key -> new ArrayList<>()).add(observer);
    }

    public synchronized void unregister(Activity activity) {
        // Removing the list first makes a repeated unregister, or one for an activity never
        // registered, do nothing.
        List<ContentObserver> list = observers.remove(activity);
        if (list != null) {
            for (ContentObserver observer : list) {
                activity.getContentResolver().unregisterContentObserver(observer);
            }
        }
    }
}
