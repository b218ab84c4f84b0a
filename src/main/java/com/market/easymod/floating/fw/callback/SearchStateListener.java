package com.market.easymod.floating.fw.callback;

/**
 * Receives search lifecycle changes: started, stopped, resumed and reset.
 */
public interface SearchStateListener {
    void onSearchStarted();
    void onSearchStopped();
    void onSearchResume();
    void onSearchReset();
}
