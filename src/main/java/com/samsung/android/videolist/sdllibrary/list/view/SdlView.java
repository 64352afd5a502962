/*
 * Implements ViewInterface on a TouchWiz TwGridView found in an inflated layout, plus platform
 * text, hover and input helpers that do not need the grid. setListView has to run first. It finds
 * the grid by id, and most grid-backed methods then check it for null, doing nothing or returning
 * a default of 0, false, null or an empty array. Listener setters store the app listener and wrap
 * it in a TouchWiz listener that forwards callbacks, dropping the adapter-view argument. Methods
 * that cast the stored grid to TwGridViewEx require a layout whose grid is of that type.
 */
package com.samsung.android.videolist.sdllibrary.list.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.samsung.android.sdk.spr.drawable.SprDrawable;
import com.samsung.android.videolist.InterfaceLib.list.view.ViewInterface;
import com.samsung.android.videolist.R;
import com.sec.android.touchwiz.animator.TwGridSortAnimator;
import com.sec.android.touchwiz.widget.TwAbsListView;
import com.sec.android.touchwiz.widget.TwAdapterView;
import com.sec.android.touchwiz.widget.TwGridView;
import com.sec.android.touchwiz.widget.TwGridViewEx;

public class SdlView implements ViewInterface {
    private static final String TAG = "SdlView";

    public static final String FEATURE_HOVERING_UI = "com.sec.feature.hovering_ui";

    public static final int HOVER_TYPE_TOOLTIP = 1;
    public static final int HOVER_TYPE_USER_CUSTOM = 3;

    /**
     * Set only by setListView. It stays null until then, or when the layout has no grid with that
     * id.
     */
    private TwGridView mListView = null;

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnLongClickListener;
    private OnScrollListener mOnScrollListener;
    private OnMultiSelectedListener mOnMultiSelectedListener;
    private OnLayoutAnimationListener mOnLayoutAnimationListener;

    private TwGridSortAnimator mGridSortAnimator;


    @Override
    public void setMultiSelectedListener(OnMultiSelectedListener listener) {
        this.mOnMultiSelectedListener = listener;

        // A null app listener maps to a null TouchWiz listener, which removes multi-select
        // forwarding from the grid.
        TwAdapterView.OnTwMultiSelectedListener mTwMultiSelectedListener =
                this.mOnMultiSelectedListener == null
                        ? null : new TwAdapterView.OnTwMultiSelectedListener() {
            @Override
            public void onTwMultiSelected(TwAdapterView<?> twAdapterView, View view, int position, long id, boolean isHeader, boolean isSelected, boolean isAllSelected) {
                mOnMultiSelectedListener.onMultiSelected(view,position,id,isHeader,isSelected,isAllSelected);
            }

            @Override //멀티셀렉트모드 시작
            public void OnTwMultiSelectStart(int i, int i1) {
                // The two int arguments of the start and stop callbacks are passed through
                // unchanged.
                mOnMultiSelectedListener.onMultiSelectStart(i,i1);
            }

            @Override //멀티셀렉트모드 끝
            public void OnTwMultiSelectStop(int i, int i1) {
                mOnMultiSelectedListener.onMultiSelectStop(i,i1);
            }
        };

        // A listener set before setListView is stored but never attached. setListView does not
        // reattach stored listeners, so listeners must be set again after the grid changes.
        if (this.mListView != null) {
            this.mListView.setTwMultiSelectedListener(mTwMultiSelectedListener);
        }
    }

    @Override//멀티셀렉아이템에대한 리스너에대한 추가 활성화
    public void setClickableInMultiSelectMode(boolean enable) {
        if (this.mListView != null) {
            this.mListView.setEnableOnclickInMultiSelectMode(enable);
        }
    }

    /**
     * This and the next three helpers call the platform host directly and do not touch mListView,
     * so they work before setListView.
     */
    @Override
    public void setHoverPopupType(View view, int type) {
        semhost.ViewSem.setHoverPopupType(view, type);
    }

    @Override //텍스트뷰 멀티셀렉트 가능 코드
    public void enableMultiSelection(TextView textView, boolean enable) {
        semhost.TextViewSem.enableMultiSelection(textView, enable);
    }

    @Override
    public char[] textUtilGetPrefixCharForSpan(TextPaint p, CharSequence text, char[] t) {
        // Passes the paint, text and char array to the host helper and returns its result
        // unchanged.
        return semhost.TextUtilsSem.getPrefixCharForIndian(p,text,t);
    }

    @Override // 키보드 최소화 코드
    public void minimizeSoftInput(InputMethodManager inputMethodManager, IBinder token, int height) {
        semhost.InputMethodManagerSem.minimizeSoftInput(inputMethodManager, token,height);
    }

    @Override // 타입에따른 레이아웃 분기 메서드
    public int getLayout(int type) {
        // Types 0, 2 and 3 each map to their own layout. Any other value, such as 1 or a negative
        // number, falls to the _ex layout; for example, type 1 returns tw_videolist_main_ex.
        switch (type) {
            case 0:
                return R.layout.tw_videolist_main;
            case 2: //폴더 분기
                return R.layout.tw_videolist_folder_main;
            case 3: // 검색 분기
                return R.layout.tw_videolist_search_main;
            default:
                return R.layout.tw_videolist_main_ex;
        }
    }

    @Override // 그리드뷰 아이디로 찾아 설정하는 코드
    public void setListView(View view) {
        // The lookup searches inside the given view by id. A null view or a layout without
        // tw_list_view leaves mListView null, and a view with that id that is not a TwGridView
        // makes the cast throw.
        this.mListView = (TwGridView) (view != null ? view.findViewById(R.id.tw_list_view) : null);
    }

    @Override // 그리드뷰 가져오는 코드
    public View getListView() {
        return this.mListView;
    }

    @Override //플루이드 스크롤 사용 코드
    public void setFluidScrollEnabled(boolean enable) {
        if (mListView != null) {
            mListView.twSetFluidScrollEnabled(enable);
        }
    }

    @Override
    public void enableGoToTop(boolean enable) {
        if (mListView != null) {
            mListView.semEnableGoToTop(enable);
        }
    }

    @Override
    public void setChoiceMode(int choiceMode) {
        if (mListView != null) {
            mListView.setChoiceMode(choiceMode);
        }
    }

    @Override
    public void clearChoices() {
        if (mListView != null) {
            mListView.clearChoices();
        }
    }

    @Override
    public void requestLayout() {
        if (this.mListView != null) {
            this.mListView.requestLayout();
        }
    }

    @Override
    public void setItemChecked(int mPosition, boolean enable) {
        if (this.mListView != null) {
            this.mListView.setItemChecked(mPosition, enable);
        }
    }

    @Override
    public int getCheckedItemCount() {
        // Returns 0 without a grid, which looks the same as a grid with nothing checked.
        return mListView != null ? mListView.getCheckedItemCount() : 0;
    }

    @Override
    public boolean isItemChecked(int position) {
        return mListView != null ? mListView.isItemChecked(position) : false;
    }

    @Override
    public void setEmptyView(View emptyView) {
        if (mListView != null) {
            mListView.setEmptyView(emptyView);
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;

        // Only the clicked view and its position are forwarded; the adapter view and row id are
        // dropped.
        TwAdapterView.OnItemClickListener mTwItemClickListner = this.mOnItemClickListener == null
                ? null : new TwAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwAdapterView<?> twAdapterView, View view, int i, long l) {
                mOnItemClickListener.onItemClick(view, i);
            }
        };

        if (this.mListView != null) {
            this.mListView.setOnItemClickListener(mTwItemClickListner);
        }
    }

    @Override //롱클릭리스너
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mOnLongClickListener = listener;

        TwAdapterView.OnItemLongClickListener mTwLongClickListener = this.mOnLongClickListener == null
                ? null : new TwAdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(TwAdapterView<?> twAdapterView, View view, int i, long l) {
                // The app listener's boolean result is returned to the grid unchanged.
                return mOnLongClickListener.onItemLongClick(view,i);
            }
        };

        if (this.mListView != null) {
            this.mListView.setOnItemLongClickListener(mTwLongClickListener);
        }
    }

    @Override
    public void setDragBlockEnabled(boolean enable) {
        if (this.mListView != null) {
            this.mListView.setEnableDragBlock(enable);
        }
    }

    @Override //리스트 스크롤 코드
    public void setOnScrollListener(OnScrollListener listener) {
        this.mOnScrollListener = listener;

        TwAbsListView.OnScrollListener mTwOnScrollListener = this.mOnScrollListener == null
                ? null : new TwAbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(TwAbsListView twAbsListView, int i) {
                mOnScrollListener.onScrollStateChanged(i);
            }

            @Override
            public void onScroll(TwAbsListView twAbsListView, int i, int i1, int i2) {
                // The first visible position and the visible and total counts are dropped, so the
                // app listener only learns that a scroll happened.
                mOnScrollListener.onScroll();
            }
        };

        if(this.mListView != null) {
            this.mListView.setOnScrollListener(mTwOnScrollListener);
        }

    }

    @Override
    public void setNumColumns(int numColumns) {
        if(mListView != null)
            this.mListView.setNumColumns(numColumns);
    }

    @Override //그리드뷰가 사용하고 있는 열 갯수 조회하는 메서드
    public int getNumColumns() {
        // Returns 0 without a grid. Callers dividing by the column count must guard against that.
        return this.mListView != null ? this.mListView.getNumColumns() : 0;
    }

    @Override
    public int getFirstVisiblePosition() {
        return mListView != null ? mListView.getFirstVisiblePosition() : 0;
    }

    @Override
    public void setSelection(int position) {
        if (mListView != null) {
            mListView.setSelection(position);
        }
    }

    @Override //체크된 리스트아이템 포지션 확인하는 메서드
    public SparseBooleanArray getCheckedItemPositions() {
        // Returns null without a grid, not an empty array, so callers must check for null.
        return mListView != null ? this.mListView.getCheckedItemPositions() : null;
    }

    @Override
    public ListAdapter getAdapter() {
        return mListView != null ? this.mListView.getAdapter() : null;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if(mListView != null) {
            this.mListView.setAdapter(adapter);
        }
    }

    @Override
    public int getCount() {
        return mListView != null ? mListView.getCount() : 0;
    }

    @Override //체크된 아이템 Id배열로 가져오는 메서드
    public long[] getCheckedItemIds() {
        // Without a grid this gives an empty array rather than null, so callers can loop over it
        // without a check.
        return mListView != null ? mListView.getCheckedItemIds() : new long[0];
    }

    @Override
    public long getItemIdAtPosition(int position) {
        // Returns 0 without a grid, which cannot be told apart from a real id of 0.
        return mListView != null ? mListView.getItemIdAtPosition(position) : 0;
    }

    @Override // 자식 아이템 숫자 알려주는 메서드
    public int getChildCount() {
        return mListView != null ? mListView.getChildCount() : 0;
    }

    @Override
    public View getChildAt(int numChild) {
        return mListView != null ? this.mListView.getChildAt(numChild) : null;
    }

    @Override
    public void setHorizontalSpacing(int horizontalSpacing) {
        if (mListView != null) {
            mListView.setHorizontalSpacing(horizontalSpacing);
        }
    }

    @Override
    public void setVerticalSpacing(int verticalSpacing) {
        if (mListView != null) {
            mListView.setVerticalSpacing(verticalSpacing);
        }
    }

    @Override
    public void setSelector(int resID) {
        if(mListView != null) {
            this.mListView.setSelector(resID);
        }
    }

    @Override
    public boolean isInstanceOfGridViewEx() {
        // Returns false when mListView is null, because instanceof is false for null.
        return this.mListView instanceof TwGridViewEx;
    }

    @Override
    public boolean isLayoutOnAnimation() {
        // Casts without an instanceof check, so a plain TwGridView throws ClassCastException.
        // Check isInstanceOfGridViewEx first, here and in the grid-ex methods below.
        return this.mListView != null ? ((TwGridViewEx) this.mListView).isLayoutOnAnimation() : false;
    }

    @Override
    public void setMaxNumColumns(int col) {
        if (this.mListView != null) {
            ((TwGridViewEx) this.mListView).setMaxNumColumns(col);
        }
    }

    @Override
    public void setMinNumColumns(int col) {
        if (this.mListView != null) {
            ((TwGridViewEx) this.mListView).setMinNumColumns(col);
        }
    }

    @Override //칼럼세는 단위설정
    public void setUnitNumColumns(int unit) {
        if (this.mListView != null) {
            ((TwGridViewEx) this.mListView).setUnitNumColumns(unit);
        }
    }

    @Override
    public void setDisableScaleAnimation(View view) {
        if (this.mListView != null) {
            ((TwGridViewEx) this.mListView).setDisableScaleAnimation(view);
        }
    }

    @Override
    public void setPinchZoomOperation(boolean pinchZoomMode) {
        if (this.mListView != null) {
            ((TwGridViewEx) this.mListView).setPinchZoomOperation(pinchZoomMode);
        }
    }

    @Override
    public void enableAlphaAnimation(boolean enable) {
        if (this.mListView != null) {
            ((TwGridViewEx) this.mListView).enableAlphaAnimation(enable);
        }
    }

    @Override
    public void enableMoveLayoutAnimationMode(boolean enable) {
        if (this.mListView != null) {
            ((TwGridViewEx) this.mListView).enableMoveLayoutAnimationMode(enable);
        }
    }

    @Override //그리드뷰 애니메이션 리스너
    public void setOnLayoutAnimationListener(OnLayoutAnimationListener listener) {
        this.mOnLayoutAnimationListener = listener;

        // This wraps the app listener the same way as the other setters. The TwGridViewEx argument
        // is dropped from both callbacks, and a null listener clears it on the grid.
        TwGridViewEx.OnLayoutAnimationListener mTwLayoutAnimationListener = mOnLayoutAnimationListener == null
                ? null : new TwGridViewEx.OnLayoutAnimationListener() {
            @Override
            public void onAnimationStart(TwGridViewEx twGridViewEx) {
                mOnLayoutAnimationListener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(TwGridViewEx twGridViewEx) {
                mOnLayoutAnimationListener.onAnimationEnd();
            }
        };

        if(mListView != null) {
            ((TwGridViewEx) mListView).setOnLayoutAnimationListener(mTwLayoutAnimationListener);
        }
    }

    @Override //Drawable 변수에서 Bitmap을 얻을 수 있는지 확인.
    public boolean isValidDrawable(Drawable drawable) {
        // Accepts exactly the two types getBitmap can convert. Any other type, or null, gives
        // false.
        return drawable instanceof BitmapDrawable || drawable instanceof SprDrawable;
    }

    @Override //Drawable 형태를 Bitmap으로 변경해주는 코드.
    public Bitmap getBitmap(Drawable drawable) {
        // Any other drawable type, or null, gives null; a ColorDrawable, for example, returns
        // null.
        return (drawable instanceof BitmapDrawable)
                ? ((BitmapDrawable)drawable).getBitmap()
                : (drawable instanceof SprDrawable)
                    ? ((SprDrawable)drawable).getBitmap()
                    : null;
    }

    @Override
    public int addOuterGlowTextEffect(TextView targetTextView , final float radius , final int color , final float intensity) {
        // Returns the host helper's int result unchanged.
        return semhost.TextViewSem.addOuterGlowTextEffect(targetTextView, radius,color,intensity);
    }

    @Override
    public void setEmptyAction(View emptyView) {

    }



}
