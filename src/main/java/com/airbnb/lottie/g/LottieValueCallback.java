package com.airbnb.lottie.g;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.airbnb.lottie.value.LottieFrameInfo;

public class j<T> {
    @Nullable
    protected T c = null;
    private final LottieFrameInfo<T> a = new LottieFrameInfo<>();
    @Nullable
    private com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation<?, ?> b;

    public j() {
    }

    public j(@Nullable T value) {
        this.c = value;
    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final T a(float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress, float interpolatedKeyframeProgress, float overallProgress) {
        return getValue(a.set(startFrame, endFrame, startValue, endValue, linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress));
    }

    @Nullable
    public T getValue(LottieFrameInfo<T> frame) {
        return c;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void a(@Nullable com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation<?, ?> animation) {
        this.b = animation;
    }

    public final void setValue(@Nullable T value) {
        this.c = value;
        if (this.b != null) {
            this.b.notifyListeners();
        }
    }
}
