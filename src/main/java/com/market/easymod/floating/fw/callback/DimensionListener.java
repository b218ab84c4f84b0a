package com.market.easymod.floating.fw.callback;

/**
 * Notified with the new width and height when dimensions change.
 */
public interface DimensionListener {
    void onDimensionChanged(int width, int height);
}
