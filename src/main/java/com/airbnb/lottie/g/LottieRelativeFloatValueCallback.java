package com.airbnb.lottie.g;

import androidx.annotation.NonNull;

import com.airbnb.lottie.value.LottieFrameInfo;

/**
 * Adds a fixed offset to the animated Float value instead of replacing it.
 */
public class LottieRelativeFloatValueCallback extends LottieValueCallback {

    public LottieRelativeFloatValueCallback() {
    }

    public LottieRelativeFloatValueCallback(@NonNull Float value) {
        super(value);
    }

    @Override
    public Object getValue(LottieFrameInfo frame) {
        return getRelativeValue(frame);
    }

    /**
     * Example: start 10, end 20, progress 0.5 and offset 3 give 15 + 3 = 18.
     */
    public Float getRelativeValue(LottieFrameInfo<Float> frame) {
        return com.airbnb.lottie.utils.MiscUtils.lerp(frame.getStartValue().floatValue(), frame.getEndValue().floatValue(), frame.getInterpolatedKeyframeProgress()) + getOffset(frame);
    }

    public Float getOffset(LottieFrameInfo<Float> frame) {
        // With no value, each frame throws unless getOffset or getValue is overridden.
        if (this.value == null) {
            throw new IllegalArgumentException("You must provide a static value in the constructor , call setValue, or override getValue.");
        }
        return (Float) this.value;
    }
}
