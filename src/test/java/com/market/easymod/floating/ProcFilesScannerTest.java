/*
 * Checks that MemoryScanner's smaps and pagemap readers together keep a page that became resident
 * at the very end of a mapping. A 1 MiB temporary file is mapped privately and only its last page
 * is written. readSmaps fills the regions, and readPageMap turns those regions into runs. The test
 * then looks for a run whose range covers that page.
 */
package com.market.easymod.floating;

import static org.junit.Assert.assertTrue;

import com.market.easymod.floating.helper.memory.MemoryAddress;
import com.market.easymod.floating.helper.memory.MemoryRegion;
import com.market.easymod.floating.helper.memory.b.MemoryScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/** The smaps and pagemap reader of the Java scanner, over the test JVM's own process. */
@RunWith(RobolectricTestRunner.class)
public class ProcFilesScannerTest {
    /**
     * 1 << 20 = 1048576 bytes, which is 256 pages of 4096 bytes.
     */
    private static final int SIZE = 1 << 20;

    @Test
    public void residentPageAtTheEndOfAMappingIsKept() throws Exception {
        File file = File.createTempFile("pages", ".bin");
        file.deleteOnExit();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(SIZE);
            // A PRIVATE mapping is copy-on-write, so the write makes the page resident in this
            // process and leaves the file unchanged.
            MappedByteBuffer map = raf.getChannel().map(FileChannel.MapMode.PRIVATE, 0, SIZE);
            map.put(SIZE - 4096, (byte) 1); // only the last page becomes resident
            // Address of the last page: the mapping start plus 1048576 - 4096 = 1044480.
            long page = NativeMemoryTest.address(map) + SIZE - 4096;
            List<MemoryRegion> regions = new ArrayList<>();
            List<MemoryAddress> runs = new ArrayList<>();
            MemoryScanner.readSmaps(regions);
            MemoryScanner.readPageMap(regions, runs);
            boolean kept = false;
            for (MemoryAddress run : runs) {
                // A run covers the page when page lies in the range [address, address + value), so
                // value is read as a length in bytes.
                kept |= run.address <= page && page < run.address + run.value;
            }
            assertTrue(kept);
        }
    }
}
