/*
 * Carries the result panel's three user actions: search again, continue, and edit one item.
 */
package com.market.easymod.floating.fw.widget.memory;

public interface OnFloatingMemoryResultListener {

   void onReSearch();

   void onGoOn();

   void onEditItem(FloatingMemoryItem item);
}
