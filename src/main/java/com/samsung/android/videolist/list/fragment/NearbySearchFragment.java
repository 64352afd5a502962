/*
 * Reuses the nearby-file browsing screen to search the selected device's videos by title.
 * getSelection always excludes empty paths and one cache directory, and adds a title filter when a
 * search key is set. All option menu groups are hidden. Playback hides the soft keyboard and
 * passes list type 10 and the search key. A touch scroll also hides the keyboard.
 */
package com.samsung.android.videolist.list.fragment;

import android.net.Uri;
import android.view.Menu;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.list.adapter.BaseViewAdapter;
import com.samsung.android.videolist.list.adapter.ListViewAdapter;
import com.samsung.android.videolist.list.util.PlayIntent;

public class NearbySearchFragment extends NearbyFileFragment {

    @Override
    protected String getSelection() {
        StringBuilder stringBuilder = new StringBuilder();
        // This base filter always applies: rows with a blank or whitespace-only _data, and rows
        // under the cloudagent cache path, are excluded.
        stringBuilder.append("length(trim(_data)) > 0 AND _data not like '/storage/sdcard0/cloudagent/cache%'");
        if (mSearchKey != null && !mSearchKey.isEmpty()) {
            // For a key K after getQuerySafeString, this appends " AND title like '%K%' escape
            // '!'", which matches K anywhere in the title. '!' is declared as the LIKE escape
            // character.
            stringBuilder.append(" AND ").append("title like '%").append(mDB.getQuerySafeString(mSearchKey)).append("%'")
                    .append(" escape '!'");
        }
        return stringBuilder.toString();
    }

    @Override
    protected BaseViewAdapter getNewAdapter() {
        return new ListViewAdapter(getActivity());
    }

    @Override
    protected int getLayout() {
        return mListView.getLayout(3);
    }

    @Override
    protected boolean setNumColumns() {
        mListView.setNumColumns(1);
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu men) {
        int groupId = getMenuGroup();
        // No super call is made, so the remote group and the empty-list group are hidden and no
        // other menu handling runs.
        men.setGroupVisible(groupId, false);
        men.setGroupVisible(R.id.list_empty_menu, false);
    }

    @Override
    protected int getEmptyLayout() {
        return R.id.viewstub_search_emptyview;
    }

    @Override
    protected void playIntent(Uri uri) {
        hideSIP();
        // The list type is fixed at 10 here instead of mListType, and the search key travels with
        // the play request.
        new PlayIntent(getActivity(), mRect).listType(10).uri(uri).search(mSearchKey)
                .currentProviderName(mAsfUtil.getSelectedProvider().getName())
                .nic(mAsfUtil.getSelectedProvider().getNIC()).startActivity();
    }

    @Override
    protected String getClassTag() {
        return NearbySearchFragment.class.getSimpleName();
    }

    @Override
    protected void handleScrollStateChanged(int scrollState) {
        // 1: touch scroll
        if (scrollState == 1) {
            // Other scroll states leave the keyboard as it is.
            hideSIPOnScroll();
        }
    }
}
