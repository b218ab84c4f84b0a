/*
 * Receives a view when it is shown and again when it is hidden.
 */
package com.market.easymod.floating.fw.callback;

import android.view.View;

public interface ViewVisibilityListener {
    void onViewShown(View view);

    void onViewHidden(View view);
}
