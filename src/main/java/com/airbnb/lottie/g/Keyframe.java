package com.airbnb.lottie.g;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;

public class Keyframe<T> {
    @Nullable
    final private LottieComposition h;
    @Nullable
    public final T startValue;
    @Nullable
    public final T endValue;
    @Nullable
    public final Interpolator interpolator;

    public final float startFrame;

    @Nullable
    public Float endFrame;
    private float i = Float.MIN_VALUE;
    private float j = Float.MIN_VALUE;

    public Keyframe(LottieComposition composition, @Nullable T startValue, @Nullable T endValue, @Nullable Interpolator interpolator, float startFrame, @Nullable Float endFrame) {
        this.h = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(T value) {
        this.h = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;

        startFrame = Float.MIN_VALUE;
        endFrame = Float.MAX_VALUE;
    }

    public boolean a(@FloatRange(from = 0, to = 1) float progress) {
        return progress >= b() && progress < c();
    }

    public float b() {
        if (h == null) {
            return 0f;
        }
        if (i == Float.MIN_VALUE) {
            i = (startFrame - h.getStartFrame()) / h.getDurationFrames();
        }
        return i;
    }

    public float c() {
        if (h == null) {
            return 1f;
        }
        if (j == Float.MIN_VALUE) {
            if (endFrame == null) {
                j = 1f;
            } else {
                float startProgress = b();
                float keyframeProgress = (endFrame - startFrame) / h.getDurationFrames();
                j = startProgress + keyframeProgress;
            }
        }
        return j;
    }

    public boolean d() {
        return interpolator == null;
    }

    @Override
    public String toString() {
        return "Keyframe{" +
                "startValue=" + startValue +
                ", endValue=" + endValue +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", interpolator=" + interpolator +
                '}';
    }

    public PointF f_3 = null;
    public PointF g = null;

}
