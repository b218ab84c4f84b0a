/*
 * A TextView that paints a pill-shaped background behind its text, with corner radius half the
 * view height. onLayout sizes the rectangle to the view. Each onDraw picks a color from the
 * pressed, selected and enabled states and the three configured colors, draws the rectangle, then
 * the text. currentColor keeps the last non-pressed color so a press without a select color can
 * dim it. The setters post an invalidate so the next draw uses the new color.
 */
package com.market.easymod.floating.fw.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.market.easymod.floating.R;

public class RoundTextView extends TextView {

    private int selectColor;
    private int normalColor;
    private int disabledColor;
    /**
     * One paint is shared by every draw; onDraw always sets its color before drawing.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    /**
     * Starts at 0 and is first updated in onDraw, so the color set in the constructor is replaced
     * before anything is drawn.
     */
    private int currentColor;

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);

        // A color of 0 means "not set".
        normalColor = array.getColor(R.styleable.RoundTextView_bgColorNormal, 0);
        selectColor = array.getColor(R.styleable.RoundTextView_bgColorSelect, 0);
        disabledColor = array.getColor(R.styleable.RoundTextView_bgColorDisabled, 0);
        array.recycle();

        paint.setColor(currentColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Pressed states do not update currentColor, so on release the previous state color comes
        // back. Without a select color, & 0x80ffffff keeps only the top alpha bit: 0xFF3366CC
        // becomes 0x803366CC, half transparent. A color whose alpha is below 0x80 becomes fully
        // transparent.
        if (isPressed() && isEnabled()) {
            if (selectColor != 0) {
                // | 0xff000000 forces full opacity whatever alpha was given, so 0x00FF0000 is
                // drawn as 0xFFFF0000.
                paint.setColor(selectColor | 0xff000000);
            } else {
                paint.setColor(currentColor & 0x80ffffff);
            }
        } else if (isSelected() && selectColor != 0) {
            paint.setColor(selectColor | 0xff000000);
            currentColor = selectColor;
        } else if (!isEnabled()) {
            if (disabledColor != 0) {
                paint.setColor(disabledColor | 0xff000000);
                currentColor = disabledColor;
            } else {
                paint.setColor(normalColor | 0xff000000);
                currentColor = normalColor;
            }
        } else {
            paint.setColor(normalColor | 0xff000000);
            currentColor = normalColor;
        }

        // Both radii are half the height in integer division (height 41 gives 20), which rounds
        // the ends into semicircles. The rectangle is drawn before super.onDraw so the text lies
        // on top.
        canvas.drawRoundRect(rect, getHeight() / 2, getHeight() / 2, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // left and top stay 0; only the far edges follow the current size.
        rect.right = getWidth();
        rect.bottom = getHeight();
    }

    /**
     * postInvalidate schedules the redraw from any thread, not only the UI thread.
     */
    public void setBgColorDisabled(int colorDisabled) {
        this.disabledColor = colorDisabled;
        postInvalidate();
    }

    public void setBgColorNormal(int colorNormal) {
        this.normalColor = colorNormal;
        postInvalidate();
    }

    public void setBgColorSelect(int colorSelect) {
        this.selectColor = colorSelect;
        postInvalidate();
    }
}
