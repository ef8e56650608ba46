/*
 * Sends taps on links in a TextView to a subclass callback. When the finger lifts, the touch point
 * is mapped to a text offset, and any URL span there is passed to onLinkClick. Other touch events
 * get LinkMovementMethod's default handling.
 */
package com.mivonia.consumerChinese.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public abstract class TextViewLinkHandler extends LinkMovementMethod
{
    public abstract void onLinkClick(String url);

    @Override
    public boolean onTouchEvent(TextView widget, Spannable text, MotionEvent event)
    {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP)
        {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Strips padding, then adds scroll, so the point is measured against the text layout
            // even when the text has scrolled.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            URLSpan[] link = text.getSpans(off, off, URLSpan.class);

            if (link.length != 0)
            {
                onLinkClick(link[0].getURL());
            }
            // Returns true even when no link was hit, so the default handling never sees a lift.
            return true;
        }
        return super.onTouchEvent(widget, text, event);
    }
}
