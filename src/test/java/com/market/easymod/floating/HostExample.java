package com.market.easymod.floating;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.market.easymod.floating.fw.widget.VirtualFloatingFwLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import vs.host.HostEasyModProvider;

/**
 * What a virtual-space host does, and no more: registers its provider, hands in the APK, calls
 * setMutualPackageInfo, starts a plain activity of its own and turns the mod on.
 * Run: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * The game runs as a 64-bit process, as this JVM does, so the host passes false (not a 32-bit
     * game) and NativeLibExtractor takes the entries whose name holds "64": the library built for
     * this machine travels in the arm64 folder. The APK also holds the 32-bit library, which this
     * process could not load.
     */
    static final String ABI = "arm64-v8a";

    /** A plain activity of the host (the game's screen). */
    public static class HostActivity extends Activity {
    }

    /**
     * Order matters: sourceDir must name the APK before setMutualPackageInfo, which PluginModeTest
     * shows extracts and loads the library from it.
     */
    static void startHost(VirtualFloating app) throws IOException {
        Robolectric.setupContentProvider(HostEasyModProvider.class, HostEasyModProvider.AUTHORITY);
        File apk = new File(app.getCacheDir(), "host.apk");
        // On Linux mapLibraryName gives "libfuckMem.so", the library built for this machine.
        File lib = new File(System.getProperty("java.library.path"), System.mapLibraryName("fuckMem"));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("lib/" + ABI + "/libfuckMem.so"));
            Files.copy(lib.toPath(), zip);
            // This entry holds text, not a library: loading it would fail, so the test passes only
            // if the other ABI's entries are skipped.
            zip.putNextEntry(new ZipEntry("lib/armeabi-v7a/libfuckMem.so"));
            zip.write("32-bit build".getBytes());
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
        // false: a 64-bit game, as ABI explains.
        app.setMutualPackageInfo(app, app.getPackageName(), false);
    }

    /** The floating windows now on screen. */
    static List<View> floatingWindows() {
        List<View> windows = new ArrayList<>();
        // The application's window manager; only VirtualFloatingFwLayout views count, so activity
        // windows are left out.
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Activity.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof VirtualFloatingFwLayout) {
                windows.add(view);
            }
        }
        return windows;
    }

    @Test
    public void run() throws IOException {
        VirtualFloating app = (VirtualFloating) RuntimeEnvironment.getApplication();
        startHost(app);
        HostActivity game = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The mod is turned on after the activity is set up; idling then lets the panels be added.
        HostEasyModProvider.setEasyMod(game.getPackageName(), true);
        shadowOf(Looper.getMainLooper()).idle();
        // Throws if the ABI folder is missing or empty.
        System.out.println("native library in " + new File(app.getApplicationInfo().dataDir, ABI).listFiles()[0]);
        for (View window : floatingWindows()) {
            ViewGroup root = (ViewGroup) window;
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < root.getChildCount(); i++) {
                View child = root.getChildAt(i);
                // Views without an id are named by class, as getResourceEntryName throws for
                // NO_ID.
                ids.append(' ').append(child.getId() == View.NO_ID ? child.getClass().getSimpleName()
                        : app.getResources().getResourceEntryName(child.getId()));
            }
            System.out.println("floating window type " + ((WindowManager.LayoutParams) window.getLayoutParams()).type
                    + " (TYPE_APPLICATION=" + WindowManager.LayoutParams.TYPE_APPLICATION + "):" + ids);
        }
    }
}
