/*
 * Receives search output: a results list, a running total, and each found entry's index, address,
 * value and remark.
 */
package com.market.easymod.floating.fw.widget.memory;

import java.util.List;

public interface MemorySearchCallback {
   void onResultsReady(List<FloatingMemoryItem> results);
   void onProgress(int total);
   void onMemoryFound(int index, long address, long value, String remark);
}
