/*
 * Picks a fragment class from ContentsData.mListType and gives it a Bundle built from every
 * ContentsData field under fixed keys. Several list types share one class, and the type itself is
 * passed on under "list_type", so those fragments receive the value that chose them.
 */
package com.samsung.android.videolist.list.tab;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.list.fragment.NewFolderPickerFragment;
import com.samsung.android.videolist.list.fragment.NewLocalFileFragment;
import com.samsung.android.videolist.list.fragment.NewLocalFolderFragment;
import com.samsung.android.videolist.list.fragment.NewLocalFolderHideFragment;
import com.samsung.android.videolist.list.fragment.NewLocalSearchFragment;

public class FragmentFactory {
	public static Fragment create(ContentsData data) {
		LogS.i("FragmentFactory", "mListType: " + data.mListType);
		Fragment fragment = null;
		// Types 0 and 4 share the file fragment, and 7 and 15 share the search fragment. For
		// example, 4 gives a NewLocalFileFragment whose "list_type" argument is 4.
		switch (data.mListType) {
			case 0:
			case 4:
				LogS.i("FragmentFactory", "new NewLocalFileFragment() ");
				fragment = new NewLocalFileFragment();
				fragment.setArguments(getContentsData(data));
				break;
			case 1:
				LogS.i("FragmentFactory", "new NewLocalFolderFragment()");
				fragment = new NewLocalFolderFragment();
				fragment.setArguments(getContentsData(data));
				break;
			case 7:
			case 15:
				LogS.i("FragmentFactory", "NewLocalSearchFragment()");
				fragment = new NewLocalSearchFragment();
				fragment.setArguments(getContentsData(data));
				break;
		    case 14:
                LogS.i("FragmentFactory", "new NewLocalFolderHideFragment()");
                fragment = new NewLocalFolderHideFragment();
                fragment.setArguments(getContentsData(data));
                break;
		    case 17:
                LogS.i("FragmentFactory", "new NewFolderPickerFragment() ");
                fragment = new NewFolderPickerFragment();
                fragment.setArguments(getContentsData(data));
                break;
		    // Any unlisted type throws instead of falling through, so create never returns null.
		    default:
				throw new RuntimeException("not Matched ListType: ");
		}

		return fragment;
	}

	private static Bundle getContentsData(ContentsData data) {
		Bundle args = new Bundle();
		args.putInt("list_type", data.mListType);
		args.putInt("view_type", data.mViewType);
		args.putInt("bucket_id", data.mBucketId);
		args.putBoolean("enable_animator", data.bEnableAni);
		// Bundle accepts null strings, so an unset search key or bucket name is stored as a null
		// value under its key.
		args.putString("search_key", data.mSearchKey);
		args.putString("bucket_name", data.mBucketName);
        // Picker mode travels under the key "set_selection_mode", not under a picker-named key.
        args.putBoolean("set_selection_mode", data.mPickerMode);
		return args;
	}
}
