package com.airbnb.lottie.g;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.ak;
import androidx.annotation.t;

import com.airbnb.lottie.f_2;

public class Keyframe<T> {
    @ak
    final private f_2 h;
    @ak
    public final T startValue;
    @ak
    public final T endValue;
    @ak
    public final Interpolator interpolator;

    public final float startFrame;

    @ak
    public Float endFrame;
    private float i = Float.MIN_VALUE;
    private float j = Float.MIN_VALUE;

    public Keyframe(f_2 composition, @ak T startValue, @ak T endValue, @ak Interpolator interpolator, float startFrame, @ak Float endFrame) {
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

    public boolean a(@t(a = 0, b = 1) float progress) {
        return progress >= b() && progress < c();
    }

    public float b() {
        if (h == null) {
            return 0f;
        }
        if (i == Float.MIN_VALUE) {
            i = (startFrame - h.e()) / h.m();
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
                float keyframeProgress = (endFrame - startFrame) / h.m();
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
