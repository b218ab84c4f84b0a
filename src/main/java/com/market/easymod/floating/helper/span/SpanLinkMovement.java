/*
 * Routes touches on laid-out text to the ToggleSpan under the finger. A down inside a span marks
 * it pressed, moves keep it pressed while the finger stays inside, and release inside calls its
 * onClick. The one shared instance from obtain() keeps the pressed span between events, so the
 * down, moves and up of one gesture must reach the same instance. onTouchEvent turns TextView
 * coordinates into layout coordinates and hands them to handleTouch, which also accepts any Layout
 * with its own offsets.
 */
package com.market.easymod.floating.helper.span;

import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SpanLinkMovement extends LinkMovementMethod {
    private static SpanLinkMovement instance;
    /**
     * Span pressed by the current gesture, or null when no gesture is tracking one.
     */
    private ToggleSpan pressedSpan;

    public static SpanLinkMovement obtain() {
        if (instance == null) {
            instance = new SpanLinkMovement();
        }
        return instance;
    }

    private void clearPressedSpan(View view) {
        ToggleSpan toggleSpan = pressedSpan;
        if (toggleSpan != null) {
            toggleSpan.setPressed(false);
            view.invalidate();
            pressedSpan = null;
        }
    }

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent motionEvent) {
        // Padding is subtracted and scroll added back: with paddingLeft 10 and scrollX 4, dx is 6,
        // so a touch at x 50 maps to layout x 44.
        float dx = textView.getTotalPaddingLeft() - textView.getScrollX();
        float dy = textView.getTotalPaddingTop() - textView.getScrollY();
        return handleTouch(textView, textView.getLayout(), dx, dy, spannable, motionEvent);
    }

    /**
     * Returning false leaves the event to other handlers.
     */
    public boolean handleTouch(View view, Layout layout, float dx, float dy, Spanned spanned, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // With no tracked span, only a down can start a gesture; other events are left to other
        // handlers.
        if (pressedSpan == null && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        int x = (int) (motionEvent.getX() - dx);
        int y = (int) (motionEvent.getY() - dy);
        int touchLine = layout.getLineForVertical(y);
        if (touchLine >= layout.getLineCount()) {
            return false;
        }
        float touchX = x;
        int touchOffset = layout.getOffsetForHorizontal(touchLine, touchX);
        float lineBottom = layout.getLineBottom(touchLine);
        float lineTop = layout.getLineTop(touchLine);
        ToggleSpan[] spans = null;
        float touchY = y;
        // The offset lookup snaps to a character even for points beside the text, so spans are
        // fetched only when y is within the line's top and bottom.
        if (lineTop <= touchY && touchY <= lineBottom) {
            spans = spanned.getSpans(touchOffset, touchOffset, ToggleSpan.class);
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            clearPressedSpan(view);
        } else {
            // A new down drops any span left pressed by an unfinished gesture.
            if (action == MotionEvent.ACTION_DOWN) {
                clearPressedSpan(view);
                pressedSpan = null;
            }
            if (spans != null && spans.length > 0) {
                // When spans overlap, only the first one returned is tested.
                ToggleSpan toggleSpan = spans[0];
                int spanStart = spanned.getSpanStart(toggleSpan);
                int spanEnd = spanned.getSpanEnd(toggleSpan);
                float spanStartX = layout.getPrimaryHorizontal(spanStart);
                float spanEndX = layout.getPrimaryHorizontal(spanEnd);
                int spanStartLine = layout.getLineForOffset(spanStart);
                int spanEndLine = layout.getLineForOffset(spanEnd);
                float lineLeft = layout.getLineLeft(touchLine);
                float lineRight = layout.getLineRight(touchLine);
                // true when the touch lies within the span's horizontal extent on the touched line
                boolean insideSpan = false;
                if (((spanStartLine == spanEndLine && spanStartX <= touchX && touchX <= spanEndX) || (spanStartLine < spanEndLine && ((spanStartLine == touchLine && spanStartX <= touchX && touchX <= lineRight) || ((spanEndLine == touchLine && lineLeft <= touchX && touchX <= spanEndX) || (spanStartLine < touchLine && touchLine < spanEndLine && lineLeft <= touchX && touchX <= lineRight)))))) {
                    insideSpan = true;
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    if (insideSpan) {
                        pressedSpan = toggleSpan;
                        toggleSpan.setPressed(true);
                        view.invalidate();
                        return true;
                    }
                } else if (insideSpan && toggleSpan.equals(pressedSpan)) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        pressedSpan.setPressed(true);
                        return true;
                    }
                    // Any action other than a move that reaches here, such as an up, fires the
                    // click, clears the pressed state and consumes the event.
                    view.setClickable(false);
                    pressedSpan.onClick(view);
                    clearPressedSpan(view);
                    return true;
                } else {
                    // Leaving the span, or reaching a different span, cancels the press without a
                    // click.
                    clearPressedSpan(view);
                }
            }
        }
        return false;
    }
}
