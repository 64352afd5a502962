/*
 * Specializes the base adapter for single video rows. Binding adds a duration label, a resume
 * progress bar, checkbox, list count, private, DRM and file tag icons, and a hover thumbnail
 * preview. getIndices records the cursor indices of the duration and resume position columns. The
 * content record also carries the parsed duration and position between the bind steps of one row.
 */
package com.samsung.android.videolist.list.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import util.TimeUtil;

public abstract class CommonViewAdapter extends BaseViewAdapter {


    public CommonViewAdapter(Context context) {
        super(context);
        TAG = CommonViewAdapter.class.getSimpleName();
    }

    @Override
    void bindOtherView(View v, BaseContent holder, Cursor c) {
        // bindTimeView must run before bindProgressView, which divides by the durationTime this
        // call stores on the content record.
        bindTimeView(v, (CommomContent) holder, c);
        bindProgressView(v, (CommomContent) holder, c);
        bindCheckBox(v, c);
        bindListCount(v);
        bindPrivateIcon(v, holder, c);
        bindThumbPreview(v, c);
        bindDRMIcon(v, c);
        bindFileTagIcon(v, c);
    }

    void bindTimeView(View v, CommomContent holder, Cursor c) {
        CommomViewHolder commomViewHolder = (CommomViewHolder) v.getTag();
        // A missing column (index -1) or a null value gives a duration of 0; otherwise the string
        // is parsed as a decimal long.
        String durationTxt =
                holder.durationIdx < 0 ? null : c.getString(holder.durationIdx);
        holder.durationTime = durationTxt != null ? Long.parseLong(durationTxt) : 0;
        String strDuration =
                String.format("%s",
                        TimeUtil.formatDuration((int) holder.durationTime));
        commomViewHolder.timeView.setText(strDuration);
        // The double-tap-to-play hint is appended only outside selection mode.
        commomViewHolder.timeView.setContentDescription(
                TimeUtil.formatDurationSpoken(mContext, (int) holder.durationTime) + ", " +
                        (!mIsSelectionMode ? mContext.getString(R.string.IDS_ST_BODY_DOUBLE_TAP_TO_PLAY_TTS) : ""));
    }

    void bindProgressView(View v, CommomContent holder, Cursor c) {
        CommomViewHolder commomViewHolder = (CommomViewHolder) v.getTag();

        // INVISIBLE keeps the bar's space, so rows keep the same layout whether or not the video
        // was started.
        if (holder.resumePosIdx < 0 || c.getLong(holder.resumePosIdx) == 0) {
            commomViewHolder.progressView.setVisibility(View.INVISIBLE);
        } else {
            int progress = 0;
            long duration = holder.durationTime;
            holder.currentTime =
                    holder.resumePosIdx < 0 ? 0 : c.getInt(holder.resumePosIdx);
            if (duration > 0) {
                if (holder.currentTime > 0) {
                    // Example: position 30000 of duration 120000 gives 30000*100/120000 = 25.
                    // Position 500 of 120000 gives 0, bumped to 1 so a started video always shows
                    // some progress. A duration of 0 leaves progress at 0 while the bar is still
                    // shown.
                    progress = (int) ((holder.currentTime * 100) / duration);
                    if (progress == 0) {
                        progress = 1;
                    }
                }
            }
            commomViewHolder.progressView.setProgress(progress);
            commomViewHolder.progressView.setVisibility(View.VISIBLE);
        }

    }

    void bindThumbPreview(View v, Cursor c) {
        if(Feature.SUPPORT_HOVERING()){
            BaseViewHolder holder = (BaseViewHolder) v.getTag();
            // In selection or nearby-device mode, hover is removed and any open hover view is
            // dismissed.
            if (mIsSelectionMode || mIsNearByDeviceFilesMode) {
                holder.thumbnailView.setOnHoverListener(null);
                if(mThumbHoverView != null){
                    mThumbHoverView.requestDismiss();
                }
            } else {
                // Stores the item's URI and the title view on the thumbnail under keys. When
                // hovering is unsupported, nothing here is set or cleared.
                holder.thumbnailView.setTag(R.id.KEY_URI, mDB.getUri(c));
                holder.thumbnailView.setTag(R.id.KEY_FIRST_ROW_TEXTVIEW, holder.titleView);
                if(mThumbHoverView != null){
                    holder.thumbnailView.setOnHoverListener(mThumbHoverView.mListHoverListener);
                }
            }
        }
    }

    @Override
    BaseContent getIndices(Cursor c) {
        CommomContent content = (CommomContent) super.getIndices(c);
        content.durationIdx = c.getColumnIndex("duration");
        // A null column name from the DB manager becomes index -1, which bindProgressView treats
        // as no resume position.
        String resumePosColumn = mDB.getResumePosColumn();
        content.resumePosIdx =
                resumePosColumn == null ? -1 : c.getColumnIndex(resumePosColumn);
        return content;
    }

    @Override
    BaseContent getContent() {
        return new CommomContent();
    }

    @Override
    BaseViewHolder setViewHolder(View v) {
        CommomViewHolder commomViewHolder = (CommomViewHolder) super.setViewHolder(v);
        commomViewHolder.timeView = (TextView) v.findViewById(R.id.second_row_text);
        // The progress bar lives in a ViewStub and is inflated when the holder is first built.
        // Once inflated, the stub id no longer resolves, so findViewById returns null and
        // inflation is skipped.
        ViewStub vs = (ViewStub) v.findViewById(R.id.list_item_progressview_stub);
        if(vs != null)
            vs.inflate();
        commomViewHolder.progressView = (ProgressBar) v.findViewById(R.id.progressview);
        return commomViewHolder;
    }

    @Override
    BaseViewHolder getViewHolder() {
        return new CommomViewHolder();
    }

    class CommomContent extends BaseContent{
        int durationIdx;
        int resumePosIdx;
        long durationTime;
        long currentTime;
    }

    class CommomViewHolder extends BaseViewHolder{
        ProgressBar progressView;
        TextView timeView;
    }
}
