/*
 * Receives a view together with the x and y it was placed at.
 */
package com.market.easymod.floating.fw.callback;

import android.view.View;

public interface ViewPositionListener {
    void onViewPositioned(View view, int x, int y);
}
