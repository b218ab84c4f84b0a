/*
 * Plain holder for a named address range and its size.
 */
package com.market.easymod.floating.helper.memory;

public class MemoryRegion {
    public long startAddress;
    public long endAddress;
    public long size;
    public String name;
}
