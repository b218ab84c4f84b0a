package com.airbnb.lottie.g;

import android.graphics.PointF;

import androidx.annotation.aj;

public class i extends j {
    private final PointF a = new PointF();

    public i() {
    }

    public i(@aj PointF value) {
        super(value);
    }

    @Override
    public Object getValue(b frame) {
        return b(frame);
    }

    public final PointF b(b<PointF> frame) {
        a.set(com.airbnb.lottie.f.e.a(frame.c().x, frame.d().x, frame.f()),
                com.airbnb.lottie.f.e.a(frame.c().y, frame.d().y, frame.f()));
        PointF offset = c(frame);
        a.offset(offset.x, offset.y);
        return a;
    }

    public PointF c(b<PointF> frame) {
        if (c == null) {
            throw new IllegalArgumentException("You must provide a static value in the constructor , call setValue, or override getValue.");
        }
        return (PointF) this.c;
    }
}
