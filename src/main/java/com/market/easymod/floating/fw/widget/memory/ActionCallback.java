/*
 * Declares a single no-argument callback that a caller invokes to signal an action.
 */
package com.market.easymod.floating.fw.widget.memory;

public interface ActionCallback {
   void onAction();
}
