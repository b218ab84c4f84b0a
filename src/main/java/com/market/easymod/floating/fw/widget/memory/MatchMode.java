/*
 * Enumerates three match modes with no attached data or behavior.
 */
package com.market.easymod.floating.fw.widget.memory;

public enum MatchMode {
   NONE, NORMAL, FUZZY
}
