/*
 * Told when a page is shown and when the page position changes.
 */
package com.market.easymod.floating.fw.callback;

public interface PageStateListener {
    void onPageShown();
    
    void onPageChanged(int position);
}
