package com.airbnb.lottie.g;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.airbnb.lottie.value.LottieFrameInfo;

/**
 * Supplies the value for an animated property on each frame: by default the stored value,
 * otherwise whatever getValue computes.
 */
public class LottieValueCallback<T> {
    @Nullable
    protected T value = null;
    /**
     * One frame info object serves every call, and its fields are refilled on each frame.
     */
    private final LottieFrameInfo<T> frameInfo = new LottieFrameInfo<>();
    @Nullable
    private com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation<?, ?> animation;

    public LottieValueCallback() {
    }

    public LottieValueCallback(@Nullable T value) {
        this.value = value;
    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final T getValueInternal(float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress, float interpolatedKeyframeProgress, float overallProgress) {
        return getValue(frameInfo.set(startFrame, endFrame, startValue, endValue, linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress));
    }

    @Nullable
    public T getValue(LottieFrameInfo<T> frame) {
        return value;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void setAnimation(@Nullable com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation<?, ?> animation) {
        this.animation = animation;
    }

    /**
     * Bound to an animation, the listeners are told so the new value is drawn. Before setAnimation
     * the value is only stored.
     */
    public final void setValue(@Nullable T value) {
        this.value = value;
        if (this.animation != null) {
            this.animation.notifyListeners();
        }
    }
}
