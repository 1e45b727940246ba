/*
 * A lazily created singleton maps each down or up touch to a character offset in the text layout.
 * It then highlights the clickable span at that offset on down and clicks it on up.
 */
package cc.zenbefen.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement that handles only touches on a link. Other touches are left unhandled, so the
 * text view (or its parent) still gets its own clicks.
 */
public class TextLinkMovement extends LinkMovementMethod {

    private static TextLinkMovement instance;

    /**
     * Creates the shared instance on first use, without synchronization, and returns the same
     * object on every later call.
     */
    public static TextLinkMovement getInstance() {
        if (instance == null) {
            instance = new TextLinkMovement();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Move and cancel events are not handled here and return false.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }

        // Converts view coordinates to layout coordinates by subtracting the padding around the
        // text and adding the scroll. Example: touch x 120, total left padding 16 and scroll 0
        // give layout x 104.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        // A y above or below the text clamps to the first or last line, and an x past a line's end
        // maps to its last offset. A touch in empty space beside a link that ends a line can
        // therefore still match it.
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);

        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        if (links.length == 0) {
            Selection.removeSelection(buffer);
            return false;
        }

        if (action == MotionEvent.ACTION_UP) {
            // When spans overlap, only the first one found at the offset is used.
            links[0].onClick(widget);
        } else {
            Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
        }
        return true;
    }
}
