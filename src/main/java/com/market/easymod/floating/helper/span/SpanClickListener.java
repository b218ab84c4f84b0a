/*
 * Called by ColoredLinkSpan when a click on a selected span is acted on.
 */
package com.market.easymod.floating.helper.span;

public interface SpanClickListener {
    void onAction();
}
