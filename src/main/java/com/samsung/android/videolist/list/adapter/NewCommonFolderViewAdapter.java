/*
 * Binds one folder row per cursor row of video buckets. onBindViewHolder resolves column indices
 * into a NewFolderContent, then the holder fills in the thumbnail, the title and the count,
 * checkbox and hover views. setPathMap has to run before binding, because the thumbnail step looks
 * up a file path for each bucket ID in mPathHashMap and falls back to a placeholder key for
 * unknown buckets. Subclasses supply the layout and holder, and may fill in
 * setFolderThumbnailInfo, which is empty here.
 */
package com.samsung.android.videolist.list.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Feature;
import com.samsung.android.videolist.common.constant.Path;
import com.samsung.android.videolist.common.log.LogS;
import com.samsung.android.videolist.list.imageloader.AsyncView;
import com.samsung.android.videolist.list.imageloader.ImageUpdater;
import com.samsung.android.videolist.list.popup.FolderHoverPopup;
import com.samsung.android.videolist.list.util.ViewUtil;

import java.util.HashMap;

public abstract class NewCommonFolderViewAdapter extends NewBaseViewAdapter {
	private SparseIntArray mCountArray = new SparseIntArray();
	/**
	 * Maps each bucket ID to the first DATA path seen for it in the last cursor passed to
	 * setPathMap; bindThumbnailView reads it on every bind.
	 */
	protected HashMap<Integer, String> mPathHashMap = new HashMap<>();
	
	class NewFolderContent extends NewBaseContent {
		/**
		 * Index of BUCKET_ID in the bound cursor, or -1 when the cursor lacks that column.
		 */
		int bucketIdIdx;
	}

	@Override
	String getTitleColumn() {
		return MediaStore.Video.Media.BUCKET_DISPLAY_NAME;
	}

	public NewCommonFolderViewAdapter(Context context) {
		super(context);
		// The anonymous class's enclosing class is this abstract class, so TAG is its simple name
		// rather than the runtime subclass's; subclasses reassign it.
		TAG = new Object() {}.getClass().getEnclosingClass().getSimpleName();
	}
	
	@Override
	public void onBindViewHolder(NewBaseViewHolder holder, Cursor cursor) {
		LogS.i(TAG, "onBindViewHolder at position: " + holder.getAdapterPosition());
		NewBaseContent content = getIndices(cursor);
		NewCommonFolderViewHolder fViewHolder = (NewCommonFolderViewHolder) holder;
		fViewHolder.bindThumbnailView(content, cursor);
		fViewHolder.bindTitleView(content, cursor);
		fViewHolder.bindOtherView(content, cursor);
	}

	@Override
	public void setHasStableIds(boolean hasStableIds) {
		// Ignores the argument and always passes false, so folder rows never use stable item IDs.
		super.setHasStableIds(false);
	}
	
	@Override
	NewBaseContent getIndices(Cursor cursor) {
		// The cast depends on the base getIndices building its object through getContent, which
		// here returns a NewFolderContent.
		NewFolderContent content = (NewFolderContent) super.getIndices(cursor);
		content.bucketIdIdx = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
		
		return content;
	}

	@Override
	NewBaseContent getContent() {
		return new NewFolderContent();
	}
	
	/**
	 * Rebuilds the map and then closes the given cursor, so callers cannot reuse it. A null or
	 * empty cursor leaves the previous map in place and is not closed.
	 */
	public void setPathMap(Cursor data) {
		if (data == null || mPathHashMap == null || data.getCount() <= 0) {
			return;
		}
		
		mPathHashMap.clear();
		
        if (data.moveToFirst()) {
            for (; !data.isAfterLast(); data.moveToNext()) {
                int bucketId = data.getInt(data.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                String path = data.getString(data.getColumnIndex(MediaStore.Video.Media.DATA));
                // Keeps only the first row for each bucket, so the cursor's sort order decides the
                // representative file. For example, rows (7, /a.mp4) then (7, /b.mp4) store
                // /a.mp4.
                if (mPathHashMap.get(bucketId) != null) {
                    continue;
                }
                mPathHashMap.put(bucketId, path);
            }
        }

        if (data != null) {
            data.close();
        }
	}

	@Override
	public boolean getImageRatio() {
		return true;
	}

	public class NewCommonFolderViewHolder extends NewBaseViewHolder {
		protected TextView mCountView;

		public NewCommonFolderViewHolder(View view) {
			super(view);
			mCountView = (TextView) view.findViewById(R.id.second_row_text_count);
		}
		
		@Override
		protected void bindThumbnailView(NewBaseContent content, Cursor cursor) {
			NewFolderContent fContent = (NewFolderContent) content;
			
			int bucketId;
			try {
				bucketId = cursor.getInt(fContent.bucketIdIdx);
				String filePath = mPathHashMap != null ? mPathHashMap.get(bucketId) : null;
				// A missing or blank path becomes a fixed non-empty key so that loadImage still
				// gets a string; the AsyncView carries mDefaultResId as the fallback image.
				if (filePath == null || filePath.trim().isEmpty()) {
					filePath = "null_filepath";
				}
				AsyncView asyncView = new AsyncView();
				asyncView.setImageView(mThumbnailView);
				asyncView.setResourceId(mDefaultResId);
				// The image is requested by file path together with the row's database id read at
				// dbIdx.
				ImageUpdater.getInstance().loadImage(filePath, cursor.getLong(content.dbIdx), asyncView);
				setFolderThumbnailInfo(this, cursor, bucketId);
			} catch (Exception e) {
				LogS.e(TAG, "bindThumbnailView : " + e);
			}
		}
		
		@Override 
		protected void bindTitleView(NewBaseContent content, Cursor cursor) {
			// A -1 title index means the cursor has no display-name column, and the title is left
			// as it is.
			if (content.titleIdx == -1) {
				return;
			}
			String folderName = cursor.getString(content.titleIdx);
			// A null display name falls back to a name that Path.getBucketNameFromPath derives
			// from the row's DATA path.
			if (folderName == null) {
				String dataPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
				folderName = Path.getBucketNameFromPath(dataPath);
			}
			
			int bucketIdColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
			if (bucketIdColumnIndex != -1) {
				int bucketId = cursor.getInt(bucketIdColumnIndex);
				// The localized SD card label replaces the name only when external storage is
				// present and the bucket is the SD card root bucket.
				if (!Path.EXTERNAL_ROOT_PATH.equals("/NoSDCard") && 
						bucketId == Path.SDCARD_BUCKET_ID) {
					folderName = mContext.getString(R.string.IDS_VIDEO_SBODY_SD_CARD);
				}

			}
			mTitleView.setText(folderName);
	        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
			        ViewUtil.getMaxLimitedFontSize(mContext,
					        R.dimen.gridview_folder_first_row_txt_size, false));
		}
		
		@Override 
		protected void bindOtherView(NewBaseContent content, Cursor cursor) {
			bindCountView(cursor);
			bindCheckBox(getAdapterPosition(), cursor);
			bindExternalIcon(view, content, cursor);
			bindFolderPreview(view);
		}
		
		@SuppressLint("StringFormatInvalid")
		private void bindCountView(Cursor cursor) {
			String bodyText;
			// Reads the aggregate column named exactly "COUNT(_id)", so the cursor must come from
			// a grouped query that exposes it.
			int count = cursor.getInt(cursor.getColumnIndex("COUNT(_id)"));
			mCountView.setText(String.format("%d", count));
			// A count of 3 gives the plural string formatted with 3, while 0 or 1 both use the
			// single-video string.
			if (count > 1) {
				bodyText = mContext.getString(R.string.IDS_VPL_BODY_PD_VIDEOS, count);
			} else {
				bodyText = mContext.getString(R.string.IDS_VPL_BODY_1_VIDEO);
			}

			// Add tts.
			bodyText += ", " + mContext.getString(R.string.IDS_BR_BODY_DOUBLE_TAP_TO_OPEN_THE_FOLDER_T_TTS);
			// Screen readers hear the count phrase followed by the double-tap hint instead of the
			// bare number.
			mCountView.setContentDescription(bodyText);
			mCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ViewUtil.getMaxLimitedFontSize(
					mContext, R.dimen.gridview_folder_second_row_txt_size, false));
		}
		
		/**
		 * Hook called at the end of bindThumbnailView and empty here; the grid subclass uses it to
		 * tag the thumbnail.
		 */
		protected void setFolderThumbnailInfo(NewBaseViewHolder holder, Cursor cursor, int bucketId) {
			
		}

		private void bindFolderPreview(View view) {
			// Otherwise the listener is cleared, so a recycled holder never keeps a hover popup in
			// selection mode.
			if (Feature.SUPPORT_HOVERING && !mIsSelectionMode && mFolderHoverPopup != null) {
				mThumbnailView.setOnHoverListener(mFolderHoverPopup.getFolderHoverListener());
			} else {
				mThumbnailView.setOnHoverListener(null);
			}
		}
	}
}
