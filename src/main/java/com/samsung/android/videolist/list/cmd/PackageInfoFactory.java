/*
 * Builds a new table of nine tracked keys for PackageChecker, each with all flags false, so every
 * init starts unprobed. Seven keys are package names; superslowmotion and superslowmotion_9 are
 * detection keys whose installed state PackageChecker reads from the slow-motion package.
 */
package com.samsung.android.videolist.list.cmd;

import java.util.HashMap;

class PackageInfoFactory {
    public HashMap<String, PackageInfo> create() {
        final HashMap<String, PackageInfo> hashMap = new HashMap<>();

        hashMap.put("com.lifevibes.trimapp", new PackageInfo());
        hashMap.put("com.sec.android.app.vepreload", new PackageInfo());
        hashMap.put("com.samsung.app.newtrim", new PackageInfo());
        hashMap.put("com.samsung.app.slowmotion", new PackageInfo());
        hashMap.put("com.samsung.android.gear360viewer", new PackageInfo());
        hashMap.put("com.samsung.android.samsunggear360manager", new PackageInfo());
        hashMap.put("com.samsung.android.gear360manager", new PackageInfo());
        hashMap.put("superslowmotion", new PackageInfo());
        hashMap.put("superslowmotion_9", new PackageInfo());

        return hashMap;
    }

    /**
     * Mutable per-key state written directly by PackageChecker: mChecked marks an entry already
     * probed, mAvailable holds the installed result and mRequired the feature-support result.
     */
    public static class PackageInfo {
        boolean mAvailable = false;
        boolean mChecked = false;
        boolean mRequired = false;

        public PackageInfo() {
        }
    }
}
