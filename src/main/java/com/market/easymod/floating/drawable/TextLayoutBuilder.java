/*
 * Collects text and paint settings through chained setters and turns them into an Android Layout
 * in build. build lays the text out once, and when it exceeds maxLines it cuts the text off on the
 * last allowed line, optionally adds an ellipsis, and lays it out again. The TextPaint is a single
 * field reused by every build.
 */
package com.market.easymod.floating.drawable;

import android.graphics.Paint;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.market.easymod.floating.helper.DeviceUtil;

public class TextLayoutBuilder {
	public static final String ELLIPSIS = "...";
	/**
	 * Text size and color default to 0, so callers set both to get visible text.
	 */
	private float textSize = 0;
	private float shadowRadius;
	private float shadowDx;
	private float shadowDy;
	private int shadowColor;
	private int textColor = 0;
	private int ellipsisColor = 0;
	private boolean bold = false;
	private int width = 0;
	private float spacingMult = 1.0f;
	private float spacingAdd = 0.0f;
	private int maxLines = Integer.MAX_VALUE;
	private boolean ellipsize = false;
	private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
	private TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private CharSequence text = null;
	private CharSequence ellipsisText = null;
	private boolean ignoreFlag = false;
	private boolean staticLayout = false;
	
	
	public Layout build() {
		if (text == null) {
			text = "";
		}
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setFakeBoldText(bold);
		Layout layout = staticLayout
		                ? new StaticLayout(text, paint, width, alignment, spacingMult, spacingAdd, false)
		                : new DynamicLayout(text, paint, width, alignment, spacingMult, spacingAdd, false);
		// Truncated text is always re-laid out as a StaticLayout, whatever staticLayout says.
		if (layout.getLineCount() > maxLines) {
			if (ellipsize) {
				boolean hasEllipsisText = !TextUtils.isEmpty(ellipsisText);
				// Finds the cut point on the last allowed line at the width minus the ellipsis
				// width; for example, width 200 and an ellipsis 12 wide look for the character at
				// x 188 on line maxLines - 1.
				int offset = layout.getOffsetForHorizontal(
						maxLines - 1,
						width - (hasEllipsisText ? paint.measureText(ellipsisText, 0, ellipsisText.length()) : paint.measureText(ELLIPSIS))
				);
				SpannableStringBuilder ssb = new SpannableStringBuilder();
				ssb.append(text.subSequence(0, offset));
				// An ellipsisColor of 0 means no color span, so the ellipsis takes the paint
				// color.
				if (ellipsisColor != 0) {
					int start = ssb.length();
					ssb.append(hasEllipsisText ? ellipsisText : ELLIPSIS);
					int end = ssb.length();
					DeviceUtil.setSpan(ssb, new ForegroundColorSpan(ellipsisColor), start, end);
				} else {
					ssb.append(hasEllipsisText ? ellipsisText : ELLIPSIS);
				}
				// build overwrites the stored text with the shortened one, so a second build
				// starts from the truncated text.
				text = ssb;
			} else {
				// Without ellipsize the text is simply cut where the last allowed line reaches the
				// full width.
				text = text.subSequence(0, layout.getOffsetForHorizontal(maxLines - 1, width));
			}
			layout = new StaticLayout(text, paint, width, alignment, spacingMult, spacingAdd, false);
		}
		
		// The shadow goes on the shared paint after layout; since it is set only when a value is
		// positive, a shadow from an earlier build stays on the paint.
		if (shadowDx > 0 || shadowDy > 0 || shadowRadius > 0) {
			paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		}
		
		return layout;
	}
	
	
	public TextLayoutBuilder setTextSize(float textSize) {
		this.textSize = textSize;
		return this;
	}
	
	public TextLayoutBuilder setShadow(float radius, float dx, float dy, int color) {
		shadowRadius = radius;
		shadowDx = dx;
		shadowDy = dy;
		shadowColor = color;
		return this;
	}
	
	public TextLayoutBuilder setTextColor(int textColor) {
		this.textColor = textColor;
		return this;
	}
	
	public TextLayoutBuilder setText(CharSequence text) {
		this.text = text;
		return this;
	}
	
	public TextLayoutBuilder setBold(boolean bold) {
		this.bold = bold;
		return this;
	}
	
	public TextLayoutBuilder setSpacingMult(float spacingMult) {
		this.spacingMult = spacingMult;
		return this;
	}
	
	public TextLayoutBuilder setWidth(int width) {
		this.width = width;
		return this;
	}
	
	public TextLayoutBuilder setEllipsisText(CharSequence ellipsisText) {
		this.ellipsisText = ellipsisText;
		return this;
	}
	
	public TextLayoutBuilder setStaticLayout(boolean staticLayout) {
		this.staticLayout = staticLayout;
		return this;
	}
	
	public TextLayoutBuilder setSpacingAdd(float spacingAdd) {
		this.spacingAdd = spacingAdd;
		return this;
	}
	
	public TextLayoutBuilder setMaxLines(int maxLines) {
		this.maxLines = maxLines;
		return this;
	}
	
	public TextLayoutBuilder setEllipsize(boolean ellipsize) {
		this.ellipsize = ellipsize;
		return this;
	}
	
	public TextLayoutBuilder setEllipsisColor(int ellipsisColor) {
		this.ellipsisColor = ellipsisColor;
		return this;
	}
	
	public TextLayoutBuilder setIgnoreFlag(boolean ignoreFlag) {
		this.ignoreFlag = ignoreFlag;
		return this;
	}
	
	
}
