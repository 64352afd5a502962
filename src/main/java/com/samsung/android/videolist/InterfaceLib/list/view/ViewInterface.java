/*
 * Declares a wrapper around a list or grid View, with one API for adapter binding, column layout,
 * item clicks, multi-selection and scrolling, and with its own listener interfaces in place of the
 * widget's. The wrapped View is set with setListView and read back with getListView. Some helpers
 * here deal with bitmaps, text spans and soft input rather than with the list itself.
 */
package com.samsung.android.videolist.InterfaceLib.list.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.text.TextPaint;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.TextView;

public interface ViewInterface {

    /**
     * Reports a click with the clicked View and its position only, without a parent or row ID.
     */
    public interface OnItemClickListener {
        void onItemClick(View target, int pos);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View target, int pos);
    }

    public interface OnLayoutAnimationListener {
        public void onAnimationStart();
        public void onAnimationEnd();
    }

    /**
     * onMultiSelected carries one item's new checked state, plus flags for select-all and
     * long-press entry; start and stop report the maximum count and the currently selected count.
     */
    public interface OnMultiSelectedListener {
        public void onMultiSelected(View view, int position, long id, boolean checked, boolean selectAll, boolean longPressMode);
        public void onMultiSelectStart(int maxCount, int selectedCount);
        public void onMultiSelectStop(int maxCount, int selectedCount);
    }

    public interface OnScrollListener {
        void onScrollStateChanged(int scrollState);
        void onScroll();
    }

    /**
     * Four distinct integer layout types, numbered 0 to 3.
     */
    public interface LayoutType {
        public static final int MAIN = 0;
        public static final int MAIN_EX = 1;
        public static final int FOLDER = 2;
        public static final int SEARCH = 3;
    }

    public void setAdapter(ListAdapter adapter);
    public ListAdapter getAdapter();
    public void setOnScrollListener(OnScrollListener listener);
    public boolean isInstanceOfGridViewEx();
    public int getLayout(int type);
    public void setMultiSelectedListener(OnMultiSelectedListener listener);
    public int addOuterGlowTextEffect(TextView textview, float radius, int textColor, float scaleX);
    public void setEmptyView(View view);
    public long getItemIdAtPosition(int pos);
    public int getCount();
    public void requestLayout();
    public void enableMoveLayoutAnimationMode(boolean enable);
    public void setListView(View listView);
    public View getListView();
    public View getChildAt(int pos);
    public int getChildCount();
    /**
     * The column count can be set directly or bounded by a minimum, a unit step and a maximum;
     * getNumColumns reads the count back.
     */
    public void setNumColumns(int value);
    public void setMinNumColumns(int minCount);
    public void setUnitNumColumns(int unit);
    public void setMaxNumColumns(int max);
    public int getNumColumns();
    public boolean isLayoutOnAnimation();
    public void setSelector(int resId);
    public void setHoverPopupType(View popup, int type);
    public void setHorizontalSpacing(int value);
    public void setVerticalSpacing(int value);
    public void setOnItemClickListener(OnItemClickListener listener);
    public void setOnItemLongClickListener(OnItemLongClickListener listener);
    public void setDisableScaleAnimation(View view);
    public void setEmptyAction(View view);
    public void setPinchZoomOperation(boolean enable);
    public void setFluidScrollEnabled(boolean value);
    public void setDragBlockEnabled(boolean value);
    public void setSelection(int position);
    public int getFirstVisiblePosition();
    public void setClickableInMultiSelectMode(boolean value);
    public Bitmap getBitmap(Drawable drawable);
    public boolean isValidDrawable(Drawable drawable);
    public void minimizeSoftInput(InputMethodManager imm, IBinder binder, int num);
    /**
     * Takes the paint, the text and a char buffer, and returns a char array.
     */
    char[] textUtilGetPrefixCharForSpan(TextPaint paint, CharSequence text, char[] charSpan);
    public void enableMultiSelection(TextView tvSelect, boolean value);
    /**
     * Selection state: checked IDs as a long array, checked positions as a SparseBooleanArray, get
     * and set for a single position, clearing, and a count.
     */
    long[] getCheckedItemIds();
    boolean isItemChecked(int position);
    void setItemChecked(int position, boolean value);
    SparseBooleanArray getCheckedItemPositions();
    void clearChoices();
    int getCheckedItemCount();
    public void enableGoToTop(boolean enable);
    /**
     * Takes an int choice mode, separate from enableMultiSelection, which binds a TextView.
     */
    void setChoiceMode(int mode);
    public void enableAlphaAnimation(boolean enable);
    public void setOnLayoutAnimationListener(OnLayoutAnimationListener listener);
}
