/*
 * Extends GridView so the column count can change with an animated relayout, started either by a
 * pinch gesture or by setNumColumns with animation. A change first keeps the current children as
 * hidden snapshot views in mCloneView, lets the grid lay out with the new count, then fills a
 * PropertyAnimationFactory with translation, scale, right/bottom-edge and alpha animators from
 * each snapshot's old bounds to the matching new child's bounds. During a pinch, onScale scrubs
 * these animators by setting their play time from the change in finger span. onScaleEnd then plays
 * them forward, or plays them backward and restores the old count when the pinch reversed or, in
 * move mode, was short and not a flick. While the animation runs, layout and touch are swallowed;
 * the end and cancel callbacks restore saved edges, remove the snapshot views and show the real
 * children again.
 */
package com.samsung.android.videolist.semlibrary.list.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.samsung.android.videolist.semlibrary.list.animator.PropertyAnimationFactory;
import com.samsung.android.videolist.semlibrary.list.animator.PropertyAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Acts as its own listener: the AnimatorSet started by the play methods reports to the onAnimation
 * callbacks here, and the ScaleGestureDetector made in init reports pinch steps to onScaleBegin,
 * onScale and onScaleEnd.
 */
public class GridViewEx extends GridView implements Animator.AnimatorListener,
		ScaleGestureDetector.OnScaleGestureListener {
	/**
	 * After onScale rolls a change back, later onScale calls within this many milliseconds of
	 * mRecoverPrevColNumTime are ignored, so the same pinch does not at once rebuild the change it
	 * just undid.
	 */
	private static final long BLOCK_ONSCALE_TIMEOUT = 200; // milli seconds
	public static final String TAG = "GridViewEx";
	/**
	 * Upper bound for setMaxNumColumns; mMaxColumnCount starts at this value and can only be set
	 * lower.
	 */
	public static final int MAX_COLUMNS_NUM = 5;
	/**
	 * Number of slots in the ring of views registered through setDisableScaleAnimation; the 25th
	 * registration overwrites slot 0.
	 */
	private static final int NONE_SCALE_ARRAY_SIZE = 24;
	/**
	 * Set by onScale once the span has moved far enough; pinch in adds columns and pinch out
	 * removes them.
	 */
	private enum DIRECTION {
		DIRECTION_NONE, DIRECTION_PINCH_IN, DIRECTION_PINCH_OUT
	};

	/**
	 * Records which builder filled mAnimationList: PINCH for the layout and pre-move builders,
	 * MOVE for makeNextMoveLayoutAnimationList.
	 */
	private enum ANIMATION_MODE {
		ANIMATION_NONE, ANIMATION_PINCH, ANIMATION_MOVE
	};

	/**
	 * Pairs a view with either its grid cell under the old column count, or, for a new child that
	 * fades in, the size and position of the snapshot view it replaces.
	 */
	private static class ItemHolder {
		public int col = 0;
		public int row = 0;
		public View view = null;
		public int[] prevSize = null;
		public float[] prevPos = null;
		/**
		 * Set only on fade-in holders, so the alpha branch can pair the new child's subviews by id
		 * with those of the old view.
		 */
		public View cloneView = null;

		public ItemHolder(View v, int c, int r) {
			view = v;
			col = c;
			row = r;
		}

		public ItemHolder(View v, int[] size, float[] pos) {
			view = v;
			prevSize = size;
			prevPos = pos;
		}
	}

	/**
	 * Wraps a view registered with setDisableScaleAnimation; only its id is compared later, so any
	 * view sharing that id loses its scale animation.
	 */
	private static class NoneScaleItem {
		public int position;
		public View itemView;

		public NoneScaleItem(int pos, View view) {
			position = pos;
			itemView = view;
		}

		public NoneScaleItem(View view) {
			itemView = view;
		}

		public View getItemView() {
			return itemView;
		}
	}

	/**
	 * onAnimationStart fires when the column-change set starts; onAnimationEnd is called both on
	 * normal end and on cancel, after the real children are visible again.
	 */
	public interface OnLayoutAnimationListener {
		public void onAnimationEnd(GridViewEx view);

		public void onAnimationStart(GridViewEx view);
	}

	/**
	 * setNumColumnsWithAnimation reports with withAnimation false as soon as the count changes,
	 * and setNumColumns(int, true) then reports again with true; changes without animation are not
	 * reported.
	 */
	public interface OnNumColumnsChangeListener {
		public void onNumColumnsChanged(int prevCol, int currentCol,
				boolean withAnimation);
	}

	private DIRECTION mPinchDirection = DIRECTION.DIRECTION_NONE;

	/**
	 * Column count before the last change; tells the builders whether columns grew or shrank and
	 * tells recoverPrevColNum what to restore. It is -1 after a recovery.
	 */
	private int mPrevCulNum = -1;
	/**
	 * Clamped copy of the spacing; right/bottom edge animation is used only when this is above
	 * zero.
	 */
	private int mHorizontalSpacing = 0;
	/**
	 * Kept so onLayout can hand the same adapter to super.setAdapter again before an animated
	 * relayout.
	 */
	private ListAdapter mAdapter = null;

	/**
	 * True once onLayout has run since the last column change or play; the play methods refuse to
	 * start without it, and layoutChildren holds still while it is true and animators exist.
	 */
	private boolean mIsLayouted = false;
	/**
	 * Asks the next onLayout to play the animators it builds at once; set by setNumColumns(int,
	 * true) and by onScaleEnd when nothing was built yet.
	 */
	private boolean mInvokeStartAnimation = false;
	/**
	 * Combined with mHorizontalSpacing > 0 to choose between edge animation and enlarging views
	 * directly.
	 */
	private boolean mIsEnableSizeAnimation = true;

	/**
	 * Set when an animated change had children to snapshot; tells onLayout to build animators
	 * after the new layout.
	 */
	private boolean mNeedToLayoutAnimation = false;
	/**
	 * True from the start of the AnimatorSet until its end or cancel callback; layout, touch,
	 * column changes and new builds are refused meanwhile.
	 */
	private boolean mIsOnLayoutAnimation = false;
	private ANIMATION_MODE mAnimationMode = ANIMATION_MODE.ANIMATION_NONE;
	/**
	 * Pending animators of the current change; empty means nothing was built or it was already
	 * started, since both play methods clear it right after start.
	 */
	private PropertyAnimationFactory mAnimationList = null;
	/**
	 * Snapshot of the children taken before a change, keyed 0..n-1 by child index as appended in
	 * scrapCurrentViews.
	 */
	private SparseArray<ItemHolder> mCloneView = null;
	private SparseArray<NoneScaleItem> mNoneScaleViewArray = null;
	/**
	 * Next slot to write in mNoneScaleViewArray; wraps at NONE_SCALE_ARRAY_SIZE.
	 */
	private int mNoneScaleArrayIndex = 0;
	/**
	 * Last progress, 0..1, applied through setLayoutAnimationProgress; onScale adds to it and
	 * onScaleEnd compares it with mMoveAnimationThreshold.
	 */
	private float mCurrentAnimationProgress = 0;
	/**
	 * In milliseconds; pinch-mode animators use it, and setLayoutAnimationProgress maps progress 1
	 * to this play time for every animator.
	 */
	private int mLayoutAnimationDuration = 666;
	private int mMoveAnimationDuration = 300;
	/**
	 * Original bounds of real children whose right or bottom edge may change while animating; the
	 * end and cancel callbacks write those edges back.
	 */
	private HashMap<View, Rect> mRecoverLayoutMap = null;

	private boolean mIsEnabledMoveAnimation = false;
	private boolean mEnableAlphaAnimation = false;
	/**
	 * In move mode, a pinch that was not a flick and ends at progress at or below this fraction is
	 * played backward.
	 */
	private float mMoveAnimationThreshold = 0.09f;

	/**
	 * Event time of onScaleBegin; during the first mPinchFlickThreadholdTime milliseconds onScale
	 * does not scrub in move mode.
	 */
	private long mPinchStartTime = 0;
	private final long mPinchFlickThreadholdTime = 120;
	private int mMaxColumnCount = MAX_COLUMNS_NUM;
	/**
	 * Largest span change in pixels taken from one onScale step; larger jumps are clamped to this.
	 */
	private final float MAX_PINCH_DISTANCE = 50f;

	private ScaleGestureDetector mScaleGestureDetector = null;
	/**
	 * True between onScaleBegin and onScaleEnd; all touch events are consumed meanwhile.
	 */
	private boolean mIsOnPinchOperation = false;

	/**
	 * Span at the last direction decision; the direction changes only after the span moves more
	 * than 10 pixels from it.
	 */
	private float mPrevSpan = 1f;
	private float mCurrentSpan = 1f;
	/**
	 * Reusable ACTION_CANCEL event given to the superclass onTouchEvent when a pinch begins.
	 */
	private MotionEvent mTouchCancelEvent = null;
	private VelocityTracker mVelocityTracker = null;
	/**
	 * True when a finger on the latest multi-pointer move was faster than MINIMUM_FLING_VELOCITY;
	 * a flick in move mode always plays forward.
	 */
	private boolean mIsPinchFlicked = false;
	/**
	 * Velocities are computed per 1000 ms, that is pixels per second, and capped at
	 * MAXIMUM_FLING_VELOCITY.
	 */
	private static final int UNIT_FLING_VELOCITY = 1000;
	private static final int MINIMUM_FLING_VELOCITY = 200;
	private static final int MAXIMUM_FLING_VELOCITY = 8000;
	/**
	 * Set by onScaleEnd when the set plays backward; the end and cancel callbacks then restore
	 * mPrevCulNum without animation.
	 */
	private boolean mIsNeedToRecoverColumNum = false;
	/**
	 * Set by recoverPrevColNum so the next onLayout shifts the first child by mPrevFirstViewTop.
	 */
	private boolean mIsNeedToRecoverScrollPos = false;
	/**
	 * First visible position and its top offset saved before a change, used to keep the same first
	 * item at the top.
	 */
	private int mPrevFirstIndex = -1;
	private int mPrevFirstViewTop = 0;
	/**
	 * Uptime of the last rollback in onScale; zero when no block is active.
	 */
	private long mRecoverPrevColNumTime;

	private OnLayoutAnimationListener mLayoutAnimationListener = null;
	private OnNumColumnsChangeListener mColumnsChangeListener = null;
	/**
	 * When false, dispatchTouchEvent stops feeding the scale detector, so pinching no longer
	 * changes columns.
	 */
	private boolean bPinchOperation = true;
	/**
	 * Number of columns onScale adds or removes per pinch.
	 */
	private int mColumnUnitCount = 1;
	private int mMinColumnCount = 1;

	public GridViewEx(Context context) {
		super(context);
		init();
	}

	public GridViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GridViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Values above MAX_COLUMNS_NUM are logged and ignored; both setNumColumns paths reject counts
	 * above the stored value.
	 */
	public void setMaxNumColumns(int maxCol) {
		if (maxCol > MAX_COLUMNS_NUM) {
			Log.e(TAG, "Maximum columns number couldn't be bigger than "
					+ MAX_COLUMNS_NUM);
		} else {
			mMaxColumnCount = maxCol;
		}
	}

	public void setOnLayoutAnimationListener(OnLayoutAnimationListener listener) {
		mLayoutAnimationListener = listener;
	}

	public void setOnNumColumnsChangeListener(
			OnNumColumnsChangeListener listener) {
		mColumnsChangeListener = listener;
	}

	/**
	 * Non-positive durations are logged and ignored.
	 */
	public void setColumnChangeAnimationDuration(int ms) {
		if (ms <= 0) {
			Log.e(TAG,
					"setColumnChangeAnimationDuration : Animation duration can't be shorter than 0");
		} else {
			mLayoutAnimationDuration = ms;
		}
	}

	public void setPinchZoomOperation(boolean bEnable){
		bPinchOperation = bEnable;
	}

	/**
	 * True while the column-change set runs, up to its end or cancel callback.
	 */
	public boolean isLayoutOnAnimation() {
		return mIsOnLayoutAnimation;
	}

	/**
	 * No range check is done; the value is compared with progress in 0..1 at the end of a
	 * move-mode pinch.
	 */
	public void setMoveAnimationThreshold(float threshold) {
		mMoveAnimationThreshold = threshold;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Kept for onLayout, which hands it to the superclass again before building an animated
		// relayout.
		mAdapter = adapter;
		super.setAdapter(adapter);
	}

	/**
	 * Called by every constructor; creates the shared collections, the scale detector, the
	 * reusable cancel event and the velocity tracker.
	 */
	private void init() {
		mCloneView = new SparseArray<ItemHolder>();
		mNoneScaleViewArray = new SparseArray<NoneScaleItem>();
		mAnimationList = new PropertyAnimationFactory();
		mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
		// Quick scale off, so a double tap followed by a drag is not taken as a pinch.
		mScaleGestureDetector.setQuickScaleEnabled(false);
		mRecoverLayoutMap = new HashMap<View, Rect>();
		mTouchCancelEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL,
				0, 0, 0);
		mVelocityTracker = VelocityTracker.obtain();
	}

	@Override
	public void setHorizontalSpacing(int horizontalSpacing) {
		mHorizontalSpacing = horizontalSpacing;
		// A negative value is stored as 0 here, which only turns edge animation off; the
		// superclass still receives the value as given.
		if (mHorizontalSpacing < 0) {
			mHorizontalSpacing = 0;
		}
		super.setHorizontalSpacing(horizontalSpacing);
	}

	@Override
	public void setNumColumns(int numColumns) {
		// Plain calls never animate; they pass through the same limits as the animated path.
		setNumColumnsWithoutAnimation(numColumns);
	}

	/**
	 * With animation, a successful change sets mInvokeStartAnimation so the next onLayout builds
	 * and starts the animators, then reports again with withAnimation true. Example: going from 3
	 * to 4 columns calls the listener with (3, 4, false) and then (3, 4, true).
	 */
	public void setNumColumns(int numColumns, boolean bWithAni) {
		if (bWithAni) {
			if (setNumColumnsWithAnimation(numColumns)) {
				mInvokeStartAnimation = true;
				if (mColumnsChangeListener != null) {
					mColumnsChangeListener.onNumColumnsChanged(mPrevCulNum,
							getNumColumns(), true);
				}
			}
		} else {
			setNumColumnsWithoutAnimation(numColumns);
		}
	}

	public void enableMoveLayoutAnimationMode(boolean isEnable) {
		mIsEnabledMoveAnimation = isEnable;
	}

	public void enableAlphaAnimation(boolean isEnable) {
		mEnableAlphaAnimation = isEnable;
	}

	/**
	 * Snapshots the children and changes the count but starts nothing; returns false when the
	 * count is above mMaxColumnCount, an animation runs, or the count is unchanged or not
	 * positive.
	 */
	private boolean setNumColumnsWithAnimation(int numColumns) {
		Log.d(TAG, "setNumColumnsWithAnimation " + numColumns);
		boolean result = false;
		if (mMaxColumnCount < numColumns) {
			Log.e(TAG, "Maximum columns number is " + mMaxColumnCount);
			return result;
		}

		if (mIsOnLayoutAnimation) {
			Log.e(TAG, "setNumColumnsWithAnimation : On layout animation");
			return result;
		}
		if (getNumColumns() == numColumns) {
			return result;
		} else if (numColumns <= 0) {
			Log.e(TAG,
					"setNumColumnsWithAnimation : invalid columns number is requested");
			return result;
		}

		// Cleared so layoutChildren lets the coming relayout through and the play methods wait for
		// it.
		mIsLayouted = false;
		mPrevCulNum = getNumColumns();

		// Saves the first position and its top so the new layout can keep the same first item.
		saveCurrentScrollProperty();

		// With no children there is nothing to animate from, so only the count changes and
		// onLayout builds nothing.
		if (getChildCount() > 0) {
			scrapCurrentViews();
			mNeedToLayoutAnimation = true;
		}

		// Positions 0 and -1 skip this; a saved first position above 0 is selected so it stays
		// first under the new count.
		if (mPrevFirstIndex > 0) {
			setSelection(mPrevFirstIndex);
		}

		super.setNumColumns(numColumns);

		if (mColumnsChangeListener != null) {
			mColumnsChangeListener.onNumColumnsChanged(mPrevCulNum,
					getNumColumns(), false);
		}

		result = true;
		return result;
	}

	/**
	 * Unlike the animated path, an unchanged or non-positive count is dropped without a log; a
	 * pending build is cancelled and the real children are shown before the count changes.
	 */
	private void setNumColumnsWithoutAnimation(int numColumns) {
		if (mMaxColumnCount < numColumns) {
			Log.e(TAG, "Maximum columns number is " + mMaxColumnCount);
			return;
		}

		if (mIsOnLayoutAnimation) {
			Log.e(TAG, "setNumColumnsWithoutAnimation : On layout animation");
			return;
		} else if (getNumColumns() == numColumns) {
			return;
		} else if (numColumns <= 0) {
			return;
		}

		mIsLayouted = false;
		mPrevCulNum = getNumColumns();
		mNeedToLayoutAnimation = false;

		// Removes any snapshot views from the children and makes the real ones visible, so a
		// non-animated change never leaves overlays behind.
		showCurrentRealView();
		super.setNumColumns(numColumns);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Laying out during the animation would move the views being animated, so layout is
		// skipped.
		if (mIsOnLayoutAnimation) {
			Log.e(TAG, "onLayout : On layout animation");
			return;
		}

		// super.setAdapter resets the grid, so the snapshot views held in mCloneView are not
		// reused as children of the new layout; the builders add them back as overlays.
		if (mNeedToLayoutAnimation) {
			super.setAdapter(mAdapter);
		}

		super.onLayout(changed, l, t, r, b);
		mIsLayouted = true;

		// After recoverPrevColNum the first child is shifted by the saved top offset and the
		// others are laid out again around it. Example: a saved top of -40 moves the first child
		// up by 40 pixels.
		if (mIsNeedToRecoverScrollPos) {
			// Fixed col recover on the top of screen
			View firstView = getChildAt(0);
			if (firstView != null) {
				firstView.setTop(firstView.getTop() + mPrevFirstViewTop);
				firstView.setBottom(firstView.getBottom() + mPrevFirstViewTop);
			}

			mPrevFirstViewTop = 0;
			mIsNeedToRecoverScrollPos = false;
			super.layoutChildren();
		} else if (mNeedToLayoutAnimation) {
			// Move mode selects the saved first position again and relays out, so the new first
			// row lines up with the old one before animators are built.
			if (mIsEnabledMoveAnimation) {
				if (mPrevFirstIndex > 0) {
					setSelection(mPrevFirstIndex);
					super.layoutChildren();
				}
				// Snapshot views are shown and real children hidden, so the frame at progress 0
				// looks like the old layout.
				showCurrentCloneViews();
				makeNextMoveLayoutAnimationList();
				// Puts every animator at its start values before anything is drawn.
				setLayoutAnimationProgress(0);
				if (mInvokeStartAnimation) {
					playMoveLayoutAnimation(false);
					mInvokeStartAnimation = false;
				}
			} else {
				showCurrentCloneViews();
				makeLayoutAnimationList();
				setLayoutAnimationProgress(0);
				if (mInvokeStartAnimation) {
					// Both branches start through playMoveLayoutAnimation, which rebuilds a PINCH
					// list as a move list before playing forward.
					playMoveLayoutAnimation(false);
					mInvokeStartAnimation = false;
				}
			}

			// Cleared so the next layout, such as one at the end of the animation, does not build
			// again.
			mNeedToLayoutAnimation = false;

		} else if (mInvokeStartAnimation) {
			mInvokeStartAnimation = false;
		}
	}

	@Override
	protected void layoutChildren() {
		if (mIsOnLayoutAnimation) {
			Log.d(TAG, "layoutChildren : On layout animation");
			return;
		} else if (!mAnimationList.isEmpty() && mIsLayouted) {
			Log.d(TAG, "layoutChildren : Already animation are made");
			return;
		}

		super.layoutChildren();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// down, move with two or more pointers, up and cancel reach the scale detector
		boolean bMultiTouch = true;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mVelocityTracker.clear();
			mVelocityTracker.addMovement(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			mVelocityTracker.addMovement(ev);
			mVelocityTracker.computeCurrentVelocity(UNIT_FLING_VELOCITY,
					MAXIMUM_FLING_VELOCITY);

			int pointerCount = ev.getPointerCount();

			// mIsPinchFlicked is worked out again on each multi-pointer move, so only the latest
			// move counts. Example: a pointer with an x velocity of 350 px/s marks a flick.
			if (pointerCount >= 2) {
				mIsPinchFlicked = false;
				for (int idx = 0; idx < pointerCount; idx++) {
					int pointerId = ev.getPointerId(idx);
					if ((mVelocityTracker.getXVelocity(pointerId) > MINIMUM_FLING_VELOCITY)
							|| (mVelocityTracker.getYVelocity(pointerId) > MINIMUM_FLING_VELOCITY)) {
						mIsPinchFlicked = true;
						break;
					}
				}
			} else {
				bMultiTouch = false;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			break;
		// Other actions, such as an extra finger going down or up, are not passed to the scale
		// detector.
		default:
			bMultiTouch = false;
			break;
		}

		if (bPinchOperation && bMultiTouch) {
			mScaleGestureDetector.onTouchEvent(ev);
		}

		if (mIsOnLayoutAnimation || mIsOnPinchOperation) {
			return true;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mIsOnLayoutAnimation || mIsOnPinchOperation) {
			return true;
		}

		if (mInvokeStartAnimation && !mIsLayouted) {
			Log.d(TAG,
					"onTouchEvent : mInvokeStartAnimation is true, return true..");
			return true;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Keys run 0..size-1, so the size check turns positions at or past the snapshot end into null;
	 * a negative position finds no entry and also gives null.
	 */
	private View getCloneView(int position) {
		View view = null;
		if (mCloneView.size() == 0) {
			Log.e(TAG, "getCloneView : Has no clone view");
			return view;
		} else if (position < mCloneView.size()) {
			ItemHolder item = mCloneView.get(position);
			if (item != null) {
				view = item.view;
			}
		}

		return view;
	}

	/**
	 * Maps a cell to a child index under the current count. Example: with 3 columns, col 1 and row
	 * 2 give child 7. A column at or beyond the count gives null, and a row past the children
	 * gives null from getChildAt.
	 */
	private View getView(int col, int row) {
		int aCurColNum = getNumColumns();
		if (aCurColNum <= col) {
			return null;
		}

		return getChildAt(aCurColNum * row + col);
	}

	/**
	 * Registrations go into a ring of NONE_SCALE_ARRAY_SIZE slots; after slot 23 is written the
	 * index wraps and the oldest entry is overwritten.
	 */
	public void setDisableScaleAnimation(View disableScaleAniView) {
		NoneScaleItem aCurItem = new NoneScaleItem(disableScaleAniView);
		if (mNoneScaleArrayIndex == NONE_SCALE_ARRAY_SIZE) {
			mNoneScaleArrayIndex = 0;
		}

		mNoneScaleViewArray.put(mNoneScaleArrayIndex++, aCurItem);
	}

	/**
	 * Records each child with its col and row under the old count and hides it; the same view
	 * objects are kept and serve as the snapshot views. Example: with 3 columns, child 4 gets col
	 * 1, row 1.
	 */
	private boolean scrapCurrentViews() {
		if (getChildCount() == 0) {
			Log.e(TAG, "scrapCurrentView : Has no child view");
			return false;
		}

		int colNum = getNumColumns();
		// Drops the previous snapshot so keys always start at 0.
		mCloneView.clear();

		for (int idx = 0; idx < getChildCount(); idx++) {
			View child = getChildAt(idx);
			ItemHolder holder = new ItemHolder(child, idx % colNum, idx
					/ colNum);
			mCloneView.append(idx, holder);

			child.setVisibility(View.INVISIBLE);
		}

		return true;
	}

	/**
	 * Needs a finished layout, no running animation and a built list; otherwise it logs and
	 * returns false.
	 */
	private boolean playMoveLayoutAnimation(boolean reverse) {
		boolean result = false;
		if (!mIsLayouted) {
			Log.e(TAG,
					"playMoveLayoutAnimation : GridView hasn't be layouted yet");
			return result;
		} else if (mIsOnLayoutAnimation == true) {
			Log.e(TAG, "playMoveLayoutAnimation : on Layout animation");
			return result;
		} else if (mAnimationList.isEmpty()) {
			Log.e(TAG, "playMoveLayoutAnimation : Animation hasn't made yet");
			return result;
		}

		// A pinch-mode list played forward is replaced by a move list first; if that rebuild fails
		// the list is dropped and nothing plays.
		if (mAnimationMode == ANIMATION_MODE.ANIMATION_PINCH && !reverse
				&& true) {
			Log.d(TAG,
					"playMoveLayoutAnimation: Current animation mode is pinch animation. Clear animation and make move animation");
			if (!makeNextMoveLayoutAnimationList()) {
				Log.e(TAG,
						"playMoveLayoutAnimation: Fail to make move animation");
				mAnimationList.clear();
				return result;
			}
		}

		// Each PropertyAnimator is given setStartPoint for forward play or reversePoint for
		// backward play.
		setLayoutAnimationStartPoint(reverse);

		AnimatorSet aniSet = new AnimatorSet();
		aniSet.playTogether(mAnimationList.getCurrentAnimationList());
		Log.d(TAG, "animation size = "
				+ mAnimationList.getCurrentAnimationList().size());
		aniSet.addListener(this);
		// This object hears the set's end or cancel, where snapshot views are removed and real
		// views restored.
		aniSet.start();

		// playTogether has already taken the animators into the set, so clearing the list leaves
		// it empty for the next change while the set runs.
		mAnimationList.clear();
		mIsOnLayoutAnimation = true;
		mIsLayouted = false;
		mInvokeStartAnimation = false;
		mCurrentAnimationProgress = 0;

		result = true;
		return result;
	}

	/**
	 * Same as playMoveLayoutAnimation but plays a pinch-mode list as it is; onScaleEnd uses it
	 * when move mode is off.
	 */
	private boolean playLayoutAnimation(boolean reverse) {
		boolean result = false;
		if (!mIsLayouted) {
			Log.e(TAG, "playLayoutAnimation : GridView hasn't be layouted yet");
			return result;
		} else if (mIsOnLayoutAnimation == true) {
			Log.e(TAG, "playLayoutAnimation : on Layout animation");
			return result;
		} else if (mAnimationList.isEmpty()) {
			Log.e(TAG, "playLayoutAnimation : Animation hasn't made yet");
			return result;
		}

		setLayoutAnimationStartPoint(reverse);

		AnimatorSet aniSet = new AnimatorSet();
		aniSet.playTogether(mAnimationList.getCurrentAnimationList());
		Log.d(TAG, "animation size = "
				+ mAnimationList.getCurrentAnimationList().size());
		aniSet.addListener(this);
		aniSet.start();

		mAnimationList.clear();
		mIsOnLayoutAnimation = true;
		mIsLayouted = false;
		mCurrentAnimationProgress = 0;

		result = true;
		return result;
	}

	/**
	 * Builds move-mode animators, anchored on the saved first position: snapshot views leave the
	 * child list, each new child starts from its matching snapshot view or from a computed cell
	 * before the first or after the last one, and snapshot views with no new child slide out below
	 * the last row as overlays.
	 */
	private boolean makeNextMoveLayoutAnimationList() {
		boolean result = false;

		if (mIsOnLayoutAnimation == true) {
			Log.e(TAG,
					"makeLayoutAnimationList : on layout animation");
			return result;
		}

		if (mCloneView.size() == 0) {
			Log.e(TAG, "makeLayoutAnimationList : Has no clone view");
			return result;
		}

		mAnimationList.clear();
		mRecoverLayoutMap.clear();

		// Shift between the saved and the new first visible position; new child i matches snapshot
		// view i - fixColPos. Example: saved first 12 and new first 10 give 2, so children 0 and 1
		// have no match and child 2 matches snapshot view 0.
		int fixColPos = mPrevFirstIndex - getFirstVisiblePosition();
		int duration = mMoveAnimationDuration * 1;

		View lastChildView = null;
		int lastChildViewIdx = 0;
		// Counts down from fixColPos - 1, so entering children are visited from the one next to
		// snapshot view 0 back to child 0.
		int cloneViewPos = fixColPos - 1;
		getChildAt(0).getHeight();
		boolean isEnableSizeAni = mIsEnableSizeAnimation && mHorizontalSpacing > 0;
		
		// for appearing with invisible mode
		int appearingItemIdx = 0;
		// Start cells for entering items run left and up from snapshot view 0: the first sits one
		// row above it, each next one a width further left, wrapping up a row every mPrevCulNum
		// items. Example: 3 old columns, view 0 at (0, 0) and 100 by 100 give (0, -100), (-100,
		// -100), (-200, -100), (0, -200).
		float basePosX = -1;
		float basePosY = -1;
		float curPosX = -1;
		float curPosY = -1;

		// for disappearing
		int disappearingItemIdx = 0;
		int incrementX = -1;
		int incrementY = -1;

		// remove all old views
		for (int curIndex = 0; curIndex < mCloneView.size(); ++curIndex) {
			ItemHolder itemHolder = mCloneView.valueAt(curIndex);

			this.removeViewInLayout(itemHolder.view);
		}

		// for #1, #2, #3, ...
		int childSize = getChildCount();
		for (int curIdx = 0; curIdx < childSize; ++curIdx) {
			View child = getChildAt(curIdx);
			if (cloneViewPos > -1) {
				child = getChildAt(cloneViewPos);
				// for animation view
				View cloneView = getCloneView(0);
				if (cloneView != null) {
					incrementX = cloneView.getWidth();
					incrementY = cloneView.getHeight();
				}

				if (appearingItemIdx == 0) {
					if (cloneView != null) {
						basePosX = cloneView.getX();
						basePosY = cloneView.getY();
					}
					curPosX = basePosX;
					curPosY = basePosY - incrementY;
				} else if (appearingItemIdx % mPrevCulNum == 0) {
					curPosX = basePosX;
					curPosY -= incrementY;
				} else {
					curPosX -= incrementX;
				}

				// Make size animation
				createAnimationById(child, cloneView, child, duration,
						!isEnableSizeAni);

				if (isEnableSizeAni) {
					createRightAndBottomAnimation(child, cloneView, child,
							duration);
				}

				// make move animation
				float[] startPos = { curPosX, curPosY };
				float[] endPos = { child.getX(), child.getY() };
				createMoveAnimation(child, startPos, endPos, duration);

				++appearingItemIdx;
				--cloneViewPos;
			} else {
				// A snapshot view matches this child: its bounds are recorded for restoring, then
				// size and position animate from the snapshot view to the child.
				View cloneView = getCloneView(curIdx - fixColPos);
				if (cloneView != null) {
					mRecoverLayoutMap.put(child, new Rect(child.getLeft(),
							child.getTop(), child.getRight(), child.getBottom()));

					// Make size animation
					createAnimationById(child, cloneView, child, duration,
							!isEnableSizeAni);

					if (isEnableSizeAni) {
						createRightAndBottomAnimation(child, cloneView, child,
								duration);
					}

					createMoveAnimation(child, cloneView, child, duration);
				} else {
					// Past the snapshot end: the start cell is built one row below the snapshot
					// view mPrevCulNum places before the end, or view 0 when that one is missing,
					// then steps right and wraps down a row every mPrevCulNum items. Example: 12
					// snapshot views and 3 old columns use view 9.
					View prevCloneView = getCloneView(mCloneView.size() - 1
							- (mPrevCulNum - 1));
					if (prevCloneView == null) {
						View firstView = getCloneView(0);
						if (firstView != null) {
							prevCloneView = firstView;
						}
					}

					// for animation view
					if (prevCloneView != null) {
						incrementX = prevCloneView.getWidth();
						incrementY = prevCloneView.getHeight();
					}

					if (disappearingItemIdx == 0) {
						if (prevCloneView != null) {
							basePosX = prevCloneView.getX();
							basePosY = prevCloneView.getY();
						}
						curPosX = basePosX;
						curPosY = basePosY + incrementY;
					} else if (disappearingItemIdx % mPrevCulNum == 0) {
						curPosX = basePosX;
						curPosY += incrementY;
					} else {
						curPosX += incrementX;
					}

					// Make size animation
					createAnimationById(child, prevCloneView, child, duration,
							!isEnableSizeAni);

					if (isEnableSizeAni) {
						createRightAndBottomAnimation(child, prevCloneView,
								child, duration);
					}

					// make move animation
					float[] startPos = { curPosX, curPosY };
					float[] endPos = { child.getX(), child.getY() };
					createMoveAnimation(child, startPos, endPos, duration);

					++disappearingItemIdx;
				}
			}

			child.setVisibility(View.VISIBLE);
			lastChildView = child;
			lastChildViewIdx = curIdx;
		}
		Log.d(TAG, "makeLayoutAnimationList : lastChildViewIdx = "
				+ lastChildViewIdx);
		// for #91, #92, #93, ...
		disappearingItemIdx = 0;
		basePosX = -1;
		basePosY = -1;

		curPosX = -1;
		curPosY = -1;

		if (lastChildView != null) {
			incrementX = lastChildView.getWidth();
			incrementY = lastChildView.getHeight();
		}

		for (int curIdx = childSize - (fixColPos); curIdx < mCloneView.size(); ++curIdx) {
			View child = getCloneView(curIdx);

			if (disappearingItemIdx == 0) {
				lastChildView = getChildAt(lastChildViewIdx - (getNumColumns() - 1));

				basePosX = lastChildView.getX();
				basePosY = lastChildView.getY();
				curPosX = basePosX;
				curPosY = basePosY + incrementY;
			} else {
				Log.d(TAG,
						"makeLayoutAnimationList : disappearingItemIdx%getNumColumns() = "
								+ (disappearingItemIdx % getNumColumns()));
				if (disappearingItemIdx % getNumColumns() == 0) {
					curPosX = basePosX;
					curPosY += incrementY;
				} else {
					curPosX += incrementX;
				}
			}

			checkNoneScaleAniView(child);
			// Make size animation
			createAnimationById(child, child, lastChildView, duration,
					!isEnableSizeAni);
			if (isEnableSizeAni) {
				createRightAndBottomAnimation(child, child, lastChildView,
						duration);
			}
			// Null entries get no move animator but are still counted, so later targets keep their
			// grid steps.
			if (child != null) {
				// make move animation
				float[] startPos = { child.getX(), child.getY() };
				float[] endPos = { curPosX, curPosY };
				createMoveAnimation(child, startPos, endPos, duration);
				child.setVisibility(View.VISIBLE);
				// Added at the end of the child list, so the leaving views are drawn above the new
				// children while they slide out.
				addViewInLayout(child, -1, child.getLayoutParams());
			}

			++disappearingItemIdx;
		}

		mAnimationMode = ANIMATION_MODE.ANIMATION_MOVE;

		result = true;
		return result;
	}

	/**
	 * Builds a half-length pinch list that animates the snapshot views themselves to the new
	 * cells; unmatched ones collapse toward a neighbour when columns shrank or fade when alpha is
	 * on, and only views up to cloneViewIdx are added back as overlays.
	 */
	private boolean makePreMoveLayoutAnimationList() {
		boolean result = false;
		if (mIsOnLayoutAnimation == true) {
			Log.e(TAG,
					"makeLayoutAnimationList : on layout animation");
			return result;
		}

		if (mCloneView.size() == 0) {
			Log.e(TAG, "makeLayoutAnimationList : Has no clone view");
			return result;
		}

		mAnimationList.clear();
		mRecoverLayoutMap.clear();

		if (getChildCount() == 0) {
			Log.e(TAG, "makeLayoutAnimationList : Any child view is added");
			return result;
		}

		int curColNum = getNumColumns();
		int duration = mLayoutAnimationDuration / 2;
		int lastLayoutPosX = 0;
		int lastLayoutPosY = 0;

		float differRow = getChildAt(0).getWidth();
		float differCol = getChildAt(0).getHeight();
		int subLeft = getChildAt(0).getTop();
		// When snapshot view 0 exists, the steps become its negated width and height and the
		// offset its negated top.
		if (getCloneView(0) != null) {
			differRow = -(getCloneView(0).getWidth());
			differCol = -(getCloneView(0).getHeight());
			subLeft = -(getCloneView(0).getTop());
		}
		int cloneViewIdx = 0;
		View zeroChild = getChildAt(0);
		boolean isEnableSizeAni = mIsEnableSizeAnimation && mHorizontalSpacing > 0;

		for (int updateItemIdx = 0; updateItemIdx < mCloneView.size(); ++updateItemIdx) {
			ItemHolder curHolder = mCloneView.get(updateItemIdx);
			if (curHolder == null) {
				Log.e(TAG, "makeLayoutAnimationList : " + updateItemIdx
						+ " item is not cloned");
				continue;
			}

			View cloneView = curHolder.view;
			int cloneColPos = curHolder.col;
			int cloneRowPos = curHolder.row;

			View realChild = getView(cloneColPos, cloneRowPos);

			if (realChild != null) {
				++cloneViewIdx;

				// Make size animation
				createAnimationById(cloneView, cloneView, realChild, duration,
						!isEnableSizeAni);

				if (isEnableSizeAni) {
					createRightAndBottomAnimation(cloneView, cloneView,
							realChild, duration);
				}

				// make move animation
				createMoveAnimation(cloneView, cloneView, realChild, duration);

				// The running position is kept one pixel right of the widest matched child, as the
				// target for the next unmatched view.
				lastLayoutPosX = Math.max(lastLayoutPosX,
						realChild.getRight() + 1);
				lastLayoutPosY = Math.max(lastLayoutPosY, realChild.getTop());
				continue;
			}

			if (mPrevCulNum > curColNum) {
				float[] startPos, endPos;
				++cloneViewIdx;
				if (lastLayoutPosX == 0 && lastLayoutPosY == 0) {
					startPos = new float[2];
					startPos[0] = cloneView.getX();
					startPos[1] = cloneView.getY();

					endPos = new float[2];
					endPos[0] = startPos[0] + cloneColPos * differRow;
					endPos[1] = startPos[1] + Math.abs(differCol) * cloneRowPos
							+ subLeft;

					// make move animation
					createMoveAnimation(cloneView, startPos, endPos, duration);
					createAnimationById(cloneView, cloneView, zeroChild,
							duration, !isEnableSizeAni);

					if (isEnableSizeAni) {
						createRightAndBottomAnimation(cloneView, cloneView,
								zeroChild, duration);
					}
				} else {
					startPos = new float[2];
					startPos[0] = cloneView.getX();
					startPos[1] = cloneView.getY();

					endPos = new float[2];
					endPos[0] = lastLayoutPosX;
					endPos[1] = lastLayoutPosY;

					// make move animation
					createMoveAnimation(cloneView, startPos, endPos, duration);
					createAnimationById(cloneView, cloneView, zeroChild,
							duration, !isEnableSizeAni);

					if (isEnableSizeAni) {
						createRightAndBottomAnimation(cloneView, cloneView,
								zeroChild, duration);
					}
				}

				lastLayoutPosX = 0;
				lastLayoutPosY = 0;
				continue;
			}

			if (mEnableAlphaAnimation) {
				mAnimationList.createAlphaAnimation(cloneView, duration / 2,
						1.0f, 0.0f);
			} else {
				// Without alpha, the first unmatched view in a grid that did not lose columns ends
				// the loop, so later views get no animator and are not added back.
				break;
			}

			++cloneViewIdx;
		}

		addCloneViewsInLayout(0, cloneViewIdx);

		mAnimationMode = ANIMATION_MODE.ANIMATION_PINCH;

		result = true;
		return result;

	}

	/**
	 * Builds the pinch-mode list: each snapshot view with a real child in the same cell morphs
	 * into it and fades out; unmatched views collapse toward a neighbour or fade; real children
	 * fade in; and when columns grew, the new columns slide in from the right edge.
	 */
	private boolean makeLayoutAnimationList() {
		boolean result = false;
		if (mIsOnLayoutAnimation == true) {
			Log.e(TAG,
					"makeLayoutAnimationList : on layout animation");
			return result;
		}

		if (mCloneView.size() == 0) {
			Log.e(TAG, "makeLayoutAnimationList : Has no clone view");
			return result;
		}

		mAnimationList.clear();
		mRecoverLayoutMap.clear();

		if (getChildCount() == 0) {
			Log.e(TAG, "makeLayoutAnimationList : Any child view is added");
			return result;
		}

		int curColNum = getNumColumns();
		int cloneViewIdx = 0;
		int skipCloneViewAniCount = 0;
		int duration = mLayoutAnimationDuration;
		int lastLayoutPosX = 0;
		int lastLayoutPosY = 0;

		// Step sizes for unmatched cells: the new first child's size by default, replaced by
		// snapshot view 0's negated size and top when a snapshot exists.
		float differRow = getChildAt(0).getWidth();
		float differCol = getChildAt(0).getHeight();
		int subLeft = getChildAt(0).getTop();
		if (getCloneView(0) != null) {
			differRow = -(getCloneView(0).getWidth());
			differCol = -(getCloneView(0).getHeight());
			subLeft = -(getCloneView(0).getTop());
		}
		ArrayList<ItemHolder> childViewToFade = new ArrayList<ItemHolder>(
				getChildCount());

		View zeroChild = getChildAt(0);
		View firstClone = this.getCloneView(0);

		boolean isEnableSizeAni = mIsEnableSizeAnimation && mHorizontalSpacing > 0;
		// With the first position unchanged, row 0 holds the same items, so those are animated as
		// real children from the snapshot view's place while the snapshot view is hidden.
		boolean isNeedSkipFirstRowAni = mPrevFirstIndex == getFirstVisiblePosition();
		for (int itemIdx = 0; itemIdx < mCloneView.size(); ++itemIdx) {
			ItemHolder holder = mCloneView.get(itemIdx);
			if (holder == null) {
				Log.e(TAG, "makeLayoutAnimationList : " + itemIdx
						+ " item is not cloned");
				continue;
			}

			View cloneView = holder.view;
			int cloneColPos = holder.col;
			int cloneRowPos = holder.row;

			View realChild = getView(cloneColPos, cloneRowPos);

			if (realChild != null) {
				if (isNeedSkipFirstRowAni && cloneRowPos == 0) {
					mRecoverLayoutMap.put(realChild, new Rect(
							realChild.getLeft(), realChild.getTop(),
							realChild.getRight(), realChild.getBottom()));
					// Make size animation
					createAnimationById(realChild, cloneView, realChild,
							duration, !isEnableSizeAni);
					// make move animation
					createMoveAnimation(realChild, cloneView, realChild,
							duration);

					if (isEnableSizeAni) {
						createRightAndBottomAnimation(realChild, cloneView,
								realChild, duration);
					}

					cloneView.setVisibility(View.INVISIBLE);
					realChild.setVisibility(View.VISIBLE);

					++skipCloneViewAniCount;
					++cloneViewIdx;
					continue;
				}

				// Size and position are saved before any animator is built, as the start state for
				// the real child fading in over this snapshot view.
				int[] prevCloneViewSize = new int[2];
				prevCloneViewSize[0] = cloneView.getWidth();
				prevCloneViewSize[1] = cloneView.getHeight();

				float[] prevCloneViewPos = new float[2];
				prevCloneViewPos[0] = cloneView.getX();
				prevCloneViewPos[1] = cloneView.getY();

				// Make size animation
				createAnimationById(cloneView, cloneView, realChild, duration,
						!isEnableSizeAni);

				if (isEnableSizeAni) {
					createRightAndBottomAnimation(cloneView, cloneView,
							realChild, duration);
				}

				// make move animation
				createMoveAnimation(cloneView, cloneView, realChild, duration);

				// make fade in/out animation
				if (mEnableAlphaAnimation) {
					mAnimationList.createAlphaAnimation(cloneView, duration / 2,
							1f, 0);
				} else {
					mAnimationList.createAlphaAnimation(cloneView, duration / 2,
							1f, 0, duration);
				}

				// A hardware layer lets the scaling, fading view be drawn from a cached layer.
				cloneView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

				// Running right-most and lowest matched position, used as the target for the next
				// unmatched view.
				lastLayoutPosX = Math.max(lastLayoutPosX, realChild.getRight());
				lastLayoutPosY = Math.max(lastLayoutPosY, realChild.getTop());

				ItemHolder fadeInItem = new ItemHolder(realChild,
						prevCloneViewSize, prevCloneViewPos);
				fadeInItem.cloneView = cloneView;
				childViewToFade.add(fadeInItem);

				++cloneViewIdx;
				continue;
			}

			// Columns shrank and this view has no cell. With no match before it, it moves by its
			// cell offsets; else it goes to the running position. Example: view 0 is 200 by 150 at
			// top 0; a view at col 2, row 1 at (400, 150) goes to (400 - 2*200, 150 + 150 + 0) =
			// (0, 300).
			if (mPrevCulNum > curColNum) {
				float[] startPos, endPos;
				++cloneViewIdx;
				if (lastLayoutPosX == 0 && lastLayoutPosY == 0) {
					startPos = new float[2];
					startPos[0] = cloneView.getX();
					startPos[1] = cloneView.getY();

					endPos = new float[2];
					endPos[0] = startPos[0] + cloneColPos * differRow;
					endPos[1] = startPos[1] + Math.abs(differCol) * cloneRowPos
							+ subLeft;

					// make move animation
					createMoveAnimation(cloneView, startPos, endPos, duration);
					createAnimationById(cloneView, cloneView, zeroChild,
							duration, !isEnableSizeAni);

					if (isEnableSizeAni) {
						createRightAndBottomAnimation(cloneView, cloneView,
								zeroChild, duration);
					}
				} else {
					startPos = new float[2];
					startPos[0] = cloneView.getX();
					startPos[1] = cloneView.getY();

					endPos = new float[2];
					endPos[0] = lastLayoutPosX;
					endPos[1] = lastLayoutPosY;

					// make move animation
					createMoveAnimation(cloneView, startPos, endPos, duration);
					createAnimationById(cloneView, cloneView, zeroChild,
							duration, !isEnableSizeAni);

					if (isEnableSizeAni) {
						createRightAndBottomAnimation(cloneView, cloneView,
								zeroChild, duration);
					}
				}

				// Reset so the next unmatched view again moves by its own cell offsets unless a
				// match comes first.
				lastLayoutPosX = 0;
				lastLayoutPosY = 0;
				continue;
			}

			if (mEnableAlphaAnimation) {
				mAnimationList.createAlphaAnimation(cloneView, duration, 1f, 0);
			} else {
				break;
			}

			++cloneViewIdx;
		}

		// Every matched real child fades in; with alpha on it also moves from the old position and
		// grows from the old size, view groups through id-matched subviews with their bounds saved
		// for restoring.
		for (ItemHolder aItem : childViewToFade) {
			View child = aItem.view;

			if (mEnableAlphaAnimation) {
				int[] endSize = new int[2];
				endSize[0] = child.getWidth();
				endSize[1] = child.getHeight();

				float[] endPos = new float[2];
				endPos[0] = child.getX();
				endPos[1] = child.getY();

				child.setVisibility(View.VISIBLE);
				// Visible but transparent, so the frame at progress 0 still shows only the old
				// layout.
				child.setAlpha(0);
				child.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				// Fades in over two thirds of the duration.
				mAnimationList.createAlphaAnimation(child, duration * 2 / 3, 0,
						1);

				createMoveAnimation(child, aItem.prevPos, endPos, duration);

				if (child instanceof ViewGroup) {
					mRecoverLayoutMap.put(child, new Rect(child.getLeft(),
							child.getTop(), child.getRight(), child.getBottom()));
					createAnimationById(child, aItem.cloneView, child, duration,
							true);
				} else {
					createScaleAnimation(child, aItem.prevSize, endSize,
							duration);
				}
			} else {
				child.setVisibility(View.VISIBLE);
				child.setAlpha(0);
				mAnimationList.createAlphaAnimation(child, duration / 2, 0, 1,
						duration);
			}
		}

		// When columns shrank, children after the matched ones and the first-row ones have no
		// snapshot and only fade in. Example: 6 matched, 3 in the first row and 12 children fade
		// children 9 to 11.
		if (mPrevCulNum > curColNum
				&& (childViewToFade.size() + skipCloneViewAniCount < getChildCount())) {
			for (int idx = childViewToFade.size() + skipCloneViewAniCount; idx < getChildCount(); ++idx) {
				View child = getChildAt(idx);
				child.setVisibility(View.VISIBLE);
				child.setAlpha(0);

				mAnimationList.createAlphaAnimation(child, duration, 0, 1);
			}
		}

		if (mPrevCulNum < curColNum) {
			int animatedViewCount = 0;
			int realColPos = 0;

			for (int updateItemIdx = 0; updateItemIdx < getChildCount(); ++updateItemIdx) {
				// updateItemIdx % curColNum is the child's column; columns at or past mPrevCulNum
				// are new and start beyond the right edge, each a child width further right in the
				// same row, with y lowered by one snapshot height per row index. Example: 3 to 5
				// columns and width 1000 start column 3 at x 1000.
				if (updateItemIdx % curColNum - mPrevCulNum >= 0) {
					View child = getChildAt(updateItemIdx);
					int childColPos = updateItemIdx / curColNum;

					float[] endPos = new float[2];
					endPos[0] = child.getX();
					endPos[1] = child.getY();

					float[] startPos = new float[2];
					startPos[0] = getWidth() + realColPos;
					startPos[1] = endPos[1] + Math.abs(differCol) * childColPos
							- subLeft;
					mRecoverLayoutMap.put(child, new Rect(child.getLeft(),
							child.getTop(), child.getRight(), child.getBottom()));
					createMoveAnimation(child, startPos, endPos, duration);
					createAnimationById(child, firstClone, child, duration, true);

					child.setVisibility(View.VISIBLE);

					realColPos += child.getWidth();
					continue;
				}

				// Children in old columns are counted; once the count reaches the snapshot size,
				// the rest had no snapshot and slide in from offsets of one snapshot width per
				// column and one height per row.
				if (animatedViewCount >= mCloneView.size()) {
					View child = getChildAt(updateItemIdx);
					int childColPos = updateItemIdx / curColNum;
					int childRowPos = updateItemIdx % curColNum;

					float[] endPos = new float[2];
					endPos[0] = child.getX();
					endPos[1] = child.getY();

					float[] startPos = new float[2];
					startPos[0] = endPos[0] + Math.abs(differRow) * childRowPos;
					startPos[1] = endPos[1] + Math.abs(differCol) * childColPos
							- subLeft;

					mRecoverLayoutMap.put(child, new Rect(child.getLeft(),
							child.getTop(), child.getRight(), child.getBottom()));
					createMoveAnimation(child, startPos, endPos, duration);
					createAnimationById(child, firstClone, child, duration,
							!isEnableSizeAni);

					if (isEnableSizeAni) {
						createRightAndBottomAnimation(child, child, zeroChild,
								duration);
					}

					// The 0.3 to 1 fade is only added when the start point is above the view's
					// bottom.
					if (mEnableAlphaAnimation && startPos[1] < getHeight()) {
						mAnimationList.createAlphaAnimation(child, duration,
								0.3f, 1f);
					}

					child.setVisibility(View.VISIBLE);
				}

				++animatedViewCount;
				realColPos = 0;
			}
		}

		// Snapshot views up to cloneViewIdx go back into the child list as overlays so their
		// animators are visible.
		addCloneViewsInLayout(0, cloneViewIdx);
		childViewToFade.clear();

		mAnimationMode = ANIMATION_MODE.ANIMATION_PINCH;

		result = true;
		return result;
	}

	/**
	 * Returns false for an empty list; every entry is cast to PropertyAnimator, so any other
	 * Animator type would throw.
	 */
	private boolean setLayoutAnimationStartPoint(boolean isBackward) {
		boolean result = true;
		if (mAnimationList.isEmpty()) {
			Log.e(TAG,
					"setLayoutAnimationProgress : Animation list is empty");
			result = false;
			return false;
		}

		for(Animator animator: mAnimationList.getCurrentAnimationList()) {
			PropertyAnimator aniComposite = (PropertyAnimator) animator;
			if (isBackward) {
				aniComposite.reversePoint();
			} else {
				aniComposite.setStartPoint();
			}
		}

		return result;
	}

	/**
	 * Scrubs every animator to mLayoutAnimationDuration times progress milliseconds. Example: 0.25
	 * with 666 ms gives 166 ms, the cast dropping the .5. Out-of-range progress or an empty list
	 * leaves mCurrentAnimationProgress unchanged.
	 */
	private boolean setLayoutAnimationProgress(float progress) {
		boolean result = false;
		if (progress < 0 || progress > 1) {
			Log.e(TAG,
					"setLayoutAnimationProgress : Invalid progress");
			return result;
		}

		if (mAnimationList.isEmpty()) {
			Log.e(TAG,
					"setLayoutAnimationProgress : Animation list is empty");
		} else {
			int duration = mLayoutAnimationDuration;

			for(Animator animator: mAnimationList.getCurrentAnimationList()) {
				Log.d(TAG,
						"setLayoutAnimationProgress : create PropertyAnimator gridExAni");
				PropertyAnimator aniComposite = (PropertyAnimator) animator;
				aniComposite.setCurrentPlayTime((long) (duration * progress));
			}

			mCurrentAnimationProgress = progress;
			invalidate();

			result = true;
		}
		return result;
	}

	/**
	 * Adds the snapshot views with keys prevIdx up to curIdx - 1, capped at the snapshot size, at
	 * the end of the child list without requesting layout; null entries are skipped. Returns false
	 * only for negative or reversed bounds.
	 */
	private boolean addCloneViewsInLayout(int prevIdx, int curIdx) {
		boolean result = false;
		if (prevIdx < 0 || curIdx < 0 || prevIdx > curIdx) {
			return result;
		}
		int count = mCloneView.size();
		int cloneViewIdx = prevIdx;
		for (cloneViewIdx = prevIdx; cloneViewIdx < curIdx
				&& cloneViewIdx < count; ++cloneViewIdx) {
			View item = getCloneView(cloneViewIdx);
			if (item == null) {
				Log.e(TAG, "showCurrentCloneViews : "
						+ cloneViewIdx + " item is not cloned");
				continue;
			}

			addViewInLayout(item, -1, item.getLayoutParams());
		}

		result = true;
		return result;
	}

	/**
	 * Undoes the animation state: every snapshot view is hidden and removed from the children,
	 * then every remaining child is shown with its layer type reset. mCloneView itself keeps its
	 * entries.
	 */
	private boolean showCurrentRealView() {
		boolean result = false;
		if (mCloneView == null) {
			return result;
		}

		int count = mCloneView.size();
		for (int idx = 0; idx < count; ++idx) {
			View item = getCloneView(idx);
			if (item == null) {
				Log.e(TAG, "showCurrentRealView : " + idx
						+ " item is not cloned");
				continue;
			}

			item.setVisibility(View.INVISIBLE);
			removeViewInLayout(item);
		}

		for (int idx = 0; idx < getChildCount(); ++idx) {
			View child = getChildAt(idx);
			child.setVisibility(View.VISIBLE);
			child.setLayerType(View.LAYER_TYPE_NONE, null);
		}

		result = true;
		return result;
	}

	/**
	 * Hides every current child and shows the snapshot views; returns false when there is no
	 * snapshot.
	 */
	private boolean showCurrentCloneViews() {
		boolean result = false;
		if (mCloneView.size() == 0) {
			Log.e(TAG, "Has not be cloned");
			return result;
		}

		for (int idx = 0; idx < getChildCount(); ++idx) {
			View child = getChildAt(idx);
			child.setVisibility(View.INVISIBLE);
		}

		int count = mCloneView.size();
		for (int idx = 0; idx < count; ++idx) {
			View item = getCloneView(idx);
			if (item == null) {
				Log.e(TAG, "showCurrentCloneViews : " + idx
						+ " item is not cloned");
				continue;
			}

			item.setVisibility(View.VISIBLE);
		}

		result = true;
		return result;
	}

	/**
	 * Returns topView when its id matches, else the framework's findViewById result, else the
	 * first hit among its children searched in turn; a null topView always gives null.
	 */
	private View findViewByIdRecursive(View topView, int id) {
		if (topView == null && id == -1) {
			return topView;
		} else if (topView == null) {
			return null;
		} else if (topView.getId() == id) {
			return topView;
		}

		if (topView instanceof ViewGroup) {
			View subView = ((ViewGroup) topView).findViewById(id);
			if (subView != null) {
				return subView;
			}

			for (int idx = 0; idx < ((ViewGroup) topView).getChildCount(); ++idx) {
				subView = ((ViewGroup) topView).getChildAt(idx);
				View targetView = findViewByIdRecursive(subView, id);
				if (targetView != null) {
					return targetView;
				}
			}
		}
		return null;
	}

	/**
	 * The path runs between the start and end views' current x and y, which include translation;
	 * any null view adds nothing.
	 */
	private boolean createMoveAnimation(View targetView, View startView,
			View endView, int duration) {
		boolean result = false;
		if (targetView == null || startView == null || endView == null) {
			return result;
		}

		float[] startPos = new float[2];
		startPos[0] = startView.getX();
		startPos[1] = startView.getY();

		float[] endPos = new float[2];
		endPos[0] = endView.getX();
		endPos[1] = endView.getY();

		result = createMoveAnimation(targetView, startPos, endPos, duration);
		return result;
	}

	/**
	 * Adds one x and one y translation animator to the shared list; both arrays need at least two
	 * entries.
	 */
	private boolean createMoveAnimation(View targetView, float[] startPos,
			float[] endPos, int duration) {
		boolean result = true;
		if (targetView == null || startPos == null || endPos == null) {
			result = false;
			return result;
		}

		if (startPos.length < 2 || endPos.length < 2) {
			result = false;
			return result;
		}

		float prevX = startPos[0];
		float nextX = endPos[0];
		float prevY = startPos[1];
		float nextY = endPos[1];

		mAnimationList.createTransXAnimation(targetView, duration, prevX, nextX);
		mAnimationList.createTransYAnimation(targetView, duration, prevY, nextY);

		return result;
	}

	/**
	 * Array form: adds an edge animator only for an axis whose start and end sizes differ,
	 * starting at the view's current edge; returns false for null or short arrays.
	 */
	private boolean createRightAndBottomAnimation(View targetView,
			int[] startSize, int[] endSize, int duration) {
		boolean result = true;

		if (targetView == null || startSize == null || endSize == null) {
			result = false;
			return result;
		}

		if (startSize.length < 2 || endSize.length < 2) {
			result = false;
			return result;
		}

		if (startSize[0] != endSize[0]) {
			int gap = startSize[0] - startSize[0];
			int prevRight = targetView.getRight();

			mAnimationList.createRightAnimation(targetView, duration,
					prevRight, prevRight + gap);
		}

		if (startSize[1] != endSize[1]) {
			int gap = startSize[1] - startSize[1];
			int prevBottom = targetView.getBottom();

			mAnimationList.createBottomAnimation(targetView, duration,
					prevBottom, prevBottom + gap);
		}

		return result;
	}

	/**
	 * Moves the target's right and bottom edges so its size goes from the start view's size to the
	 * end view's, measured from the target's current size. Example: target and start 100 wide,
	 * right at 300, end 150 wide: right runs 300 to 350. Equal sizes on an axis add nothing.
	 */
	private boolean createRightAndBottomAnimation(View targetView,
			View startView, View endView, int duration) {
		boolean result = false;

		if (targetView == null || startView == null || endView == null) {
			return result;
		}

		if (startView.getWidth() != endView.getWidth()) {
			int prevRight = targetView.getRight();
			int gap = startView.getWidth() - targetView.getWidth();
			prevRight = prevRight + gap;

			int nextRight = targetView.getRight();
			gap = endView.getWidth() - targetView.getWidth();
			nextRight = nextRight + gap;

			mAnimationList.createRightAnimation(targetView, duration,
					prevRight, nextRight);
		}

		if (startView.getHeight() != endView.getHeight()) {
			int prevBottom = targetView.getBottom();
			int gap = startView.getHeight() - targetView.getHeight();
			prevBottom = prevBottom + gap;

			int nextBottom = targetView.getBottom();
			gap = endView.getHeight() - targetView.getHeight();
			nextBottom = nextBottom + gap;

			mAnimationList.createBottomAnimation(targetView, duration,
					prevBottom, nextBottom);
		}

		result = true;
		return result;
	}

	/**
	 * A plain view gets one scale animator. A view group is not scaled as a whole: each child with
	 * an id is paired by id with views under the start and end views, then scaled and moved
	 * between them, nested groups recursing. With isSetSize the group's edges are then widened at
	 * once to the larger of the two sizes.
	 */
	private boolean createAnimationById(View targetView, View startView,
			View endView, int duration, boolean isSetSize) {
		boolean result = false;

		if (targetView == null || startView == null || endView == null) {
			return result;
		}

		ViewGroup targetViewGroup = null;

		if (targetView instanceof ViewGroup) {
			targetViewGroup = (ViewGroup) targetView;
		}

		if (targetViewGroup == null) {

			// create scale animation
			result = createScaleAnimation(targetView, startView, endView,
					duration);
			return result;
		}

		// set child animation recursively
		for (int idx = -1; idx < targetViewGroup.getChildCount(); ++idx) {
			View targetChild = null;
			View startChild = null;
			View endChild = null;

			if (idx != -1) {
				targetChild = targetViewGroup.getChildAt(idx);
			} else {
				targetChild = targetViewGroup;
			}

			if (targetChild == null || targetChild.getId() == View.NO_ID
					|| idx == -1) {
				continue;
			}

			int targetChildId = targetChild.getId();
			startChild = findViewByIdRecursive(startView, targetChildId);
			endChild = findViewByIdRecursive(endView, targetChildId);

			// Nested groups recurse even when no counterpart was found; the recursive call then
			// returns on its null views.
			if (targetChild instanceof ViewGroup) {
				createAnimationById(targetChild, startChild, endChild, duration,
						isSetSize);
			}

			if (startChild == null || endChild == null) {
				continue;
			}

			// create scale animation
			createScaleAnimation(targetChild, startChild, endChild, duration);

			// create move animation
			createMoveAnimation(targetChild, startChild, endChild, duration);
		}

		if (isSetSize) {
			int width = Math.max(startView.getWidth(), endView.getWidth());
			int height = Math.max(startView.getHeight(), endView.getHeight());
			int gap;
			if (targetView.getWidth() < width) {
				gap = width - targetView.getWidth();
				targetView.setRight(targetView.getRight() + gap);
			}
			if (targetView.getHeight() < height) {
				gap = height - targetView.getHeight();
				targetView.setBottom(targetView.getBottom() + gap);
			}
		}

		return result;
	}

	/**
	 * Sizes include the current scale: a 200-wide view at scaleX 0.5 counts as 100. A start or end
	 * view of zero width or height adds nothing and returns false.
	 */
	private boolean createScaleAnimation(View targetView, View startView,
			View endView, int duration) {
		boolean result = false;

		if (targetView == null || startView == null || endView == null) {
			return result;
		}

		if (startView.getWidth() == 0 || startView.getHeight() == 0) {
			Log.e(TAG, "createScaleAnimation : start view hasn't be layouted");
			return result;
		}

		if (endView.getWidth() == 0 || endView.getHeight() == 0) {
			Log.e(TAG, "createScaleAnimation : end view hasn't be layouted");
			return result;
		}

		int[] startSize = new int[2];
		startSize[0] = (int) (startView.getWidth() * startView.getScaleX());
		startSize[1] = (int) (startView.getHeight() * startView.getScaleY());

		int[] endSize = new int[2];
		endSize[0] = (int) (endView.getWidth() * endView.getScaleX());
		endSize[1] = (int) (endView.getHeight() * endView.getScaleY());

		result = createScaleAnimation(targetView, startSize, endSize, duration);

		return result;
	}

	/**
	 * Scale animation is switched off for the target when any registered view shares its id.
	 */
	private boolean createScaleAnimation(View targetView, int[] startSize,
			int[] endSize, int duration) {
		boolean bDisableScaleAni = false;

		for (int idx = 0; idx < mNoneScaleViewArray.size(); ++idx) {
			NoneScaleItem anItem = mNoneScaleViewArray.get(idx);
			if (null == anItem) {
				continue;
			}

			View itemView = anItem.getItemView();

			if (null == itemView) {
				continue;
			}

			if (itemView.getId() == targetView.getId()) {
				bDisableScaleAni = true;
				break;
			}
		}
		return createScaleAnimation(targetView, startSize, endSize, duration,
				false, bDisableScaleAni);
	}

	/**
	 * Same id check as above without building anything; false for a null target.
	 */
	private boolean checkNoneScaleAniView(View targetView) {
		boolean bDisableScaleAni = false;

		if (targetView == null) {
			return bDisableScaleAni;
		}

		for (int idx = 0; idx < mNoneScaleViewArray.size(); ++idx) {
			NoneScaleItem anItem = mNoneScaleViewArray.get(idx);
			if (null == anItem) {
				continue;
			}

			View itemView = anItem.getItemView();

			if (null == itemView) {
				continue;
			}

			if (itemView.getId() == targetView.getId()) {
				bDisableScaleAni = true;
				break;
			}
		}
		return bDisableScaleAni;
	}

	/**
	 * Scale factors are sizes divided by the target's own size. Example: target 100 wide, start
	 * 150, end 100: scaleX runs 1.5 to 1.0. When disabled, a TextView animates its right edge
	 * between the two width values and other views hold scale 1.
	 */
	private boolean createScaleAnimation(View targetView, int[] startSize,
			int[] endSize, int duration, boolean isSetSize,
			boolean bDisableScaleAni) {
		boolean result = true;

		if (targetView == null || startSize == null || endSize == null) {
			result = false;
			return result;
		}

		if (startSize.length < 2 || endSize.length < 2) {
			result = false;
			return result;
		}

		float prevWidth = startSize[0];
		float nextWidth = endSize[0];

		float prevHeight = startSize[1];
		float nextHeight = endSize[1];

		if (bDisableScaleAni) {
			if (targetView instanceof TextView) {
				int prevRight = (int) prevWidth;
				int nextRight = (int) nextWidth;

				mAnimationList.createRightAnimation(targetView, duration,
						prevRight, nextRight);
			} else {
				mAnimationList.createScaleXAnimation(targetView, duration,
						1f, 1f);

				mAnimationList.createScaleYAnimation(targetView, duration,
						1f, 1f);
			}
		} else {

			mAnimationList
					.createScaleXAnimation(targetView, duration, prevWidth
							/ targetView.getWidth(), nextWidth
							/ targetView.getWidth());

			mAnimationList.createScaleYAnimation(targetView, duration,
					prevHeight / targetView.getHeight(), nextHeight
							/ targetView.getHeight());
		}

		// A top-left pivot keeps that corner where the translation animators put it while the view
		// scales.
		targetView.setPivotX(0);
		targetView.setPivotY(0);

		if (isSetSize) {
			int width = (int) Math.max(prevWidth, nextWidth);
			int height = (int) Math.max(prevHeight, nextHeight);
			int gap;
			if (targetView.getWidth() < width) {
				gap = width - targetView.getWidth();
				targetView.setRight(targetView.getRight() + gap);
			}
			if (targetView.getHeight() < height) {
				gap = height - targetView.getHeight();
				targetView.setBottom(targetView.getBottom() + gap);
			}
		}

		return result;
	}

	/**
	 * Returns to mPrevCulNum without animation after selecting the saved first position; onLayout
	 * then applies the saved top offset. The saved count and index are cleared, so a second call
	 * fails until the next change.
	 */
	private boolean recoverPrevColNum() {
		boolean result = false;
		if (mPrevCulNum < 0) {
			Log.e(TAG,
					"recoverPrevColNum : Columns number to recover is invalid");
			return result;
		}

		// reset GridView scroll position
		if (mPrevFirstIndex > 0 || mPrevFirstViewTop != 0) {
			setSelection(mPrevFirstIndex);
			mIsNeedToRecoverScrollPos = true;
		}

		// setNumColumnsWithoutAnimation refuses while mIsOnLayoutAnimation is set, so the
		// animation callbacks clear that flag before getting here.
		setNumColumnsWithoutAnimation(mPrevCulNum);

		mIsNeedToRecoverColumNum = false;
		mPrevCulNum = -1;
		mPrevFirstIndex = -1;

		result = true;

		return result;
	}

	/**
	 * With no children the values saved earlier are kept.
	 */
	private boolean saveCurrentScrollProperty() {
		boolean result = false;
		if (getChildCount() == 0) {
			Log.e(TAG, "saveCurrentScrollProperty : empty view");
			return result;
		}

		int firstPos = getFirstVisiblePosition();
		View firstView = getChildAt(0);

		if (firstView == null) {
			Log.e(TAG, "saveCurrentScrollProperty : fail to find first visible view");
			return result;
		}

		mPrevFirstIndex = firstPos;
		mPrevFirstViewTop = firstView.getTop();

		result = true;
		return result;
	}
	
	/**
	 * Steps above 5 are ignored without a log.
	 */
	public void setUnitNumColumns(int unitColCnt)
	{
		if(unitColCnt <= 5)
			mColumnUnitCount = unitColCnt;
	}
	
	/**
	 * Minimums above 5 are ignored without a log; onScale stops removing columns at this count.
	 */
	public void setMinNumColumns(int minColCnt)
	{
		if(minColCnt <= 5)
			mMinColumnCount = minColCnt;		
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if ((mRecoverPrevColNumTime > 0
				&& ((SystemClock.uptimeMillis() - mRecoverPrevColNumTime) < BLOCK_ONSCALE_TIMEOUT))) {
			return true;
		} else {
			mRecoverPrevColNumTime = 0;
		}

		long pinchTime = detector.getEventTime() - mPinchStartTime;
		float prevPinchDistance = mCurrentSpan;
		mCurrentSpan = detector.getCurrentSpan();
		// Example: a span jump from 300 to 420 is taken as 350.
		if (Math.abs(mCurrentSpan - prevPinchDistance) > MAX_PINCH_DISTANCE) {
			if (prevPinchDistance < mCurrentSpan) {
				mCurrentSpan = prevPinchDistance + MAX_PINCH_DISTANCE;
			} else {
				mCurrentSpan = prevPinchDistance - MAX_PINCH_DISTANCE;
			}
		}
		float pinchDistance = mCurrentSpan - prevPinchDistance;
		boolean bValidDistance = false;
		float prevDistanace = -1f;

		prevDistanace = mCurrentSpan - mPrevSpan;

		// The direction changes only after the span moves more than 10 pixels from mPrevSpan,
		// which then moves to the previous step's span.
		if (Math.abs(prevDistanace) > 10f) {
			bValidDistance = true;
			mPrevSpan = prevPinchDistance;
			if (mPrevSpan > mCurrentSpan) {
				mPinchDirection = DIRECTION.DIRECTION_PINCH_IN;
				Log.d(TAG, "onScale : set DIRECTION_PINCH_IN");
			} else {
				mPinchDirection = DIRECTION.DIRECTION_PINCH_OUT;
				Log.d(TAG, "onScale : set DIRECTION_PINCH_OUT");
			}
		}

		if (mIsOnLayoutAnimation) {
			Log.d(TAG, "onScale : on layout animation");
			return true;
		}

		int colNum = getNumColumns();

		Log.d(TAG, "onScale : colNum = " + colNum);

		// With nothing built, a valid move requests a change by mColumnUnitCount, built in the
		// following onLayout; pinch in stops at mMaxColumnCount and pinch out at mMinColumnCount,
		// returning false there.
		if (mAnimationList.isEmpty() && bValidDistance) {
			if (mPinchDirection == DIRECTION.DIRECTION_PINCH_IN) {
				if (colNum >= mMaxColumnCount) {
					return false;
				}
				setNumColumnsWithAnimation(mColumnUnitCount + colNum);
			} else if (mPinchDirection == DIRECTION.DIRECTION_PINCH_OUT) {
				if (colNum <= mMinColumnCount) {
					return false;
				}
				setNumColumnsWithAnimation(colNum - mColumnUnitCount);
			}

			return true;
		}

		// The span change becomes progress against half the width. Example: width 1000 and a 50 px
		// step give 0.1. When columns grew, a growing span lowers progress, otherwise it raises
		// it; the sum is clamped to 0..1.
		float addingProgress = (pinchDistance) / (getWidth() / 2f);

		float currentProgress = mCurrentAnimationProgress;
		if (mPrevCulNum < colNum) {
			currentProgress -= addingProgress;
		} else {
			currentProgress += addingProgress;
		}

		currentProgress = Math.max(0, currentProgress);
		currentProgress = Math.min(1, currentProgress);

		// Pinch mode scrubs on every step, with no flick window and no rollback.
		if (!mIsEnabledMoveAnimation) {
			setLayoutAnimationProgress(currentProgress);
			return true;
		}

		// Early in the gesture, move mode waits so a flick can play the change without being
		// scrubbed.
		if (pinchTime < mPinchFlickThreadholdTime) {
			Log.d(TAG, "onScale : On checking flick");
			return true;
		}

		// Dragging a move-mode change back to 0 undoes it at once: the old count returns, the list
		// is dropped and onScale is muted for BLOCK_ONSCALE_TIMEOUT.
		if (currentProgress == 0 && mCurrentAnimationProgress != 0) {
			recoverPrevColNum();
			mAnimationList.clear();
			mCurrentAnimationProgress = 0;
			mRecoverPrevColNumTime = SystemClock.uptimeMillis();
		} else {
			setLayoutAnimationProgress(currentProgress);
		}

		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		super.onTouchEvent(mTouchCancelEvent); // cancel touch event
		mPinchStartTime = detector.getEventTime();
		mCurrentSpan = detector.getCurrentSpan();
		mPrevSpan = mCurrentSpan;
		mIsOnPinchOperation = true;
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		DIRECTION lastPinchDirection = mPinchDirection;
		boolean isPinchFlick = mIsPinchFlicked;
		mPinchStartTime = 0;
		mCurrentSpan = 0;
		mPrevSpan = 0;
		mIsOnPinchOperation = false;
		mPinchDirection = DIRECTION.DIRECTION_NONE;
		mIsPinchFlicked = false;

		if (mIsOnLayoutAnimation) {
			Log.d(TAG, "onScaleEnd : On layout animation");
			return;
		}

		// The change may still be waiting for layout; the flag makes onLayout play it once built.
		if (mAnimationList.isEmpty()) {
			Log.d(TAG,
					"onScaleEnd : GridView hasn't be layouted. Invoke auto start flag to play animation after layout progress");
			mInvokeStartAnimation = true;
			return;
		}

		int curColNum = this.getNumColumns();

		boolean isBackward = false;
		// Backward when the last direction undoes the change: pinch out after columns grew or
		// pinch in after they shrank. Example: 3 to 4 columns and then spreading the fingers plays
		// backward.
		if ((lastPinchDirection == DIRECTION.DIRECTION_PINCH_OUT && curColNum > mPrevCulNum)
				|| (lastPinchDirection == DIRECTION.DIRECTION_PINCH_IN && curColNum < mPrevCulNum)) {
			Log.d(TAG, "onScaleEnd : reverse animation");
			isBackward = true;
		}

		// Move mode replaces the direction check above with the flick and progress test.
		if (mIsEnabledMoveAnimation) {
			// a short, slow pinch rolls the columns change back
			if (!isPinchFlick && !(mCurrentAnimationProgress > mMoveAnimationThreshold)) {
				isBackward = true;
			} else {
				isBackward = false;
			}

			playMoveLayoutAnimation(isBackward);
			mIsPinchFlicked = false;
		} else {
			playLayoutAnimation(isBackward);
		}

		// Read by the end and cancel callbacks to restore mPrevCulNum.
		mIsNeedToRecoverColumNum = isBackward;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		// Cleared first so recoverPrevColNum and the relayout below are not refused.
		mIsOnLayoutAnimation = false;
		
		// Puts back the right and bottom edges of the views recorded while building.
		if (!mRecoverLayoutMap.isEmpty()) {
			Set<View> layoutAniOutView = mRecoverLayoutMap.keySet();
			for (View aChild : layoutAniOutView) {
				Rect updatedRect = mRecoverLayoutMap.get(aChild);

				aChild.setBottom(updatedRect.bottom);
				aChild.setRight(updatedRect.right);
			}

			mRecoverLayoutMap.clear();
		}

		showCurrentRealView();

		if (mIsNeedToRecoverColumNum) {
			Log.d(TAG, "onAnimationEnd : recoverPrevColNum");
			recoverPrevColNum();
		}

		if (mLayoutAnimationListener != null) {
			mLayoutAnimationListener.onAnimationEnd(this);
		}

		mAnimationMode = ANIMATION_MODE.ANIMATION_NONE;

		super.layoutChildren();
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		mIsOnLayoutAnimation = false;

		// Only views recorded in mRecoverLayoutMap get their right and bottom edges back; others
		// keep any edges changed while building.
		if (!mRecoverLayoutMap.isEmpty()) {
			Set<View> layoutAniOutView = mRecoverLayoutMap.keySet();
			for (View aChild : layoutAniOutView) {
				Rect updatedRect = mRecoverLayoutMap.get(aChild);

				aChild.setBottom(updatedRect.bottom);
				aChild.setRight(updatedRect.right);
			}

			mRecoverLayoutMap.clear();
		}

		// Removes the snapshot overlays and shows the real children before any rollback relayout.
		showCurrentRealView();

		if (mIsNeedToRecoverColumNum) {
			Log.d(TAG, "onAnimationEnd : recoverPrevColNum");
			recoverPrevColNum();
		}

		if (mLayoutAnimationListener != null) {
			mLayoutAnimationListener.onAnimationEnd(this);
		}

		mAnimationMode = ANIMATION_MODE.ANIMATION_NONE;
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
		if (mLayoutAnimationListener != null) {
			mLayoutAnimationListener.onAnimationStart(this);
		}
	}
}
