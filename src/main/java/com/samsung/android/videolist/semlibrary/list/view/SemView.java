/*
 * Adapts a GridView to ViewInterface, passing list operations either to the GridView or to semhost
 * helpers for Samsung-specific behavior. setListView must come first: it finds the grid under
 * R.id.list_view, and without a grid, setters do nothing and getters return fallbacks such as 0,
 * -1, false, null or an empty array. Listener setters store the caller's listener, wrap it in the
 * platform listener type and install the wrapper only if a grid exists at that moment. A block of
 * methods casts the grid to GridViewEx, and setEmptyAction animates an empty-state screen
 * independently of the grid.
 */
package com.samsung.android.videolist.semlibrary.list.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.altamirasoft.path_animation.PathAnimatorListener;
import com.altamirasoft.path_animation.PathLineAnimationView;
import com.altamirasoft.path_animation.PathListener;
import com.samsung.android.graphics.spr.SemPathRenderingDrawable;
import com.samsung.android.videolist.InterfaceLib.list.view.ViewInterface;
import com.samsung.android.videolist.R;
import com.samsung.android.view.animation.SineIn70;
import com.samsung.android.view.animation.SineInOut33;
import com.samsung.android.view.animation.SineInOut90;

/**
 * Implements ViewInterface over a GridView using the Samsung SEM list APIs.
 */

public class SemView implements ViewInterface {

    private static final String TAG = "SemView";

    /*
     * Special features supported by Samsung devices
     */
    public static final String FEATURE_HOVERING_UI = "com.sec.feature.hovering_ui";
    public static final int HOVER_TYPE_TOOLTIP = 0x00000001;
    public static final int HOVER_TYPE_USER_CUSTOM = 0x00000003;

    /**
     * Set only by setListView; every grid method checks it for null before use.
     */
    private GridView mListView = null;

    /**
     * Caller listeners; each wrapper reads its field when the callback fires rather than capturing
     * the setter argument.
     */
    private OnMultiSelectedListener mOnMultiSelectedListener;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnLongClickListener;
    private OnScrollListener mOnScrollListener;
    private OnLayoutAnimationListener mOnLayoutAnimationListener;

    /**
     * Installs a SEM multi-select listener on the grid that forwards all three callbacks; passing
     * null removes any installed listener when a grid is present.
     */
    public void setMultiSelectedListener(final OnMultiSelectedListener multiSelectedListener) {
        this.mOnMultiSelectedListener = multiSelectedListener;

        semhost.AbsListViewSem.SemOnMultiSelectedListener mSemMultiSelectedListener = null;

        if (mOnMultiSelectedListener == null) {
            mSemMultiSelectedListener = null;
        } else {
            mSemMultiSelectedListener = new semhost.AbsListViewSem.SemOnMultiSelectedListener() {

                @Override
                public void onMultiSelected(AdapterView<?> parent, View view,
                                            int position, long id, boolean isAdded,
                                            boolean isSelectStart, boolean isFile) {
                    // Drops the AdapterView parent and passes the remaining arguments through in
                    // the same order.
                    mOnMultiSelectedListener.onMultiSelected(view, position, id, isAdded, isSelectStart, isFile);
                }

                @Override
                public void onMultiSelectStart(int x, int y) {
                    mOnMultiSelectedListener.onMultiSelectStart(x, y);
                }

                @Override
                public void onMultiSelectStop(int x, int y) {
                    mOnMultiSelectedListener.onMultiSelectStop(x, y);
                }
            };
        }

        // With no grid the listener is only stored; setListView does not install it later, so this
        // must be called after setListView to take effect.
        if (mListView != null) {
            semhost.AbsListViewSem.semSetOnMultiSelectedListener(mListView, mSemMultiSelectedListener);
        }
    }


    /**
     * Forwarded to semhost only when a grid exists.
     */
    public void setClickableInMultiSelectMode(boolean value) {
        if (mListView != null) {
            semhost.AbsListViewSem.semSetClickableInMultiSelectMode(mListView, value);
        }
    }

    /**
     * Unlike most methods here, this and the next three helpers act on the argument they are given
     * and work without a grid.
     */
    public void setHoverPopupType(View anchor, int hoverType) {
        semhost.ViewSem.semSetHoverPopupType(anchor, hoverType);
    }

    public void enableMultiSelection(TextView textView, boolean value) {
        semhost.TextViewSem.semSetMultiSelectionEnabled(textView, value);
    }

    /**
     * Returns whatever semhost produces for the paint, text and prefix buffer, unchanged.
     */
    public char[] textUtilGetPrefixCharForSpan(TextPaint paint, CharSequence text, char[] prefix) {
        return semhost.TextUtilsSem.semGetPrefixCharForSpan(paint, text, prefix);
    }

    public void minimizeSoftInput(InputMethodManager mgr, IBinder token, int command) {
        semhost.InputMethodManagerSem.semMinimizeSoftInput(mgr, token, command);
    }

    /**
     * Maps a screen code to a layout: 0 gives videolist_main, 2 videolist_folder_main, 3
     * videolist_search_main, and any other value, such as 1 or -1, falls to the default
     * videolist_main_ex.
     */
    @Override
    public int getLayout(int init) {
        // The initial value matches the default branch and is overwritten in every case of the
        // switch.
        int layoutId = R.layout.videolist_main_ex;
        switch (init) {
            case 0:
                layoutId = R.layout.videolist_main;
                break;
            case 3:
                layoutId = R.layout.videolist_search_main;
                break;
            case 2:
                layoutId = R.layout.videolist_folder_main;
                break;
            default:
                layoutId = R.layout.videolist_main_ex;
                break;
        }

        return layoutId;
    }

    /**
     * Looks up R.id.list_view inside the given root and casts it to GridView, so a view of another
     * type there throws ClassCastException; a null root clears the grid. Listeners set earlier are
     * not re-installed on the new grid.
     */
    public void setListView(View view) {
        if (view != null) {
            mListView = (GridView) view.findViewById(R.id.list_view);
        } else {
            mListView = null;
        }

    }

    @Override
    public View getListView() {
        return mListView;
    }

    /**
     * One flag drives both the SEM custom fast-scroll effect and the standard fast-scroll thumb,
     * so they are always switched together.
     */
    public void setFluidScrollEnabled(boolean val) {
        if (mListView != null) {
            semhost.AbsListViewSem.semSetFastScrollCustomEffectEnabled(mListView, val);
            mListView.setFastScrollEnabled(val);
        }
    }

    public void enableGoToTop(boolean val) {
        if (mListView != null) {
            semhost.AbsListViewSem.semSetGoToTopEnabled(mListView, val);
        }
    }

    public void setChoiceMode(int val) {
        if (mListView != null) {
            mListView.setChoiceMode(val);
        }
    }


    public void clearChoices() {
        if (mListView != null) {
            mListView.clearChoices();
        }
    }

    public void requestLayout() {
        if (mListView != null) {
            mListView.requestLayout();
        }
    }

    public void setItemChecked(int position, boolean checked) {
        if (mListView != null) {
            mListView.setItemChecked(position, checked);
        }
    }

    public int getCheckedItemCount() {
        // -1 without a grid, which callers can tell apart from a real count of zero.
        return (mListView != null) ? mListView.getCheckedItemCount() : -1;
    }

    public boolean isItemChecked(int position) {
        return (mListView != null) ? mListView.isItemChecked(position) : false;
    }

    public void setEmptyView(View view) {
        if (mListView != null)
            mListView.setEmptyView(view);
    }

    /**
     * Same pattern as the multi-select setter: a null listener clears the grid's click listener,
     * and a non-null one is wrapped so the caller only receives the clicked view and its position.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.mOnItemClickListener = listener;

        AdapterView.OnItemClickListener mSemItemClickListner = null;

        if (mOnItemClickListener == null) {
            mSemItemClickListner = null;
        } else {
            mSemItemClickListner = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    mOnItemClickListener.onItemClick(view, position);
                }

            };
        }

        if (mListView != null) {
            mListView.setOnItemClickListener(mSemItemClickListner);
        }
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        this.mOnLongClickListener = listener;

        AdapterView.OnItemLongClickListener mSemLongClickListener = null;

        if (mOnLongClickListener == null) {
            mSemLongClickListener = null;
        } else {
            mSemLongClickListener = new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                                               int position, long id) {
                    // The caller's boolean goes back to the grid unchanged; per the Android
                    // contract, true consumes the long click.
                    return mOnLongClickListener.onItemLongClick(view, position);
                }
            };
        }

        if (mListView != null) {
            mListView.setOnItemLongClickListener(mSemLongClickListener);
        }
    }

    public void setDragBlockEnabled(boolean mode) {
        if (mListView != null) {
            semhost.AbsListViewSem.semSetDragBlockEnabled(mListView, mode);
        }
    }

    public void setOnScrollListener(final OnScrollListener listener) {
        this.mOnScrollListener = listener;

        AbsListView.OnScrollListener mSemOnScrollListener = null;

        if (mOnScrollListener == null) {
            mSemOnScrollListener = null;
        } else {
            // The onScroll wrapper passes none of the position counts it receives, so the caller
            // only learns that a scroll happened; scroll state changes are forwarded with their
            // state value.
            mSemOnScrollListener = new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    mOnScrollListener.onScrollStateChanged(scrollState);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    mOnScrollListener.onScroll();
                }
            };
        }

        if (mListView != null) {
            mListView.setOnScrollListener(mSemOnScrollListener);
        }
    }

    public void setNumColumns(int numColumns) {
        if (mListView != null) {
            mListView.setNumColumns(numColumns);
        }
    }

    public int getNumColumns() {
        // 0 without a grid; getFirstVisiblePosition, getCount, getChildCount and
        // getItemIdAtPosition use the same fallback.
        return (mListView != null) ? mListView.getNumColumns() : 0;
    }

    public int getFirstVisiblePosition() {
        return (mListView != null) ? mListView.getFirstVisiblePosition() : 0;
    }


    public void setSelection(int position) {

        if (mListView != null)
            mListView.setSelection(position);
    }

    public ListAdapter getAdapter() {
        return (mListView != null) ? mListView.getAdapter() : null;
    }

    public void setAdapter(ListAdapter adapter) {
        if (mListView != null) {
            mListView.setAdapter(adapter);
        }
    }

    public int getCount() {
        return (mListView != null) ? mListView.getCount() : 0;
    }

    public long[] getCheckedItemIds() {
        // An empty array rather than null without a grid, so the result can be iterated directly.
        return (mListView != null) ? mListView.getCheckedItemIds() : new long[0];
    }

    @Override
    public long getItemIdAtPosition(int position) {
        return (mListView != null) ? mListView.getItemIdAtPosition(position) : 0;
    }

    public int getChildCount() {
        return (mListView != null) ? mListView.getChildCount() : 0;
    }

    public android.view.View getChildAt(int index) {
        return (mListView != null) ? mListView.getChildAt(index) : null;
    }

    public void setHorizontalSpacing(int spacing) {
        if (mListView != null) {
            mListView.setHorizontalSpacing(spacing);
        }
    }

    public void setVerticalSpacing(int spacing) {
        if (mListView != null) {
            mListView.setVerticalSpacing(spacing);
        }
    }

    public void setSelector(int resID) {
        if (mListView != null) {
            mListView.setSelector(resID);
        }
    }

    public SparseBooleanArray getCheckedItemPositions() {
        // Unlike getCheckedItemIds, this returns null without a grid, so callers must check the
        // result.
        return (mListView != null) ? mListView.getCheckedItemPositions() : null;
    }

    // The methods below expect mListView to be a GridViewEx
    public boolean isInstanceOfGridViewEx() {
        // True only when a grid is present and it is a GridViewEx.
        return (mListView != null) && (mListView instanceof GridViewEx);
    }

    public boolean isLayoutOnAnimation() {
        // The casts in this block are unchecked: a grid that is a plain GridView throws
        // ClassCastException, so isInstanceOfGridViewEx is the check to make before calling them.
        return (mListView != null) ? ((GridViewEx) mListView).isLayoutOnAnimation() : false;
    }

    public void setMaxNumColumns(int maxCol) {
        if (mListView != null) {
            ((GridViewEx) mListView).setMaxNumColumns(maxCol);
        }
    }

    public void setMinNumColumns(int minCol) {
        if (mListView != null) {
            ((GridViewEx) mListView).setMinNumColumns(minCol);
        }
    }

    public void setUnitNumColumns(int col) {
        if (mListView != null) {
            ((GridViewEx) mListView).setUnitNumColumns(col);
        }
    }

    public void setDisableScaleAnimation(View view) {
        if (mListView != null) {
            ((GridViewEx) mListView).setDisableScaleAnimation(view);
        }
    }

    public void setPinchZoomOperation(boolean operation) {
        if (mListView != null) {
            ((GridViewEx) mListView).setPinchZoomOperation(operation);
        }
    }

    public void enableAlphaAnimation(boolean enable) {
        if (mListView != null) {
            ((GridViewEx) mListView).enableAlphaAnimation(enable);
        }
    }

    public void enableMoveLayoutAnimationMode(boolean use) {
        if (mListView != null) {
            ((GridViewEx) mListView).enableMoveLayoutAnimationMode(use);
        }
    }

    /**
     * Wraps the caller's listener so it receives start and end events without the GridViewEx
     * argument; as with the other setters, null clears and nothing is installed without a grid.
     */
    public void setOnLayoutAnimationListener(final OnLayoutAnimationListener listener) {
        this.mOnLayoutAnimationListener = listener;
        GridViewEx.OnLayoutAnimationListener mSemLayoutAnimationListener = null;

        if (mOnLayoutAnimationListener == null) {
            mSemLayoutAnimationListener = null;
        } else {
            mSemLayoutAnimationListener = new GridViewEx.OnLayoutAnimationListener() {

                @Override
                public void onAnimationStart(GridViewEx view) {
                    mOnLayoutAnimationListener.onAnimationStart();
                }

                @Override
                public void onAnimationEnd(GridViewEx view) {
                    mOnLayoutAnimationListener.onAnimationEnd();
                }
            };
        }

        if (mListView != null) {
            ((GridViewEx) mListView).setOnLayoutAnimationListener(mSemLayoutAnimationListener);
        }
    }

    /**
     * True for a BitmapDrawable or SemPathRenderingDrawable and false for any other drawable,
     * including null since instanceof is false for null; these are exactly the types getBitmap
     * below can read.
     */
    public boolean isValidDrawable(android.graphics.drawable.Drawable drawable) {
        boolean ret = (drawable instanceof android.graphics.drawable.BitmapDrawable)
                ? true : ((drawable instanceof SemPathRenderingDrawable) ? true : false);
        return ret;
    }

    /**
     * Returns the drawable's own bitmap for the two supported types and null for anything else, so
     * a drawable rejected by isValidDrawable always yields null here.
     */
    public android.graphics.Bitmap getBitmap(android.graphics.drawable.Drawable drawable) {
        android.graphics.Bitmap bitmapDrawable = null;

        if (drawable instanceof android.graphics.drawable.BitmapDrawable) {
            bitmapDrawable = ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof SemPathRenderingDrawable) {
            bitmapDrawable = ((SemPathRenderingDrawable) drawable).getBitmap();
        }

        return bitmapDrawable;
    }

    /**
     * Returns the int produced by the semhost call as is.
     */
    public int addOuterGlowTextEffect(TextView title, float radius, int color, float decreaseAlpha) {
        return semhost.TextViewSem.semAddOuterGlowTextEffect(title, radius, color, decreaseAlpha);
    }

    /**
     * Expects the given view to contain a PathLineAnimationView under R.id.view and a TextView
     * under R.id.empty_view_text; if either is absent the lookup gives null and the next call on
     * it throws NullPointerException. The path drawing starts 300 ms after its first pre-draw,
     * while the text animation starts at once.
     */
    public void setEmptyAction(View view) {
        // The system display density converts the dp-style numbers below to pixels.
        final float density = android.content.res.Resources.getSystem().getDisplayMetrics().density;
        final PathLineAnimationView pathLineView = (PathLineAnimationView) view.findViewById(R.id.view);
        // 0 is View.VISIBLE, so the path view is shown even if the layout hid it.
        pathLineView.setVisibility(0);
        pathLineView.setSVG(R.raw.video);
        pathLineView.setOnPathListener(new PathListener() {
            // Line width per index in dp, truncated to int after scaling: at density 3.0 index 0
            // is 6 px and index 2 is 3 px, while at density 1.5 index 2 becomes 1.5 and truncates
            // to 1. The tables here cover indices 0 to 9; a larger pos throws
            // ArrayIndexOutOfBoundsException.
            private int[] mLineWidth = {
                    2, 2, 1, 1, 1, 1, 1, 1, 1, 1
            };

            @Override
            public int getLineWidth(int pos) {
                return (int) (mLineWidth[pos] * density);
            }

            @Override
            public int getLineColor(int pos) {
                // The same color is returned for every index.
                return Color.parseColor("#000000");
            }
        });

        pathLineView.setOnPathAnimatorListener(new PathAnimatorListener() {

            // Per-index animation tables, read like mLineWidth: indices 0 and 1 run 500 ms with
            // direction 1, indices 2 to 9 run 300 ms with direction -1, and none is delayed.
            private int[] mStartPoint = {
                    70, 260, 29, 29, 29, 29, 29, 29, 29, 29
            };

            private int[] mDuration = {
                    500, 500, 300, 300, 300, 300, 300, 300, 300, 300
            };
            private int[] mDelay = {
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0
            };
            private int[] mDirection = {
                    1, 1, -1, -1, -1, -1, -1, -1, -1, -1
            };
            // Ten separate SineIn70 instances, one per index, all with the same curve.
            private TimeInterpolator[] mInterpolator = {
                    new SineIn70(), new SineIn70(), new SineIn70(), new SineIn70(),
                    new SineIn70(), new SineIn70(), new SineIn70(), new SineIn70(),
                    new SineIn70(), new SineIn70()};

            @Override
            public TimeInterpolator getInterpolator(int pos) {
                return mInterpolator[pos];
            }

            @Override
            public long getDuration(int pos) {
                return mDuration[pos];
            }

            @Override
            public long getDelay(int pos) {
                return mDelay[pos];
            }

            @Override
            public int getRepeatMode(int pos) {
                return 0;
            }

            @Override
            public int getRepeatCount(int pos) {
                return 0;
            }

            @Override
            public int getDirection(int pos) {
                return mDirection[pos];
            }

            @Override
            public int getStartPoint(int pos) {
                return mStartPoint[pos];
            }
        });
        ViewTreeObserver vto = pathLineView.getViewTreeObserver();
        // Defers the start until the path view is about to draw for the first time, after it has
        // been measured and laid out.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removes itself first so later frames do not schedule the animation again.
                pathLineView.getViewTreeObserver().removeOnPreDrawListener(this);
                // A Handler created here binds to the looper of the thread running onPreDraw, the
                // UI thread, so start runs there 300 ms later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pathLineView.start();
                    }
                }, 300);
                // Returning true lets the current frame draw rather than cancelling it.
                return true;
            }
        });

        // The title begins 25 dp below its place and fully transparent; at density 2.0 that is 50
        // px down.
        TextView title = (TextView) view.findViewById(R.id.empty_view_text);
        title.setTextColor(Color.parseColor("#6B252525"));
        title.setTranslationY(25 * density);
        title.setAlpha(0f);

        // Animates translationY back to 0 over 500 ms while alpha reaches 1 over 333 ms, so the
        // text is fully visible before it finishes settling.
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(title, "translationY", 0f);
        transAnim.setDuration(500);
        transAnim.setInterpolator(new SineInOut90());

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(title, "alpha", 1f);
        alphaAnim.setDuration(333);
        alphaAnim.setInterpolator(new SineInOut33());

        AnimatorSet set = new AnimatorSet();
        // Both run in parallel from the same start, without waiting for the path animation.
        set.playTogether(alphaAnim, transAnim);
        set.start();

    }

}
