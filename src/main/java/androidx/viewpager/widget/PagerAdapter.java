/*
 * Abstract base for the adapter that supplies pages to a pager: subclasses create, match, show and
 * destroy page objects, and report a count and titles. A change is announced to two kinds of
 * listener. One is a single pager observer, held under the adapter's own lock. The other is a
 * DataSetObservable that fans out to any other observers.
 */
package androidx.viewpager.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    private DataSetObserver mViewPagerObserver;
    private final DataSetObservable mObservable = new DataSetObservable();

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract void finishUpdate(ViewGroup container);

    public abstract int getCount();

    public float getPageWidth(int position) {
        return 1.0f;
    }

    public abstract CharSequence getPageTitle(int position);

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * The pager observer is read and called inside the lock, so setViewPagerObserver cannot swap
     * it mid-call. The observable's observers are notified afterwards, outside the lock.
     */
    public void notifyDataSetChanged() {
        synchronized (this) {
            DataSetObserver dataSetObserver = this.mViewPagerObserver;
            if (dataSetObserver != null) {
                dataSetObserver.onChanged();
            }
        }
        this.mObservable.notifyChanged();
    }

    public abstract void restoreState(Parcelable state, ClassLoader loader);

    public abstract Parcelable saveState();

    public abstract void setPrimaryItem(ViewGroup container, int position, Object object);

    public abstract void startUpdate(ViewGroup container);

    public int getItemPosition(Object object) {
        return -1;
    }

    /**
     * Package-private, so only this package installs the pager observer or clears it with null.
     * Each call replaces the previous one.
     */
    void setViewPagerObserver(DataSetObserver observer) {
        synchronized (this) {
            this.mViewPagerObserver = observer;
        }
    }
}
