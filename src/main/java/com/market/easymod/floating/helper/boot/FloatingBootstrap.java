package com.market.easymod.floating.helper.boot;

import com.market.easymod.floating.VirtualFloating;

/**
 * Entry point that runs once before the floating UI needs native code.
 */
public class FloatingBootstrap {

    /**
     * Loads the native memory library. VirtualFloating loads it only once, and not at all when a
     * host app has its libraries unpacked for it.
     */
    public static void start() {
        VirtualFloating.getInstance().loadNativeLibrary();
    }
}
