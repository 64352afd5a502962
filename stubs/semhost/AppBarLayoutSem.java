package semhost;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Stand-in for the members that Samsung's fork of Material adds to AppBarLayout: its collapsed
 * height, and its state (1 expanded, 0 collapsed, 2 in between) read from the layout's offset.
 */
public final class AppBarLayoutSem {
    public static int seslGetCollapsedHeight(AppBarLayout appBarLayout) {
        return appBarLayout.getHeight() - appBarLayout.getTotalScrollRange();
    }

    public static AppBarState seslGetAppBarState(AppBarLayout appBarLayout) {
        int top = appBarLayout.getTop();
        return new AppBarState(top >= 0 ? 1 : top <= -appBarLayout.getTotalScrollRange() ? 0 : 2);
    }

    public static final class AppBarState {
        private final int state;

        AppBarState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }
}
