package com.airbnb.lottie.g;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.airbnb.lottie.value.LottieFrameInfo;

public class i extends j {
    private final PointF a = new PointF();

    public i() {
    }

    public i(@NonNull PointF value) {
        super(value);
    }

    @Override
    public Object getValue(LottieFrameInfo frame) {
        return b(frame);
    }

    public final PointF b(LottieFrameInfo<PointF> frame) {
        a.set(com.airbnb.lottie.utils.MiscUtils.lerp(frame.getStartValue().x, frame.getEndValue().x, frame.getInterpolatedKeyframeProgress()),
                com.airbnb.lottie.utils.MiscUtils.lerp(frame.getStartValue().y, frame.getEndValue().y, frame.getInterpolatedKeyframeProgress()));
        PointF offset = c(frame);
        a.offset(offset.x, offset.y);
        return a;
    }

    public PointF c(LottieFrameInfo<PointF> frame) {
        if (c == null) {
            throw new IllegalArgumentException("You must provide a static value in the constructor , call setValue, or override getValue.");
        }
        return (PointF) this.c;
    }
}
