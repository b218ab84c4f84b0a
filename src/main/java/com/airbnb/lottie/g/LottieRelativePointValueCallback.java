package com.airbnb.lottie.g;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.airbnb.lottie.value.LottieFrameInfo;

/**
 * Adds a fixed offset to the animated point instead of replacing it.
 */
public class LottieRelativePointValueCallback extends LottieValueCallback {
    /**
     * One PointF is reused for every frame, so a returned point is overwritten on the next call;
     * callers that keep it must copy it.
     */
    private final PointF point = new PointF();

    public LottieRelativePointValueCallback() {
    }

    public LottieRelativePointValueCallback(@NonNull PointF value) {
        super(value);
    }

    @Override
    public Object getValue(LottieFrameInfo frame) {
        return getRelativeValue(frame);
    }

    /**
     * Final, so subclasses change the offset through getOffset. Example: (0,0) to (10,20) at 0.25
     * is (2.5,5), and offset (1,1) makes (3.5,6).
     */
    public final PointF getRelativeValue(LottieFrameInfo<PointF> frame) {
        point.set(com.airbnb.lottie.utils.MiscUtils.lerp(frame.getStartValue().x, frame.getEndValue().x, frame.getInterpolatedKeyframeProgress()),
                com.airbnb.lottie.utils.MiscUtils.lerp(frame.getStartValue().y, frame.getEndValue().y, frame.getInterpolatedKeyframeProgress()));
        PointF offset = getOffset(frame);
        point.offset(offset.x, offset.y);
        return point;
    }

    public PointF getOffset(LottieFrameInfo<PointF> frame) {
        // With no value, each frame throws unless this or getValue is overridden.
        if (value == null) {
            throw new IllegalArgumentException("You must provide a static value in the constructor , call setValue, or override getValue.");
        }
        return (PointF) this.value;
    }
}
