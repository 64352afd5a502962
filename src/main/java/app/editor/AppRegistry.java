/*
 * Builds the table of editor package and feature keys that PackageChecker fills in, with one
 * mutable state record per key.
 */
package app.editor;

import java.util.HashMap;

class AppRegistry {
    /**
     * Returns a new map of ten keys, each with its own AppEntry, so calling init again discards
     * every computed state.
     */
    public HashMap<String, AppEntry> createEntries() {
        HashMap<String, AppEntry> entries = new HashMap<String, AppEntry>();
        entries.put("com.lifevibes.trimapp", new AppEntry());
        entries.put("com.sec.android.app.vepreload", new AppEntry());
        entries.put("com.samsung.app.newtrim", new AppEntry());
        entries.put("com.samsung.app.slowmotion", new AppEntry());
        entries.put("com.samsung.android.gear360viewer", new AppEntry());
        entries.put("com.samsung.android.samsunggear360manager", new AppEntry());
        entries.put("com.samsung.android.gear360manager", new AppEntry());
        entries.put("superslowmotion", new AppEntry());
        entries.put("superslowmotion_9", new AppEntry());
        entries.put("videocollage", new AppEntry());
        return entries;
    }

    /**
     * All three flags start false until updateInstallState sets them.
     */
    public static class AppEntry {
        boolean available = false;
        boolean initialized = false;
        boolean required = false;
    }
}
