/*
 * Bottom navigation bar that shows a filtered set of menu items and slides its parent in and out.
 * updateMenu reinflates the given menu resource and keeps only the ids present in the caller's
 * list, copying their enabled state. It skips that rebuild when updateMenuEnabled can update
 * enabled states in place. showBar and hideBar toggle the visible flag. That flag guards against
 * repeat calls and also makes updateMenuEnabled ask for a rebuild while the bar is hidden.
 */
package com.samsung.android.videolist.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.samsung.android.videolist.R;

import java.util.ArrayList;

import app.animation3.AnimationUtils2;

public class BottomBar extends BottomNavigationView {
    /**
     * Tracks the requested state, not the animation: hideBar clears it before the slide-down
     * finishes.
     */
    private boolean visible = false;
    private Animation slideUpAnimation;
    private Animation slideDownAnimation;

    public BottomBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    private int getMenuCount() {
        return getMenu().size();
    }


    /**
     * Returns true when a full rebuild is needed: the bar is hidden, the counts differ, or not
     * every current item matched an id in menuItems. It sets enabled on matched items even when it
     * then returns true. For example, current ids {A,B} and list {A,C} match only A, so updateCnt
     * is 1 against a size of 2, and the result is true.
     */
    private boolean updateMenuEnabled(final ArrayList<MenuItem> menuItems) {
        boolean isMenuUpdated = false;

        if (!isBarShown() || getMenu().size() != menuItems.size()) {
            isMenuUpdated = true;
        } else {
            int updateCnt = 0;
            final Menu bottomNaviBarViewMenu = getMenu();
            for (int i = 0; i < bottomNaviBarViewMenu.size(); i++) {
                final MenuItem subItem = bottomNaviBarViewMenu.getItem(i);
                for (final MenuItem item : menuItems) {
                    if (subItem.getItemId() == item.getItemId()) {
                        subItem.setEnabled(item.isEnabled());
                        updateCnt++;
                        break;
                    }
                }
            }
            if (updateCnt != menuItems.size()) {
                isMenuUpdated = true;
            }
        }
        return isMenuUpdated;
    }

    private void initAnimations() {
        slideUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
        final AnimationUtils2.InterpolatorType sineInOut = AnimationUtils2.InterpolatorType.TYPE_SINE_IN_OUT_90;
        slideUpAnimation.setInterpolator(AnimationUtils2.getInterpolator(sineInOut));
        slideDownAnimation.setInterpolator(AnimationUtils2.getInterpolator(sineInOut));
        // Both animations use the same sine interpolator. Start offsets delay hiding by 100 ms and
        // showing by 400 ms.
        slideDownAnimation.setStartOffset(100);
        slideUpAnimation.setStartOffset(400);
    }

    public void hideBar() {
        if (visible) {
            visible = false;
            ((ViewGroup) getParent()).setVisibility(View.INVISIBLE);
            slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(final Animation animation) {
                    //do nothing
                }

                public void onAnimationRepeat(final Animation animation) {
                    //do nothing
                }

                public void onAnimationEnd(final Animation animation) {
                    BottomBar.this.setVisibility(View.INVISIBLE);
                }
            });

            ((ViewGroup) getParent()).startAnimation(slideDownAnimation);
        }
    }

    public boolean isBarShown() {
        return visible;
    }

    private void removeSelectionMenu() {
        getMenu().removeGroup(R.id.selection_local_mode_bottom);
    }

    public void updateMenu(final int menuType, final ArrayList<MenuItem> menuList,
            final BottomNavigationView.OnNavigationItemSelectedListener listener,
            final boolean isDeleteTextNeeded, final int mode) {

        // Returns early only when no delete text is needed, mode isn't 1, and updateMenuEnabled
        // found an in-place update enough. Because of short-circuiting, updateMenuEnabled is not
        // called when isDeleteTextNeeded is true.
        if (!isDeleteTextNeeded && !updateMenuEnabled(menuList) && mode != 1) {
            return;
        }
        // Clears the selection group before inflating menuType so that group's items aren't added
        // a second time.
        removeSelectionMenu();
        inflateMenu(menuType);
        final Menu bottomNaviBarView = getMenu();
        final ArrayList<Integer> lastBottomBarMenuItemList = new ArrayList<>();

        // Unmatched ids are collected and removed after the loop, because removing by index while
        // looping would shift later items and skip some.
        for (int i = 0; i < bottomNaviBarView.size(); i++) {
            boolean isFind = false;
            final MenuItem subItem = bottomNaviBarView.getItem(i);
            for (final MenuItem item : menuList) {
                if (subItem.getItemId() == item.getItemId()) {
                    subItem.setEnabled(item.isEnabled());
                    // The delete-all title applies only to the delete-done item, and only when
                    // isDeleteTextNeeded is set.
                    if (subItem.getItemId() == R.id.action_delete_done && isDeleteTextNeeded) {
                        subItem.setTitle(R.string.IDS_VPL_OPT_DELETE_ALL);
                    }
                    if (subItem.getItemId() == R.id.action_more_option) {
                        subItem.setContentDescription(getContext().getString(R.string.DREAM_ACCS_TMBODY_MORE_OPTIONS));
                    }
                    isFind = true;
                    break;
                }
            }
            if (!isFind) {
                lastBottomBarMenuItemList.add(subItem.getItemId());
            }
        }

        for (int id : lastBottomBarMenuItemList) {
            bottomNaviBarView.removeItem(id);
        }

        setOnNavigationItemSelectedListener(listener);
    }


    public void showBar() {
        // Showing needs at least one menu item. With an empty menu the call does nothing and
        // visible stays false.
        if (getMenuCount() > 0 && !visible) {
            visible = true;
            setVisibility(View.VISIBLE);
            ((ViewGroup) getParent()).setVisibility(View.VISIBLE);
            ((ViewGroup) getParent()).startAnimation(slideUpAnimation);
        }
    }

}
