package com.market.easymod.floating.helper.memory.search2;

import android.text.TextUtils;

import com.market.easymod.floating.VirtualFloating;
import com.market.easymod.floating.fw.widget.memory.FloatingMemoryItem;
import com.market.easymod.floating.helper.Logger;
import com.market.easymod.floating.helper.memory.FileUtil;
import com.market.easymod.floating.helper.memory.FuckMem;
import com.market.easymod.floating.helper.memory.MemoryAddress;
import com.market.easymod.floating.helper.memory.MemorySearchState;
import com.market.easymod.floating.helper.memory.search.MemorySearcher;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * 第一次扫描器
 */
public class FirstScanner extends MemoryScanner {

    private static final String TAG = "FirstScanner";

    File memFile;

    byte[] buffer;

    private long searchHandle;

    public FirstScanner() {
        super();
        // One page is the unit for copying and reading memory.
        buffer = new byte[PAGE_SIZE];
    }

    /**
     * Copies every page of state.regions from the memory file into memTmp.tmp, then replaces
     * state.regions with one entry per copied page.
     */
    private void copyRegions() {
        // 初始化数据
        String pid = VirtualFloating.getInstance().getGamePid();
        // An empty value from getGamePid falls back to this process's own memory file.
        memFile = new File(TextUtils.isEmpty(pid) ? SELF_MEM_PATH : String.format(PROC_MEM_FORMAT, pid));
        state.reset();
        openFiles(true);
        RandomAccessFile srcFile = null;
        try {
            srcFile = new RandomAccessFile(memFile, "rw");
            List<MemoryAddress> pages = new ArrayList<MemoryAddress>();
            long tmpOffset = 0;
            for (MemoryAddress region : state.regions) {
                // region.value is the region length. A tail shorter than a page still reads a
                // whole page.
                for (int i = 0; i < region.value; i += PAGE_SIZE) {
                    try {
                        // A page that fails to seek or read is skipped. tmpOffset does not
                        // advance, so file offsets stay contiguous.
                        long address = region.address + i;
                        srcFile.seek(address);
                        srcFile.readFully(buffer);

                        // 设置初始值
                        MemoryAddress page = new MemoryAddress();
                        // 内存地址
                        page.address = address;
                        // 缓存位置
                        page.previousValue = tmpOffset;
                        // 写入
                        long length = buffer.length;
                        readerFile.write(buffer);
                        Logger.log(TAG, page.address);
                        // previousValue is the page's offset in memTmp.tmp, so the third copied
                        // page gets 8192.
                        tmpOffset += PAGE_SIZE;
                        // 搜索到的数据长度
                        page.value = PAGE_SIZE;
                        // 记录内存位置
                        pages.add(page);
                        // 启动
                        state.count += (length / WORD_SIZE);
                        // Each page adds 4096 / 4 = 1024 candidate words to count.
                        onStart(state);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // 完成
            state.regions.clear();
            state.regions.addAll(pages);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeQuietly(srcFile);
            closeFiles();
            onProgress(state);
        }
    }

    private void runSearch() {
        // 释放资源
        com.market.easymod.floating.helper.memory.MemorySearcher.getInstance().release();
        // Drop the previous handle before FuckMem.ff replaces searchHandle.
        releaseHandle();
        // 初始化数据
        state.reset();
        // 锁定大小类型
        searchHandle = FuckMem.ff(MemorySearchState.getInstance().getValueType().ordinal(), "1~99999", null);
        // 获取实时结果数量
        int resultCount = FuckMem.size(searchHandle);
        // 实时结果
        Logger.log(TAG, "SearchMem", resultCount);
        // Items are fetched only for at most RESULT_LIMIT hits. Above that only count is set, and
        // results stays the list emptied by reset: 250 hits give count 250 and no items.
        if (resultCount <= MemorySearcher.RESULT_LIMIT) {
            if (resultCount <= 0) {
                // 没有结果，重置状态
                state.results = new ArrayList<FloatingMemoryItem>();
                state.count = 0;
            } else {
                // 实时结果
                ArrayList<FloatingMemoryItem> results = new ArrayList<FloatingMemoryItem>();
                // 获取结果
                FuckMem.getResult(searchHandle, results);
                // 保存结果
                state.results = results;
                state.count = resultCount;
            }
        } else {
            // 只记录搜索结果的数量
            state.count = resultCount;
        }
        // 通知状态更新
        onProgress(state);
    }

    public void execute() {
        runSearch();
    }

    public long getHandle() {
        return searchHandle;
    }

    /**
     * A zero handle is never passed to FuckMem.d, and the handle is zeroed once freed.
     */
    public void releaseHandle() {
        // 释放首次搜索引擎
        if (searchHandle != 0) FuckMem.d(searchHandle);
        searchHandle = 0;
    }

}
