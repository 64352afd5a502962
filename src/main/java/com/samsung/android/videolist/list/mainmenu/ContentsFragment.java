/*
 * Turns a ContentsData into a ready fragment. It copies the fields into a Bundle, chooses the
 * fragment class from the list type, and attaches the Bundle as the fragment's arguments. Only
 * list types 0 through 10 and 12 through 14 are accepted, and type 11 or any other value throws.
 */
package com.samsung.android.videolist.list.mainmenu;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import app.prefs.PrefStore;
import com.samsung.android.videolist.list.fragment.CloudFileFragment;
import com.samsung.android.videolist.list.fragment.CloudFolderFragment;
import com.samsung.android.videolist.list.fragment.CloudSearchFragment;
import com.samsung.android.videolist.list.fragment.LocalFileFragment;
import com.samsung.android.videolist.list.fragment.LocalFolderFragment;
import com.samsung.android.videolist.list.fragment.LocalSearchFragment;
import com.samsung.android.videolist.list.fragment.NearbyDeviceFragment;
import com.samsung.android.videolist.list.fragment.NearbyFileFragment;
import com.samsung.android.videolist.list.fragment.NearbySearchFragment;

public class ContentsFragment {

    public static Fragment getNewInstance(Context context, ContentsData content) {
        Fragment fg;
        // Preferences are opened for every call but are read only for list types 10 and 12.
        PrefStore pref = PrefStore.init(context);
        Bundle data = new Bundle();
        data.putInt("list_type", content.mListType);
        data.putInt("view_type", content.mViewType);
        data.putInt("bucket_id", content.mBucketId);
        // in_folder is true only for types 4 and 14. For example, type 4 gives a LocalFileFragment
        // with in_folder true, while type 0 gives the same class with it false.
        data.putBoolean("in_folder", (content.mListType == 4
                || content.mListType == 14));
        data.putBoolean("enable_animator", content.bEnableAni);
        data.putString("search_key", content.mSearchKey);
        data.putString("bucket_name", content.mBucketName);

        switch (content.mListType) {
            case 0:
                fg = new LocalFileFragment();
                break;
            case 1:
                fg = new LocalFolderFragment();
                break;
            case 2:
            case 3:
                fg = new CloudFolderFragment();
                break;
            case 4:
                fg = new LocalFileFragment();
                break;
            case 5:
            case 6:
                fg = new CloudFileFragment();
                break;
            case 7:
            case 14:
                fg = new LocalSearchFragment();
                break;
            case 8:
            case 9:
                fg = new CloudSearchFragment();
                break;
            case 10:
                // Nearby file and search lists also get the device UDN stored in preferences under
                // the same key name.
                data.putString("KEY_DEVICE_UDN", pref.getString2("KEY_DEVICE_UDN"));
                fg = new NearbyFileFragment();
                break;
            case 12:
                data.putString("KEY_DEVICE_UDN", pref.getString2("KEY_DEVICE_UDN"));
                fg = new NearbySearchFragment();
                break;
            case 13:
                fg = new NearbyDeviceFragment();
                break;
            // List type 11 and values outside 0 to 14 end here, so callers must pass one of the
            // mapped types.
            default:
                throw new RuntimeException("not Matched ListType: " + content.mListType);
        }

        // The arguments go onto a fresh fragment that is not yet added, which is when Android lets
        // setArguments be called.
        fg.setArguments(data);

        return fg;
    }
}
