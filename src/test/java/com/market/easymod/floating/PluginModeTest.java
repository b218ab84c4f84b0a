/*
 * Runs the plug-in path as a host would. HostExample.startHost registers HostEasyModProvider,
 * packs the built native library into an APK and calls setMutualPackageInfo. After that,
 * HostActivity instances are built and the host's switch is flipped with setEasyMod. Windows are
 * counted only after the main looper is idled, so that posted work has run. The tests cover
 * extraction and loading of the library, a window that follows the switch, one window per living
 * activity, and no windows without package info or provider.
 */
package com.market.easymod.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.market.easymod.R;
import com.market.easymod.floating.HostExample.HostActivity;
import com.market.easymod.floating.helper.memory.FuckMem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import vs.host.HostEasyModProvider;

/** Plug-in mode: the host's provider, APK and activities, through the real bridge classes. */
@RunWith(RobolectricTestRunner.class)
public class PluginModeTest {
    private VirtualFloating app;
    private String pkg;

    @Before
    public void setUp() {
        app = (VirtualFloating) RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
    }

    /**
     * Idles first, so windows added or removed by posted work are counted.
     */
    private static List<View> windows() {
        shadowOf(Looper.getMainLooper()).idle();
        return HostExample.floatingWindows();
    }

    @Test
    public void hostApkLibraryExtractedIntoHostDataDirAndLoaded() throws Exception {
        HostExample.startHost(app);
        // startHost put the host's own library in the arm64-v8a entry, and it must be extracted
        // under dataDir/arm64-v8a.
        File lib = new File(app.getApplicationInfo().dataDir, HostExample.ABI + "/libfuckMem.so");
        assertTrue(lib.isFile());
        assertFalse(new File(app.getApplicationInfo().dataDir, "armeabi-v7a").exists()); // the other ABI's
        // /proc/self/maps lists the files mapped into this process, so finding the canonical path
        // there shows that the extracted copy was loaded, not only written.
        assertTrue(new String(Files.readAllBytes(Paths.get("/proc/self/maps"))).contains(lib.getCanonicalPath()));
        // A call into the library must succeed and report 0 for handle 0.
        assertEquals(0, FuckMem.size(0));
    }

    @Test
    public void linkedActivityFollowsHostModSwitchAndIconReportsFunctionSwitch() throws Exception {
        HostExample.startHost(app);
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        // Before setEasyMod, no window is expected even though the activity is resumed.
        assertTrue(windows().isEmpty());

        HostEasyModProvider.setEasyMod(pkg, true);
        List<View> shown = windows();
        assertEquals(1, shown.size());
        // TYPE_APPLICATION is an ordinary activity-level window, not a system overlay.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION,
                ((WindowManager.LayoutParams) shown.get(0).getLayoutParams()).type);
        View icon = shown.get(0).findViewById(R.id.virtual_floating_main_icon_icon);
        assertNotNull(icon);

        // Clicking the icon must report exactly one record, "<package> null true", to the host
        // provider, and must leave the window in place.
        icon.performClick();
        assertEquals(Collections.singletonList(pkg + " null true"), HostEasyModProvider.getSwitches());
        assertFalse(windows().isEmpty());

        // Turning the host switch off removes the window while the activity is still alive.
        HostEasyModProvider.setEasyMod(pkg, false);
        assertTrue(windows().isEmpty());
        host.pause().stop().destroy();
    }

    @Test
    public void eachResumedActivityShowsItsOwnPanelsAndDestroyReleasesThem() throws Exception {
        HostExample.startHost(app);
        HostEasyModProvider.setEasyMod(pkg, true);
        ActivityController<HostActivity> first = Robolectric.buildActivity(HostActivity.class).setup();
        // Counts: 1 after first; first stopped but kept and second set up gives 2; second
        // destroyed gives 1; first resumed again must still give 1, not a duplicate; first
        // destroyed gives 0.
        assertEquals(1, windows().size());

        first.pause().stop();
        ActivityController<HostActivity> second = Robolectric.buildActivity(HostActivity.class).setup();
        assertEquals(2, windows().size());

        second.pause().stop().destroy();
        assertEquals(1, windows().size());
        first.restart().resume();
        assertEquals(1, windows().size());
        first.pause().stop().destroy();
        assertTrue(windows().isEmpty());
        // Resets the host switch, since the provider's state outlives this test.
        HostEasyModProvider.setEasyMod(pkg, false);
    }

    @Test
    public void withoutPackageInfoOrHostProviderNoPanelsShow() {
        // Without startHost there is neither provider nor package info, and nothing shows.
        Robolectric.buildActivity(HostActivity.class).setup();
        assertTrue(windows().isEmpty());

        // Here a sourceDir names an APK that does not exist, and the provider is still
        // unregistered; the window count must still be zero.
        app.getApplicationInfo().sourceDir = new File(app.getCacheDir(), "missing.apk").getPath();
        app.setMutualPackageInfo(app, pkg, true);
        Robolectric.buildActivity(HostActivity.class).setup();
        assertTrue(windows().isEmpty());
    }
}
