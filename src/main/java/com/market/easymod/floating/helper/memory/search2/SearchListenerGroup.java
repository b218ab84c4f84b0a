package com.market.easymod.floating.helper.memory.search2;

import com.market.easymod.floating.helper.ActivityBoundCache;
import com.market.easymod.floating.helper.memory.search.SearchListener;
import com.market.easymod.floating.helper.memory.search.SearchState;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards every search event to each added listener, on the scanning thread.
 */
public class SearchListenerGroup extends ActivityBoundCache<SearchListener> implements SearchListener {

    /**
     * Listener calls run on whatever thread raises the event, so listeners that touch views must
     * post to the main thread themselves.
     */
    public void addListener(SearchListener listener) {
        add(listener);
    }

    public void removeListener(SearchListener listener) {
        remove(listener);
    }

    /**
     * Listeners are added and removed on the main thread while the scan runs on the pool, so each
     * event goes over a copy.
     */
    private synchronized List<SearchListener> snapshot() {
        // Synchronized on this group. A listener added during an event gets only later events, and
        // one removed still gets the current event.
        return new ArrayList<>(items);
    }

    @Override
    public void onStart(final SearchState state) {
        // Each event takes a fresh copy, so onStart, onProgress and onFinish may reach different
        // sets of listeners.
        forEachNonNull(snapshot(), new ItemCallback<SearchListener>() {
            @Override
            public void onItem(SearchListener item) {
                item.onStart(state);
            }
        });
    }

    @Override
    public void onProgress(final SearchState state) {
        forEachNonNull(snapshot(), new ItemCallback<SearchListener>() {
            @Override
            public void onItem(SearchListener item) {
                item.onProgress(state);
            }
        });
    }

    @Override
    public void onFinish(final SearchState state) {
        forEachNonNull(snapshot(), new ItemCallback<SearchListener>() {
            @Override
            public void onItem(SearchListener item) {
                item.onFinish(state);
            }
        });
    }
}
