/*
 * Lists folders for hiding. Rows whose bucket ID matches a fixed set of system directories are
 * drawn at half alpha, and their cursor positions are recorded in mDimPosition. bindClickListeners
 * then turns off click and long-click for those positions. The recorded list only grows until
 * resetDimPosition clears it. getItemId reports bucket IDs.
 */
package com.samsung.android.videolist.list.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.constant.Path;
import com.samsung.android.videolist.common.util.DeviceUtil;

import java.util.ArrayList;

public class NewFolderHideViewAdapter extends NewCommonFolderViewAdapter {
	/**
	 * Cursor positions of dimmed rows, added on each bind, so the same position can appear more
	 * than once.
	 */
	private ArrayList<Integer> mDimPosition = new ArrayList<Integer>();

	public NewFolderHideViewAdapter(Context context) {
		super(context);
        mDefaultResId = R.drawable.library_list_thumbnail_default;
		TAG = new Object() {
		}.getClass().getEnclosingClass().getSimpleName();
	}

	public void resetDimPosition() {
		if (mDimPosition != null) {
			mDimPosition.clear();
		}
	}

	private void addDimPosition(int position) {
		if (mDimPosition != null) {
			mDimPosition.add(position);
		}
	}

	private boolean checkDimPosition(int position) {
		if (mDimPosition != null) {
			return mDimPosition.contains(position);
		}
		return false;
	}

	@Override
	public long getItemId(int position) {
		long id = 0;
		// The id is the row's BUCKET_ID when checkDataInvalid passes and the cursor can move to
		// the position; otherwise it is 0.
		if (checkDataInvalid() && mCursor.moveToPosition(position)) {
			id = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
		}
		return id;
	}
	
	@Override
	protected NewBaseViewHolder getViewHolder(View view) {
		return new NewFolderHideViewHolder(view);
	}

	@Override
	public boolean getImageRatio() {
		return false;
	}

	public class NewFolderHideViewHolder extends NewCommonFolderViewHolder {
		protected LinearLayout rowMainLayout;

		public NewFolderHideViewHolder(View view) {
			super(view);
			rowMainLayout = (LinearLayout)view.findViewById(R.id.row_inner_main_layout);
		}

		@Override
		public void bindCheckBox(int position, Cursor cursor) {
			super.bindCheckBox(position, cursor);
		}

		@Override
		protected void bindOtherView(NewBaseContent content, Cursor cursor) {
			super.bindOtherView(content, cursor);
			bindStrokeView();
			bindCheckBox(getAdapterPosition(), cursor);
			// Must come before bindClickListeners, which checks the positions this step records.
			bindDimFolder(content, cursor);
			adjustPaddingInSplitWindow();
			bindClickListeners();
		}

		private void adjustPaddingInSplitWindow() {
			if (mContext != null) {
				// Applies only in tablet layout when the row already has start padding. Both sides
				// are set to the left-margin dimension, halved at 220dp or less: for example, 24px
				// becomes 12px. Padding is written only when it differs.
				if (DeviceUtil.isTabletLayoutRequired(mContext) && rowMainLayout != null) {
					if (rowMainLayout.getPaddingStart() > 0) {
						View rowView = this.rowMainLayout;
						int leftMargin = mContext.getResources().getDimensionPixelSize(
								R.dimen.list_row_text_layout_left_margin);

						if (leftMargin != 0) {
							if (mContext.getResources().getConfiguration().screenWidthDp <= 220) {
								leftMargin = leftMargin / 2;
							}
						}
						if (rowView.getPaddingStart() != leftMargin) {
							rowView.setPadding(leftMargin, rowView.getPaddingTop(),
									leftMargin, rowView.getPaddingBottom());
						}
					}
				}
			}
		}

		void bindDimFolder(NewBaseContent content, Cursor c) {
			int bucketId = c.getInt(((NewFolderContent) content).bucketIdIdx);

			// A bucket is dimmed when it equals the hash of the lowercased path of the camera, SD
			// camera, screenshots, downloads or root folder. An ID of -1 is excluded first.
			if ((bucketId != -1)
					&&
					((bucketId == Path.CAMERA_DIR.toLowerCase().hashCode()) ||
							(bucketId == Path.SDCARD_CAMERA_DIR.toLowerCase().hashCode()) ||
							(bucketId == Path.SCREENSHOTS_DIR.toLowerCase().hashCode()) ||
							(bucketId == Path.DOWNLOADS_DIR.toLowerCase().hashCode()) ||
							(bucketId == Path.ROOT_FOLDER.toLowerCase().hashCode()))) {
				view.setAlpha(0.5f);
				addDimPosition(c.getPosition());
			} else {
				view.setAlpha(1.0f);
			}
		}

		void bindStrokeView() {
			view.findViewById(R.id.thumbnail_foreground).setForeground(
					mContext.getDrawable(R.drawable.thumbnail_border));
		}

		void bindClickListeners() {
			boolean isDimPosition = checkDimPosition(getAdapterPosition());
			// Dimmed rows cannot be clicked or long-clicked. Other rows are set back to clickable,
			// because holders are recycled.
			view.setClickable(!isDimPosition);
			view.setLongClickable(!isDimPosition);

		}

		@Override
		protected void setFolderThumbnailInfo(NewBaseViewHolder holder, Cursor cursor, int bucketId) {

		}
	}

	@Override
	int getLayout() {
		return R.layout.videolist_folder_hide_view_rv;
	}

}
