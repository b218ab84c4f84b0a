package com.airbnb.lottie.g;

import androidx.annotation.ak;
import androidx.annotation.ar;

public class j<T> {
    @ak
    protected T c = null;
    private final b<T> a = new b<>();
    @ak
    private com.airbnb.lottie.a.b.a_2<?, ?> b;

    public j() {
    }

    public j(@ak T value) {
        this.c = value;
    }

    @ak
    @ar(a = ar.a_2.LIBRARY)
    public final T a(float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress, float interpolatedKeyframeProgress, float overallProgress) {
        return getValue(a.a(startFrame, endFrame, startValue, endValue, linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress));
    }

    @ak
    public T getValue(b<T> frame) {
        return c;
    }

    @ar(a = ar.a_2.LIBRARY)
    public final void a(@ak com.airbnb.lottie.a.b.a_2<?, ?> animation) {
        this.b = animation;
    }

    public final void setValue(@ak T value) {
        this.c = value;
        if (this.b != null) {
            this.b.b();
        }
    }
}
