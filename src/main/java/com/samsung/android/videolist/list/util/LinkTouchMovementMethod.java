/*
 * A link movement method that tracks which TouchableSpan is under the finger, marks it pressed and
 * selects its text while it is held. A press starts on ACTION_DOWN and is cancelled if a move
 * leaves that span. On any other action, such as up, the click goes to LinkMovementMethod only if
 * the span is still pressed. The pressed span is instance state, so the shared instance from
 * getInstance tracks one gesture at a time.
 */
package com.samsung.android.videolist.list.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovementMethod extends LinkMovementMethod {
    private TouchableSpan mPressedSpan = null;
    private static LinkTouchMovementMethod sInstance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPressedSpan = getPressedSpan(widget, buffer, event);
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(mPressedSpan),
                        buffer.getSpanEnd(mPressedSpan));
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            TouchableSpan touchedSpan = getPressedSpan(widget, buffer, event);
            // Moving off the original span, onto plain text or another span, drops the press, so
            // the later release does not click.
            if (mPressedSpan != null && touchedSpan != mPressedSpan) {
                mPressedSpan.setPressed(false);
                mPressedSpan = null;
                Selection.removeSelection(buffer);
            }

        } else {
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(false);
                // The base class performs the click only when the press survived every move.
                super.onTouchEvent(widget, buffer, event);
            }

            mPressedSpan = null;
            Selection.removeSelection(buffer);
        }
        // The event is always consumed, even when the touch hits no span.
        return true;
    }

    private TouchableSpan getPressedSpan(TextView textView, Spannable spannable,
                                         MotionEvent event) {

        // Converts view coordinates to layout coordinates by removing padding and adding scroll;
        // for example, x=50 with 16 padding and 0 scroll maps to 34.
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        TouchableSpan[] touchedSpans = spannable.getSpans(off, off, TouchableSpan.class);
        TouchableSpan touchedSpan = null;
        // When spans overlap at the offset, the first one returned wins.
        if (touchedSpans.length > 0) {
            touchedSpan = touchedSpans[0];
        }

        return touchedSpan;
    }

    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LinkTouchMovementMethod();
        }
        return sInstance;
    }
}
