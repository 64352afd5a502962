package com.samsung.android.videolist.common.popup;

import java.util.ArrayList;

/**
 * Process-wide holder of the current popup and its id.
 */
public class PopupMgr {

    // This creates an array of priorities for each local id.
    // Index of elements is priority. The lower the index, the higher the priority.
    private final ArrayList<String> mPriority;
    private Popup mPopup;
    private String mPopupId;

    private PopupMgr() {
        // Throws if an instance already exists, so only the holder class can construct one.
        if (SingletonHolder.INSTANCE != null) {
            throw new IllegalStateException("Singleton class");
        }
        mPriority = new ArrayList<>();
    }

    /**
     * The instance is created lazily on the first getInstance(), and class initialization makes
     * this thread-safe.
     */
    private static class SingletonHolder {
        private static final PopupMgr INSTANCE = new PopupMgr();
    }

    public static PopupMgr getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Popup getPopup() {
        return mPopup;
    }

    public PopupMgr setPopup(final Popup popup) {
        mPopup = popup;
        return this;
    }

    public void dismiss() {
        if (mPopup != null) {
            mPopup.dismiss();
            mPopup = null;
        }
    }

    public void setPopupId(final String id) {
        mPopupId = id;
    }

    /**
     *
     * @param newPopup new popup
     * @return ret true if showing Popup has the priority of new Popup or the same one, otherwise false.
     */
    public boolean isShowingPrecedenceOf(final Popup newPopup) {
        // True means the current popup stays. With priorities [A, B]: showing A, new B gives 0 <=
        // 1, true. Showing B, new A gives false. An unlisted new tag gives true; an unlisted
        // current id, false.
        boolean ret = false;

        if (mPopup != null && mPopup.isShowing() && newPopup != null) {
            if (mPopup.getContext() == newPopup.getContext()) {
                final int index = mPriority.indexOf(mPopupId);
                if (index < 0) {
                    return false;
                }

                final int priority = mPriority.indexOf(newPopup.getTag());
                if (priority < 0 || index <= priority) {
                    ret = true;
                }
            }
        }

        return ret;
    }
}
