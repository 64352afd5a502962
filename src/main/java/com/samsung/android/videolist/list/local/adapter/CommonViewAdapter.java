/*
 * Base for single-video rows. getIndices adds the duration and resume-position columns.
 * bindOtherView binds the duration text, a resume progress bar, the checkbox, the list count, the
 * private, DRM and file tag icons, and a hover preview. bindTimeView must run before
 * bindProgressView, because it stores the parsed duration in the content object that the progress
 * computation reads. The holder adds the time view and a progress bar inflated from a stub when
 * the holder is built.
 */
package com.samsung.android.videolist.list.local.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Video;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.util.ViewUtil;
import com.samsung.android.videolist.list.root.util.Utils;

public abstract class CommonViewAdapter extends BaseViewAdapter {

    CommonViewAdapter(Context context) {
        super(context);
        TAG = CommonViewAdapter.class.getSimpleName();
    }

    class CommonViewHolder extends BaseViewHolder {
        TextView timeView;
        ProgressBar progressView;
    }

    class CommonContent extends BaseContent {
        int durationIdx;
        long durationTime;
        int resumePosIdx;
        long currentTime;
    }

    @Override
    void bindOtherView(View view, BaseContent content, Cursor cursor) {
        // Time must be bound before progress, since it fills content.durationTime.
        bindTimeView(view, (CommonContent) content, cursor);
        bindProgressView(view, (CommonContent) content, cursor);
        bindCheckBox(view, cursor);
        bindListCount(view);
        bindPrivateIcon(view, content, cursor);
        // Feature.SUPPORT_HOVERING
        bindThumbPreview(view, cursor);
        // DRMIcon
        bindDRMIcon(view, cursor);
        // FileTagIcon
        bindFileTagIcon(view, cursor);

    }

    void bindTimeView(View view, CommonContent content, Cursor cursor) {
        CommonViewHolder vh = (CommonViewHolder) view.getTag();
        String duration;

        // A missing duration column yields null, which the parse step treats as 0.
        if (content.durationIdx < 0) {
            duration = null;
        } else {
            duration = cursor.getString(content.durationIdx);
        }

        try {
            // A null duration becomes 0 and an unparsable one -1; for example, "90000" gives 90000
            // while "abc" gives -1. The value is then cast to int for display.
            content.durationTime = duration != null ? Long.parseLong(duration) : 0;
        } catch (NumberFormatException e) {
            content.durationTime = -1;
        }

        vh.timeView.setText(String.format("%s", ViewUtil.convertTimeToString((int) content.durationTime)));
        // The spoken description appends the double-tap-to-play hint only outside selection mode.
        vh.timeView.setContentDescription(ViewUtil.getTimeOfTalkBack(mContext, (int) content.durationTime) + ", "
                + (mIsSelectionMode ? "" : mContext.getString(R.string.IDS_ST_BODY_DOUBLE_TAP_TO_PLAY_TTS)));
    }

    private void bindProgressView(View view, CommonContent content, Cursor cursor) {
        CommonViewHolder vh = (CommonViewHolder) view.getTag();

        // With no resume column or a stored position of 0, the bar is hidden but keeps its space.
        if (content.resumePosIdx < 0 || cursor.getLong(content.resumePosIdx) == 0) {
            vh.progressView.setVisibility(View.INVISIBLE);
        } else {

            int prog = 0;
            long duration = content.durationTime;

            content.currentTime = (content.resumePosIdx < 0) ? (long) 0
                    : (long) cursor.getInt(content.resumePosIdx);

            // With a duration of 0 or -1 no percent is computed, so a visible bar shows 0.
            if (duration > 0) {
                prog = Utils.getResumePositionPercent(content.currentTime, duration);
            }

            vh.progressView.setProgress(prog);
            vh.progressView.setVisibility(View.VISIBLE);
        }
    }

    private void bindThumbPreview(View view, Cursor cursor) {
        if (Feature.SUPPORT_HOVERING) {
            BaseViewHolder vh = (BaseViewHolder) view.getTag();
            if (!mIsSelectionMode) {
                // The URI and title view are stored as thumbnail tags under KEY_URI and
                // KEY_FIRST_ROW_TEXTVIEW for the hover handling to read.
                vh.thumbnailView.setTag(R.id.KEY_URI, mDB.getUri(cursor));
                vh.thumbnailView.setTag(R.id.KEY_FIRST_ROW_TEXTVIEW, vh.titleView);
                if (mThumbHoverView != null) {
                    vh.thumbnailView.setOnHoverListener(mThumbHoverView.mListHoverListener);
                }
            } else {
                // In selection mode the listener is removed and any pending hover message is
                // cancelled.
                vh.thumbnailView.setOnHoverListener(null);
                if (mThumbHoverView != null) {
                    mThumbHoverView.removeDelayedMessage();
                }
            }
        }
    }

    @Override
    BaseContent getIndices(Cursor cursor) {
        CommonContent content = (CommonContent) super.getIndices(cursor);
        content.durationIdx = cursor.getColumnIndex(Video.VideoColumns.DURATION);
        // The resume column name comes from DBMgr; if the cursor lacks it, the index is -1 and the
        // progress bar stays hidden.
        String pos = mDB.getResumePosColumn();
        content.resumePosIdx = cursor.getColumnIndex(pos);
        return content;
    }

    @Override
    BaseContent getContent() {
        return new CommonContent();
    }

    @Override
    BaseViewHolder setViewHolder(View view) {
        CommonViewHolder vh = (CommonViewHolder) super.setViewHolder(view);
        vh.timeView = (TextView) view.findViewById(R.id.second_row_text);

        // The progress stub is inflated once per holder, when the holder is built.
        ViewStub vs = (ViewStub) view.findViewById(R.id.list_item_progressview_stub);
        if (vs != null) {
            vs.inflate();
        }

        vh.progressView = (ProgressBar) view.findViewById(R.id.progressview);
        return vh;
    }

    @Override
    BaseViewHolder getViewHolder() {
        return new CommonViewHolder();
    }

}
