/*
 * Callback that receives a byte buffer through onBytes.
 */
package com.market.easymod.floating.helper.memory;

public interface ByteCallback {
    void onBytes(byte[] buffer);
}
