/*
 * Base clickable span that holds pressed and selected flags for SpanLinkMovement and subclasses to
 * read. It draws without an underline and does nothing on click. The setters only store the flags,
 * so the caller has to redraw the view.
 */
package com.market.easymod.floating.helper.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ToggleSpan extends ClickableSpan {
    protected boolean pressed;
    protected boolean selected;

    @Override
    public void onClick(View view) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean isPressed() {
        return pressed;
    }
}
