/*
 * Vertical LinearLayout used as a dialog's root: a fixed width in centred FrameLayout params,
 * common_margin padding on every side, and an optional background drawable painted by hand.
 * setWillNotDraw(false) lets onDraw run for this ViewGroup. onLayout sets the drawable's bounds to
 * the padded area on each layout. setBgDrawable replaces or clears the drawable and redraws.
 */
package com.market.easymod.floating.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.market.easymod.R;
import com.market.easymod.floating.VirtualFloating;

public class DialogContainer extends LinearLayout {

    private Drawable background;

    public DialogContainer(Context context, int width) {
        this(context, width, true);
    }

    public DialogContainer(Context context, int width, boolean withBg) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // Built as FrameLayout.LayoutParams; getDlgWidth casts back to that type, so it relies on
        // these params staying in place.
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int space = VirtualFloating.getInstance().getResources().getDimensionPixelSize(R.dimen.common_margin);
        lp.width = width;
        ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER;
        this.setLayoutParams(lp);
        this.setPadding(space, space, space, space);
        this.setWillNotDraw(false);
        if (withBg) {
            background = VirtualFloating.getInstance().getResources().getDrawable(R.drawable.shape_dlg_bg);
        }
    }

    /**
     * The XML constructor skips padding, params and background, so nothing extra is painted.
     */
    public DialogContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The wrapper gets width 0 in its params and the default background.
     */
    public static ViewGroup wrap(View view) {
        DialogContainer container = new DialogContainer(view.getContext(), 0);
        container.addView(view);
        return container;
    }
    public int getDlgWidth() {
        return ((FrameLayout.LayoutParams)getLayoutParams()).width;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.background != null) {
            canvas.save();
            this.background.draw(canvas);
            canvas.restore();
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (this.background != null) {
            // Bounds are the inner padded box. For example, a 300×200 view with padding 16 gives
            // (16, 16, 284, 184).
            int left = this.getPaddingLeft();
            int top = this.getPaddingTop();
            int right = this.getWidth() - this.getPaddingRight();
            int bottom = this.getHeight() - this.getPaddingBottom();
            this.background.setBounds(left, top, right, bottom);
        }
    }
    public void setBgDrawable(Drawable bg) {
        this.background = bg;
        invalidate();
    }
}
