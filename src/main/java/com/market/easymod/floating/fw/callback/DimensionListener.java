package com.market.easymod.floating.fw.callback;

/**
 * Notified with a panel's x and y position when the panel is to be left, e.g. by its icon, back or
 * close button.
 */
public interface DimensionListener {
    void onDimensionChanged(int x, int y);
}
