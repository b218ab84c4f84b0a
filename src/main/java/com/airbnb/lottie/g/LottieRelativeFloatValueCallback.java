package com.airbnb.lottie.g;

import androidx.annotation.NonNull;

import com.airbnb.lottie.value.LottieFrameInfo;

public class g extends j {

    public g() {
    }

    public g(@NonNull Float value) {
        super(value);
    }

    @Override
    public Object getValue(LottieFrameInfo frame) {
        return b(frame);
    }

    public Float b(LottieFrameInfo<Float> frame) {
        return com.airbnb.lottie.utils.MiscUtils.lerp(frame.getStartValue().floatValue(), frame.getEndValue().floatValue(), frame.getInterpolatedKeyframeProgress()) + c(frame);
    }

    public Float c(LottieFrameInfo<Float> frame) {
        if (this.c == null) {
            throw new IllegalArgumentException("You must provide a static value in the constructor , call setValue, or override getValue.");
        }
        return (Float) this.c;
    }
}
