/*
 * Builds the fresh table that PackageChecker caches: one PackageInfo per package id, each starting
 * unavailable and unchecked, so the first availability check queries every entry it handles.
 */
package com.samsung.android.videolist.common.cmd;

import android.util.SparseArray;

public class PackageInfoFactory {

    /**
     * Mutable cache entry: available holds the last query result and checked says whether that
     * result is current; PackageChecker reads and writes both fields directly.
     */
    static class PackageInfo {
        boolean available;
        boolean checked;

        PackageInfo() {
            available = false;
            checked = false;
        }
    }

    public SparseArray<PackageInfo> create() {
        SparseArray<PackageInfo> packageInfoList = new SparseArray<>();
        // Keys are appended in ascending order 0 to 7, so each append lands at the end of the
        // sorted SparseArray.
        packageInfoList.append(PackageChecker.NXP_EDITOR, new PackageInfo());
        packageInfoList.append(PackageChecker.VIDEO_EDITOR, new PackageInfo());
        packageInfoList.append(PackageChecker.VIDEO_TRIM, new PackageInfo());
        packageInfoList.append(PackageChecker.VIDEO_EDITOR_ON_S_APPS, new PackageInfo());
        packageInfoList.append(PackageChecker.SLOW_MOTION, new PackageInfo());
        packageInfoList.append(PackageChecker.PLAY_360_CONTENTS_VIEWER, new PackageInfo());
        packageInfoList.append(PackageChecker.PLAY_360_CONTENTS_MANAGER, new PackageInfo());
        packageInfoList.append(PackageChecker.PLAY_360_CONTENTS_MANAGER_GLOBE, new PackageInfo());
        return packageInfoList;
    }
}
