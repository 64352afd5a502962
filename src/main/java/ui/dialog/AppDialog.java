/*
 * Builds a Dialog on top of an AppCompatDelegate so that appcompat theming and views work inside
 * it. Content, view lookup, titles, menus and window features are forwarded to the delegate.
 * Lifecycle callbacks are passed on to the delegate around the platform's own handling. Key events
 * go through KeyEventDispatcher, which calls back into the plain Dialog dispatch through a small
 * component object.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.KeyEventDispatcher;

import androidx.appcompat.R;
import androidx.appcompat.view.ActionMode;

public class AppDialog extends Dialog implements DialogDelegate {
    private AppCompatDelegate delegate;

    public AppDialog(Context ctx, int themeId) {
        // A theme id of 0 is replaced by the dialogTheme attribute from the context's theme, and
        // the same resolved id goes to both the window and the delegate so they agree.
        super(ctx, resolveThemeId(ctx, themeId));
        final AppCompatDelegate delegate = getDelegate();
        delegate.setTheme(resolveThemeId(ctx, themeId));
        // The delegate's onCreate runs here with no saved state, and runs again from onCreate
        // below.
        delegate.onCreate(null);
    }

    private static int resolveThemeId(Context context, int themeId) {
        if (themeId == 0) {
            // If the provided themeId is 0, then retrieve the dialogTheme from our theme
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.dialogTheme, outValue, true);
            // If the attribute is not found, resourceId stays 0, and that 0 is passed on
            // unchanged.
            themeId = outValue.resourceId;
        }
        return themeId;
    }

    public AppCompatDelegate getDelegate() {
        // Created on first use, first called from the constructor, with this dialog serving as
        // both the window host and the AppCompatCallback.
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, this);
        }
        return delegate;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return getDelegate().findViewById(id);
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        // Returning null lets the delegate start its own action mode.
        return null;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    /**
     * Lets KeyEventDispatcher reach Dialog's own dispatch without re-entering the dispatchKeyEvent
     * override below, which would recurse.
     */
    private final KeyEventDispatcher.Component mKeyCallback = new KeyEventDispatcher.Component() {
        @Override
        public boolean superDispatchKeyEvent(KeyEvent event) {
            return AppDialog.this.superDispatchKeyEvent(event);
        }
    };

    boolean superDispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory must be installed before super.onCreate, where content inflation can
        // happen; otherwise appcompat widgets are not substituted.
        getDelegate().installViewFactory();
        super.onCreate(savedInstanceState);
        getDelegate().onCreate(savedInstanceState);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The delegate is torn down after the platform dismiss, on every call.
        getDelegate().onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final View decorView = getWindow().getDecorView();
        // KeyEventDispatcher may handle the event itself before falling back to the plain dispatch
        // through mKeyCallback.
        return KeyEventDispatcher.dispatchKeyEvent(mKeyCallback,
                decorView, this, event);
    }

    public boolean requestFeature(int featureId) {
        // Goes through the delegate so that appcompat features, such as its action bar, are
        // handled; call it before setContentView.
        return getDelegate().requestWindowFeature(featureId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    public void setContentView(int layoutResId) {
        getDelegate().setContentView(layoutResId);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // Sets both the platform window title and the delegate's title, converting the resource id
        // to text for the delegate.
        getDelegate().setTitle(getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        getDelegate().setTitle(title);
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }
}
