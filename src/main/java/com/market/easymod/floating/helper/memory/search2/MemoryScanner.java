/*
 * Base for the scanners. It holds the SearchState and listener group they share, forwards each
 * SearchListener callback to the group when one is set, and owns a pair of temporary files in the
 * app's external "mem" folder. A pass reads the previous output from memTmp.tmp through readerFile
 * and appends new records to memTmp2.tmp through writerFile. swapFiles then turns that output into
 * the next input. openFiles must run before writeRecord or swapFiles, and setState before anything
 * touches state.
 */
package com.market.easymod.floating.helper.memory.search2;

import com.market.easymod.floating.helper.memory.FileUtil;
import com.market.easymod.floating.helper.memory.search.CompareType;
import com.market.easymod.floating.helper.memory.search.SearchListener;
import com.market.easymod.floating.helper.memory.search.SearchState;
import com.market.easymod.floating.listener.lifecycle.ActivityTracker;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * 内存扫描基础类
 */
class MemoryScanner implements SearchListener {

    private static final String TAG = "MemoryScanner";
    /**
     * Bytes compared per candidate, and the divisor that turns copied bytes into a value count:
     * one 4096-byte page gives 1024.
     */
    protected static final int WORD_SIZE = 4;

    protected static final String SELF_MEM_PATH = "/proc/self/mem";
    protected static final String PROC_MEM_FORMAT = "/proc/%s/mem";
    protected static final int PAGE_SIZE = 4096;

    /**
     * Set by setState; writeRecord and the subclasses use it without a null check.
     */
    protected SearchState state;
    protected SearchListenerGroup listener;

    /**
     * Created once by openFiles and then reused; tmpFile is read through readerFile, tmpFile2
     * written through writerFile.
     */
    protected File tmpFile;
    protected File tmpFile2;
    protected RandomAccessFile readerFile;
    protected RandomAccessFile writerFile;

    protected void closeFiles() {
        FileUtil.closeQuietly(readerFile);
        FileUtil.closeQuietly(writerFile);
    }

    /**
     * Appends one 16-byte record: the address as 8 little-endian bytes, then 4 value bytes copied
     * from buffer at offset, then 4 zero bytes. Address 0x12345678 is written 78 56 34 12 00 00 00
     * 00. Each record raises count by one and fires onStart, so listeners hear once per match.
     */
    void writeRecord(long address, byte[] addressBuffer, byte[] buffer, int offset) throws Exception {
        // 计算内存写入位置
        addressBuffer[0] = (byte) ((address >> 0) & 0xff);
        addressBuffer[1] = (byte) ((address >> 8) & 0xff);
        addressBuffer[2] = (byte) ((address >> 16) & 0xff);
        addressBuffer[3] = (byte) ((address >> 24) & 0xff);
        addressBuffer[4] = (byte) ((address >> 32) & 0xff);
        addressBuffer[5] = (byte) ((address >> 40) & 0xff);
        addressBuffer[6] = (byte) ((address >> 48) & 0xff);
        addressBuffer[7] = (byte) ((address >> 56) & 0xff);
        // 写入内存位置
        writerFile.write(addressBuffer);
        // 写入值
        writerFile.write(buffer, offset, WORD_SIZE);
        // 写入保留值
        writerFile.writeInt(0);
        // 设置计数器
        state.count++;
        onStart(state);
    }

    public void setListener(SearchListenerGroup listener) {
        this.listener = listener;
    }

    @Override
    public void onStart(SearchState state) {
        // Callbacks are dropped until setListener has run.
        if (listener != null) listener.onStart(state);
    }

    /**
     * With clear true both temp files are deleted first, so the new RandomAccessFile objects start
     * empty. With false the previous pass's output is kept for reading. Open failures are printed,
     * not thrown.
     */
    public void openFiles(boolean clear) {
        File filesDir = ActivityTracker.getInstance().getCurrentContext().getExternalFilesDir("mem");
        {
            if (!filesDir.exists()) filesDir.mkdirs();
            // 读文件初始化
            if (tmpFile == null) {
                tmpFile = new File(filesDir, "memTmp.tmp");
            }
            // 是否清空现有文件
            if (clear && tmpFile.exists()) {
                tmpFile.delete();
            }
            // 写文件初始化
            if (tmpFile2 == null) {
                tmpFile2 = new File(filesDir, "memTmp2.tmp");
            }
            // 是否清空现有文件
            if (clear && tmpFile2.exists()) {
                tmpFile2.delete();
            }
        }
        try {
            // 读文件
            readerFile = new RandomAccessFile(tmpFile, "rw");
            // 写文件
            writerFile = new RandomAccessFile(tmpFile2, "rw");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * The four bytes are a little-endian int, compared from the high byte down; the lower three
     * are unsigned.
     */
    protected boolean isLower(CompareType compareType, byte[] oldBytes, int oldOffset, byte[] newBytes, int newOffset) {
        // Only LOWER can give true. Byte 3 is compared signed, which matches signed int order: old
        // -1 (top byte 0xFF) against new 1 (top byte 0x00) gives -1 > 0, false. Old 0x0105 against
        // new 0x0104 ties on bytes 3 to 1, and 0x05 > 0x04 on byte 0 gives true.
        return CompareType.LOWER.equals(compareType) && (oldBytes[oldOffset + 3] > newBytes[newOffset + 3]
                || oldBytes[oldOffset + 3] == newBytes[newOffset + 3] && ((oldBytes[oldOffset + 2] & 0xff) > (newBytes[newOffset + 2] & 0xff)
                || oldBytes[oldOffset + 2] == newBytes[newOffset + 2] && ((oldBytes[oldOffset + 1] & 0xff) > (newBytes[newOffset + 1] & 0xff)
                || oldBytes[oldOffset + 1] == newBytes[newOffset + 1] && (oldBytes[oldOffset] & 0xff) > (newBytes[newOffset] & 0xff))));
    }

    /**
     * Closes both files, drops the old input and renames the output to memTmp.tmp. Once the rename
     * succeeds, the next openFiles(false) opens a new, empty memTmp2.tmp for writing.
     */
    protected void swapFiles() {
        closeFiles();
        tmpFile.delete();
        tmpFile2.renameTo(tmpFile);
    }

    @Override
    public void onProgress(SearchState state) {
        if (listener != null) listener.onProgress(state);
    }

    protected boolean isUnchanged(CompareType compareType, byte[] oldBytes, int oldOffset, byte[] newBytes, int newOffset) {
        // True only for NO_CHANGE with all four bytes equal.
        return CompareType.NO_CHANGE.equals(compareType) && oldBytes[oldOffset + 3] == newBytes[newOffset + 3]
                && oldBytes[oldOffset + 2] == newBytes[newOffset + 2]
                && oldBytes[oldOffset + 1] == newBytes[newOffset + 1]
                && oldBytes[oldOffset] == newBytes[newOffset];
    }

    @Override
    public void onFinish(SearchState state) {
        if (listener != null) listener.onFinish(state);
    }

    protected boolean isLowerOrEqual(CompareType compareType, byte[] oldBytes, int oldOffset, byte[] newBytes, int newOffset) {
        // Same test as isLower except the lowest byte uses >=, so equal values pass too: old 5 and
        // new 5 give true, still only for LOWER.
        return CompareType.LOWER.equals(compareType) && (oldBytes[oldOffset + 3] > newBytes[newOffset + 3]
                || oldBytes[oldOffset + 3] == newBytes[newOffset + 3] && ((oldBytes[oldOffset + 2] & 0xff) > (newBytes[newOffset + 2] & 0xff)
                || oldBytes[oldOffset + 2] == newBytes[newOffset + 2] && ((oldBytes[oldOffset + 1] & 0xff) > (newBytes[newOffset + 1] & 0xff)
                || oldBytes[oldOffset + 1] == newBytes[newOffset + 1] && (oldBytes[oldOffset] & 0xff) >= (newBytes[newOffset] & 0xff))));
    }

    public void setState(SearchState state) {
        this.state = state;
    }

}
