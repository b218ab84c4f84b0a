/*
 * Plain holder for an address range with width and count.
 */
package com.market.easymod.floating.helper.memory;

public class MemoryBlock {
    public long startAddress;
    public long endAddress;
    public int width;
    public int count;
}
