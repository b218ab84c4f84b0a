/*
 * Finds and edits numeric values in a process's memory through its /proc files. readSmaps turns
 * the smaps listing into MemoryRegion entries, and readPageMap splits each region into runs of
 * pages the pagemap marks present, storing start and byte length in MemoryAddress. searchMemory
 * then scans those runs, or earlier hits, for the encodings made by parseValue and replaces the
 * list with the matches, so repeated calls narrow it, and writeValue stores new bytes at one
 * chosen address. Each method targets VirtualFloating's game pid, or /proc/self when that pid is
 * empty. Failures are printed and swallowed rather than thrown.
 */
package com.market.easymod.floating.helper.memory.b;

import android.text.TextUtils;

import com.market.easymod.floating.VirtualFloating;
import com.market.easymod.floating.fw.widget.memory.FloatingMemoryItem;
import com.market.easymod.floating.helper.Logger;
import com.market.easymod.floating.helper.memory.FileUtil;
import com.market.easymod.floating.helper.memory.MemoryAddress;
import com.market.easymod.floating.helper.memory.MemoryRegion;
import com.market.easymod.floating.helper.memory.ValueType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class MemoryScanner {
    /**
     * Page length used both to turn an address into a pagemap entry index and as the read chunk
     * for a full search.
     */
    protected static final int PAGE_SIZE = 4096;
    protected static final int PAGEMAP_ENTRY_SIZE = 8; // 每个条目占用8个字节
    protected static final String SELF_MEM_PATH = "/proc/self/mem";
    protected static final String SELF_SMAPS_PATH = "/proc/self/smaps";
    protected static final String SELF_PAGEMAP_PATH = "/proc/self/pagemap";
    protected static final String PID_MEM_FORMAT = "/proc/%s/mem";
    protected static final String PID_SMAPS_FORMAT = "/proc/%s/smaps";
    protected static final String PID_PAGEMAP_FORMAT = "/proc/%s/pagemap";

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    protected static volatile MemoryScanner instance;
    private static final String TAG = "MemoryScanner";

    public static MemoryScanner getInstance() {
        if (instance == null) {
            synchronized (MemoryScanner.class) {
                if (instance == null) {
                    instance = new MemoryScanner();
                }
            }
        }
        return instance;
    }

    protected MemoryScanner() {
    }

    /**
     * 把输入的数值字符串按类型转换为要查找/写入的字节
     */
    public static ValueBytes parseValue(ValueType valueType, String valueStr) throws Exception {
        ValueBytes valueBytes = new ValueBytes();

        // The decimal-point test runs before the type checks, so "1.5" is parsed as a float
        // whatever valueType says; otherwise I, S and B give 4, 2 and 1 little-endian bytes, e.g.
        // "100" with S gives 0x64 0x00. Text that is not a number throws NumberFormatException.
        if (valueStr.contains(".")) {
            valueBytes.setFloatValue(4, Float.parseFloat(valueStr));
        } else if (ValueType.I.equals(valueType)) {
            valueBytes.setIntValue(4, Integer.parseInt(valueStr));
        } else if (ValueType.S.equals(valueType)) {
            valueBytes.setIntValue(2, Integer.parseInt(valueStr));
        } else if (ValueType.B.equals(valueType)) {
            valueBytes.setIntValue(1, Integer.parseInt(valueStr));
        } else {
            // Any other type aborts the caller, whose catch only prints the trace, so nothing is
            // read or written.
            throw new Exception("");
        }
        return valueBytes;
    }

    public static void writeValue(FloatingMemoryItem memoryItem, ValueType valueType, String valueStr) {
        RandomAccessFile memFileAccess = null;
        try {
            String pid = VirtualFloating.getInstance().getGamePid();
            // With no pid set, the process's own mem file is used.
            File memFile = new File(TextUtils.isEmpty(pid) ? SELF_MEM_PATH : String.format(PID_MEM_FORMAT, pid));
            Logger.log(TAG, "writeMem", "file", memFile.getAbsolutePath());
            memFileAccess = new RandomAccessFile(memFile, "rw");
            ValueBytes valueBytes = parseValue(
                    valueType, valueStr);
            // Inner try so a failed seek or write is logged and the explicit close still runs.
            try {
                // The item's address is used as the absolute offset into the mem file.
                memFileAccess.seek(memoryItem.address);
                // A decimal-type item gets the four upper bytes of the double, a float-type item
                // the float bytes, and anything else the integer pattern, whose length is the
                // parsed size.
                memFileAccess.write(memoryItem.isDecimalType() ? valueBytes.doubleBytes : memoryItem.isFloatType() ? valueBytes.floatBytes : valueBytes.pattern);
            } catch (Exception exception1) {
                exception1.printStackTrace();
            }
            memFileAccess.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Also closes the file when opening succeeded but parsing failed before the explicit
            // close.
            FileUtil.closeQuietly(memFileAccess);
        }
    }

    public static void readSmaps(List<MemoryRegion> smapsRegions) {
        try {
            String pid = VirtualFloating.getInstance().getGamePid();
            File smapsFile = new File(TextUtils.isEmpty(pid) ? SELF_SMAPS_PATH : String.format(PID_SMAPS_FORMAT, pid));
            Logger.log(TAG, "readSmaps", "file", smapsFile.getAbsolutePath());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The whole smaps file is copied into memory first, so parsing works on a snapshot
            // rather than a file that changes as mappings do.
            FileUtil.copy(smapsFile, baos, true);
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

            // 当前区域保留到遇到 Shared_Dirty/Private_Dirty 行时才加入列表
            MemoryRegion memoryRegion = null;
            for (String s : com.market.easymod.floating.helper.FileUtil.readLines(bais)) {
                Logger.log(TAG, "readSmaps", s);
                // Splitting on single spaces keeps the address range as the first token of a
                // header line and the key, such as "Rss:", as the first token of an attribute
                // line.
                String[] splitStrs = s.split(" ");
                String addrStr = splitStrs[0];
                String[] addrs = addrStr.split("-");
                // A first token holding exactly one dash is treated as a mapping header, and both
                // bounds are parsed as hex.
                if (addrs.length == 2) {
                    long startAddr = Long.parseLong(addrs[0], 16);
                    long endAddr = Long.parseLong(addrs[1], 16);
                    String permissions = splitStrs[1];

                    // A permission string such as "rw-s" marks a shared mapping; such headers open
                    // no new region.
                    if (permissions.contains("s")) {
                        continue;
                    }

                    memoryRegion = new MemoryRegion();
                    memoryRegion.name = s;
                    memoryRegion.startAddress = startAddr;
                    memoryRegion.endAddress = endAddr;
                    // e.g. 7f00000000-7f00004000 gives 0x4000, i.e. 16384 bytes, before any Rss
                    // cap.
                    memoryRegion.size = endAddr - startAddr;
                    continue;
                } else if (addrStr.startsWith("Private_Dirty:")) {
                    if (memoryRegion == null || memoryRegion.size <= 0) {
                        continue;
                    }
                } else if (addrStr.startsWith("Shared_Dirty:")) {
                    if (memoryRegion == null || memoryRegion.size <= 0) {
                        continue;
                    }
                } else if (addrStr.startsWith("Rss:")) {
                    // Padding yields empty tokens and "kB" is not a number, so those throw and are
                    // ignored; the number, times 1024, caps the size, e.g. "Rss: 8 kB" cuts 16384
                    // down to 8192.
                    for (String str : splitStrs) {
                        try {
                            int kb = Integer.parseInt(str) * 1024;
                            if (memoryRegion != null && memoryRegion.size > kb) {
                                memoryRegion.size = kb;
                            }
                        } catch (Exception exception) {
                        }
                    }
                    continue;
                } else {
                    continue;
                }

                smapsRegions.add(memoryRegion);
                memoryRegion = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Each incoming entry is read as start address plus byte length in value; hits found there
     * replace the list's contents. A full search reads 4096-byte chunks, suited to page runs from
     * readPageMap, while otherwise each read is just the value's size, matching hits from an
     * earlier search whose value is that size. Slots are compared at steps of the size from each
     * entry's start.
     */
    public static void searchMemory(List<MemoryAddress> addresses, ValueType valueType, String valueStr, boolean fullSearch) {
        RandomAccessFile memFileAccess = null;
        try {
            String pid = VirtualFloating.getInstance().getGamePid();
            File memFile = new File(TextUtils.isEmpty(pid) ? SELF_MEM_PATH : String.format(PID_MEM_FORMAT, pid));
            Logger.log(TAG, "readMem", "file", memFile.getAbsolutePath());
            memFileAccess = new RandomAccessFile(memFile, "rw");
            ValueBytes valueBytes = parseValue(
                    valueType, valueStr);
            int size = valueBytes.size;
            List<MemoryAddress> validAddresses = new ArrayList<>();
            // The buffer is reused for every read, so its length sets how many bytes each pass
            // compares.
            int chunkSize = fullSearch ? PAGE_SIZE : size;
            byte[] buffer = new byte[chunkSize];
            for (MemoryAddress address : addresses) {
                try {
                    memFileAccess.seek(address.address);
                } catch (Exception exception1) {
                    exception1.printStackTrace();
                    continue;
                }
                int offset = 0;

                // Offset advances by a full chunk per pass, e.g. an 8192-byte run in a full search
                // is read at offsets 0 and 4096.
                while (offset < address.value) {
                    try {
                        memFileAccess.read(buffer);

                        // Each 4-byte slot is tried as the integer pattern (skipped for decimal
                        // input), then as float bytes, then as the double's upper half; the
                        // continue after a match records a slot only once.
                        if (size == 4) {
                            for (int i = 0; i < buffer.length; i += 4) {

                                if (!valueBytes.decimal) {
                                    if (buffer[i + 0] == valueBytes.pattern[0] && buffer[i + 1] == valueBytes.pattern[1]
                                            && buffer[i + 2] == valueBytes.pattern[2] && buffer[i + 3] == valueBytes.pattern[3]) {
                                        MemoryAddress memoryAddress = new MemoryAddress();
                                        // Hit address is entry start plus chunk offset plus slot
                                        // index, e.g. 0x1000 + 4096 + 8 = 0x2008; value holds the
                                        // match length so a later search rereads just those bytes.
                                        memoryAddress.address = address.address + offset + i;
                                        memoryAddress.value = size;
                                        validAddresses.add(memoryAddress);
                                        continue;
                                    }
                                }

                                if (buffer[i + 0] == valueBytes.floatBytes[0]) {
                                    if (buffer[i + 1] == valueBytes.floatBytes[1] && buffer[i + 2] == valueBytes.floatBytes[2] && buffer[i + 3] == valueBytes.floatBytes[3]) {
                                        MemoryAddress memoryAddress = new MemoryAddress();
                                        memoryAddress.address = address.address + offset + i;
                                        memoryAddress.value = size;
                                        memoryAddress.setAsFloat();
                                        validAddresses.add(memoryAddress);
                                        continue;
                                    }
                                }
                                // Only four bytes are compared here, the upper half of the double,
                                // at the same 4-byte slot.
                                if (buffer[i + 0] != valueBytes.doubleBytes[0]) {
                                    continue;
                                }
                                if (buffer[i + 1] != valueBytes.doubleBytes[1]) {
                                    continue;
                                }
                                if (buffer[i + 2] != valueBytes.doubleBytes[2]) {
                                    continue;
                                }
                                if (buffer[i + 3] != valueBytes.doubleBytes[3]) {
                                    continue;
                                }
                                MemoryAddress memoryAddress = new MemoryAddress();
                                memoryAddress.address = address.address + offset + i;
                                memoryAddress.value = size;
                                memoryAddress.setAsDouble();
                                validAddresses.add(memoryAddress);
                            }
                        } else if (size == 2) {
                            for (int i = 0; i < buffer.length; i += 2) {
                                if (buffer[i + 0] == valueBytes.pattern[0] && buffer[i + 1] == valueBytes.pattern[1]) {
                                    MemoryAddress memoryAddress = new MemoryAddress();
                                    memoryAddress.address = address.address + offset + i;
                                    memoryAddress.value = size;
                                    validAddresses.add(memoryAddress);
                                }
                            }
                        } else {
                            for (int i = 0; i < buffer.length; i++) {
                                if (buffer[i + 0] == valueBytes.pattern[0]) {
                                    MemoryAddress memoryAddress = new MemoryAddress();
                                    memoryAddress.address = address.address + offset + i;
                                    memoryAddress.value = size;
                                    validAddresses.add(memoryAddress);
                                }
                            }
                        }
                    } catch (Exception exception2) {
                        exception2.printStackTrace();
                    }
                    offset += chunkSize;
                }
            }

            // Results replace the list in place, so the caller's list becomes the narrowed set; an
            // earlier failure such as a bad value leaves it untouched.
            addresses.clear();
            addresses.addAll(validAddresses);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            FileUtil.closeQuietly(memFileAccess);
        }
    }

    /**
     * Clears addresses, then for each region emits one MemoryAddress per contiguous run of present
     * pages, with address as the run start and value as its byte length.
     */
    public static void readPageMap(List<MemoryRegion> smapsRegions, List<MemoryAddress> addresses) {
        RandomAccessFile pageMapAccess = null;
        try {
            String pid = VirtualFloating.getInstance().getGamePid();
            File pagemapFile = new File(TextUtils.isEmpty(pid) ? SELF_PAGEMAP_PATH : String.format(PID_PAGEMAP_FORMAT, pid));
            Logger.log(TAG, "readPageMap", "file", pagemapFile.getAbsolutePath());
            addresses.clear();
            try {
                pageMapAccess = new RandomAccessFile(pagemapFile, "r");
            } catch (Exception exception) {
                // If the chosen pagemap cannot be opened, this process's own pagemap is tried by
                // numeric pid.
                pageMapAccess = new RandomAccessFile(new File(String.format(PID_PAGEMAP_FORMAT, String.valueOf(android.os.Process.myPid()))), "r");
            }
            for (MemoryRegion memoryRegion : smapsRegions) {
                try {
                    // Entry index is the page number and each entry is 8 bytes, e.g. start 0x7000
                    // is page 7, read from offset 56.
                    pageMapAccess.seek((memoryRegion.startAddress / PAGE_SIZE) * PAGEMAP_ENTRY_SIZE);
                    // Size may be capped to Rss by readSmaps, so every page of the mapping is
                    // counted from its end address instead.
                    long numPages = (memoryRegion.endAddress - memoryRegion.startAddress) / PAGE_SIZE;
                    // One entry per page, e.g. a 1 MiB region is 256 pages and needs a 2048-byte
                    // buffer.
                    byte[] buffer = new byte[(int) (numPages * PAGEMAP_ENTRY_SIZE)];
                    pageMapAccess.read(buffer);
                    ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    MemoryAddress memoryAddress = null;

                    for (int i = 0; i < numPages; i++) {
                        long entry = byteBuffer.getLong();
                        // 最高位表示页面是否在内存中
                        boolean isPresent = (entry >> 63) != 0;

                        if (isPresent) {
                            if (memoryAddress == null) {
                                memoryAddress = new MemoryAddress();
                                memoryAddress.address = memoryRegion.startAddress + i * PAGE_SIZE;
                            }
                        } else if (memoryAddress != null) {
                            // Run length runs up to the first absent page, e.g. start 0x10000 with
                            // pages 2 to 4 present gives address 0x12000 and value 0x15000 -
                            // 0x12000 = 0x3000.
                            memoryAddress.value = (memoryRegion.startAddress + i * PAGE_SIZE) - memoryAddress.address;
                            addresses.add(memoryAddress);
                            Logger.log(TAG, Long.toHexString(memoryAddress.address), Long.toHexString(memoryAddress.value));
                            memoryAddress = null;
                        }
                    }
                    // 连续的页面一直到区域末尾
                    if (memoryAddress != null) {
                        // A run still open after the last page is extended to the region's end
                        // address.
                        memoryAddress.value = memoryRegion.endAddress - memoryAddress.address;
                        Logger.log(TAG, Long.toHexString(memoryAddress.address), Long.toHexString(memoryAddress.value));
                        addresses.add(memoryAddress);
                    }
                } catch (Exception exception1) {
                    exception1.printStackTrace();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // 读取失败时直接使用整个区域
            if (addresses.isEmpty()) {
                for (MemoryRegion memoryRegion : smapsRegions) {
                    try {
                        MemoryAddress addr = new MemoryAddress();
                        addr.address = memoryRegion.startAddress;
                        addr.value = memoryRegion.endAddress - memoryRegion.startAddress;
                        addresses.add(addr);
                    } catch (Exception exception1) {
                        exception1.printStackTrace();
                    }
                }
            }
        } finally {
            FileUtil.closeQuietly(pageMapAccess);
        }
    }
}
