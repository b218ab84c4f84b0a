package com.market.easymod.floating.fw.widget.memory;

/**
 * The value arrives as a string; confirming is a separate call.
 */
public interface ValueEditListener {

   void onConfirm();
   void setValue(String value);
}
