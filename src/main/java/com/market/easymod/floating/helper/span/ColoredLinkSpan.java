/*
 * Makes a clickable text span that is drawn in a normal color and switches to a pressed color only
 * while it is both pressed and selected. It calls its listener on click only when selected. Both
 * colors are read from the resources of the VirtualFloating instance at construction, and the
 * setters can replace them afterwards.
 */
package com.market.easymod.floating.helper.span;

import android.text.TextPaint;
import android.view.View;

import com.market.easymod.R;
import com.market.easymod.floating.VirtualFloating;

public class ColoredLinkSpan extends ToggleSpan {
    protected SpanClickListener listener;
    protected int normalColor;
    protected int pressedColor;

    public ColoredLinkSpan(SpanClickListener listener) {
        this.listener = listener;
        // Spans start selected, so clicks are acted on until setSelected(false) is called.
        selected = true;
        this.normalColor = VirtualFloating.getInstance().getResources().getColor(R.color.color_blue);
        this.pressedColor = VirtualFloating.getInstance().getResources().getColor(R.color.color_blue_pre);
    }

    public void setPressedColor(int pressedColor) {
        this.pressedColor = pressedColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    @Override
    public void onClick(View widget) {
        // A deselected span ignores the click entirely, so neither the listener nor the redraw
        // runs.
        if (!selected) {
            return;
        }
        if (listener != null) {
            listener.onAction();
        }
        widget.invalidate();
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        // The pressed color needs both flags, so a deselected span keeps normalColor even while
        // pressed.
        textPaint.setColor(pressed && selected ? pressedColor : normalColor);
    }
}
