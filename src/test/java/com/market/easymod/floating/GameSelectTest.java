/*
 * Checks the main menu's game picker against real processes on the test machine: packages are
 * installed into the shadow package manager, processes are started whose argv[0] is a package
 * name, and the picker is opened through the floating icon. Picking a game must close the list,
 * put the game's icon on the menu, record its pid and bitness, and make the next exact search open
 * a new panel. Another test covers the notice shown when no installed app runs, and a third checks
 * that ShellCommand reads long output from both streams. Each started process is kept so tearDown
 * can stop it.
 */
package com.market.easymod.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.market.easymod.R;
import com.market.easymod.floating.activity.VirtualFloatingActivity;
import com.market.easymod.floating.helper.ShellCommand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main menu's game button lists the running installed apps (through the su stand-in) and picks one. */
@RunWith(RobolectricTestRunner.class)
public class GameSelectTest {

    /** Unique to this run: other runs of this test on the machine show in ps too. */
    private static final String GAME = "com.example.game" + ProcessHandle.current().pid();
    /**
     * Filled by run; tearDown destroys each and waits for it, so no sleep outlives its test.
     */
    private final List<Process> processes = new ArrayList<>();
    /**
     * Set by start; find reads it, so start must run before any find or click.
     */
    private ShadowWindowManagerImpl windows;

    @Before
    public void setUp() {
        // Build.TAGS is set before start builds the activity.
        ShadowBuild.setTags("test-keys");
    }

    @After
    public void tearDown() throws Exception {
        for (Process process : processes) {
            process.destroy();
            process.waitFor();
        }
    }

    private static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // An arm, not arm64, library dir; the pick test expects isGame32Bit to be true for this
        // package.
        info.applicationInfo.nativeLibraryDir = "/data/app/" + packageName + "/lib/arm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs a process on this machine whose name (argv[0]) is the given one. */
    private Process run(String name) throws Exception {
        // exec -a replaces bash with sleep under the given argv[0]; sleep 60 keeps it alive for
        // the test.
        Process process = new ProcessBuilder("bash", "-c", "exec -a " + name + " sleep 60").start();
        processes.add(process);
        long deadline = System.currentTimeMillis() + 5000;
        // Until exec happens, cmdline still begins with bash, so this waits up to 5 seconds for
        // the new name.
        while (!new String(Files.readAllBytes(Paths.get("/proc/" + process.pid() + "/cmdline"))).startsWith(name)) {
            assertTrue("no process " + name, System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        return process;
    }

    /** Starts the app as the Start button does and taps the icon, which opens the main menu. */
    private void start() {
        // setup takes the activity through create, start and resume.
        VirtualFloatingActivity activity = Robolectric.buildActivity(VirtualFloatingActivity.class).setup().get();
        windows = Shadow.extract(activity.getWindowManager());
        VirtualFloating.getInstance().attachActivity(activity);
        idle();
        click(R.id.virtual_floating_main_icon_icon);
    }

    private static void idle() {
        // Runs every task now due on the main looper, without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of that id in the floating windows now shown, or null. */
    private View find(int id) {
        List<View> views = windows.getViews();
        for (View root : views) {
            View view = root.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private void click(int id) {
        View view = find(id);
        assertNotNull("not shown: " + id, view);
        view.performClick();
        idle();
    }

    @Test
    public void runningGameIsListedAndPicked() throws Exception {
        install(GAME, "Example Game");
        Process game = run(GAME);
        // A second process named after the package with a :remote suffix.
        run(GAME + ":remote"); // a second process of the game: listed under its process name
        run(RuntimeEnvironment.getApplication().getPackageName()); // this app itself: not listed
        start();
        // an exact search panel opened before the choice
        click(R.id.virtual_em_main_menu_search);
        // The old panel's root view, kept to check that the search opened after the pick is a
        // different one.
        View oldSearch = find(R.id.virtual_floating_memory_modify_back).getRootView();
        click(R.id.virtual_floating_memory_modify_back);
        click(R.id.virtual_floating_main_icon_icon);
        click(R.id.virtual_em_main_menu_game);

        RecyclerView list = (RecyclerView) find(R.id.layout_recycleview);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Two rows: the game's main process and its :remote process; the process named after this
        // app is not listed.
        assertEquals(2, list.getChildCount());
        View row = null;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            names.add(((TextView) child.findViewById(R.id.virtual_floating_game_item_value)).getText().toString());
            // Keeps the child whose text is the installed label.
            row = names.get(i).equals("Example Game") ? child : row;
        }
        assertTrue(names.toString(), names.contains("Example Game") && names.contains(GAME + ":remote"));
        ImageView rowIcon = row.findViewById(R.id.virtual_floating_game_item_icon);
        assertNotNull(rowIcon.getDrawable());

        row.performClick();
        idle();
        assertNull(find(R.id.layout_recycleview));
        ImageView menuGame = (ImageView) find(R.id.virtual_em_main_menu_game);
        // The menu shows the very drawable object of the picked row.
        assertSame(rowIcon.getDrawable(), menuGame.getDrawable());
        // The pid of the main process, stored as a string.
        assertEquals(String.valueOf(game.pid()), VirtualFloating.getInstance().getGamePid());
        assertTrue(VirtualFloating.getInstance().isGame32Bit());
        click(R.id.virtual_em_main_menu_search);
        assertNotSame(oldSearch, find(R.id.virtual_floating_memory_modify_back).getRootView());
    }

    @Test
    public void noRunningGameShowsNoneNoticeAndCloseReturnsToMenu() {
        // Installed but with no process running under its name.
        install("com.example.idle", "Idle Game");
        start();
        click(R.id.virtual_em_main_menu_game);
        assertEquals(View.GONE, find(R.id.layout_recycleview).getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_vs_game_load_result_none),
                ((TextView) find(R.id.virtual_floating_game_result_notice)).getText().toString());
        assertEquals(View.GONE, find(R.id.virtual_floating_game_result_loading).getVisibility());

        click(R.id.virtual_floating_game_select_close);
        assertNull(find(R.id.layout_recycleview));
        assertNotNull(find(R.id.virtual_em_main_menu_game));
    }

    /** A long ps listing fills the pipes: the commands are read while they run, stdout and stderr. */
    @Test(timeout = 30000)
    public void longCommandOutputIsReadWhole() {
        // seq prints one number per line, so all 100000 lines must come back.
        assertEquals(100000, ShellCommand.runCommandLines("su -c seq 100000").size());
        // Output redirected to stderr is not among the lines; only stdout's out remains.
        assertEquals(Arrays.asList("out"), ShellCommand.runCommandLines("su -c seq 100000 >&2 ; echo out"));
        // runCommand's text ends with stdout's last line followed by the stderr line.
        assertTrue(ShellCommand.runCommand("su -c seq 100000 ; echo err >&2").endsWith("\n100000\nerr\n"));
    }
}
