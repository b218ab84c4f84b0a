/*
 * Declares one no-argument callback invoked to report a reset.
 */
package com.market.easymod.floating.fw.widget.memory;

public interface ResetCallback {
   void onReset();
}
