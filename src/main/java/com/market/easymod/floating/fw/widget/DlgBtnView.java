/*
 * TextView that draws a divider line over its top edge after drawing its text. The line comes from
 * the common_line colour and is sized in onLayout to the view's width and the line dimension's
 * height. setHasLine turns the drawing on or off.
 */
package com.market.easymod.floating.fw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.market.easymod.R;

public class DlgBtnView extends TextView {
    private Drawable lineDrawable;
    protected boolean hasLine = true;

    public DlgBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineDrawable = getResources().getDrawable(R.color.common_line);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasLine) {
            canvas.save();
            lineDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * The bounds are recomputed at each layout and start at (0, 0), so the line follows width
     * changes and stays along the top edge.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int lineHeight = getResources().getDimensionPixelSize(R.dimen.line);
        lineDrawable.setBounds(0, 0, width, lineHeight);
    }

    public void setHasLine(boolean hasLine) {
        this.hasLine = hasLine;
    }

}
