/*
 * Lists three memory search types; the result layout treats only FUZZY differently.
 */
package com.market.easymod.floating.fw.widget.memory;

public enum MemoryType {
   NORMAL, FEDERATED, FUZZY
}
