/*
 * Narrows an earlier search by comparing each candidate's previous value with its current one.
 * search, the entry point, hands the comparison to the native engine through the handle
 * FirstScanner created. It then publishes the stage, the count and up to RESULT_LIMIT items in the
 * shared SearchState. openAndScan, scanFile and scanPage make the same comparison over files. They
 * read 16-byte records from memTmp.tmp, reread each record's memory page from the target's mem
 * file and write surviving records with their live value to memTmp2.tmp. The two files are then
 * swapped, so the output feeds the next pass.
 */
package com.market.easymod.floating.helper.memory.search2;

import android.text.TextUtils;

import com.market.easymod.floating.VirtualFloating;
import com.market.easymod.floating.fw.widget.memory.FloatingMemoryItem;
import com.market.easymod.floating.helper.Logger;
import com.market.easymod.floating.helper.memory.FileUtil;
import com.market.easymod.floating.helper.memory.FuckMem;
import com.market.easymod.floating.helper.memory.ValueType;
import com.market.easymod.floating.helper.memory.search.CompareType;
import com.market.easymod.floating.helper.memory.search.MemorySearcher;
import com.market.easymod.floating.helper.memory.search.SearchStage;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class NextScanner extends MemoryScanner {

    private static final String TAG = "NextScanner";

    /**
     * Memory file of the game process, or of this process when no pid is set; rebuilt on each
     * openAndScan.
     */
    File memFile;
    /**
     * Holds one memory page, so position plus 3 must stay below 4096.
     */
    byte[] pageBuffer = new byte[PAGE_SIZE];
    /**
     * One chunk of the record file, which is 256 records of 16 bytes, reused for reading back the
     * final results.
     */
    byte[] recordBuffer = new byte[PAGE_SIZE];
    /**
     * Scratch space for writeRecord's 8 address bytes.
     */
    byte[] addressBuffer = new byte[8];
    /**
     * Start of the memory page last read into pageBuffer, so consecutive records on one page share
     * one read.
     */
    long lastPage = 0;

    /**
     * Filters the handle in place with the comparison's ordinal, then sets stage SECOND. It then
     * takes one of three outcomes. 0 hits gives an empty list, count 0 and onProgress. 1 to 100
     * hits, for example 40, fetches 40 items and fires onFinish without onProgress. Over 100, for
     * example 500, sets only count to 500 and fires onProgress.
     */
    private void filterResults(CompareType compareType, long handle) {
        // 过滤首次结果
        FuckMem.fn(handle, compareType.ordinal());
        // 获取实时结果数量
        int resultCount = FuckMem.size(handle);
        // 实时结果
        Logger.log(TAG, "SearchMem", resultCount);
        // 修改搜索阶段为第二阶段
        state.stage = SearchStage.SECOND;
        // 更新状态和结果
        if (resultCount <= MemorySearcher.RESULT_LIMIT) {
            if (resultCount <= 0) {
                // 没有结果，重置状态
                state.results = new ArrayList<>();
                state.count = 0;
            } else {
                // 实时结果
                ArrayList<FloatingMemoryItem> results = new ArrayList<>();
                // 获取结果
                FuckMem.getResult(handle, results);
                // 保存结果
                state.results = results;
                // Count comes from the fetched list rather than the native size.
                state.count = results.size();
                // 完成这个过程
                onFinish(state);
                // 退出这个过程
                return;
            }

        } else {
            // 只记录搜索结果的数量
            state.count = resultCount;
        }
        // 通知状态更新
        onProgress(state);
    }

    /**
     * There is nothing to compare when memTmp.tmp is absent, so listeners get onFinish at once.
     * lastPage is reset so the first record reads its page unless it lies in page 0.
     */
    private void openAndScan(CompareType compareType, ValueType valueType) {
        RandomAccessFile srcFile = null;
        // 初始化数据
        String pid = VirtualFloating.getInstance().getGamePid();
        memFile = new File(TextUtils.isEmpty(pid) ? SELF_MEM_PATH : String.format(PROC_MEM_FORMAT, pid));
        try {
            // writeRecord adds one per surviving record, so count ends as the number of matches.
            state.count = 0;
            // false keeps the previous pass's records as this pass's input.
            openFiles(false);
            if (!tmpFile.exists()) {
                onFinish(state);
                return;
            }
            srcFile = new RandomAccessFile(memFile, "rw");
            // Reading starts at the first record.
            readerFile.seek(0);
            // 最后读取内存页位置
            lastPage = 0;
            // 扫描文件
            scanFile(compareType, srcFile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(srcFile);
        }
    }

    /**
     * Reads the record file in 4096-byte chunks of 256 whole records, then the remainder. A
     * 4416-byte file (276 records) gives one full chunk and a 320-byte rest of 20 records. After
     * the loop, even when it fails, the matches are read back when few, the files are swapped and
     * onFinish fires.
     */
    private void scanFile(CompareType compareType, RandomAccessFile srcFile) {
        try {
            long fileSize = readerFile.length();
            long pages = fileSize / PAGE_SIZE;
            // 扫描所有
            for (int i = 0; i < pages; i++) {
                scanPage(compareType, srcFile, PAGE_SIZE);
            }
            // 扫描剩余部分
            long rest = fileSize - (pages * PAGE_SIZE);
            if (rest > 0) {
                scanPage(compareType, srcFile, rest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(srcFile);
            // 在这个地方来从文件中直接读取
            // 提取结果，
            if (state.count < MemorySearcher.RESULT_LIMIT) {
                // Below RESULT_LIMIT, items are read back from writerFile: at most 99 * 16 = 1584
                // bytes, within recordBuffer. This must run before swapFiles, which closes
                // writerFile.
                try {
                    // 清空结果
                    state.results.clear();
                    // 每条记录16字节
                    int batch = (int) (state.count * 16);
                    // The writer sits at its end after appending, so it is rewound before the
                    // read-back.
                    writerFile.seek(0);
                    writerFile.readFully(recordBuffer, 0, batch);
                    for (int i = 0; i < batch; ) {
                        long address = ((long) recordBuffer[i + 0] & 0xff)
                                | ((long) recordBuffer[i + 1] & 0xff) << 8
                                | ((long) recordBuffer[i + 2] & 0xff) << 16
                                | ((long) recordBuffer[i + 3] & 0xff) << 24
                                | ((long) recordBuffer[i + 4] & 0xff) << 32
                                | ((long) recordBuffer[i + 5] & 0xff) << 40
                                | ((long) recordBuffer[i + 6] & 0xff) << 48
                                | ((long) recordBuffer[i + 7] & 0xff) << 56;
                        // i moves past the record before the value is read, so i - 8 to i - 5 are
                        // record bytes 8 to 11.
                        i = i + 16;
                        // Little-endian int; shifting the top byte into bit 31 makes it signed, so
                        // bytes 2C 01 00 00 give 300.
                        int value = (recordBuffer[i - 8] & 0xff)
                                | (recordBuffer[i - 7] & 0xff) << 8
                                | (recordBuffer[i - 6] & 0xff) << 16
                                | (recordBuffer[i - 5] & 0xff) << 24;
                        FloatingMemoryItem item = new FloatingMemoryItem();
                        item.address = address;
                        item.content = String.valueOf(value);
                        state.results.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 交换文件
            swapFiles();
            // 完成搜索
            onFinish(state);
        }
    }

    /**
     * For each record it reads the live 4 bytes at the address and compares them with the cached 4
     * bytes, all as unsigned bytes from the high byte down, which is unsigned 32-bit order. LOWER
     * keeps current < cached: cached 64 00 00 00 against current 63 00 00 00 ties on three bytes,
     * then 0x63 < 0x64 keeps it. NO_CHANGE keeps equal values, UPPER keeps greater ones, and any
     * other type keeps every record. Kept records are rewritten with the live bytes, so the next
     * pass compares against this one.
     */
    private void scanPage(CompareType compareType, RandomAccessFile srcFile, long pageSize) throws Exception {
        readerFile.readFully(recordBuffer, 0, (int) pageSize);
        // Read once per chunk rather than once per record.
        long tracedAddress = VirtualFloating.getInstance().getTraceAddress();
        for (int i = 0; i < pageSize; ) {
            // 获取缓存的内存地址
            long address = ((long) recordBuffer[i + 0] & 0xff)
                    | ((long) recordBuffer[i + 1] & 0xff) << 8
                    | ((long) recordBuffer[i + 2] & 0xff) << 16
                    | ((long) recordBuffer[i + 3] & 0xff) << 24
                    | ((long) recordBuffer[i + 4] & 0xff) << 32
                    | ((long) recordBuffer[i + 5] & 0xff) << 40
                    | ((long) recordBuffer[i + 6] & 0xff) << 48
                    | ((long) recordBuffer[i + 7] & 0xff) << 56;
            // The cached value sits at i - 8 to i - 5 after this step; bytes 12 to 15 of the
            // record are not read.
            i = i + 16;
            // 所在内存页的起始地址
            long cursor = address / PAGE_SIZE * PAGE_SIZE;
            // 与上次读取的内存页不同时重新读取
            if (lastPage != cursor) {
                // The page is reread only when the page start changes, e.g. address 0x70001234 has
                // start 0x70001000 and in-page position 0x234.
                lastPage = cursor;
                Logger.log(TAG, "start", lastPage, Long.toHexString(lastPage));
                //  读取
                try {
                    srcFile.seek(cursor);
                    srcFile.readFully(pageBuffer);
                } catch (Exception e) {
                    Logger.log(TAG, "start", address, Long.toHexString(address));
                    e.printStackTrace();
                    // Later records on this page must not read the stale page buffer.
                    lastPage = -1;
                    // The record is skipped without being written, so it drops out of the next
                    // pass.
                    continue;
                }
            }
            // 页内偏移
            int position = (int) (address - cursor);
            // 当前内存中的值
            int current0 = pageBuffer[position + 0] & 0xff;
            int current1 = pageBuffer[position + 1] & 0xff;
            int current2 = pageBuffer[position + 2] & 0xff;
            int current3 = pageBuffer[position + 3] & 0xff;
            // 缓存的值
            int cached0 = recordBuffer[i - 8] & 0xff;
            int cached1 = recordBuffer[i - 7] & 0xff;
            int cached2 = recordBuffer[i - 6] & 0xff;
            int cached3 = recordBuffer[i - 5] & 0xff;
            // Extra trace only for the address equal to getTraceAddress().
            if (address == tracedAddress) {
                Logger.log(TAG, "checkMatch", "start", address,
                        current0 << 0 | current1 << 8 | current2 << 16 | current3 << 24,
                        cached0 << 0 | cached1 << 8 | cached2 << 16 | cached3 << 24,
                        current3, cached3, current2, cached2, current1, cached1, current0, cached0);
            }
            // 按比较类型从高字节到低字节比较当前值与缓存值，符合条件的地址写入缓存
            if (CompareType.LOWER.equals(compareType)
                    ? current3 < cached3 || current3 == cached3 && (current2 < cached2
                    || current2 == cached2 && (current1 < cached1 || current1 == cached1 && current0 < cached0))
                    : CompareType.NO_CHANGE.equals(compareType)
                    ? current3 == cached3 && current2 == cached2 && current1 == cached1 && current0 == cached0
                    : !CompareType.UPPER.equals(compareType) || current3 > cached3
                    || current3 == cached3 && (current2 > cached2 || current2 == cached2 && (current1 > cached1
                    || current1 == cached1 && current0 > cached0))) {
                // 更新内存缓存
                writeRecord(address, addressBuffer, pageBuffer, position);
            }
        }
    }

    /**
     * valueType is not used; the handle must come from FirstScanner's first search, and listeners
     * are notified before this returns.
     */
    public void search(CompareType compareType, ValueType valueType, long handle) {
        // 过滤结果
        filterResults(compareType, handle);
    }

}
