/*
 * Binds one video row per cursor row. Base binding runs first, then the current-playing border is
 * applied, and then the entry animation when one is needed. getIndices adds the duration and
 * resume-position column indices. bindOtherView parses the duration into content.durationTime
 * before bindProgressView reads it, so those two steps must stay in that order. Stable IDs are
 * always forced on.
 */
package com.samsung.android.videolist.list.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.list.util.PlayListUtil;
import com.samsung.android.videolist.list.util.Utils;
import com.samsung.android.videolist.list.util.ViewUtil;
import com.samsung.android.videolist.list.view.ThumbHoverViewer;

public abstract class NewCommonViewAdapter extends NewBaseViewAdapter {

	class NewCommonContent extends NewBaseContent {
		/**
		 * Column indices, each -1 when the column is missing; the resume column name comes from
		 * mDB.
		 */
		int durationIdx;
		int resumePosIdx;
		
		/**
		 * Per-bind scratch values: bindTimeView sets durationTime, and bindProgressView sets
		 * currentTime from the resume position.
		 */
		long durationTime;
		long currentTime;
	}

	public NewCommonViewAdapter(Context context) {
		super(context);
		TAG = new Object() {}.getClass().getEnclosingClass().getSimpleName();
	}
	
	@Override
	protected NewBaseViewHolder getViewHolder(View view) {
		LogS.i(TAG, "New NewCommonViewHolder");
        return new NewCommonViewHolder(view);
    }
	
	@Override
	int getLayout() {
		return 0;
	}

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Always passes true, whatever the caller requests.
        super.setHasStableIds(true);
    }

    @Override
	public void onBindViewHolder(NewBaseViewHolder holder, Cursor cursor) {
		super.onBindViewHolder(holder, cursor);
		
		NewCommonViewHolder cViewHolder = (NewCommonViewHolder) holder;
		cViewHolder.bindCurrentPlaying(mContext, cursor);
		if (isAnimNeeded()) {
			cViewHolder.setAnimation();
		}
	}

	
	@Override
	NewBaseContent getIndices(Cursor cursor) {
		NewCommonContent content = (NewCommonContent) super.getIndices(cursor);
		content.durationIdx = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
		content.resumePosIdx = cursor.getColumnIndex(mDB.getResumePosColumn());
		
		return content;
	}

	@Override
	NewBaseContent getContent() {
		return new NewCommonContent();
	}

	class NewCommonViewHolder extends NewBaseViewHolder {
		
		TextView timeView;
		ProgressBar progressView;
		
		public NewCommonViewHolder(View view) {
			super(view);

			timeView = (TextView) this.view.findViewById(R.id.second_row_text);
			
    		ViewStub progressViewStub = (ViewStub) this.view
    				.findViewById(R.id.list_item_progressview_stub);
    		if (progressViewStub != null) {
    		    progressViewStub.inflate();
    		}
			// An inflated ViewStub replaces itself with its layout, so progressview is found
			// either from the fresh inflation or from an earlier one.
			progressView = (android.widget.ProgressBar) this.view.findViewById(R.id.progressview);
		}

		@Override 
		protected void bindOtherView(NewBaseContent content, Cursor cursor) {
			NewCommonContent cContent = (NewCommonContent) content;
			// Must run before bindProgressView, which reads the durationTime this step stores.
			bindTimeView(cContent, cursor);
			bindProgressView(cContent, cursor);
			bindCheckBox(getAdapterPosition(), cursor);
			bindListCount(view);
			bindThumbPreview(view, cursor);
			bindDRMIcon(view, cursor);
			bindFileTagIcon(view, cursor);
		}
		
		protected void bindCurrentPlaying(Context context, Cursor cursor) {
			// Indices are recomputed because this is called from onBindViewHolder separately from
			// the base binding.
			NewBaseContent content = getIndices(cursor);
			long id;
			// On SEP 12 devices the row id comes from the "media_id" column; otherwise it comes
			// from dbIdx.
			if (Feature.SDK.SEP_12_0_SERIES) {
				id = cursor.getLong(cursor.getColumnIndex("media_id"));
			} else {
				id = cursor.getLong(content.dbIdx);
			}

			Uri uri = PlayListUtil.getInstance().getCurrentUri();
			long playId;

			if (uri != null) {
				// The playing id is the last path segment of the current URI, so a URI ending in
				// /42 gives 42. With no current URI it is 0.
				String[] tempArray = uri.toString().split("/");
				playId = Long.parseLong(tempArray[tempArray.length - 1]);
			} else {
				playId = 0;
			}
			
	        LogS.i(TAG, " bindCurrentPlaying: id =" + id + ", playId =" + playId + ", uri =" + uri);

			View v = view.findViewById(R.id.thumbnail_foreground);
			// Both branches set a border, so a recycled view loses a stale highlight. The
			// highlight needs the flag from setVelbeDorHidden to be false.
			if (!mVelbeDorHidden && playId == id) {
				v.setForeground(context.getDrawable(R.drawable.current_playing_border));
			} else {
				v.setForeground(context.getDrawable(R.drawable.thumbnail_border));
			}
	    }
		
		
		void bindTimeView(NewCommonContent content, Cursor cursor) {
			// A missing column yields a duration of 0, and text that cannot be parsed yields -1;
			// the value is in milliseconds as MediaStore stores it.
			String durationStr = (content.durationIdx < 0) ? null
					: cursor.getString(content.durationIdx);
			long duration;
			try {
				duration = (durationStr != null) ? Long.parseLong(durationStr) : 0;
			} catch (NumberFormatException e) {
				duration = -1;
			}
			content.durationTime = duration;
			timeView.setText(String.format("%s", ViewUtil.convertTimeToString((int) duration)));

			// In selection mode the play hint is replaced by an empty string, leaving only the
			// spoken time and a trailing comma.
			timeView.setContentDescription(ViewUtil.getTimeOfTalkBack(mContext, (int) duration)
					+ ", " + (mIsSelectionMode ? "" :
							mContext.getString(R.string.IDS_ST_BODY_DOUBLE_TAP_TO_PLAY_TTS)));
		}
		
		private void bindProgressView(NewCommonContent cContent, Cursor cursor) {
			// The bar shows only when a resume position is stored and nonzero. A percent from
			// Utils.getResumePositionPercent is used only for a positive duration; otherwise the
			// bar shows 0.
			if (cContent.resumePosIdx >= 0 && cursor.getLong(cContent.resumePosIdx) != 0) {
				int progressValue = 0;
				long duration = cContent.durationTime;
				cContent.currentTime = cContent.resumePosIdx < 0 ? 0 : cursor.getInt(cContent.resumePosIdx);
				if (duration > 0) {
					progressValue = Utils.getResumePositionPercent(cContent.currentTime, duration);
				}
				progressView.setProgress(progressValue);
				progressView.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the row's layout the same with or without
				// progress.
				progressView.setVisibility(View.INVISIBLE);
			}
		}
		
		private void setAnimation() {
			Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.item_animation_from_top);
			view.startAnimation(anim);
		}
		
		private void bindThumbPreview(View view, Cursor cursor) {
			LogS.i(TAG, "bindThumbPreview");
			// In normal mode the thumbnail is tagged with its URI and title view for the hover
			// viewer. In selection mode the listener is removed and any pending hover message is
			// cancelled.
			if (Feature.SUPPORT_HOVERING) {
				if (!mIsSelectionMode) {
					mThumbnailView.setTag(R.id.KEY_URI, mDB.getUri(cursor));
					mThumbnailView.setTag(R.id.KEY_FIRST_ROW_TEXTVIEW, mTitleView);
					if (mThumbHoverView != null) {
						mThumbnailView.setOnHoverListener(mThumbHoverView.mListHoverListener);
					}
					
				} else {
					mThumbnailView.setOnHoverListener(null);
					if (mThumbHoverView != null) {
						mThumbHoverView.removeDelayedMessage();
					}
				}
			}
		}
	}
	
	@Override
	public boolean getImageRatio() {
		return false;
	}
	
	@Override
	public void setVelbeDorHidden(boolean velbeDorHidden) {
		// Read by bindCurrentPlaying, so the change shows on the next bind.
		mVelbeDorHidden = velbeDorHidden;
	}
}
