/*
 * Enumerates two load phases, FIRST and GOON, with no attached data.
 */
package com.market.easymod.floating.fw.widget.memory;

public enum LoadPhase {
   FIRST, GOON
}
