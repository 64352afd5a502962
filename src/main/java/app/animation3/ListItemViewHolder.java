/*
 * Base holder for list rows. The pinch animation code reads rows through optional accessors; every
 * view getter here returns null, and subclasses supply the views they have. A fake position set
 * with setFakePosition overrides the adapter position until recycle resets it to -1. recycle also
 * hands thumbnail cleanup to the subclass.
 */
package app.animation3;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.divider.MaterialDivider;

public abstract class ListItemViewHolder extends RecyclerView.ViewHolder {
	/**
	 * Fixed at 1 by this constructor. The pinch code sizes type 1 holders from grid spans.
	 */
	private final int mViewType;
	public int mRoundMode;
	/**
	 * -1 means no fake position. Any other value is returned by getViewPosition instead of the
	 * adapter position.
	 */
	private int mFakePosition;

	public ListItemViewHolder(View v) {
		super(v);
		this.mFakePosition = -1;
		this.mViewType = 1;
		this.mRoundMode = 0;
	}

	public TextView getCountView() {
		return null;
	}

	public MaterialDivider getDivider() {
		return null;
	}

	public ImageView getDrmIcon() {
		return null;
	}

	public View getExternalIcon() {
		return null;
	}

	public TextView getFileSizeView() {return null; }

	public ImageView getFileTagIcon() { return null; }

	public ImageView getImage() {
		return null;
	}

	public View getNewBadge() {
		return null;
	}

	public ProgressBar getProgressView() {
		return null;
	}

	public final View getRootView() {
		return this.itemView;
	}

	public View getThumbnailForeground() {
		return null;
	}

	public TextView getTimeView() {
		return null;
	}

	public TextView getTitleView() {
		return null;
	}

	/**
	 * Prefers the fake position. A NullPointerException from the first lookup triggers one more
	 * attempt, whose exception is not caught. An IndexOutOfBoundsException yields mFakePosition,
	 * which is -1 here; callers treat -1 as no position.
	 */
	public final int getViewPosition() {
		if (this.mFakePosition != -1) {
			return this.mFakePosition;
		}
		try {
			return getAdapterPosition();
		} catch (NullPointerException e) {
			return getAdapterPosition();
		} catch (IndexOutOfBoundsException e) {
			return this.mFakePosition;
		}
	}

	public int getViewType() {
		return this.mViewType;
	}

	/**
	 * Resets fake position and round mode so a reused holder does not carry them into its next
	 * binding.
	 */
	public void recycle() {
		this.mFakePosition = -1;
		this.mRoundMode = 0;
		recycleThumbnailView();
	}

	public abstract void recycleThumbnailView();

	public void setExternalIcon(ImageView externalIcon) {

	}

	public void setFakePosition(int i) {
		this.mFakePosition = i;
	}

	public void setNewBadge(TextView v) {

	}

	@Override
	public String toString() {
		// Reads getAdapterPosition directly, so a fake position does not appear here.
		return "ListViewHolder{" + getAdapterPosition() + "," + this.mViewType + " }";
	}
}
