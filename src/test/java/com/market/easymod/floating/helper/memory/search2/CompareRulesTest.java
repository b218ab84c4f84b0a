/*
 * Exercises MemoryScanner's compare rules on 4-byte little-endian ints: a rule holds only when the
 * compare type passed in matches, and the values then decide the result.
 */
package com.market.easymod.floating.helper.memory.search2;

import static com.market.easymod.floating.helper.memory.search.CompareType.LOWER;
import static com.market.easymod.floating.helper.memory.search.CompareType.NO_CHANGE;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** MemoryScanner's byte-wise compare rules, old value first and new value second. */
public class CompareRulesTest {
    /**
     * The rules are instance methods reached through a NextScanner.
     */
    private final MemoryScanner scanner = new NextScanner();

    private static byte[] bytes(int value) {
        // Little-endian, so byte 0 is the lowest; 0x200 is 00 02 00 00 and 0x1ff is ff 01 00 00.
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    @Test
    public void lowerNeedsTheLowerTypeAndADrop() {
        assertTrue(scanner.isLower(LOWER, bytes(200), 0, bytes(100), 0));
        // The low bytes rise from 00 to ff, but the whole value drops, so the comparison must
        // weigh the higher bytes first.
        assertTrue(scanner.isLower(LOWER, bytes(0x200), 0, bytes(0x1ff), 0));
        assertFalse(scanner.isLower(LOWER, bytes(1), 0, bytes(2), 0));
        assertFalse(scanner.isLower(LOWER, bytes(5), 0, bytes(5), 0));
        // The same drop with the NO_CHANGE type is rejected, so the type gates the rule.
        assertFalse(scanner.isLower(NO_CHANGE, bytes(0x200), 0, bytes(0x1ff), 0));
        // isLowerOrEqual also accepts equal values, unlike isLower.
        assertTrue(scanner.isLowerOrEqual(LOWER, bytes(5), 0, bytes(5), 0));
        assertFalse(scanner.isLowerOrEqual(LOWER, bytes(5), 0, bytes(6), 0));
    }

    @Test
    public void unchangedNeedsTheSameTypeAndAllFourBytes() {
        // 0x0102 and 0x0103 differ in the lowest byte only, so all four bytes must be compared.
        assertTrue(scanner.isUnchanged(NO_CHANGE, bytes(0x0102), 0, bytes(0x0102), 0));
        assertFalse(scanner.isUnchanged(NO_CHANGE, bytes(0x0102), 0, bytes(0x0103), 0));
        // Equal bytes still fail when the type is LOWER.
        assertFalse(scanner.isUnchanged(LOWER, bytes(7), 0, bytes(7), 0));
    }
}
