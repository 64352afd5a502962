/*
 * URL span that paints a stored highlight colour as its background while setHighlighted(true) is
 * in effect; the text must be redrawn before a change shows.
 */
package app.brariria;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class HighlightedUrlSpan extends URLSpan {
    private final int highlightColor;
    private boolean highlighted;

    public HighlightedUrlSpan(String url, int highlightColor2) {
        super(url);
        this.highlightColor = highlightColor2;
    }

    public void setHighlighted(boolean highlighted2) {
        this.highlighted = highlighted2;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // 0 makes the background transparent when not highlighted.
        ds.bgColor = this.highlighted ? this.highlightColor : 0;
    }
}
