/*
 * Grid form of the folder adapter. It supplies the grid layout, the default folder thumbnail and a
 * holder that, after the common folder binding, adds a folder border, a "new" badge and thumbnail
 * tags. In picker mode long-press is removed from each row.
 */
package com.samsung.android.videolist.list.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.samsung.android.videolist.R;
import com.samsung.android.videolist.common.preference.Pref;
import com.samsung.android.videolist.list.util.MultiSelector;

public class NewFolderGridViewAdapter extends NewCommonFolderViewAdapter {	
	
	public NewFolderGridViewAdapter(Context context) {
		super(context);
        // Used by bindThumbnailView as the AsyncView fallback image.
        mDefaultResId = R.drawable.library_folder_thumbnail_default;
		TAG = new Object() {
		}.getClass().getEnclosingClass().getSimpleName();
		
	}

	@Override
	protected NewBaseViewHolder getViewHolder(View view) {
		return new NewFolderGridViewHolder(view);
	}

	@Override
	String getTitleColumn() {
		return MediaStore.Video.Media.BUCKET_DISPLAY_NAME;
	}

	@Override
	int getLayout() {
		return R.layout.videolist_folder_grid_view_ex_rv;
	}

	private class NewFolderGridViewHolder extends NewCommonFolderViewHolder {
		public NewFolderGridViewHolder(View view) {
			super(view);
		}

	    @Override
	    protected void setLongClickListener(View view) {
	        // In picker mode rows get no long-click action at all.
	        if (MultiSelector.getInstance().isIsPickerMode()) {
	            view.setOnLongClickListener(null);
	        } else {
	            super.setLongClickListener(view);
	        }
	    }

		@Override
		protected void bindOtherView(NewBaseContent content, Cursor cursor) {
			super.bindOtherView(content, cursor);
			bindStrokeView();
			bindFolderNewBagde(content, cursor);
		}

		void bindStrokeView() {
			view.findViewById(R.id.thumbnail_foreground).setForeground(
                    mContext.getDrawable(R.drawable.folder_thumbnail_border));
        }
		
		private void bindFolderNewBagde(NewBaseContent content, Cursor c) {
			int bucketId = c
					.getInt(((NewFolderContent) content).bucketIdIdx);

			// The badge shows only when this bucket equals the stored latest-updated folder
			// (default -1, which matches no real bucket) and the stored new-mark flag is true.
			// Both preferences are read on every bind.
			int latestUpdatedBucketId = Pref.getInstance(mContext).loadInt("latest_update_folder", -1);
			boolean showFolderNewMark = Pref.getInstance(mContext).loadBoolean("folder_new_mark", false);
			
			if (latestUpdatedBucketId == bucketId && showFolderNewMark) {
				String marker = mContext.getResources().getString(R.string.IDS_GALLERY_BODY_NEW_M_ALBUM_ABB);
				// The badge is inflated from its stub the first time it is needed, then reused. If
				// the stub view cannot be found, nothing is shown.
				if (mFolderNewBadge == null) {
					View view = this.view.findViewById(R.id.list_new_badge_stub);
					if (view == null) {
						return;
					}
					if (view instanceof ViewStub) {
						((ViewStub) (view)).inflate();
					}
					mFolderNewBadge = (TextView) this.view.findViewById(R.id.new_badge);
				}
				mFolderNewBadge.setText(marker);
				mFolderNewBadge.setVisibility(View.VISIBLE);
			} else if (mFolderNewBadge != null) {
				mFolderNewBadge.setVisibility(View.GONE);
			}
		}

		protected void setFolderThumbnailInfo(NewBaseViewHolder holder, Cursor cursor, int bucketId){
			mThumbnailView.setTag(R.id.KEY_URI, mDB.getUri(cursor));
			// Tags the thumbnail with the row URI and the bucket ID so other handlers can tell
			// which folder it shows; the 1-pixel padding insets the image inside the border.
			mThumbnailView.setPadding(1, 1, 1, 1);
			mThumbnailView.setTag(R.id.KEY_BUCKET_ID, bucketId);
		}

	}

}
