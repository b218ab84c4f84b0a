/*
 * Supplies a FloatingState configuration whenever provideConfig is called.
 */
package com.market.easymod.floating.fw.callback;

import com.market.easymod.floating.config.FloatingState;

public interface ConfigProvider {
    FloatingState provideConfig();
}
