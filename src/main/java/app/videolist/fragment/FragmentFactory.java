/*
 * Turns a FragmentArgsBuilder into a list fragment. listType chooses the fragment class, then
 * every builder field is copied into the fragment's arguments Bundle under fixed string keys. An
 * unmapped list type throws a RuntimeException before any Bundle is built.
 */
package app.videolist.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import log.Logger;

import com.samsung.android.videolist.list.activity.fragment.NewFolderPickerFragment;
import com.samsung.android.videolist.list.activity.fragment.NewLocalFileFragment;
import com.samsung.android.videolist.list.activity.fragment.NewLocalFolderFragment;
import com.samsung.android.videolist.list.activity.fragment.NewLocalFolderHideFragment;
import com.samsung.android.videolist.list.activity.fragment.NewLocalSearchFragment;
import com.samsung.android.videolist.list.activity.fragment.NewMoveFolderPickerFragment;

public class FragmentFactory {
    /**
     * List types 0 and 4 give NewLocalFileFragment, 1 gives NewLocalFolderFragment, 7 and 15 give
     * NewLocalSearchFragment, 14 gives NewLocalFolderHideFragment, 17 gives
     * NewFolderPickerFragment and 18 gives NewMoveFolderPickerFragment.
     */
    public static Fragment createFragment(FragmentArgsBuilder fragmentArgsBuilder) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("mListType: ");
        stringBuilder.append(fragmentArgsBuilder.listType);
        Logger.d("FragmentFactory", stringBuilder.toString());
        int listType = fragmentArgsBuilder.listType;
        Fragment fragment;
        if (listType == 0) {
            fragment = new NewLocalFileFragment();
        } else if (listType == 1) {
            fragment = new NewLocalFolderFragment();
        } else if (listType != 4) {
            if (listType != 7) {
                if (listType != 14) {
                    if (listType != 15) {
                        if (listType != 17) {
                            if (listType != 18) {
                                // Any other value, such as 2, reaches this throw, so callers must
                                // pass one of the mapped types.
                                stringBuilder = new StringBuilder();
                                stringBuilder.append("not Matched ListType: ");
                                throw new RuntimeException(stringBuilder.toString());
                            }
                            fragment = new NewMoveFolderPickerFragment();
                        } else {
                            fragment = new NewFolderPickerFragment();
                        }
                    } else {
                        fragment = new NewLocalSearchFragment();
                    }
                } else {
                    fragment = new NewLocalFolderHideFragment();
                }
            } else {
                fragment = new NewLocalSearchFragment();
            }
        } else {
            fragment = new NewLocalFileFragment();
        }
        // Arguments are attached before the fragment is returned, so they are in place before the
        // caller adds it anywhere.
        fragment.setArguments(FragmentFactory.createArguments(fragmentArgsBuilder));
        return fragment;
    }

    /**
     * Copies all seven builder fields; set_selection_mode is the same key TabFragment reads from
     * its own arguments.
     */
    private static Bundle createArguments(FragmentArgsBuilder fragmentArgsBuilder) {
        Bundle bundle = new Bundle();
        bundle.putInt("list_type", fragmentArgsBuilder.listType);
        bundle.putInt("view_type", fragmentArgsBuilder.viewType);
        bundle.putInt("bucket_id", fragmentArgsBuilder.bucketId);
        bundle.putBoolean("enable_animator", fragmentArgsBuilder.enableAnimator);
        bundle.putString("search_key", fragmentArgsBuilder.searchKey);
        bundle.putString("bucket_name", fragmentArgsBuilder.bucketName);
        bundle.putBoolean("set_selection_mode", fragmentArgsBuilder.selectionMode);
        return bundle;
    }
}
