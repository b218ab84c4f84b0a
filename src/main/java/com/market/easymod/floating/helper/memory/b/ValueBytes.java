/*
 * Holds the byte encodings of one value for searching or writing: an integer pattern, float bytes
 * and the upper four bytes of the double, all little-endian. Whichever setter ran last fixes size
 * and the decimal flag.
 */
package com.market.easymod.floating.helper.memory.b;

class ValueBytes {
    byte[] pattern;
    /**
     * True only after setFloatValue; searchMemory then skips the integer pattern for 4-byte slots.
     */
    boolean decimal;
    int size;
    byte[] floatBytes;
    byte[] doubleBytes;
    byte[] reservedBytes;

    /**
     * 按小端顺序生成整数的 pattern; size 大于 2 时同时生成对应 float 字节和 double 高 4 字节
     *
     * @param size
     * @param value
     */
    public void setIntValue(int size, int value) {
        this.size = size;
        this.pattern = new byte[size];
        // Low byte first, e.g. 100 with size 4 gives 64 00 00 00.
        pattern[0] = (byte) ((value >> 0) & 0xFF);
        if (size > 1)
            pattern[1] = (byte) ((value >> 8) & 0xFF);
        if (size > 2) {
            pattern[2] = (byte) ((value >> 16) & 0xFF);
            pattern[3] = (byte) ((value >> 24) & 0xFF);

            // Float and double encodings are built only for 4-byte values; for sizes 1 and 2 both
            // arrays stay null and only the pattern is set.
            long floatBits = Float.floatToIntBits(value);
            this.floatBytes = new byte[size];
            floatBytes[0] = (byte) ((floatBits >> 0) & 0xFF);
            floatBytes[1] = (byte) ((floatBits >> 8) & 0xFF);
            floatBytes[2] = (byte) ((floatBits >> 16) & 0xFF);
            floatBytes[3] = (byte) ((floatBits >> 24) & 0xFF);

            long doubleBits = Double.doubleToLongBits(value);
            this.doubleBytes = new byte[size];
            // Shifts from 32 to 56 keep only the upper half, e.g. 1.0 is 0x3FF0000000000000 and
            // gives 00 00 F0 3F.
            doubleBytes[0] = (byte) ((doubleBits >> 32) & 0xFF);
            doubleBytes[1] = (byte) ((doubleBits >> 40) & 0xFF);
            doubleBytes[2] = (byte) ((doubleBits >> 48) & 0xFF);
            doubleBytes[3] = (byte) ((doubleBits >> 56) & 0xFF);
        }
    }

    /**
     * 浮点值只生成 float 字节和 double 高 4 字节, pattern 保持全 0
     *
     * @param size
     * @param value
     */
    public void setFloatValue(int size, float value) {
        this.size = size;
        this.pattern = new byte[size];
        this.decimal = true;

        long floatBits = Float.floatToIntBits(value);
        this.floatBytes = new byte[size];
        // e.g. 1.0f has bits 0x3F800000 and gives 00 00 80 3F.
        floatBytes[0] = (byte) ((floatBits >> 0) & 0xFF);
        floatBytes[1] = (byte) ((floatBits >> 8) & 0xFF);
        floatBytes[2] = (byte) ((floatBits >> 16) & 0xFF);
        floatBytes[3] = (byte) ((floatBits >> 24) & 0xFF);

        // The float is widened to double first, so the stored half is that of the float's exact
        // value, not of the decimal text.
        long doubleBits = Double.doubleToLongBits(value);
        this.doubleBytes = new byte[size];
        doubleBytes[0] = (byte) ((doubleBits >> 32) & 0xFF);
        doubleBytes[1] = (byte) ((doubleBits >> 40) & 0xFF);
        doubleBytes[2] = (byte) ((doubleBits >> 48) & 0xFF);
        doubleBytes[3] = (byte) ((doubleBits >> 56) & 0xFF);
    }
}
