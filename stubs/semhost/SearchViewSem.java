package semhost;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.SearchView;

/**
 * Stand-in for the up button that Samsung's fork of AppCompat adds to SearchView: an arrow button
 * at the start of the search view, whose click goes to the given listener.
 */
public final class SearchViewSem {
    private static ImageButton upButton(SearchView searchView) {
        View first = searchView.getChildAt(0);
        if (first instanceof ImageButton && "up".equals(first.getTag())) {
            return (ImageButton) first;
        }
        ImageButton button = new ImageButton(searchView.getContext());
        button.setTag("up");
        button.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        button.setContentDescription("Navigate up");
        searchView.addView(button, 0);
        return button;
    }

    public static void seslSetUpButtonVisibility(SearchView searchView, int visibility) {
        upButton(searchView).setVisibility(visibility);
    }

    public static void seslSetOnUpButtonClickListener(SearchView searchView, View.OnClickListener listener) {
        upButton(searchView).setOnClickListener(listener);
    }
}
