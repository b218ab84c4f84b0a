/*
 * Receives a selected page position and a request to reset the pages.
 */
package com.market.easymod.floating.fw.callback;

public interface PageCallback {
    void onPageSelected(int position);
    void onPageReset();
}
