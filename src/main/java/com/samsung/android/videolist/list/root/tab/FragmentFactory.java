/*
 * Turns a ContentsData into a Fragment: the list type picks the fragment class, and
 * getContentsData copies every field into the arguments Bundle under fixed keys.
 */
package com.samsung.android.videolist.list.root.tab;

import android.app.Fragment;
import android.os.Bundle;

import com.samsung.android.videolist.list.local.fragment.LocalFileFragment;
import com.samsung.android.videolist.list.local.fragment.LocalFolderFragment;
import com.samsung.android.videolist.list.local.fragment.LocalFolderHideFragment;
import com.samsung.android.videolist.list.local.fragment.LocalSearchFragment;

public class FragmentFactory {
    public static Fragment create(ContentsData content) {
        Fragment fragment = null;
        // Types 0 and 4 share LocalFileFragment and types 7 and 15 share LocalSearchFragment; any
        // other value throws, so fragment is never null at setArguments.
        switch (content.mListType) {
        case 0:
            fragment = new LocalFileFragment();
            break;
        case 1:
            fragment = new LocalFolderFragment();
            break;
        case 4:
            fragment = new LocalFileFragment();
            break;
        case 7:
        case 15:
            fragment = new LocalSearchFragment();
            break;
        case 14:
            fragment = new LocalFolderHideFragment();
            break;
        default:
            throw new RuntimeException("not Matched ListType: " + content.mListType);
        }

        // For example, list type 14 with bucket id 3 yields a LocalFolderHideFragment whose
        // arguments hold list_type 14 and bucket_id 3.
        fragment.setArguments(getContentsData(content));
        return fragment;
    }

    private static Bundle getContentsData(ContentsData content) {
        Bundle data = new Bundle();
        data.putInt("list_type", content.mListType);
        data.putInt("view_type", content.mViewType);
        data.putInt("bucket_id", content.mBucketId);
        data.putBoolean("enable_animator", content.bEnableAni);
        // An unset search key or bucket name is stored as null, so readers must allow for that.
        data.putString("search_key", content.mSearchKey);
        data.putString("bucket_name", content.mBucketName);
        return data;
    }
}
