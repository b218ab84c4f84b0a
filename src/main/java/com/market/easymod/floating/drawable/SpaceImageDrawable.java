/*
 * Reserves blank square space inside editable text: the static helpers put an ImageSpan holding
 * this drawable over a single space character, and the drawable reports the given size but draws
 * nothing, so text flows around an empty gap.
 */
package com.market.easymod.floating.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.market.easymod.floating.helper.DisplayUtils;

public class SpaceImageDrawable extends BitmapDrawable {
	private int width;
	private int height;
	
	public static void appendImage(Editable e, float sizeDp) {
		int size = DisplayUtils.dpToPx(sizeDp);
		SpaceImageDrawable drawable = new SpaceImageDrawable().setWidth(size).setHeight(size);
		// The span sizes itself from the drawable bounds, so the bounds are set to the intrinsic
		// size here.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// The length before the append is the index of the new space, so the span covers exactly
		// that character.
		int start = e.length();
		e.append(" ");
		e.setSpan(new ImageSpan(drawable), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	public static void insertImage(Editable e, float sizeDp, int insertAt) {
		int size = DisplayUtils.dpToPx(sizeDp);
		SpaceImageDrawable drawable = new SpaceImageDrawable().setWidth(size).setHeight(size);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// insertAt must lie within 0 to the length of e; the span covers only the inserted space.
		e.insert(insertAt, " ");
		e.setSpan(new ImageSpan(drawable), insertAt, insertAt + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	public SpaceImageDrawable() {
		super();
	}
	
	public SpaceImageDrawable setWidth(int width) {
		this.width = width;
		return this;
	}
	
	public SpaceImageDrawable setHeight(int height) {
		this.height = height;
		return this;
	}
	
	@Override
	public void draw(Canvas canvas) {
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
	public int getOpacity() {
		return 0;
	}
	
	@Override
	public void setAlpha(int i) {
	}
	
	@Override
	public void setBounds(Rect bounds) {
		super.setBounds(bounds);
	}
	
	@Override
	public void setColorFilter(ColorFilter cf) {
	}
}
