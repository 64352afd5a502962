/*
 * Checks that FragmentFactory picks the fragment class for each list type: types 0 and 4 give the
 * file list, 7 and 15 the search list, 14 the hide list, 17 and 18 the two pickers. It also checks
 * that the bucket id set on the builder reaches the fragment's arguments, and that type 2 is
 * refused.
 */
package app.videolist.fragment;

import com.samsung.android.videolist.list.activity.fragment.NewFolderPickerFragment;
import com.samsung.android.videolist.list.activity.fragment.NewLocalFileFragment;
import com.samsung.android.videolist.list.activity.fragment.NewLocalFolderFragment;
import com.samsung.android.videolist.list.activity.fragment.NewLocalFolderHideFragment;
import com.samsung.android.videolist.list.activity.fragment.NewLocalSearchFragment;
import com.samsung.android.videolist.list.activity.fragment.NewMoveFolderPickerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class FragmentFactoryTest {
    /**
     * Bucket id 7 is set on every call, so only the list type changes between cases.
     */
    private static Class<?> type(int listType) {
        return FragmentFactory.createFragment(new FragmentArgsBuilder().withListType(listType).withBucketId(7)).getClass();
    }

    @Test
    public void eachListTypeGetsItsFragmentWithTheArguments() {
        assertEquals(NewLocalFileFragment.class, type(0));
        assertEquals(NewLocalFolderFragment.class, type(1));
        assertEquals(NewLocalFileFragment.class, type(4));
        assertEquals(NewLocalSearchFragment.class, type(7));
        assertEquals(NewLocalFolderHideFragment.class, type(14));
        assertEquals(NewLocalSearchFragment.class, type(15));
        assertEquals(NewFolderPickerFragment.class, type(17));
        assertEquals(NewMoveFolderPickerFragment.class, type(18));
        assertEquals(7, FragmentFactory.createFragment(new FragmentArgsBuilder().withListType(4).withBucketId(7)).getArguments().getInt("bucket_id"));
        // assertThrows passes for RuntimeException or any of its subclasses.
        assertThrows(RuntimeException.class, () -> type(2));
    }
}
