/*
 * Lottie view that loops the load.json animation endlessly at 1.3 times normal speed. It plays
 * when a visibility change reports VISIBLE and pauses on any other value.
 */
package com.market.easymod.floating.fw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

public class LoadingAnimationView extends LottieAnimationView {
    public LoadingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAnimation("load.json");
        setRepeatCount(LottieDrawable.INFINITE);
        setSpeed(1.3f);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // This also fires when an ancestor's visibility changes, reported through changedView.
        // Errors from play or pause are swallowed.
        super.onVisibilityChanged(changedView, visibility);
        try {
            if (visibility == VISIBLE) {
                playAnimation();
            } else {
                pauseAnimation();
            }
        } catch (Exception e) {
            // ignored
        }
    }

}
