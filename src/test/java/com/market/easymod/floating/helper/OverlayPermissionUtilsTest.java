/*
 * Checks that hasOverlayAppOp follows the SYSTEM_ALERT_WINDOW app op for this app: it returns true
 * when the shadowed AppOpsManager reports MODE_ALLOWED and false after the mode is set to
 * MODE_ERRORED.
 */
package com.market.easymod.floating.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OverlayPermissionUtilsTest {

    @Test
    public void overlayAppOpFollowsTheOverlayOp() {
        Context context = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // The mode is set for the pair of this process's uid and the app's own package name; a
        // mode stored under any other uid or package would not be the one checked for this app.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        assertTrue(OverlayPermissionUtils.hasOverlayAppOp(context));
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName(),
                AppOpsManager.MODE_ERRORED);
        assertFalse(OverlayPermissionUtils.hasOverlayAppOp(context));
    }
}
