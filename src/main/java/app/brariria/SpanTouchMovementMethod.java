/*
 * Link movement for TextViews that highlights a HighlightedUrlSpan while it is pressed. The link
 * is passed on to LinkMovementMethod only when the finger is released while a span is still
 * active. activeSpan carries state from press to release, and the single shared instance means
 * every TextView using it shares that state.
 */
package app.brariria;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanTouchMovementMethod extends LinkMovementMethod {
   private static SpanTouchMovementMethod instance;
   private HighlightedUrlSpan activeSpan;

   /**
    * Turns the touch point into layout coordinates by removing padding and adding scroll. For
    * example, x 50 with left padding 10 and scrollX 0 gives 40. The line is chosen from y and the
    * character offset from x, and the first span covering that offset is returned.
    */
   private HighlightedUrlSpan findTouchedSpan(TextView textView, Spannable spannable, MotionEvent motionEvent) {
      int x = (int)motionEvent.getX();
      int y = (int)motionEvent.getY();
      x -= textView.getTotalPaddingLeft();
      y -= textView.getTotalPaddingTop();
      x += textView.getScrollX();
      y += textView.getScrollY();
      Layout layout = textView.getLayout();
      int i = layout.getOffsetForHorizontal(layout.getLineForVertical(y), (float)x);
      HighlightedUrlSpan[] highlightedUrlSpans = spannable.getSpans(i, i, HighlightedUrlSpan.class);
      if (highlightedUrlSpans.length > 0) {
         return highlightedUrlSpans[0];
      } else {
         return null;
      }
   }

   /**
    * Created lazily on first call without synchronisation, then reused for every caller.
    */
   public static MovementMethod getInstance() {
      if (instance == null) {
         instance = new SpanTouchMovementMethod();
      }

      return instance;
   }

   @Override
   public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
      // 0 and 2 are MotionEvent.ACTION_DOWN and ACTION_MOVE.
      if (motionEvent.getAction() == 0) {
         this.activeSpan = this.findTouchedSpan(textView, spannable, motionEvent);
         if (this.activeSpan != null) {
            this.activeSpan.setHighlighted(true);
            Selection.setSelection(spannable, spannable.getSpanStart(this.activeSpan), spannable.getSpanEnd(this.activeSpan));
         }
      } else if (motionEvent.getAction() == 2) {
         HighlightedUrlSpan highlightedUrlSpan = this.findTouchedSpan(textView, spannable, motionEvent);
         if (this.activeSpan != null) {
            // Moving off the pressed span cancels it, so a later release does not open the link.
            if (highlightedUrlSpan != this.activeSpan) {
               this.activeSpan.setHighlighted(false);
               this.activeSpan = null;
               Selection.removeSelection(spannable);
            }
         }
      } else {
         if (this.activeSpan != null) {
            this.activeSpan.setHighlighted(false);
            // Only a release with a still-active span reaches LinkMovementMethod, which performs
            // the click.
            super.onTouchEvent(textView, spannable, motionEvent);
         }

         this.activeSpan = null;
         Selection.removeSelection(spannable);
      }

      // Every event is consumed, including touches that hit no span.
      return true;
   }
}
