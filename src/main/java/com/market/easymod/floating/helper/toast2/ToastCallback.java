/*
 * Receives the Toast built by ToastBuilder; ToastUtils passes an empty implementation.
 */
package com.market.easymod.floating.helper.toast2;

import android.widget.Toast;

public interface ToastCallback {
    void onToastReady(Toast toast);
}
