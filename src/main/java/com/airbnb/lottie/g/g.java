package com.airbnb.lottie.g;

import androidx.annotation.aj;

public class g extends j {

    public g() {
    }

    public g(@aj Float value) {
        super(value);
    }

    @Override
    public Object getValue(b frame) {
        return b(frame);
    }

    public Float b(b<Float> frame) {
        return com.airbnb.lottie.f.e.a(frame.c().floatValue(), frame.d().floatValue(), frame.f()) + c(frame);
    }

    public Float c(b<Float> frame) {
        if (this.c == null) {
            throw new IllegalArgumentException("You must provide a static value in the constructor , call setValue, or override getValue.");
        }
        return (Float) this.c;
    }
}
