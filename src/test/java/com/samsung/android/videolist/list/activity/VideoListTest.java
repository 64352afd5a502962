package com.samsung.android.videolist.list.activity;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.providers.media.MediaProviderHost;
import com.samsung.android.videolist.R;
import com.samsung.android.videolist.Start;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.prefs.PrefStore;
import app.videolist.fragment.TabFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Start.Launch.setMemory(app);
    }

    private VideoList start() throws Exception {
        MediaProviderHost.register(storage.getRoot());
        VideoList list = Robolectric.buildActivity(VideoList.class).setup().get();
        Start.Launch.settle();
        return list;
    }

    private void video(String folder, String name) throws IOException {
        File dir = new File(storage.getRoot(), folder);
        dir.mkdirs();
        new File(dir, name).createNewFile();
    }

    private static View page(VideoList list, int tab) {
        return ((TabFragment) list.getSupportFragmentManager().findFragmentByTag("TabFragment")).getFragment(tab).getView();
    }

    private static List<String> column(View page, int id) {
        RecyclerView rows = page.findViewById(R.id.recycler_view);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
        }
        texts.sort(null);
        return texts;
    }

    @Test
    public void videosTabListsTheVideosAndFoldersTabTheirFoldersWithCounts() throws Exception {
        video("Holiday", "beach.mp4");
        video("Holiday", "hike.mp4");
        video("Camera", "cat.mp4");
        VideoList list = start();
        assertEquals(List.of("beach", "cat", "hike"), column(page(list, 0), R.id.first_row_text));
        assertEquals(List.of("Camera", "Holiday"), column(page(list, 1), R.id.first_row_text));
        assertEquals(List.of("1", "2"), column(page(list, 1), R.id.second_row_text_count));
    }

    @Test
    public void theChosenTabIsWhereTheNextStartOpens() throws Exception {
        video("Camera", "cat.mp4");
        ((ViewPager) start().findViewById(R.id.pager)).setCurrentItem(1);
        Start.Launch.settle();
        assertEquals(1, PrefStore.init(RuntimeEnvironment.getApplication()).getInt2("tab_type", 0));
        assertEquals(1, ((ViewPager) start().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void noVideosShowsTheEmptyViewInsteadOfTheList() throws Exception {
        View videos = page(start(), 0);
        assertEquals(View.GONE, videos.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.VISIBLE, videos.findViewById(R.id.empty_view_text).getVisibility());
    }
}
