/*
 * Extends the base cursor adapter with video row content. It resolves the duration and
 * resume-position columns, and each holder then shows the formatted duration, a resume progress
 * bar and hover-preview tags. A border marks the item whose id matches the playback queue's
 * current URI, and an entry animation plays when one is needed. Column indices are kept in a
 * NewCommonContent, which also carries the parsed duration from the time view to the progress
 * view, so time must be bound before progress.
 */
package com.samsung.android.videolist.list.activity.fragment.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.videolist.R;

import app.config.DeviceFeatures;
import app.brariria.AppUtils;
import app.brariria.PlaybackQueue;
import util.TimeUtil;
import util.ViewUtil;

import log.Logger;

public abstract class NewCommonViewAdapter extends NewBaseViewAdapter {

    public NewCommonViewAdapter(Context context) {
        super(context);
        TAG = "NewCommonViewAdapter";
    }

    @Override
    NewBaseContent getContent() {
        return new NewCommonContent();
    }

    @Override
    public boolean getImageRatio() {
        return false;
    }

    @Override
    NewBaseContent getIndices(Cursor cursor) {
        NewCommonContent baseContent = (NewCommonContent) super.getIndices(cursor);
        // getColumnIndex returns -1 for a missing column, and bindTimeView and bindProgressView
        // check for that.
        baseContent.durationIdx = cursor.getColumnIndex("duration");
        baseContent.resumePosIdx = cursor.getColumnIndex(mDB.getResumeColumn());
        return baseContent;
    }

    @Override
    protected NewBaseViewHolder getViewHolder(View itemView) {
        Logger.debug(TAG, "New NewCommonViewHolder");
        return new NewCommonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NewBaseViewHolder holder, Cursor c) {
        super.onBindViewHolder(holder, c);
        NewCommonViewHolder vHolder = (NewCommonViewHolder) holder;
        // Runs after the base bind on every item, so the border also clears when playback moves to
        // another item.
        vHolder.bindCurrentPlaying(mContext, c);
        if (isAnimNeeded()) {
            NewCommonViewHolder.playEntryAnimation(vHolder);
        }
    }

    @Override
    public void setVelbeDorHidden(boolean velbeDorHidden) {
        // While this flag is set, bindCurrentPlaying draws no border on any item.
        mVelbeDorHidden = velbeDorHidden;
    }

    class NewCommonViewHolder extends NewBaseViewHolder {
        TextView timeView;
        ProgressBar progressView;

        public NewCommonViewHolder(View itemView) {
            super(itemView);
            timeView = view.findViewById(R.id.second_row_text);
            // The progress bar sits in a stub that is inflated here once per holder; after that it
            // is found by its own id.
            ViewStub progressViewStub = view.findViewById(R.id.list_item_progressview_stub);
            if (progressViewStub != null) {
                progressViewStub.inflate();
            }
            progressView = view.findViewById(R.id.progressview);
        }

        static void playEntryAnimation(NewCommonViewHolder vHolder) {
            vHolder.setAnimation();
        }

        private void bindProgressView(NewCommonContent content, Cursor cursor) {
            // A resume position of 0 hides the bar with INVISIBLE, so the row keeps its space.
            if (content.resumePosIdx >= 0 && cursor.getLong(content.resumePosIdx) != 0) {
                long pos = 0;
                long duration = content.durationTime;
                pos = content.resumePosIdx < 0 ? 0 : cursor.getInt(content.resumePosIdx);
                content.currentTime = pos;
                // Reads the durationTime that bindTimeView set just before. A value of 0 (missing
                // column) or -1 (unparsable value) gives 0 percent.
                int percent = duration > 0 ? AppUtils.calculatePercent(pos, duration) : 0;
                progressView.setProgress(percent);
                progressView.setVisibility(View.VISIBLE);
            } else {
                progressView.setVisibility(View.INVISIBLE);
            }
        }

        private void bindThumbPreview(View itemView, Cursor cursor) {
            Logger.debug(TAG, "bindThumbPreview");
            // Hover preview is wired only when DeviceFeatures.hasSpen is set.
            if (!DeviceFeatures.hasSpen)
                return;

            if (!mIsSelectionMode) {
                // The URI and title view are stored as tags on the thumbnail, where the hover
                // listener can read them.
                mThumbnailView.setTag(R.id.KEY_URI, mDB.getUriFromCursor(cursor));
                mThumbnailView.setTag(R.id.KEY_FIRST_ROW_TEXTVIEW, mTitleView);
                if (mThumbHoverView != null) {
                    mThumbnailView.setOnHoverListener(mThumbHoverView.mListHoverListener);
                }
            } else {
                // In selection mode, hovering is turned off and any open preview is scheduled for
                // a dismiss check.
                mThumbnailView.setOnHoverListener(null);
                if (mThumbHoverView != null) {
                    mThumbHoverView.scheduleDismissCheck();
                }
            }
        }


        private void setAnimation() {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.item_animation_from_top);
            view.startAnimation(animation);
        }

        protected void bindCurrentPlaying(Context context, Cursor cursor) {
            NewBaseContent content = getIndices(cursor);
            // On newer platform versions the item id comes from the media_id column; on older ones
            // it comes from the base id column.
            long id = cursor.getLong(DeviceFeatures.SemVersion.atLeastSem3001 ? cursor.getColumnIndex("media_id") : content.dbIdx);

            long playId = 0;
            Uri uri = PlaybackQueue.getInstance().getCurrentUri();

            if (uri != null) {

                String uriString = uri.toString();
                // Takes the last path segment of the current URI as the media id, for example 42
                // from a URI ending in /media/42. A non-numeric segment makes parseLong throw
                // NumberFormatException.
                String mediaIdString = uriString.split("/")[uriString.split("/").length - 1];
                playId = Long.parseLong(mediaIdString);

            }
            Logger.debug(TAG, " bindCurrentPlaying: id =" + id + ", playId =" + playId + ", uri =" + uri);
            View forground = view.findViewById(R.id.thumbnail_foreground);
            // The border is drawn only when not hidden and the ids match; with no current URI,
            // playId stays 0.
            forground.setForeground((mVelbeDorHidden || playId != id) ? null : context.getDrawable(R.drawable.current_playing_border));
        }

        @Override
        protected void bindOtherView(NewBaseContent content, Cursor cursor) {
            NewCommonContent cContent = (NewCommonContent) content;
            // Order matters here: bindTimeView parses durationTime, which bindProgressView reads
            // next.
            bindTimeView(cContent, cursor);
            bindProgressView(cContent, cursor);
            bindCheckBox(getAdapterPosition(), cursor);
            bindListCount(view);
            bindThumbPreview(view, cursor);
            bindDRMIcon(view, cursor);
            bindFileTagIcon(view, cursor);
        }

        void bindTimeView(NewCommonContent content, Cursor cursor) {
            // A missing column yields a duration of 0 and an unparsable value yields -1, so
            // formatting always has a number.
            String duration = (content.durationIdx < 0) ? null : cursor.getString(content.durationIdx);

            try {
                content.durationTime = (duration != null) ? Long.parseLong(duration) : 0;
            } catch (NumberFormatException e) {
                content.durationTime = -1;
            }

            // The duration is narrowed to int before formatting.
            timeView.setText(String.format("%s", TimeUtil.formatDuration((int) content.durationTime)));
            // The double-tap hint is appended only outside selection mode; in selection mode the
            // description ends with a comma and a space.
            timeView.setContentDescription(TimeUtil.formatDurationSpoken(mContext, (int) content.durationTime) + ", " +
                    (mIsSelectionMode ? "" : mContext.getString(R.string.IDS_ST_BODY_DOUBLE_TAP_TO_PLAY_TTS)));
        }

        @Override
        protected void bindTitleView(NewBaseContent content, Cursor cursor) {
            super.bindTitleView(content, cursor);
            // The title size is recomputed with font scaling on every bind.
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ViewUtil.getFontScaledValue(mContext, R.dimen.list_row_text_first_row_text_size, false));
        }

        @Override
        public ProgressBar getProgressView() {
            return progressView;
        }

        @Override
        public View getThumbnailForeground() {
            return view.findViewById(R.id.thumbnail_foreground);
        }

        @Override
        public TextView getTimeView() {
            return timeView;
        }
    }

    /**
     * Holds the column indices and parsed values for one bind; currentTime receives the resume
     * position read for the progress bar.
     */
    static class NewCommonContent extends NewBaseContent {
        int durationIdx;
        int resumePosIdx;
        long currentTime;
        long durationTime;
    }
}
