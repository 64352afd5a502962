/*
 * Robolectric tests of the video list screen. Each test hands Device a fresh temporary folder,
 * adds video files with Device.video, starts the screen with Device.start and reads rows from the
 * pager's pages with Device.page and Device.column.
 */
package com.samsung.android.videolist.list.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.Device;
import com.samsung.android.videolist.Start;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.prefs.PrefStore;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    /**
     * JUnit makes a new folder for each test and deletes it afterwards, so videos added in one
     * test never show up in the next.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void prepare() {
        Device.prepare(storage.getRoot());
    }

    @Test
    public void videosTabListsTheVideosAndFoldersTabTheirFoldersWithCounts() throws Exception {
        Device.video("Holiday", "beach.mp4");
        Device.video("Holiday", "hike.mp4");
        Device.video("Camera", "cat.mp4");
        VideoList list = Device.start();
        // Page 0 lists titles without their extension, in name order: beach, cat, hike, even
        // though hike was added before cat.
        assertEquals(List.of("beach", "cat", "hike"), Device.column(Device.page(list, 0), R.id.first_row_text));
        assertEquals(List.of("Camera", "Holiday"), Device.column(Device.page(list, 1), R.id.first_row_text));
        // The counts line up with the folder order above: Camera holds one video and Holiday two.
        assertEquals(List.of("1", "2"), Device.column(Device.page(list, 1), R.id.second_row_text_count));
    }

    @Test
    public void theChosenTabIsWhereTheNextStartOpens() throws Exception {
        Device.video("Camera", "cat.mp4");
        ((ViewPager) Device.start().findViewById(R.id.pager)).setCurrentItem(1);
        // The preference is read only after Start.Launch.settle, and the test expects the chosen
        // tab, page 1, to be stored under tab_type by then.
        Start.Launch.settle();
        assertEquals(1, PrefStore.init(RuntimeEnvironment.getApplication()).getInt2("tab_type", 0));
        // A second start reads the stored tab back and opens on page 1 instead of the default 0.
        assertEquals(1, ((ViewPager) Device.start().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void noVideosShowsTheEmptyViewInsteadOfTheList() throws Exception {
        // No Device.video call comes first, so storage holds no videos at all.
        View videos = Device.page(Device.start(), 0);
        assertEquals(View.GONE, videos.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.VISIBLE, videos.findViewById(R.id.empty_view_text).getVisibility());
    }
}
