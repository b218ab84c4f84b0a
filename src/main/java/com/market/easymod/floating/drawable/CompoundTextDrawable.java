/*
 * Draws a rounded-rect background through the parent, then an optional leading icon and a text
 * Layout placed after it. With a fixed width the icon and text are centered together; otherwise
 * the text starts after the icon slot and the left padding, and getIntrinsicWidth sums those
 * parts. setLayout must come before drawing, since drawAfter draws the stored layout.
 */
package com.market.easymod.floating.drawable;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;

public class CompoundTextDrawable extends RoundRectDrawable {
	/**
	 * Indexed left, top, right, bottom like iconPaddings; in this class only slot 0 is ever
	 * assigned.
	 */
	protected Drawable[] icons = new Drawable[4];
	protected Layout layout;
	protected int textWidth;
	protected float baselineOffset;
	protected int paddingLeft;
	protected int paddingRight;
	protected int contentOffsetY;
	protected int[] iconPaddings = new int[4];
	
	
	/**
	 * Example: width 100, text 40, a left icon 16 wide with padding 4 and no right icon give 20 +
	 * (100 - 40 - 20 + 0) / 2 = 40, so the text covers 40 to 80 and the icon slot 20 to 40,
	 * leaving margins of 20 on both sides.
	 */
	protected float getContentStartX() {
		int iconLeftWidth = getIconSlotWidth(0);
		if (width > 0) {
			int iconRightWidth = getIconSlotWidth(2);
			return iconLeftWidth + (width - textWidth - iconLeftWidth + iconRightWidth) / 2;
		} else {
			return iconLeftWidth + paddingLeft;
		}
	}
	
	public CompoundTextDrawable setIcon(Drawable icon, int l, int t, int r, int b, int padding) {
		icons[0] = icon;
		icon.setBounds(l, t, r, b);
		this.iconPaddings[0] = padding;
		return this;
	}
	
	public CompoundTextDrawable setLayout(Layout layout) {
		this.layout = layout;
		textWidth = (int) (this.layout.getLineWidth(0) + 1f);
		// ascent is negative, so this is the ascent height plus half the descent, used to center
		// the text vertically.
		baselineOffset = this.layout.getPaint().descent() / 2f - this.layout.getPaint().ascent();
		return this;
	}
	
	public void drawIcon(Canvas canvas, int startX) {
		if (icons[0] == null) {
			return;
		}
		// The icon sits just before the text start, one slot width (icon plus padding) back from
		// startX, and is centered vertically by its intrinsic height.
		int l = getBounds().left + startX - getIconSlotWidth(0);
		int t = getBounds().top + (getBounds().height() - icons[0].getIntrinsicHeight()) / 2;
		icons[0].getBounds().offsetTo(l, t);
		icons[0].draw(canvas);
	}
	
	public CompoundTextDrawable setIconPaddings(int l, int t, int r, int b) {
		iconPaddings[0] = l;
		iconPaddings[1] = t;
		iconPaddings[2] = r;
		iconPaddings[3] = b;
		return this;
	}
	
	public CompoundTextDrawable setIcon(Drawable icon) {
		return setIcon(icon, 0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), 0);
	}
	
	@Override
	protected void drawAfter(Canvas canvas) {
		super.drawAfter(canvas);
		float startX = getContentStartX();
		drawIcon(canvas, (int) startX);
		canvas.save();
		canvas.translate(startX + getBounds().left, getBounds().top + (getBounds().height() - contentOffsetY - baselineOffset) / 2f);
		layout.draw(canvas);
		canvas.restore();
	}
	
	public CompoundTextDrawable setContentOffsetY(int contentOffsetY) {
		this.contentOffsetY = contentOffsetY;
		return this;
	}
	
	public CompoundTextDrawable setHorizontalPadding(int paddingLeftRight) {
		this.paddingLeft = paddingLeftRight;
		this.paddingRight = paddingLeftRight;
		return this;
	}
	
	public CompoundTextDrawable setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
		return this;
	}
	
	public CompoundTextDrawable setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
		return this;
	}
	
	/**
	 * Sets all four icon paddings, not the text paddings.
	 */
	public CompoundTextDrawable setPadding(int padding) {
		return setIconPaddings(padding, padding, padding, padding);
	}
	
	public CompoundTextDrawable setIconPaddingLeft(int padding) {
		iconPaddings[0] = padding;
		return this;
	}
	
	public CompoundTextDrawable setIconPaddingTop(int padding) {
		iconPaddings[1] = padding;
		return this;
	}
	
	public CompoundTextDrawable setIconPaddingRight(int padding) {
		iconPaddings[2] = padding;
		return this;
	}
	
	public CompoundTextDrawable setIconPaddingBottom(int padding) {
		iconPaddings[3] = padding;
		return this;
	}
	
	public int getIconSlotWidth(int idx) {
		if (icons[idx] != null) {
			return icons[idx].getBounds().width() + iconPaddings[idx];
		}
		return 0;
	}
	
	@Override
	public int getIntrinsicWidth() {
		if (width != 0) {
			return width;
		} else {
			return getIconSlotWidth(0)
					+ getIconSlotWidth(2)
					+ textWidth
					+ paddingLeft
					+ paddingRight;
		}
	}
	
	
}
