/*
 * Makes a GridView animate between column counts, either while the user pinches or at once through
 * forcePinchIn and forcePinchOut. A column change first records the scroll position and keeps the
 * current children as hidden "clone" views indexed by their old column and row, then applies the
 * new count. The next onLayout re-binds the adapter and builds a list of PropertyAnimator tracks
 * that carry each view from its clone geometry to its new place. A pinch scrubs that list by span
 * distance, or it plays as an AnimatorSet. The animator callbacks restore the bounds that were
 * changed, drop the clones and may revert to the old count. The flags mIsLayouted,
 * mIsOnLayoutAnimation, mNeedToLayoutAnimation and mInvokeStartAnimation order these steps.
 */
package com.samsung.android.videolist.list.local.view;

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

import com.samsung.android.videolist.list.local.animator.PropertyAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Listens to its own AnimatorSet runs to tear the transition down when they finish, and receives
 * scale callbacks from the detector that dispatchTouchEvent feeds.
 */
public class GridViewEx extends GridView implements Animator.AnimatorListener,
        ScaleGestureDetector.OnScaleGestureListener {

    private static final String TAG = "GridViewEx";
    private final boolean mIsEnableSizeAnimation = true;
    /**
     * Tracks waiting to be played or scrubbed; findMatchAnimator puts every property with the same
     * duration and start delay into one PropertyAnimator, so those tracks stay in step. The play
     * methods empty it once the set starts.
     */
    private final ArrayList<PropertyAnimator> mAnimationList = new ArrayList<PropertyAnimator>();

    /**
     * Duration of pinch-mode tracks, and also the span that setLayoutAnimationProgress maps
     * progress onto, so progress 0.5 seeks every animator to 333 ms.
     */
    private final int mLayoutAnimationDuration = 666;
    private final OnNumColumnsChangeListener mColumnsChangeListener = null;
    private enum DIRECTION {
        DIRECTION_NONE, DIRECTION_PINCH_IN, DIRECTION_PINCH_OUT
    };

    /**
     * Set by onScale once the span has drifted more than 10 px, and reset to none in onScaleEnd;
     * onScaleEnd compares it with the column change to decide whether to reverse.
     */
    private DIRECTION mPinchDirection = DIRECTION.DIRECTION_NONE;
    /**
     * Column count before the last change, read by the pinch builders and by onScaleEnd; -1 means
     * there is nothing to go back to, and recoverPrevColNum then refuses to act.
     */
    private int mPrevCulNum = -1;
    /**
     * Copy of the horizontal spacing, clamped at 0; when positive, the builders animate right and
     * bottom edges instead of widening target bounds.
     */
    private int mHorizontalSpacing = 0;

    /**
     * Stored so onLayout can set the same adapter again and have the children built anew for the
     * new column count.
     */
    private ListAdapter mAdapter = null;
    /**
     * True after onLayout has run, false again after a column change or once playback starts;
     * playback needs it, and layoutChildren uses it to decide whether to skip layout.
     */
    private boolean mIsLayouted = false;

    /**
     * Request to play the built animation straight after the next layout, rather than wait for
     * pinch scrubbing.
     */
    private boolean mInvokeStartAnimation = false;
    /**
     * Set when children were captured as clones; the next onLayout builds the animation list and
     * then clears it.
     */
    private boolean mNeedToLayoutAnimation = false;
    /**
     * True while an AnimatorSet runs; layout, touch, column changes and list building are refused
     * until an animator callback clears it.
     */
    private boolean mIsOnLayoutAnimation = false;

    private enum ANIMATION_MODE{
        ANIMATION_NONE, ANIMATION_PINCH, ANIMATION_MOVE
    };
    /**
     * Which builder made the current list; a forward move playback rebuilds the list when it came
     * from the pinch builder.
     */
    private ANIMATION_MODE mAnimationMode = ANIMATION_MODE.ANIMATION_NONE;

    /**
     * Old children captured by scrapCurrentViews, keyed 0..n-1 in child order, each with its old
     * column and row.
     */
    private SparseArray<ItemHolder> mCloneView = null;
    /**
     * Wraps a view whose id marks items that should not be scaled during transitions.
     */
    private static class NoneScaleItem {
        public final View itemView;
        public NoneScaleItem(View itemView) {
            this.itemView = itemView;
        }
        public View getItemView() {
            return itemView;
        }
    }
    /**
     * Ring of up to 24 such entries, filled by setDisableScaleAnimation and matched by view id.
     */
    private SparseArray<NoneScaleItem> mNoneScaleViewArray = null;
    private int mNoneScaleArrayIndex = 0;

    /**
     * Last progress applied, from 0 to 1; onScale adds span deltas to it, and onScaleEnd compares
     * it with the 0.09 threshold in move mode.
     */
    private float mCurrentAnimationProgress = 0.0f;
    /**
     * Original bounds of views whose right or bottom edge may change during the transition; the
     * animator callbacks put the right and bottom edges back from it.
     */
    private HashMap<View, Rect> mRecoverLayoutMap = null;

    /**
     * Selects the move builder, the flick and threshold rules in the pinch callbacks, and is
     * required by forcePinchIn and forcePinchOut.
     */
    private boolean mIsEnabledMoveAnimation = false;
    private boolean mEnableAlphaAnimation = false;

    //Pinch operation
    private long mPinchStartTime = 0;
    /**
     * Upper limit on columns; setMaxNumColumns will not raise it beyond 7.
     */
    private int mMaxColumnCount = 7;
    private ScaleGestureDetector mScaleGestureDetector = null;
    private boolean mIsOnPinchOperation = false;
    private float mPrevSpan = 1.0f;
    private float mCurrentSpan = 1.0f;
    /**
     * Synthetic cancel event that onScaleBegin passes to the list's own touch handling, so a
     * scroll or press in progress ends before the pinch takes over.
     */
    private MotionEvent mTouchCancelEvent = null;
    /**
     * Fed every DOWN and MOVE in dispatchTouchEvent so flick speed is known when the pinch ends.
     */
    private VelocityTracker mVelocityTracker = null;
    /**
     * Uptime of the last revert to the previous column count; onScale ignores events for 200 ms
     * after it.
     */
    private long mRecoverPrevColNumTime;
    /**
     * Set during two-finger moves when a pointer is fast enough, and read by onScaleEnd to play
     * forward.
     */
    private boolean mIsPinchFlicked = false;
    /**
     * Asks the animator end and cancel callbacks to restore the previous column count.
     */
    private boolean mIsNeedToRecoverColumNum = false;

    /**
     * Set by recoverPrevColNum so the next onLayout shifts the first child back by the saved
     * offset.
     */
    private boolean mIsNeedToRecoverScrollPos = false;
    /**
     * First visible adapter position saved before a change; -1 after recovery.
     */
    private int mPrevFirstIndex = -1;
    /**
     * Top of the first child saved with it, usually zero or negative when the row is partly
     * scrolled off.
     */
    private int mPrevFirstViewTop = 0;

    private OnLayoutAnimationListener mLayoutAnimationListener = null;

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
     * Counts above 7 are only logged and the old maximum stays; lower values, even zero or
     * negative, are accepted as given.
     */
    public void setMaxNumColumns(int maxCol) {
        if (maxCol > 7) {
            Log.e(TAG, "Maximum columns number couldn't be bigger than 7");
        } else {
            this.mMaxColumnCount = maxCol;
        }
    }

    public void setOnLayoutAnimationListener(OnLayoutAnimationListener listener) {
        mLayoutAnimationListener = listener;
    }

    /**
     * Gates both feeding the scale detector and the force pinch methods.
     */
    private boolean bPinchOperation = false;

    public void setPinchZoomOperation(boolean enable) {
        bPinchOperation = enable;
    }

    public boolean isLayoutOnAnimation() {
        return mIsOnLayoutAnimation;
    }

    /**
     * Column step used by each pinch or force call, for example 3 columns with unit 1 becomes 4 on
     * pinch in.
     */
    private int mColumnUnitCount = 1;
    private int mMinColumnCount = 1;

    /**
     * Adds columns with animation; with 6 columns, unit 2 and max 7 it requests 8, which
     * setNumColumnsWithAnimation rejects because it exceeds the maximum.
     */
    public void forcePinchIn() {
        if (bPinchOperation && mIsEnabledMoveAnimation) {
            int colNum = getNumColumns();
            if (colNum < mMaxColumnCount) {
                setNumColumns(colNum + mColumnUnitCount, true);
            }
        }
    }

    /**
     * Removes one unit of columns with animation while above the minimum, needing both pinch and
     * move modes to be enabled.
     */
    public void forcePinchOut() {
        if (bPinchOperation && mIsEnabledMoveAnimation) {
            int colNum = getNumColumns();
            if (colNum > mMinColumnCount) {
                setNumColumns(colNum - mColumnUnitCount, true);
            }
        }
    }

    /**
     * Keeps the adapter so onLayout can bind it again when a transition starts.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        this.mAdapter = adapter;
        super.setAdapter(adapter);
    }

    /**
     * Shared by all constructors; quick scale is turned off so a double-tap-and-drag does not
     * start a scale gesture and change columns.
     */
    private void init() {
        mCloneView = new SparseArray<ItemHolder>();
        mNoneScaleViewArray = new SparseArray<GridViewEx.NoneScaleItem>();
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
        mScaleGestureDetector.setQuickScaleEnabled(false);
        mRecoverLayoutMap = new HashMap<View, Rect>();
        // Down and event times are 0; this event is sent only to the list's own onTouchEvent.
        mTouchCancelEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        mVelocityTracker = VelocityTracker.obtain();
    }

    /**
     * The stored copy is clamped (-4 becomes 0) so the builders' positive-spacing test works,
     * while the platform still receives the value as given.
     */
    @Override
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.mHorizontalSpacing = horizontalSpacing;
        if (mHorizontalSpacing < 0) {
            mHorizontalSpacing = 0;
        }
        super.setHorizontalSpacing(horizontalSpacing);
    }

    /**
     * Public column changes always take the non-animated path, which also tears down any clones
     * still shown.
     */
    @Override
    public void setNumColumns(int numColumns) {
        setNumColumnsWithoutAnimation(numColumns);
    }

    /**
     * On success with animation, asks onLayout to play immediately, so a forced change does not
     * wait for pinch scrubbing.
     */
    private void setNumColumns(int numColumns, boolean withAni) {
        if (withAni) {
            if (setNumColumnsWithAnimation(numColumns)) {
                mInvokeStartAnimation = true;
                if (mColumnsChangeListener != null) {
                    mColumnsChangeListener.onNumColumnsChanged(mPrevCulNum, getNumColumns(), true);
                }
            }
        } else {
            setNumColumnsWithoutAnimation(numColumns);
        }
    }

    public void enableMoveLayoutAnimationMode(boolean enable) {
        mIsEnabledMoveAnimation = enable;
    }

    public void enableAlphaAnimation(boolean enable) {
        mEnableAlphaAnimation = enable;
    }

    /**
     * Starts an animated change by recording scroll, capturing children as clones and applying the
     * new count so the next onLayout builds the tracks. Returns true only when the count actually
     * changed; equal counts return false silently, and counts above the maximum, counts of zero or
     * below, or a running animation are refused with a log.
     */
    private boolean setNumColumnsWithAnimation(int numColumns) {
        Log.d(TAG, "setNumColumnsWithAnimation " + numColumns);
        boolean result = false;
        if (mMaxColumnCount < numColumns) {
            Log.e(TAG, "Maximum columns number is " + mMaxColumnCount);
        } else {
            if (mIsOnLayoutAnimation) {
                Log.e(TAG, "setNumColumnsWithAnimation : On layout animation");
            } else {
                if (getNumColumns() != numColumns) {
                    if (numColumns > 0) {
                        mIsLayouted = false;
                        mPrevCulNum = getNumColumns();
                        saveCurrentScrollProperty();
                        // With no children there is nothing to capture, so no animation is built
                        // and the grid simply relays out.
                        if (getChildCount() > 0) {
                            scrapCurrentViews();
                            mNeedToLayoutAnimation = true;
                        }

                        // Position 0 already sits at the top; later positions are re-selected so
                        // the new layout starts near the same item.
                        if (mPrevFirstIndex > 0) {
                            setSelection(mPrevFirstIndex);
                        }

                        super.setNumColumns(numColumns);

                        if (mColumnsChangeListener != null) {
                            mColumnsChangeListener.onNumColumnsChanged(mPrevCulNum, getNumColumns(), false);
                        }
                        result = true;
                    } else {
                        Log.e(TAG, "setNumColumnsWithAnimation : invalid columns number is requested");
                    }
                }
            }
        }
        return result;
    }

    /**
     * Changes the count at once: cancels any pending build and takes clones out of the layout so
     * only real children are shown.
     */
    private void setNumColumnsWithoutAnimation(int numColumns) {
        if (mMaxColumnCount < numColumns) {
            Log.e(TAG, "Maximum columns number is " + mMaxColumnCount);
        } else {
            if (mIsOnLayoutAnimation) {
                Log.e(TAG, "setNumColumnsWithoutAnimation : On layout animation");
            } else {
                if (getNumColumns() != numColumns) {
                    if (numColumns > 0) {
                        mIsLayouted = false;
                        mPrevCulNum = getNumColumns();
                        mNeedToLayoutAnimation = false;
                        showCurrentRealView();
                        super.setNumColumns(numColumns);
                    }
                }
            }
        }
    }

    /**
     * While an animation runs the whole layout is skipped, so positions set up for the animation
     * are not overwritten mid-play.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mIsOnLayoutAnimation) {
            Log.e(TAG, "onLayout : On layout animation");
        } else {
            if (mNeedToLayoutAnimation) {
                // Setting the stored adapter again makes the following layout build the children
                // anew for the new column count instead of reusing the old arrangement.
                super.setAdapter(mAdapter);
            }

            super.onLayout(changed, l, t, r, b);

            mIsLayouted = true;

            // After a revert, moves the first child by the saved top offset, for example -40 lifts
            // it 40 px, then lays the rest out around it to restore the old scroll.
            if (mIsNeedToRecoverScrollPos) {
                View childView = getChildAt(0);
                if (childView != null) {
                    childView.setTop(childView.getTop() + mPrevFirstViewTop);
                    childView.setBottom(childView.getBottom() + mPrevFirstViewTop);
                }
                mPrevFirstViewTop = 0;
                mIsNeedToRecoverScrollPos = false;
                super.layoutChildren();
            } else {
                if (mNeedToLayoutAnimation) {
                    if (mIsEnabledMoveAnimation) {
                        // Move mode re-selects the saved first position and lays out again, so the
                        // first visible index lines up with the captured one and the index gap
                        // stays small.
                        if (mPrevFirstIndex > 0) {
                            setSelection(mPrevFirstIndex);
                            super.layoutChildren();
                        }
                        // Hides the new children and shows the clones, builds the tracks, then
                        // seeks to 0 so every view starts at its old geometry.
                        showCurrentCloneViews();
                        makeNextMoveLayoutAnimationList();
                        setLayoutAnimationProgress(0);

                        // Force calls and flick ends play now; otherwise the built list waits for
                        // onScale to scrub it.
                        if (mInvokeStartAnimation) {
                            playMoveLayoutAnimation(false);
                            mInvokeStartAnimation = false;
                        }
                    } else {
                        showCurrentCloneViews();
                        makeLayoutAnimationList();
                        setLayoutAnimationProgress(0);
                        if (mInvokeStartAnimation) {
                            playMoveLayoutAnimation(false);
                            mInvokeStartAnimation = false;
                        }
                    }
                    mNeedToLayoutAnimation = false;
                } else {
                    // No animation was built in this pass, so a stale play request is dropped.
                    if (mInvokeStartAnimation) {
                        mInvokeStartAnimation = false;
                    }
                }
            }
        }
    }

    /**
     * Once a list is built and onLayout has finished, later layout passes are skipped so the
     * geometry prepared for the tracks stays put; before that, and when no list exists, normal
     * layout runs.
     */
    @Override
    protected void layoutChildren() {
        if (mIsOnLayoutAnimation) {
            Log.d(TAG, "layoutChildren : On layout animation");
        } else {
            if (!mAnimationList.isEmpty()) {
                if (mIsLayouted) {
                    Log.d(TAG, "layoutChildren : Already animation are made");
                } else {
                    super.layoutChildren();
                }
            } else {
                super.layoutChildren();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        boolean isMultiTouchCase = true;

        // Only DOWN, UP, CANCEL and MOVE with two or more pointers reach the scale detector;
        // single-pointer moves and other actions, such as pointer down, are kept from it.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mVelocityTracker.clear();
                mVelocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(ev);
                // Velocity in pixels per second, capped at 8000.
                mVelocityTracker.computeCurrentVelocity(1000, 8000);

                final int pointerCount = ev.getPointerCount();

                if (pointerCount < 2) {
                    isMultiTouchCase = false;
                    break;
                }
                // Flick is re-judged on every two-finger move: it is set if any pointer's X or Y
                // velocity is above 200 px/s, a signed test, so only motion toward larger x or y
                // counts.
                mIsPinchFlicked = false;
                for (int i=0; i<pointerCount; i++) {
                    int id = ev.getPointerId(i);
                    if (mVelocityTracker.getXVelocity(id) > 200 || mVelocityTracker.getYVelocity(id) > 200) {
                        mIsPinchFlicked = true;
                        break;
                    }
                }
                break;
            default:
                isMultiTouchCase = false;
                break;
        }

        if (bPinchOperation && isMultiTouchCase) {
            mScaleGestureDetector.onTouchEvent(ev);
        }

        // Events are consumed without scrolling the list while animating or pinching.
        if (mIsOnLayoutAnimation || mIsOnPinchOperation || super.dispatchTouchEvent(ev)) {
            return true;
        }

        return false;
    }

    /**
     * Swallows events while animating or pinching, and also while an immediate play is pending but
     * layout has not yet run.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsOnLayoutAnimation && !mIsOnPinchOperation) {
            if (mInvokeStartAnimation && !mIsLayouted) {
                Log.d(TAG, "onTouchEvent : mInvokeStartAnimation is true, return true..");
                return true;
            }
            return super.onTouchEvent(ev);
        } else {
            return true;
        }
    }

    /**
     * Clones are keyed 0..n-1, so the position is the key; an empty map, a position past the end
     * or a negative key gives null.
     */
    private View getCloneView(int position) {
        if (mCloneView.size() == 0) {
            Log.e(TAG, "getCloneView : Has no clone view");
            return null;
        }

        if (position < mCloneView.size()) {
            ItemHolder holder = mCloneView.get(position);
            if (holder != null) {
                return holder.view;
            }
        }
        return null;
    }

    /**
     * Maps a column and row in the current grid to child index row × columns + col; a column
     * beyond the count gives null, and an index past the children gives null from getChildAt.
     */
    private View getView(int col, int row) {
        int aCurColNum = getNumColumns();
        if (aCurColNum <= col) {
            return null;
        }
        return getChildAt(aCurColNum * row + col);
    }

    /**
     * The 25th call wraps to slot 0 and overwrites the oldest entry; any view sharing the id of a
     * stored view is treated as non-scaling.
     */
    public void setDisableScaleAnimation(View view) {
        NoneScaleItem noneScaleItem = new NoneScaleItem(view);
        if (mNoneScaleArrayIndex == 24) {
            mNoneScaleArrayIndex = 0;
        }
        mNoneScaleViewArray.put(mNoneScaleArrayIndex++, noneScaleItem);
    }

    /**
     * Records each child with col = i % columns and row = i / columns, so with 3 columns child 7
     * becomes col 1, row 2, then hides it so only clones can show it later.
     */
    private void scrapCurrentViews() {
        if (getChildCount() == 0) {
            Log.e(TAG, "scrapCurrentView : Has no child view");
        } else {
            final int colNum = getNumColumns();
            mCloneView.clear();

            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                ItemHolder itemHolder = new ItemHolder(childView, (i%colNum), (i/colNum));
                mCloneView.append(i, itemHolder);
                childView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Builds a fresh Animator list from the tracks for AnimatorSet and for the seek and
     * start-point loops.
     */
    private ArrayList<Animator> getCurrentAnimationList() {
        ArrayList<Animator> aniList = new ArrayList<Animator>();
        Iterator<PropertyAnimator> iterator = mAnimationList.iterator();
        while (iterator.hasNext()) {
            PropertyAnimator animator = iterator.next();
            aniList.add(animator);
        }
        return aniList;
    }

    /**
     * Plays the built list as one AnimatorSet, with this view as listener. It needs a finished
     * layout, no running animation and a non-empty list. A forward play of a pinch-built list
     * first rebuilds it as a move list, and if that fails the list is dropped.
     */
    private void playMoveLayoutAnimation(boolean reverse) {
        if (!mIsLayouted) {
            Log.e(TAG, "playMoveLayoutAnimation : GridView hasn't be layouted yet");
            return;
        }

        if (mIsOnLayoutAnimation) {
            Log.e(TAG, "playMoveLayoutAnimation : on Layout animation");
            return;
        }

        if (mAnimationList.isEmpty()) {
            Log.e(TAG, "playMoveLayoutAnimation : Animation hasn't made yet");
            return;
        }

        if (mAnimationMode == ANIMATION_MODE.ANIMATION_PINCH && reverse == false) {
            Log.d(TAG, "playMoveLayoutAnimation: Current animation mode is pinch animation. Clear animation and make move animation");
            if (!makeNextMoveLayoutAnimationList()) {
                Log.e(TAG, "playMoveLayoutAnimation: Fail to make move animation");
                mAnimationList.clear();
                return;
            }
        }

        // Puts each animator at its start point, or at its reversed point when reverse is true,
        // before starting.
        setLayoutAnimationStartPoint(reverse);

        AnimatorSet aniSet = new AnimatorSet();
        aniSet.playTogether(getCurrentAnimationList());

        Log.d(TAG, "animation size = " + getCurrentAnimationList().size());

        aniSet.addListener(this);
        aniSet.start();
        // The set has been given its own list, so clearing here leaves the builders and onScale's
        // empty check free for the next gesture.
        mAnimationList.clear();

        // mIsLayouted goes false so any later play needs a fresh layout first.
        mIsOnLayoutAnimation = true;
        mIsLayouted = false;
        mInvokeStartAnimation = false;
        mCurrentAnimationProgress = 0;
    }

    /**
     * Same playback as the move variant without the mode rebuild, used when move mode is off; it
     * leaves mInvokeStartAnimation unchanged.
     */
    private void playLayoutAnimation(boolean reverse) {
        if (!mIsLayouted) {
            Log.e(TAG, "playLayoutAnimation : GridView hasn't be layouted yet");
            return;
        }

        if (mIsOnLayoutAnimation) {
            Log.e(TAG, "playLayoutAnimation : on Layout animation");
            return;
        }

        if (mAnimationList.isEmpty()) {
            Log.e(TAG, "playLayoutAnimation : Animation hasn't made yet");
            return;
        }

        setLayoutAnimationStartPoint(reverse);

        AnimatorSet aniSet = new AnimatorSet();
        aniSet.playTogether(getCurrentAnimationList());

        Log.d(TAG, "animation size = " + getCurrentAnimationList().size());

        aniSet.addListener(this);
        aniSet.start();
        mAnimationList.clear();

        mIsOnLayoutAnimation = true;
        mIsLayouted = false;
        mCurrentAnimationProgress = 0;
    }

    /**
     * Builds move tracks. The gap between the saved first position and the new one decides which
     * new children have no clone. Children that do have one, clone i − gap, move from it. Gap
     * children stack above the first clone, children past the clones start below the last clone
     * row, and clones with no child move off below the last row. Returns false during animation or
     * with no clones.
     */
    private boolean makeNextMoveLayoutAnimationList() {
        if (mIsOnLayoutAnimation) {
            Log.e(TAG, "makeLayoutAnimationList : on layout animation");
            return false;
        }

        if (mCloneView.size() == 0) {
            Log.e(TAG, "makeLayoutAnimationList : Has no clone view");
            return false;
        }

        mAnimationList.clear();
        mRecoverLayoutMap.clear();

        // For example, saved first position 12 with first visible now 10 gives gap 2: children 0
        // and 1 come from above, and child 2 pairs with clone 0.
        final int indexGap = mPrevFirstIndex - getFirstVisiblePosition();

        final int duration = 300;
        int lastChildViewIndex = 0;
        View childView = null;
        int xIncrementValue = -1;
        int yIncrementValue = -1;
        // The gap branch takes children indexGap−1 down to 0, so the item just before the first
        // clone is placed first, one row above it.
        int gapCount = indexGap - 1;
        float gapCloneViewX = -1;
        float gapCloneViewY = -1;
        float cloneViewX = -1;
        float cloneViewY = -1;
        boolean isSizeChanged = false;
        if (mHorizontalSpacing > 0) {
            isSizeChanged = true;
        } else {
            isSizeChanged = false;
        }
        int gapFirstIndex = 0;
        int replacedIndex = 0;

        // Clones leave the layout so getChildCount and getChildAt see only the new children;
        // clones that have to leave the screen are added back at the end.
        for (int i = 0; i < mCloneView.size(); i++) {
            ItemHolder holder = mCloneView.valueAt(i);
            removeViewInLayout(holder.view);
        }

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            childView = getChildAt(i);

            if(gapCount > -1) {
                childView = getChildAt(gapCount);

                final View firstCloneView = getCloneView(0);

                if (firstCloneView != null) {
                    xIncrementValue = firstCloneView.getWidth();
                    yIncrementValue = firstCloneView.getHeight();
                }

                if (gapFirstIndex == 0) {
                    if (firstCloneView != null) {
                        gapCloneViewX = firstCloneView.getX();
                        gapCloneViewY = firstCloneView.getY();
                    }
                    cloneViewX = gapCloneViewX;
                    cloneViewY = gapCloneViewY - yIncrementValue;
                } else if (gapFirstIndex % mPrevCulNum == 0){
                    cloneViewX = gapCloneViewX;
                    cloneViewY -= yIncrementValue;
                } else {
                    cloneViewX -= xIncrementValue;
                }

                createAnimationById(childView, firstCloneView, childView, duration, !isSizeChanged);
                if (isSizeChanged) {
                    createRightAndBottomAnimation(childView, firstCloneView, childView, duration);
                }

                createMoveAnimation(childView, new float[] {
                        cloneViewX, cloneViewY
                }, new float[] {
                        childView.getX(), childView.getY()
                }, duration);

                gapFirstIndex++;
                gapCount--;
            } else {
                View cloneView = getCloneView(i - indexGap);
                if (cloneView != null) {
                    mRecoverLayoutMap.put(childView,
                            new Rect(childView.getLeft(), childView.getTop(),
                                    childView.getRight(), childView
                                            .getBottom()));

                    createAnimationById(childView, cloneView, childView, duration,
                            !isSizeChanged);
                    if (isSizeChanged) {
                        createRightAndBottomAnimation(childView, cloneView, childView,
                                duration);
                    }

                    createMoveAnimation(childView, cloneView, childView, duration);
                } else {
                    // A child with no clone starts from the first clone of the last old row, for
                    // example clone 9 of 12 with 3 old columns, or clone 0 if that one is missing.
                    cloneView = getCloneView(mCloneView.size() - 1 - (mPrevCulNum - 1));
                    if (cloneView == null) {
                        cloneView = getCloneView(0);
                    }
                    if (cloneView != null) {
                        xIncrementValue = cloneView.getWidth();
                        yIncrementValue = cloneView.getHeight();
                    }

                    if (replacedIndex == 0) {
                        if (cloneView != null) {
                            cloneViewX = cloneView.getX();
                            cloneViewY = cloneView.getY();
                        }
                        gapCloneViewX = cloneViewX;
                        // The first child past the clones starts one row below that reference;
                        // later ones step right, and every mPrevCulNum items a new row starts.
                        gapCloneViewY = cloneViewY + yIncrementValue;
                    } else if (replacedIndex % mPrevCulNum == 0){
                        gapCloneViewX = cloneViewX;
                        gapCloneViewY += yIncrementValue;
                    } else {
                        gapCloneViewX += xIncrementValue;
                    }

                    createAnimationById(childView, cloneView, childView, duration,
                            !isSizeChanged);
                    if (isSizeChanged) {
                        createRightAndBottomAnimation(childView, cloneView, childView,
                                duration);
                    }

                    createMoveAnimation(childView, new float[] {
                            gapCloneViewX, gapCloneViewY
                    }, new float[] {
                            childView.getX(), childView.getY()
                    }, duration);

                    replacedIndex++;
                }
            }
            childView.setVisibility(View.VISIBLE);
            lastChildViewIndex = i;
        }

        Log.d(TAG, "makeLayoutAnimationList : lastChildViewIndex = " + lastChildViewIndex);

        int disappearingItemsIndex = 0;
        float cloneViewEndX = -1;
        float cloneViewEndY = -1;
        float gapCloneViewEndX = -1;
        float gapCloneViewEndY = -1;
        if (childView != null) {
            xIncrementValue = childView.getWidth();
            yIncrementValue = childView.getHeight();
        }
        // Clones from index childCount − gap onward have no child and must move off, for example
        // clones 10 and 11 when 10 children remain with gap 0.
        for (int i = childCount - indexGap; i < mCloneView.size(); i++) {
            View disappearingView = getCloneView(i);
            if (disappearingItemsIndex == 0) {
                // The first child of the last new row is the reference: with last index 11 and 3
                // columns it is child 9, and departing clones start one row below it.
                childView = getChildAt(lastChildViewIndex - (getNumColumns()-1));
                gapCloneViewEndX = childView.getX();
                gapCloneViewEndY = childView.getY();
                cloneViewEndX = gapCloneViewEndX;
                cloneViewEndY = gapCloneViewEndY + yIncrementValue;
            } else {
                Log.d(TAG, "makeLayoutAnimationList : disappearingItemsIndex%getNumColumns() = " + disappearingItemsIndex%getNumColumns());

                if (disappearingItemsIndex%getNumColumns() == 0) {
                    cloneViewEndX = gapCloneViewEndX;
                    cloneViewEndY += yIncrementValue;
                } else {
                    cloneViewEndX += xIncrementValue;
                }
            }

            createAnimationById(disappearingView, disappearingView, childView, duration, !isSizeChanged);
            if (isSizeChanged) {
                createRightAndBottomAnimation(disappearingView, disappearingView, childView, duration);
            }

            if (disappearingView != null) {
                createMoveAnimation(disappearingView, new float[] {
                        disappearingView.getX(), disappearingView.getY()
                }, new float[] {
                        cloneViewEndX, cloneViewEndY
                }, duration);

                disappearingView.setVisibility(View.VISIBLE);
                // Each departing clone becomes visible and is appended to the layout so it is
                // drawn while it moves away.
                addViewInLayout(disappearingView, -1, disappearingView.getLayoutParams());
            }
            disappearingItemsIndex++;
        }
        mAnimationMode = ANIMATION_MODE.ANIMATION_MOVE;
        return true;
    }

    /**
     * Adds a property track with code 5 from start to end; the view shares an animator with any
     * other track of the same duration and delay, or a new animator is appended.
     */
    private void createAlphaAnimation(View view, int duration,
            float start, float end, long startDelay) {
        PropertyAnimator animtor = findMatchAnimator(duration, startDelay);
        if (animtor == null) {
            animtor = new PropertyAnimator();
            mAnimationList.add(animtor);
        }

        animtor.addProperty(view, 5, start, end);
        animtor.setDuration(duration);
        animtor.setStartDelay(startDelay);
    }

    /**
     * Linear search that returns the first animator with equal duration and start delay, or null
     * when none or the list is empty.
     */
    private PropertyAnimator findMatchAnimator(long duration, long startDelay) {
        if (!mAnimationList.isEmpty()) {
            Iterator<PropertyAnimator> iterator = mAnimationList.iterator();
            while(iterator.hasNext()) {
                PropertyAnimator animator = iterator.next();
                if (animator.getDuration() == duration && animator.getStartDelay() == startDelay) {
                    return animator;
                }
            }
        }
        return null;
    }

    /**
     * Builds the pinch-mode tracks, 666 ms each. Each clone is paired with the new child at the
     * same column and row. Paired clones move, scale and fade toward their child, which then fades
     * or scales in. Unpaired clones move toward nearby children or fade, and children in new
     * columns slide in from the right. Returns early with no clones, no children or during
     * animation.
     */
    private void makeLayoutAnimationList() {
        if (mIsOnLayoutAnimation) {
            Log.e(TAG, "makeLayoutAnimationList : on layout animation");
            return;
        }

        if (mCloneView.size() == 0) {
            Log.e(TAG, "makeLayoutAnimationList : Has no clone view");
            return;
        }

        mAnimationList.clear();
        mRecoverLayoutMap.clear();

        final int childCount = getChildCount();
        if (childCount == 0) {
            Log.e(TAG, "makeLayoutAnimationList : Any child view is added");
            return;
        }

        final int currentColNum = getNumColumns();
        final int duration = mLayoutAnimationDuration;
        int cloneViewCount = 0;
        int realViewCount = 0;
        int maxRight = 0;
        int maxTop = 0;
        // Defaults to the first child's size, but when clone 0 exists the clone's negated width,
        // height and top are used, for example clone width 200 gives an x step of -200.
        float xIncrementValue = getChildAt(0).getWidth();
        float yIncrementValue = getChildAt(0).getHeight();
        float topDistance = getChildAt(0).getTop();

        if (getCloneView(0) != null) {
            xIncrementValue = - getCloneView(0).getWidth();
            yIncrementValue = - getCloneView(0).getHeight();
            topDistance = - getCloneView(0).getTop();
        }

        ArrayList<ItemHolder> selectedItem = new ArrayList<ItemHolder>(childCount);
        final View childFirstView = getChildAt(0);
        final View cloneFirstView = getCloneView(0);

        boolean isSizeChanged = false;
        if (mHorizontalSpacing > 0) {
            isSizeChanged = true;
        } else {
            isSizeChanged = false;
        }

        boolean bSkipAnimation = false;

        // When the first visible position did not change, first-row children animate themselves
        // from their clone instead of the clone flying to them.
        if (mPrevFirstIndex == getFirstVisiblePosition()) {
            bSkipAnimation = true;
        } else {
            bSkipAnimation = false;
        }

        for (int i = 0; i < mCloneView.size(); i++) {
            ItemHolder holder = mCloneView.get(i);
            if (holder == null) {
                Log.e(TAG, "makeLayoutAnimationList : " + i + " item is not cloned");
            } else {
                View cloneView = holder.view;
                int col = holder.col;
                int row = holder.row;

                View childView = getView(col, row);
                if (childView != null) {
                    // Real first-row children are animated directly, their bounds saved for
                    // restoration, and their clone hidden at once.
                    if (bSkipAnimation&&(row==0)) {
                        mRecoverLayoutMap.put(childView,
                                new Rect(childView.getLeft(), childView.getTop(),
                                        childView.getRight(), childView
                                                .getBottom()));

                        createAnimationById(childView, cloneView, childView, duration, !isSizeChanged);

                        createMoveAnimation(childView, cloneView, childView, duration);
                        if (isSizeChanged) {
                            createRightAndBottomAnimation(childView, cloneView, childView, duration);
                        }
                        cloneView.setVisibility(View.INVISIBLE);
                        childView.setVisibility(View.VISIBLE);
                        realViewCount++;
                    } else {
                        int[] size = new int[] {
                                cloneView.getWidth(), cloneView.getHeight()
                        };
                        float[] position = new float[] {
                                cloneView.getX(), cloneView.getY()
                        };

                        createAnimationById(cloneView, cloneView, childView, duration, !isSizeChanged);

                        if (isSizeChanged) {
                            createRightAndBottomAnimation(cloneView, cloneView, childView, duration);
                        }

                        createMoveAnimation(cloneView, cloneView, childView, duration);

                        if (mEnableAlphaAnimation) {
                            // The clone fades out over 333 ms, at once when alpha mode is on, or
                            // after a 666 ms delay so it only fades once the move is done.
                            createAlphaAnimation(cloneView, 333, 1.0f, 0.0f, 0);
                        } else {
                            createAlphaAnimation(cloneView, 333, 1.0f, 0.0f, duration);
                        }
                        // A hardware layer on the clone during the fade; showCurrentRealView only
                        // clears layer types on the views still attached as children.
                        cloneView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                        // Farthest right and top seen among paired children; the next unpaired
                        // clone flies to that point and the values are reset afterwards.
                        maxRight = Math.max(maxRight, childView.getRight());
                        maxTop = Math.max(maxTop, childView.getTop());

                        ItemHolder aniHolder = new ItemHolder(childView, size, position);
                        aniHolder.cloneView = cloneView;
                        selectedItem.add(aniHolder);
                    }
                } else {
                    // With fewer columns a clone in a dropped column, for example col 3 going from
                    // 4 to 3 columns, has no child and is moved instead of faded.
                    if (mPrevCulNum > currentColNum) {
                        if (maxRight == 0 && maxTop == 0) {
                            float[] start = new float[] {
                                    cloneView.getX(), cloneView.getY()
                            };
                            float[] end = new float[] {
                                    start[0]+col*xIncrementValue,
                                    start[1]+Math.abs(yIncrementValue)*row+topDistance
                            };
                            createMoveAnimation(cloneView, start, end, duration);
                            createAnimationById(cloneView, cloneView, childFirstView, duration, !isSizeChanged);
                        } else {
                            float[] start = new float[] {
                                    cloneView.getX(), cloneView.getY()
                            };
                            float[] end = new float[] {
                                    maxRight, maxTop
                            };
                            createMoveAnimation(cloneView, start, end, duration);
                            createAnimationById(cloneView, cloneView, childFirstView, duration, !isSizeChanged);
                        }
                        if (isSizeChanged) {
                            createRightAndBottomAnimation(cloneView, cloneView, childFirstView, duration);
                        }
                        maxRight = 0;
                        maxTop = 0;
                    } else {
                        if (mEnableAlphaAnimation) {
                            createAlphaAnimation(cloneView, duration, 1.0f, 0.0f, 0);
                        } else {
                            // Without alpha mode, clones after the first unpaired one in a column
                            // increase are not processed, and cloneViewCount keeps them from being
                            // added back to the layout.
                            break;
                        }
                    }
                }
                cloneViewCount++;
            }
        }

        // Paired children start transparent; alpha mode fades them in over 444 ms (2/3 of 666)
        // while they move and scale from the clone's old geometry, otherwise they fade over 333 ms
        // after a 666 ms delay.
        Iterator<ItemHolder> iterator = selectedItem.iterator();
        while (iterator.hasNext()) {
            ItemHolder aniViewHolder = iterator.next();
            View childView = aniViewHolder.view;

            if (mEnableAlphaAnimation) {
                int[] size = new int[] {
                        childView.getWidth(), childView.getHeight()
                };
                float[] end = new float[] {
                        childView.getX(), childView.getY()
                };

                childView.setVisibility(View.VISIBLE);
                childView.setAlpha(0);
                childView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                createAlphaAnimation(childView, duration * 2 / 3, 0.0f, 1.0f, 0);
                createMoveAnimation(childView, aniViewHolder.prevPos, end, duration);
                // Groups get per-child tracks with their bounds widened to the larger size and
                // saved for restoration; plain views get a scale track from the clone's size.
                if (childView instanceof ViewGroup) {
                    mRecoverLayoutMap.put(childView,
                            new Rect(childView.getLeft(), childView.getTop(),
                                    childView.getRight(), childView.getBottom()));

                    createAnimationById(childView, aniViewHolder.cloneView, childView, duration, true);
                } else {
                    createScaleAnimation(childView, aniViewHolder.prevSize, size, duration);
                }
            } else {
                childView.setVisibility(View.VISIBLE);
                childView.setAlpha(0);
                createAlphaAnimation(childView, duration * 1 / 2, 0.0f, 1.0f, duration);
            }
        }

        // When columns were reduced, children past the matched ones fade in over 666 ms, for
        // example children 8 to 14 when 8 were matched out of 15.
        if (mPrevCulNum > currentColNum) {
            if (selectedItem.size() + realViewCount < childCount) {
                for (int i = selectedItem.size() + realViewCount; i < childCount; i++) {
                    View childView = getChildAt(i);
                    childView.setVisibility(View.VISIBLE);
                    childView.setAlpha(0);
                    createAlphaAnimation(childView, duration, 0.0f, 1.0f, 0);
                }
            }
        } else if (mPrevCulNum < currentColNum) {
            int cnt = 0;
            int startX = 0;
            for (int i = 0; i < childCount; i++) {
                // True when the child's column is one the old grid lacked, for example columns 3
                // and up going from 3 to 4 columns.
                if ((i % currentColNum - mPrevCulNum) >= 0) {
                    View childView = getChildAt(i);
                    int row = i / currentColNum;
                    float[] end = new float[] {
                            childView.getX(), childView.getY()
                    };
                    // New-column children start just past the grid's right edge; startX adds each
                    // width within a row so several new columns queue up in order.
                    float[] start = new float[] {
                            getWidth() + startX,
                            end[1] + Math.abs(yIncrementValue) * row - topDistance,
                    };
                    mRecoverLayoutMap.put(childView,
                            new Rect(childView.getLeft(), childView.getTop(),
                                    childView.getRight(), childView
                                            .getBottom()));
                    createMoveAnimation(childView, start, end, duration);
                    createAnimationById(childView, cloneFirstView, childView, duration, true);
                    childView.setVisibility(View.VISIBLE);
                    startX += childView.getWidth();
                } else {
                    // Old-column children are counted, and only those past the number of clones,
                    // which had no old counterpart, get a move from an offset place.
                    if (cnt >= mCloneView.size()) {
                        View childView = getChildAt(i);

                        int row = i / currentColNum;
                        int col = i % currentColNum;

                        float[] end = new float[] {
                                childView.getX(), childView.getY()
                        };
                        float[] start = new float[] {
                                end[0] + Math.abs(xIncrementValue) * col,
                                end[1] + Math.abs(yIncrementValue) * row
                                        - topDistance
                        };
                        mRecoverLayoutMap.put(childView,
                                new Rect(childView.getLeft(), childView.getTop(),
                                        childView.getRight(), childView
                                                .getBottom()));
                        createMoveAnimation(childView, start, end, duration);
                        createAnimationById(childView, cloneFirstView, childView, duration, !isSizeChanged);

                        if (isSizeChanged) {
                            createRightAndBottomAnimation(childView, childView, childFirstView, duration);
                        }
                    // Alpha mode starts these at 0.3 opacity only when their start point is above
                    // the grid's bottom edge.
                    if (mEnableAlphaAnimation && start[1] < getHeight()) {
                            createAlphaAnimation(childView, duration,0.3f, 1.0f, 0);
                    }
                        childView.setVisibility(View.VISIBLE);
                    }
                    cnt++;
                    startX = 0;
                }
            }
        }

        // Clones counted during the pairing loop are appended after the children so they are drawn
        // above them during the transition.
        addCloneViewsInLayout(0, cloneViewCount);
        selectedItem.clear();
        mAnimationMode = ANIMATION_MODE.ANIMATION_PINCH;
    }

    /**
     * Calls reversePoint or setStartPoint on every animator in the list; an empty list is logged
     * and skipped.
     */
    private void setLayoutAnimationStartPoint(boolean reverse) {
        if (mAnimationList.isEmpty()) {
            Log.e(TAG, "setLayoutAnimationProgress : Animation list is empty");
            return;
        }

        ArrayList<Animator> aniList = getCurrentAnimationList();
        Iterator<Animator> iterator = aniList.iterator();
        while (iterator.hasNext()) {
            PropertyAnimator gridExAni = (PropertyAnimator) iterator.next();
            if (reverse) {
                gridExAni.reversePoint();
            } else {
                gridExAni.setStartPoint();
            }
        }
    }

    /**
     * Seeks every animator to 666 × progress ms, for example 0.25 gives 166 ms, then stores the
     * progress and redraws; values outside 0 to 1 are rejected.
     */
    private void setLayoutAnimationProgress(float progress) {
        if (progress < 0f || progress > 1.0f) {
            Log.e(TAG, "setLayoutAnimationProgress : Invalid progress");
            return;
        }

        if (mAnimationList.isEmpty()) {
            Log.e(TAG, "setLayoutAnimationProgress : Animation list is empty");
            return;
        }

        ArrayList<Animator> aniList = getCurrentAnimationList();
        Iterator<Animator> iterator = aniList.iterator();
        while (iterator.hasNext()) {
            Log.d(TAG, "setLayoutAnimationProgress : create PropertyAnimator gridExAni");
            PropertyAnimator gridExAni = (PropertyAnimator) iterator.next();
            gridExAni.setCurrentPlayTime((long) (mLayoutAnimationDuration * progress));
        }
        mCurrentAnimationProgress = progress;
        invalidate();
    }

    /**
     * Appends clones in the half-open range start to last, capped at the clone count; negative or
     * reversed ranges do nothing.
     */
    private void addCloneViewsInLayout(int start, int last) {
        if(start<0||last<0||start>last) {
            return;
        }
        int count = mCloneView.size();
        for (int i = start; i < last&&i<count; i++) {
            View cloneView = getCloneView(i);
            if (cloneView == null) {
                Log.e(TAG, "showCurrentCloneViews : " + i + " item is not cloned");
            } else {
                addViewInLayout(cloneView, -1, cloneView.getLayoutParams());
            }
        }
    }

    /**
     * Hides every clone and removes it from the layout, then shows every current child and clears
     * its layer type; the clone map itself stays until the next capture clears it.
     */
    private void showCurrentRealView() {
        if (mCloneView != null) {
            int count = mCloneView.size();
            for (int i = 0; i < count; i++) {
                View cloneView = getCloneView(i);
                if (cloneView == null) {
                    Log.e(TAG, "showCurrentRealView : " + i + " item is not cloned");
                } else {
                    cloneView.setVisibility(View.INVISIBLE);
                    removeViewInLayout(cloneView);
                }
            }
            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                childView.setVisibility(View.VISIBLE);
                childView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }

    /**
     * Inverse of showCurrentRealView for the start of a built transition: children hidden,
     * captured clones shown.
     */
    private void showCurrentCloneViews() {
        if (mCloneView.size() == 0) {
            Log.e(TAG, "Has not be cloned");
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            childView.setVisibility(View.INVISIBLE);
        }

        int count = mCloneView.size();
        for (int i = 0; i < count; i++) {
            View cloneView = getCloneView(i);
            if (cloneView == null) {
                Log.e(TAG, "showCurrentCloneViews : " + i + " item is not cloned");
            } else {
                cloneView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the view itself when its id matches, then the first match from findViewById, then a
     * child-by-child search; null when nothing matches or the view is null.
     */
    private View findViewByIdRecursive(View view, int id) {
        if (view == null && id == -1) {
            return null;
        }

        if (view == null) {
            return null;
        }

        View childView = null;

        if (view.getId() == id) {
            return view;
        } else {
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                childView = group.findViewById(id);
                if (childView != null) {
                    return childView;
                }
                for (int i = 0; i < group.getChildCount(); i++) {
                    childView = group.getChildAt(i);
                    childView = findViewByIdRecursive(childView, id);
                    if (childView != null) {
                        return childView;
                    }
                }
            }
        }
        return childView;
    }

    /**
     * Reads positions with getX and getY, which include translation, so a view already moved by an
     * animation gives its drawn place.
     */
    private void createMoveAnimation(View targetView, View startView, View endView, int duration) {
        if (targetView == null || startView == null || endView == null) {
            return;
        }

        float[] startPos = new float[] {
                startView.getX(), startView.getY()
        };
        float[] endPos = new float[] {
                endView.getX(), endView.getY()
        };

        createMoveAnimation(targetView, startPos, endPos, duration);
    }

    /**
     * Property code 1 track; createMoveAnimation always passes a start delay of 0.
     */
    private void createTransXAnimation(View view, int duration,
            float start, float end, long startDelay) {

        PropertyAnimator animtor = findMatchAnimator(duration, startDelay);
        if (animtor == null) {
            animtor = new PropertyAnimator();
            mAnimationList.add(animtor);
        }

        animtor.addProperty(view, 1, start, end);
        animtor.setDuration(duration);
        animtor.setStartDelay(startDelay);
    }

    /**
     * Property code 2 track, paired with code 1 by createMoveAnimation.
     */
    private void createTransYAnimation(View view, int duration,
            float start, float end, long startDelay) {

        PropertyAnimator animtor = findMatchAnimator(duration, startDelay);
        if (animtor == null) {
            animtor = new PropertyAnimator();
            mAnimationList.add(animtor);
        }

        animtor.addProperty(view, 2, start, end);
        animtor.setDuration(duration);
        animtor.setStartDelay(startDelay);
    }

    /**
     * Splits two-element position arrays into the two tracks; short or null arrays are ignored.
     */
    private void createMoveAnimation(View targetView, float[] startPos, float[] endPos,
            int duration) {
        if (targetView == null || startPos == null || endPos == null || startPos.length < 2
                || endPos.length < 2) {
            return;
        }

        float prevX = startPos[0];
        float nextX = endPos[0];
        float prevY = startPos[1];
        float nextY = endPos[1];

        createTransXAnimation(targetView, duration, prevX, nextX, 0);
        createTransYAnimation(targetView, duration, prevY, nextY, 0);
    }

    /**
     * Property code 7 track, used for right-edge changes.
     */
    private void createRightAnimation(View view, int duration,
            float start, float end, long startDelay) {

        PropertyAnimator animtor = findMatchAnimator(duration, startDelay);
        if (animtor == null) {
            animtor = new PropertyAnimator();
            mAnimationList.add(animtor);
        }

        animtor.addProperty(view, 7, start, end);
        animtor.setDuration(duration);
        animtor.setStartDelay(startDelay);
    }

    /**
     * Property code 8 track, used for bottom-edge changes.
     */
    private void createBottomAnimation(View view, int duration,
            float start, float end, long startDelay) {

        PropertyAnimator animtor = findMatchAnimator(duration, startDelay);
        if (animtor == null) {
            animtor = new PropertyAnimator();
            mAnimationList.add(animtor);
        }

        animtor.addProperty(view, 8, start, end);
        animtor.setDuration(duration);
        animtor.setStartDelay(startDelay);
    }

    /**
     * Moves the right edge by the width difference, for example right 300, width 100, start width
     * 150, end width 100 runs 350 to 300; the bottom edge is handled the same way with heights,
     * and equal sizes add no track.
     */
    private void createRightAndBottomAnimation(View targetView, View startView, View endView,
            int duration) {

        if (targetView == null || startView == null || endView == null) {
            return;
        }
        int start = 0;
        int end = 0;

        if (startView.getWidth() != endView.getWidth()) {
            start = targetView.getRight() + (startView.getWidth() - targetView.getWidth());
            end = targetView.getRight() + (endView.getWidth() - targetView.getWidth());
            createRightAnimation(targetView, duration, start, end, 0);
        }

        if (startView.getHeight() != endView.getHeight()) {
            start = targetView.getBottom() + (startView.getHeight() - targetView.getHeight());
            end = targetView.getBottom() + (endView.getHeight() - targetView.getHeight());
            createBottomAnimation(targetView, duration, start, end, 0);
        }
    }

    /**
     * Plain views get a single scale track. For groups, each direct child with an id is matched by
     * id inside the start and end views; nested groups recurse, and children found in both get
     * scale and move tracks. With expandSize the group's bounds are widened to the larger of both
     * sizes, which the callers undo through mRecoverLayoutMap.
     */
    private void createAnimationById(View targetView, View startView, View endView, int duration,
            boolean expandSize) {
        if (targetView == null || startView == null || endView == null) {
            return;
        }

        ViewGroup groupTarget = null;

        if (targetView instanceof ViewGroup) {
            groupTarget = (ViewGroup) targetView;
        }

        if (groupTarget == null) {
            createScaleAnimation(targetView, startView, endView, duration);
        } else {
            for (int i = -1; i < groupTarget.getChildCount(); i++) {
                View childView = null;
                if (i != -1) {
                    childView = groupTarget.getChildAt(i);
                } else {
                    childView = groupTarget;
                }

                // Children without an id, where getId returns -1, cannot be matched and are
                // skipped.
                if (childView == null || childView.getId() == -1) {
                    continue;
                }

                if (i == -1) {
                    continue;
                }

                int childId = childView.getId();

                View startChildView = findViewByIdRecursive(startView, childId);
                View endChildView = findViewByIdRecursive(endView, childId);

                if (childView instanceof ViewGroup) {
                    createAnimationById(childView, startChildView, endChildView, duration,
                            expandSize);
                }

                if (startChildView == null || endChildView == null) {
                    continue;
                }

                createScaleAnimation(childView, startChildView, endChildView, duration);

                createMoveAnimation(childView, startChildView, endChildView, duration);
            }

            if (expandSize) {
                int width = Math.max(startView.getWidth(), endView.getWidth());
                int height = Math.max(startView.getHeight(), endView.getHeight());

                if (targetView.getWidth() < width) {
                    int gap = width - targetView.getWidth();
                    targetView.setRight(targetView.getRight() + gap);
                }

                if (targetView.getHeight() < height) {
                    int gap = height - targetView.getHeight();
                    targetView.setBottom(targetView.getBottom() + gap);
                }
            }
        }
    }

    /**
     * Compares visual sizes, width × scaleX, so a 200 px view at scale 0.5 counts as 100; views
     * with zero width or height are treated as not laid out and skipped.
     */
    private void createScaleAnimation(View targetView, View startView, View endView, int duration) {
        if (targetView == null || startView == null || endView == null) {
            return;
        }

        if (startView.getWidth() == 0 || startView.getHeight() == 0) {
            Log.e(TAG, "createScaleAnimation : start view hasn't be layouted");
            return;
        }

        if (endView.getWidth() == 0 || endView.getHeight() == 0) {
            Log.e(TAG, "createScaleAnimation : end view hasn't be layouted");
            return;
        }

        int[] startSize = new int[] {
                (int) (startView.getWidth() * startView.getScaleX()),
                (int) (startView.getHeight() * startView.getScaleY())
        };
        int[] endSize = new int[] {
                (int) (endView.getWidth() * endView.getScaleX()),
                (int) (endView.getHeight() * endView.getScaleY())
        };

        createScaleAnimation(targetView, startSize, endSize, duration);
    }

    /**
     * Turns scaling off when the target's id equals that of any view given to
     * setDisableScaleAnimation.
     */
    private void createScaleAnimation(View targetView, int[] startSize, int[] endSize, int duration) {

        boolean disableAnimation = false;

        for (int i = 0; i < mNoneScaleViewArray.size(); i++) {
            NoneScaleItem noneScaleItem = mNoneScaleViewArray.get(i);
            if (noneScaleItem != null) {
                View itemView = noneScaleItem.getItemView();
                if (itemView != null && itemView.getId() == targetView.getId()) {
                    disableAnimation = true;
                    break;
                }
            }
        }

        createScaleAnimation(targetView, startSize, endSize, duration, false, disableAnimation);
    }

    private void createScaleXAnimation(View view, int duration,
            float start, float end, long startDelay) {

        PropertyAnimator animtor = findMatchAnimator(duration, startDelay);
        if (animtor == null) {
            animtor = new PropertyAnimator();
            mAnimationList.add(animtor);
        }

        animtor.addProperty(view, 3, start, end);
        animtor.setDuration(duration);
        animtor.setStartDelay(startDelay);
    }

    private void createScaleYAnimation(View view, int duration,
            float start, float end, long startDelay) {

        PropertyAnimator animtor = findMatchAnimator(duration, startDelay);
        if (animtor == null) {
            animtor = new PropertyAnimator();
            mAnimationList.add(animtor);
        }

        animtor.addProperty(view, 4, start, end);
        animtor.setDuration(duration);
        animtor.setStartDelay(startDelay);
    }

    /**
     * Scale factors are relative to the target's own layout size, for example width 200 going from
     * 100 to 200 gives scaleX 0.5 to 1.0. The pivot is set to the top-left corner so the scaled
     * view lines up with the X and Y tracks. With scaling disabled, a TextView animates its right
     * edge between the two widths, and other views get a fixed 1.0 scale track.
     */
    private boolean createScaleAnimation(View targetView, int[] startSize, int[] endSize,
            int duration, boolean expandSize, boolean disableScaleAni) {
        if (targetView == null || startSize == null || endSize == null || startSize.length < 2
                || endSize.length < 2) {
            return false;
        }

        float prevWidth = startSize[0];
        float nextWidth = endSize[0];
        float prevHeight = startSize[1];
        float nextHeight = endSize[1];

        if (!disableScaleAni) {
            createScaleXAnimation(targetView, duration, prevWidth / targetView.getWidth(),
                    nextWidth / targetView.getWidth(), 0);
            createScaleYAnimation(targetView, duration, prevHeight / targetView.getHeight(),
                    nextHeight / targetView.getHeight(), 0);
        } else {
            if (targetView instanceof TextView) {
                createRightAnimation(targetView, duration, (int) prevWidth, (int) nextWidth, 0);
            } else {
                createScaleXAnimation(targetView, duration, 1.0f, 1.0f, 0);
                createScaleYAnimation(targetView, duration, 1.0f, 1.0f, 0);
            }
        }
        targetView.setPivotX(0);
        targetView.setPivotY(0);

        if (expandSize) {
            int width = (int) Math.max(prevWidth, nextWidth);
            int height = (int) Math.max(prevHeight, nextHeight);

            if (targetView.getWidth() < width) {
                int gap = width - targetView.getWidth();
                targetView.setRight(targetView.getRight() + gap);
            }

            if (targetView.getHeight() < height) {
                int gap = height - targetView.getHeight();
                targetView.setBottom(targetView.getBottom() + gap);
            }
        }
        return true;
    }

    /**
     * Turns span changes into column changes or animation progress. Events are ignored for 200 ms
     * after a revert. Each step is clamped to 50 px, so 300 to 380 counts as 350. Direction is
     * fixed once the span moves more than 10 px from mPrevSpan.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (mRecoverPrevColNumTime > 0
                && (SystemClock.uptimeMillis() - mRecoverPrevColNumTime) < 200) {
            return true;
        } else {
            mRecoverPrevColNumTime = 0;
        }

        long pinchDuration = detector.getEventTime() - mPinchStartTime;

        float prevSpan = mCurrentSpan;
        mCurrentSpan = detector.getCurrentSpan();

        float maxPinchDistance = 50;

        if (Math.abs(mCurrentSpan - prevSpan) > maxPinchDistance) {
            if (prevSpan < mCurrentSpan) {
                // PinchOut
                mCurrentSpan = prevSpan + maxPinchDistance;
            } else {
                // PinchIn
                mCurrentSpan = prevSpan - maxPinchDistance;
            }
        }
        float distance = mCurrentSpan - prevSpan;

        boolean checkDirection = false;
        final float directionDistance = 10.0f;

        float retrievedDistance = (mCurrentSpan - mPrevSpan);

        if (Math.abs(retrievedDistance) > directionDistance) {
            checkDirection = true;
            mPrevSpan = prevSpan;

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

        final int colNum = getNumColumns();

        Log.d(TAG, "onScale : colNum = " + colNum);

        // No list yet: pinching in asks for more columns and pinching out for fewer, returning
        // false at the limits; the tracks are built by the layout this triggers.
        if (mAnimationList.isEmpty() && checkDirection) {
            if (mPinchDirection == DIRECTION.DIRECTION_PINCH_IN) {
                if (colNum >= mMaxColumnCount) {
                    return false;
                }
                setNumColumnsWithAnimation(colNum + mColumnUnitCount);
            } else if (mPinchDirection == DIRECTION.DIRECTION_PINCH_OUT){
                if (colNum <= mMinColumnCount) {
                    return false;
                }
                setNumColumnsWithAnimation(colNum - mColumnUnitCount);
            }
        } else {
            // Span change over half the width, for example 27 px on a 1080 px grid is 0.05; the
            // sign flips when columns grew so pinching further in still moves progress forward.
            float distanceProgess = (distance / ((float) getWidth() / 2f));
            float nextProgress = mCurrentAnimationProgress;
            if (mPrevCulNum < colNum) {
                nextProgress -= distanceProgess;
            } else {
                nextProgress += distanceProgess;
            }

            nextProgress = Math.max(0f, nextProgress);
            nextProgress = Math.min(1.0f, nextProgress);

            if (mIsEnabledMoveAnimation) {
                long pinchFlickThreadholdTime = 120;

                // In move mode the first 120 ms after the pinch began are not scrubbed, leaving
                // the decision to the flick test at the end.
                if (pinchDuration < pinchFlickThreadholdTime ) {
                    Log.d(TAG, "onScale : On checking flick");
                    return true;
                } else {
                    // Scrubbing back to 0 in move mode reverts to the old column count, drops the
                    // tracks and starts the 200 ms cooldown.
                    if (nextProgress == 0 && mCurrentAnimationProgress != 0) {
                        recoverPrevColNum();
                        mAnimationList.clear();
                        mCurrentAnimationProgress = 0;
                        mRecoverPrevColNumTime = SystemClock.uptimeMillis();
                    } else {
                        setLayoutAnimationProgress(nextProgress);
                    }
                }
            } else {
                setLayoutAnimationProgress(nextProgress);
            }
        }
        return true;
    }

    /**
     * Cancels the list's own touch handling by going straight to the parent onTouchEvent, then
     * records start time and span; the pinch flag makes dispatchTouchEvent consume everything
     * until the gesture ends.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        super.onTouchEvent(mTouchCancelEvent);

        mPinchStartTime = detector.getEventTime();
        mCurrentSpan = detector.getCurrentSpan();
        mPrevSpan = mCurrentSpan;
        mIsOnPinchOperation = true;
        return true;
    }

    /**
     * Copies direction and flick before resetting pinch state, then decides how the built tracks
     * finish; if the layout has not built them yet, it only requests a play after layout.
     */
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        DIRECTION direction = mPinchDirection;
        boolean isFlicked = mIsPinchFlicked;

        mPinchStartTime = 0;
        mCurrentSpan = 0;
        mPrevSpan = 0;
        mIsOnPinchOperation = false;
        mPinchDirection = DIRECTION.DIRECTION_NONE;
        mIsPinchFlicked = false;

        if (mIsOnLayoutAnimation) {
            Log.d(TAG, "onScaleEnd : On layout animation");
            return;
        } else {
            if (mAnimationList.isEmpty()) {
                Log.d(TAG, "onScaleEnd : GridView hasn't be layouted. Invoke auto start flag to play animation after layout progress");
                mInvokeStartAnimation = true;
                return;
            }

            int curColNum = getNumColumns();
            boolean reverseFlag = false;
            // Reverse when the final pinch direction opposes the column change, for example
            // pinching out while the count has grown above the previous one.
            if ((direction == DIRECTION.DIRECTION_PINCH_OUT && curColNum > mPrevCulNum)
                || direction == DIRECTION.DIRECTION_PINCH_IN && curColNum < mPrevCulNum) {
                Log.d(TAG, "onScaleEnd : reverse animation");
                reverseFlag = true;
            }

            if (mIsEnabledMoveAnimation) {
                float moveAnimationThreshold = 0.09f;
                // Move mode goes forward on a flick or when progress passed 0.09, otherwise plays
                // backward and marks the columns for recovery.
                if (isFlicked || mCurrentAnimationProgress > moveAnimationThreshold) {
                    playMoveLayoutAnimation(false);
                    reverseFlag = false;
                } else {
                    playMoveLayoutAnimation(true);
                    reverseFlag = true;
                }
                mIsPinchFlicked = false;
            } else {
                playLayoutAnimation(reverseFlag);
            }

            mIsNeedToRecoverColumNum = reverseFlag;
        }
    }

    /**
     * Restores the old count without animation, re-selects the saved first position and asks
     * onLayout to restore its offset, then clears the saved column and position.
     */
    private void recoverPrevColNum() {
        if (mPrevCulNum < 0) {
            Log.e(TAG, "recoverPrevColNum : Columns number to recover is invalid");
            return;
        }

        if (mPrevFirstIndex > 0 || mPrevFirstViewTop != 0) {
            setSelection(mPrevFirstIndex);
            mIsNeedToRecoverScrollPos = true;
        }

        setNumColumnsWithoutAnimation(mPrevCulNum);
        mIsNeedToRecoverColumNum = false;
        mPrevCulNum = -1;
        mPrevFirstIndex = -1;
    }

    /**
     * Saves the first visible position and its child's top; with no children both stay unchanged.
     */
    private void saveCurrentScrollProperty() {
        if (getChildCount() == 0) {
            Log.e(TAG, "saveCurrentScrollProperty : empty view");
            return;
        }
        int firstIndex = getFirstVisiblePosition();
        View firstView = getChildAt(0);
        if (firstView == null) {
            Log.e(TAG, "saveCurrentScrollProperty : fail to find first visible view");
            return;
        }
        mPrevFirstIndex = firstIndex;
        mPrevFirstViewTop = firstView.getTop();
    }

    /**
     * Only an upper bound of 7 is checked; zero or negative steps are stored as given.
     */
    public void setUnitNumColumns(int num) {
        if (num <= 7) {
            mColumnUnitCount = num;
        }
    }

    /**
     * Same 7 cap with no lower check; it acts as the floor for pinching out and forcePinchOut.
     */
    public void setMinNumColumns(int num) {
        if (num <= 7) {
            mMinColumnCount = num;
        }
    }

    /**
     * Same teardown as onAnimationEnd, with a final layout pass so children take normal positions
     * after a cut-short run.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        mIsOnLayoutAnimation = false;
        if (!mRecoverLayoutMap.isEmpty()) {
            Set<View> childrenView = mRecoverLayoutMap.keySet();
            Iterator<View> iterator = childrenView.iterator();
            while (iterator.hasNext()) {
                View view = iterator.next();
                Rect rect = mRecoverLayoutMap.get(view);
                view.setBottom(rect.bottom);
                view.setRight(rect.right);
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

    /**
     * Puts back the saved right and bottom edges, removes the clones, reverts columns when reverse
     * was chosen, then notifies the listener and resets the mode.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        mIsOnLayoutAnimation = false;
        if (!mRecoverLayoutMap.isEmpty()) {
            Set<View> childrenView = mRecoverLayoutMap.keySet();
            Iterator<View> iterator = childrenView.iterator();
            while (iterator.hasNext()) {
                View view = iterator.next();
                Rect rect = mRecoverLayoutMap.get(view);
                view.setBottom(rect.bottom);
                view.setRight(rect.right);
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
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Forwards the start of each played set to the registered listener.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        if (mLayoutAnimationListener != null) {
            mLayoutAnimationListener.onAnimationStart(this);
        }
    }

    /**
     * Used two ways: by capture with a view and its old column and row, and by the pinch builder
     * with a new child plus its clone's old size, position and clone view.
     */
    private static class ItemHolder {
        public int col = 0;
        public int row = 0;

        public View view = null;
        public int[] prevSize = null;
        public float[] prevPos = null;
        public View cloneView = null;

        public ItemHolder(View view, int col, int row) {
            this.view = view;
            this.col = col;
            this.row = row;
        }

        public ItemHolder(View view, int[] prevSize, float[] prevPos) {
            this.view = view;
            this.prevSize = prevSize;
            this.prevPos = prevPos;
        }
    }

    /**
     * Reports the old count, the new count and whether the change was animated.
     */
    public interface OnNumColumnsChangeListener {
        public void onNumColumnsChanged(int prevColumns, int currentColumns, boolean animation);
    }

    /**
     * Called as each played transition starts and after it ends or is cancelled.
     */
    public interface OnLayoutAnimationListener {
        public void onAnimationEnd(GridViewEx gridView);
        public void onAnimationStart(GridViewEx gridView);
    }
}
