/*
 * Paints a rounded rectangle, or a supplied background drawable instead, with drawBefore and
 * drawAfter hooks around it for subclasses. The outline path is rebuilt only in onBoundsChange
 * from the radius, pill, stroke and corner mode settings, so those setters take effect on the next
 * bounds change. Intrinsic size is just the width and height set by the caller.
 */
package com.market.easymod.floating.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

import com.market.easymod.floating.helper.RoundRectPathBuilder;

public class RoundRectDrawable extends ColorDrawable {
	protected int width;
	protected int height;
	
	protected float radiusX;
	
	protected float radiusY;
	/**
	 * When true, onBoundsChange replaces both radii with half the bounds height.
	 */
	protected boolean pill;
	
	protected boolean strokeEnabled;
	protected float strokeWidth;
	
	protected Drawable background;
	protected int fillColor;
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	protected int[] stateSet = null;
	protected Path path = new Path();
	protected int cornerMode = RoundRectPathBuilder.CORNER_MODE_15;
	
	public RoundRectDrawable setRadius(float radius) {
		radiusX = radius;
		radiusY = radius;
		return this;
	}
	
	public RoundRectDrawable setFillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
	}
	
	public RoundRectDrawable setBoundsRect(int left, int top, int right, int bottom) {
		setBounds(left, top, right, bottom);
		return this;
	}
	
	public RoundRectDrawable setBackground(Drawable background) {
		this.background = background;
		return this;
	}
	
	public RoundRectDrawable setPill(boolean pill) {
		this.pill = pill;
		return this;
	}
	
	public RoundRectDrawable setStroke(boolean enabled, float strokeWidth) {
		this.strokeEnabled = enabled;
		this.strokeWidth = strokeWidth;
		return this;
	}
	
	protected void drawBefore(Canvas canvas) {
	}
	
	public RoundRectDrawable setRadiusX(float radiusX) {
		this.radiusX = radiusX;
		return this;
	}
	
	public RoundRectDrawable setWidth(int width) {
		this.width = width;
		return this;
	}
	
	protected void drawAfter(Canvas canvas) {
	}
	
	public RoundRectDrawable setRadiusY(float radiusY) {
		this.radiusY = radiusY;
		return this;
	}
	
	public RoundRectDrawable setHeight(int height) {
		this.height = height;
		return this;
	}
	
	public RoundRectDrawable setCornerMode(int cornerMode) {
		this.cornerMode = cornerMode;
		return this;
	}
	
	@Override
	public void draw(Canvas canvas) {
		drawBefore(canvas);
		canvas.save();
		// With a background set, fill, stroke and pressed state are ignored and the background
		// draws at its own bounds.
		if (background == null) {
			if (strokeEnabled) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(strokeWidth);
			}
			int color = fillColor;
			// A null or empty set counts as not pressed.
			if (stateSet == null || stateSet.length == 0 || !StateSet.stateSetMatches(new int[]{android.R.attr.state_pressed}, stateSet)) {
				paint.setColor(color);
			} else {
				// pressed: same color with a low alpha
				color = (color & 0xFFFFFF) | 0x10000000;
				paint.setColor(color);
			}
			// The path is built from 0,0, so the canvas moves to the bounds origin; save and
			// restore undo this before drawAfter.
			canvas.translate(getBounds().left, getBounds().top);
			canvas.drawPath(path, paint);
			// Puts the paint back to fill after a stroked pass.
			paint.setStyle(Paint.Style.FILL);
		} else {
			background.draw(canvas);
		}
		canvas.restore();
		drawAfter(canvas);
	}
	
	@Override
	public int getIntrinsicHeight() {
		return height;
	}
	
	@Override
	public int getIntrinsicWidth() {
		return width;
	}
	
	@Override
	protected void onBoundsChange(Rect bounds) {
		if (pill) {
			radiusX = bounds.height() / 2;
			radiusY = bounds.height() / 2;
		}
		path.reset();
		// Insets the path by half the stroke width, truncated to int, so the stroke stays inside
		// the bounds; a width of 3 gives an inset of 1.
		int deltaX = strokeEnabled ? ((int) strokeWidth / 2) : 0;
		int deltaY = strokeEnabled ? ((int) strokeWidth / 2) : 0;
		path.addPath(RoundRectPathBuilder.createRoundRectPath(
				deltaX,
				deltaY,
				bounds.width() - deltaX,
				bounds.height() - deltaY,
				radiusX,
				radiusY,
				cornerMode));
		if (background != null) {
			// Keeps the background the same size as this drawable, since draw paints it without
			// translating.
			background.setBounds(bounds);
		}
	}
	
	@Override
	public boolean setState(int[] stateSet) {
		// Stores the array for the next draw and always reports a change.
		this.stateSet = stateSet;
		return true;
	}
	
}
