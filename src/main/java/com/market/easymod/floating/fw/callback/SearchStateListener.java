package com.market.easymod.floating.fw.callback;

/**
 * Receives the main menu's choices: exact search, fuzzy search, game selection and exit.
 */
public interface SearchStateListener {
    void onExactSearch();
    void onFuzzySearch();
    void onGameSelect();
    void onExit();
}
