package com.market.easymod.floating.helper.span;

import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Shared link movement that tracks a single pressed ToggleSpan across every view using the
 * instance.
 */
public class SpanLinkMovement extends LinkMovementMethod {
    private static SpanLinkMovement instance;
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
        // Turns view coordinates into layout coordinates. For example, padding 10 and scrollY 30
        // give dy = -20, so a touch at y = 50 maps to layout y = 70.
        float totalPaddingLeft = textView.getTotalPaddingLeft() - textView.getScrollX();
        float totalPaddingTop = textView.getTotalPaddingTop() - textView.getScrollY();
        return handleTouch(textView, textView.getLayout(), totalPaddingLeft, totalPaddingTop, spannable, motionEvent);
    }

    /**
     * Action 0 is ACTION_DOWN, 2 is ACTION_MOVE and 3 is ACTION_CANCEL. Returning false leaves the
     * event to other handlers.
     */
    public boolean handleTouch(View view, Layout layout, float dx, float dy, Spanned spanned, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // With nothing pressed, only a down event can start handling.
        if (pressedSpan == null && action != 0) {
            return false;
        }
        int x = (int) (motionEvent.getX() - dx);
        int y = (int) (motionEvent.getY() - dy);
        int lineForVertical = layout.getLineForVertical(y);
        if (lineForVertical >= layout.getLineCount()) {
            return false;
        }
        float touchX = x;
        int offsetForHorizontal = layout.getOffsetForHorizontal(lineForVertical, touchX);
        float lineBottom = (float) layout.getLineBottom(lineForVertical);
        float lineTop = (float) layout.getLineTop(lineForVertical);
        ToggleSpan[] spans = null;
        float touchY = (float) y;
        // Spans are looked up only when the point lies within the line's vertical bounds. A touch
        // below the last line finds none.
        if (lineTop <= touchY && touchY <= lineBottom) {
            spans = (ToggleSpan[]) spanned.getSpans(offsetForHorizontal, offsetForHorizontal, ToggleSpan.class);
        }
        ToggleSpan[] foundSpans = spans;
        if (3 == action) {
            clearPressedSpan(view);
        } else {
            if (action == 0) {
                clearPressedSpan(view);
                pressedSpan = null;
            }
            if (foundSpans != null && foundSpans.length > 0 && spans.length > 0) {
                ToggleSpan toggleSpan = spans[0];
                int spanStart = spanned.getSpanStart(toggleSpan);
                int spanEnd = spanned.getSpanEnd(toggleSpan);
                float primaryHorizontal = layout.getPrimaryHorizontal(spanStart);
                float primaryHorizontal2 = layout.getPrimaryHorizontal(spanEnd);
                int lineForOffset = layout.getLineForOffset(spanStart);
                int lineForOffset2 = layout.getLineForOffset(spanEnd);
                float lineLeft = layout.getLineLeft(lineForVertical);
                float lineRight = layout.getLineRight(lineForVertical);
                // true when the touch lies within the span's horizontal extent on the touched line
                boolean insideSpan = false;
                // A span on one line compares against its start and end x. A span over several
                // lines uses its start x on the first line, its end x on the last line, and the
                // full line width in between.
                if (((lineForOffset == lineForOffset2 && primaryHorizontal <= touchX && touchX <= primaryHorizontal2) || (lineForOffset < lineForOffset2 && ((lineForOffset == lineForVertical && primaryHorizontal <= touchX && touchX <= lineRight) || ((lineForOffset2 == lineForVertical && lineLeft <= touchX && touchX <= primaryHorizontal2) || (lineForOffset < lineForVertical && lineForVertical < lineForOffset2 && lineLeft <= touchX && touchX <= lineRight)))))) {
                    insideSpan = true;
                }
                if (action == 0) {
                    if (insideSpan) {
                        pressedSpan = toggleSpan;
                        toggleSpan.setPressed(true);
                        view.invalidate();
                        return true;
                    }
                } else if (insideSpan && toggleSpan.equals(pressedSpan)) {
                    // Moving while still over the pressed span keeps it pressed.
                    if (2 == action) {
                        pressedSpan.setPressed(true);
                        return true;
                    }
                    // Any other action, such as ACTION_UP, over the pressed span fires its click
                    // and then releases the press.
                    view.setClickable(false);
                    pressedSpan.onClick(view);
                    clearPressedSpan(view);
                    return true;
                } else {
                    // Leaving the pressed span releases it, so a later up event does not click. If
                    // no span is under the touch, the press is kept.
                    clearPressedSpan(view);
                }
            }
        }
        return false;
    }
}
