/*
 * Runs the native memory library over memory the test JVM owns, after loading it through
 * FloatingBootstrap.start before each test. One test plants a random value in a 4-byte direct
 * buffer and passes its text to FuckMem.f. It then changes the buffer, passes the new text to
 * FuckMem.n, and checks through getResult that the buffer's address is still listed with the new
 * text. It then writes through FuckMem.m and reads the buffer back. The other test passes bad text
 * and freed, zero and never-issued handles, and expects empty results and no failure.
 */
package com.market.easymod.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.market.easymod.floating.fw.widget.memory.FloatingMemoryItem;
import com.market.easymod.floating.helper.boot.FloatingBootstrap;
import com.market.easymod.floating.helper.memory.FuckMem;
import com.market.easymod.floating.helper.memory.ValueType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The native library fuckMem (FuckMem) over the test JVM's own memory, loaded as the start screen loads it. */
@RunWith(RobolectricTestRunner.class)
public class NativeMemoryTest {
    private static final int I = ValueType.I.ordinal();
    private final Random random = new Random();
    /**
     * Direct, so its four bytes sit at a fixed native address outside the Java heap; native order,
     * so putInt lays out the int as native code on this machine reads it.
     */
    private final ByteBuffer buf = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());

    @Before
    public void load() {
        FloatingBootstrap.start(); // VirtualFloating.loadNativeLibrary()
    }

    @Test
    public void findsKeepsAndWritesAnIntInADirectBuffer() throws Exception {
        long address = address(buf);
        // v1 always has nine digits (100000000 to 999999999), and v2 lies 1 to 1000 above it, so
        // the two always differ. For example, v1 = 123456789 gives v2 between 123456790 and
        // 123457789.
        int v1 = 100000000 + random.nextInt(900000000), v2 = v1 + 1 + random.nextInt(1000);
        buf.putInt(0, v1);
        long handle = FuckMem.f(I, "" + v1, null);
        int first = FuckMem.size(handle);
        // Only a lower bound is asserted, because the count depends on the whole process and not
        // just on the buffer.
        assertTrue(first >= 1);
        buf.putInt(0, v2);
        FuckMem.n(handle, "" + v2);
        List<FloatingMemoryItem> items = new ArrayList<>();
        // getResult fills the caller's list, and its length must agree with size for the same
        // handle.
        FuckMem.getResult(handle, items);
        assertEquals(FuckMem.size(handle), items.size());
        // After n, the count may stay the same or shrink, but must not exceed the first count.
        assertTrue(items.size() <= first);
        assertEquals("" + v2, find(items, address).content);
        assertEquals(ValueType.I, find(items, address).valueType);
        // The handle is given to d here; the writes below take an address and no handle.
        FuckMem.d(handle);

        int v3 = 100000000 + random.nextInt(900000000);
        assertTrue(FuckMem.m(I, address, "" + v3));
        // The buffer is read back directly, so this sees whatever was written at its address.
        assertEquals(v3, buf.getInt(0));
        assertFalse(FuckMem.m(I, address, "x1")); // non-numeric text writes nothing
        assertEquals(v3, buf.getInt(0));
    }

    @Test
    public void freedStaleOrZeroHandlesAreHarmlessAndBadTextGivesAnEmptyHandle() {
        // Non-numeric text still yields a nonzero handle, but one whose size is zero.
        long empty = FuckMem.f(I, "abc", null);
        assertNotEquals(0, empty);
        assertEquals(0, FuckMem.size(empty));
        FuckMem.d(empty);
        for (long stale : new long[]{empty, 0, Long.MAX_VALUE}) { // freed, zero, never issued
            // Each call must return normally; after d has run, the handle from "abc" counts as
            // stale too.
            FuckMem.n(stale, "1");
            FuckMem.d(stale);
            List<FloatingMemoryItem> items = new ArrayList<>();
            FuckMem.getResult(stale, items);
            assertTrue(items.isEmpty());
            assertEquals(0, FuckMem.size(stale));
        }
    }

    /**
     * Returns the first item whose address equals the buffer's; if none does, the test fails with
     * that address in hex.
     */
    private static FloatingMemoryItem find(List<FloatingMemoryItem> items, long address) {
        for (FloatingMemoryItem item : items) {
            if (item.address == address) {
                return item;
            }
        }
        throw new AssertionError("address not kept: 0x" + Long.toHexString(address));
    }

    /**
     * Reads the private address field of java.nio.Buffer through sun.misc.Unsafe; for a direct or
     * mapped buffer this is the start of its native memory. The method relies on the JDK internals
     * theUnsafe and Buffer.address, and ProcFilesScannerTest uses it for a mapped file.
     */
    static long address(Buffer buf) throws Exception {
        Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        f.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) f.get(null);
        return unsafe.getLong(buf, unsafe.objectFieldOffset(Buffer.class.getDeclaredField("address")));
    }
}
