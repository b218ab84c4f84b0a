/*
 * Drives VirtualFloatingActivity, the launcher screen, through its Start/Exit button under
 * Robolectric, with a fresh activity and an external storage dir for each test. The helpers grant
 * or deny the all-files app-op and the overlay permission together, click Start and return the
 * latest dialog, and count the VirtualFloatingFwLayout windows held by the activity's window
 * manager. Build tags of test-keys serve as the rooted case, where a RootNoticeDialog comes before
 * anything else. The tests check several paths: granted access attaches one window and turns the
 * button to Exit; missing access opens a PermissionDialog that leads to settings screens; an
 * unrooted device gets only notices. The notice's link must open a cached copy of an asset through
 * the FileProvider.
 */
package com.market.easymod.floating;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.market.easymod.R;
import com.market.easymod.floating.activity.VirtualFloatingActivity;
import com.market.easymod.floating.dialog.PermissionDialog;
import com.market.easymod.floating.dialog.RootNoticeDialog;
import com.market.easymod.floating.fw.widget.VirtualFloatingFwLayout;
import com.market.easymod.floating.helper.FileUtil;
import com.market.easymod.floating.helper.span.ColoredLinkSpan;
import com.market.easymod.floating.helper.span.SpanLinkMovement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    private ActivityController<VirtualFloatingActivity> controller;
    private VirtualFloatingActivity activity;

    @Before
    public void launch() {
        ShadowEnvironment.addExternalDir("sdcard");  // a device's shared storage, which Robolectric lacks
        // setup() runs create, start and resume, so the screen is laid out before any test clicks.
        controller = Robolectric.buildActivity(VirtualFloatingActivity.class).setup();
        activity = controller.get();
    }

    private static void idle() {
        // Runs work posted with a delay of up to one second, not only work due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void access(boolean granted) {  // all-files access (app-op) and overlay
        // Denial is set as MODE_DEFAULT, the state of an app-op that was never granted.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), activity.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
        ShadowSettings.setCanDrawOverlays(granted);
    }

    private String str(int id) {
        return activity.getString(id);
    }

    private String button() {
        return ((TextView) activity.findViewById(R.id.activity_em_bottom_start)).getText().toString();
    }

    /**
     * Returns the newest dialog Robolectric has seen, which may be an older one if the click
     * showed none.
     */
    private Dialog clickStart() {
        activity.findViewById(R.id.activity_em_bottom_start).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /**
     * Only VirtualFloatingFwLayout views count; other windows held by the same window manager are
     * skipped.
     */
    private List<View> floatingWindows() {
        List<View> windows = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view instanceof VirtualFloatingFwLayout) windows.add(view);
        }
        return windows;
    }

    /**
     * Leaves a rooted device with access granted and the root notice closed, the shared start of
     * the Start/Exit tests.
     */
    private void startRooted() {
        ShadowBuild.setTags("test-keys");
        access(true);
        Dialog notice = clickStart();
        assertTrue(notice instanceof RootNoticeDialog);
        assertTrue(floatingWindows().isEmpty());  // Start shows the notice first
        // In this rooted, granted case, closing the notice is what leads on to the attached
        // window.
        click(notice, R.id.dlg_close);
    }

    /**
     * Robolectric removes each intent it returns, so successive calls read successive starts.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherShowsTitleAndHowToButtonsJumpToTheirSections() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof VirtualFloating);
        assertEquals(str(R.string.app_name),
                ((TextView) activity.findViewById(R.id.activity_em_title)).getText().toString());
        assertEquals(str(R.string.text_vs_em_start), button());
        for (int id : new int[]{R.id.activity_em_exact_notice_2, R.id.activity_em_fuzzy_notice_2}) {
            CharSequence text = ((TextView) activity.findViewById(id)).getText();  // HTML rendered
            assertFalse(text.toString().contains("<b>"));
            // Bold tags must be turned into StyleSpans, so the text must be Spanned and carry at
            // least one.
            assertTrue(((Spanned) text).getSpans(0, text.length(), StyleSpan.class).length > 0);
        }
        NestedScrollView scroll = activity.findViewById(R.id.layout_content);
        // A 1x1 bitmap is enough, because drawing only pumps the scroll animation and nothing is
        // read back.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        int[][] jumps = {{R.id.activity_em_how_to_use_fuzzy, R.id.activity_em_fuzzy_notice_layout},
                {R.id.activity_em_how_to_use_exact, R.id.activity_em_exact_notice_layout},
                {R.id.activity_em_how_to_start, R.id.activity_em_start_notice_layout}};
        for (int[] jump : jumps) {
            activity.findViewById(jump[0]).performClick();
            for (int frame = 0; frame < 30; frame++) {  // Robolectric draws no frames; the smooth scroll runs in them
                // 30 rounds of 16 ms give the smooth scroll about 480 ms to finish.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                activity.getWindow().getDecorView().draw(canvas);
            }
            int max = scroll.getChildAt(0).getHeight() - scroll.getHeight();  // the last section may lie below it
            // The expected scroll is the section's top clamped to max. For example, a section at
            // y=2000 in content 2400 tall, inside a view 1300 tall, can only scroll to 1100.
            assertEquals(Math.min((int) activity.findViewById(jump[1]).getY(), max), scroll.getScrollY());
        }
    }

    @Test
    public void startOnRootedDeviceWithAccessAttachesFloatingAndShowsExit() {
        startRooted();
        assertTrue(VirtualFloating.getInstance().isActive());
        List<View> windows = floatingWindows();
        assertEquals(1, windows.size());
        // isShown needs the view and all its ancestors visible, so the icon is really on screen.
        assertTrue(windows.get(0).findViewById(R.id.virtual_floating_main_icon_icon).isShown());
        assertEquals(str(R.string.text_vs_em_exit), button());
    }

    @Test
    public void exitDeactivatesAndRemovesWindows() {
        startRooted();
        // The same button now reads Exit, and a second click must undo the start.
        activity.findViewById(R.id.activity_em_bottom_start).performClick();
        idle();
        assertFalse(VirtualFloating.getInstance().isActive());
        assertTrue(floatingWindows().isEmpty());
        assertEquals(str(R.string.text_vs_em_start), button());
    }

    @Test
    public void startWithoutAccessAsksThenResumeStarts() {
        ShadowBuild.setTags("test-keys");
        access(false);
        // With test-keys the root notice comes first; once it is closed and access is missing, the
        // next dialog must be a PermissionDialog.
        click(clickStart(), R.id.dlg_close);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog);
        assertFalse(VirtualFloating.getInstance().isActive());

        click(dialog, R.id.dlg_vs_check_storage_permission);
        // The storage button leads to the all-files access screen, and the float button leads to
        // the overlay screen.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, nextStarted().getAction());
        click(dialog, R.id.dlg_vs_check_float_permission);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());

        access(true);  // granted on the settings screens, then back to the activity
        // Pausing and resuming is what makes the activity notice the new access, show both buttons
        // as opened, dismiss the dialog and start.
        controller.pause().resume();
        idle();
        for (int id : new int[]{R.id.dlg_vs_check_storage_permission, R.id.dlg_vs_check_float_permission}) {
            assertEquals(str(R.string.dlg_vs_em_permission_opend),
                    ((TextView) dialog.findViewById(id)).getText().toString());
        }
        assertFalse(dialog.isShowing());
        assertTrue(VirtualFloating.getInstance().isActive());
        assertEquals(1, floatingWindows().size());
        assertEquals(str(R.string.text_vs_em_exit), button());
    }

    @Test
    public void permissionDialogAfterDontAskAgainOpensAppDetailsAndCloses() {
        access(false);
        click(clickStart(), R.id.dlg_close);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A denial reported for request code 1254 must switch the storage button to the app
        // details screen instead of the all-files screen.
        activity.onRequestPermissionsResult(1254, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[]{PackageManager.PERMISSION_DENIED});
        click(dialog, R.id.dlg_vs_check_storage_permission);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
        // Once the dialog is closed by hand, a later resume with access granted must not start
        // anything.
        click(dialog, R.id.dlg_close);
        assertFalse(dialog.isShowing());
        access(true);
        controller.pause().resume();
        idle();
        assertFalse(VirtualFloating.getInstance().isActive());  // closed: resume no longer starts
    }

    @Test
    public void notRootedShowsRootNoticeAndAttachesNothing() {
        access(true);
        Dialog notice = clickStart();
        // Unrooted, the first dialog's content is notice 2 followed directly by notice 3.
        String content = ((TextView) notice.findViewById(R.id.virtual_dlg_notice_content)).getText().toString();
        assertEquals(str(R.string.dlg_vs_em_root_virtual_space_notice_2)
                + str(R.string.dlg_vs_em_root_virtual_space_notice_3), content);
        click(notice, R.id.dlg_close);
        Dialog rootNotice = ShadowDialog.getLatestDialog();
        assertTrue(rootNotice instanceof RootNoticeDialog);
        // Closing that dialog must open a second, separate RootNoticeDialog, which stays shown
        // while nothing is attached.
        assertNotSame(notice, rootNotice);
        assertTrue(rootNotice.isShowing());
        assertFalse(VirtualFloating.getInstance().isActive());
        assertTrue(floatingWindows().isEmpty());
        assertEquals(str(R.string.text_vs_em_start), button());
    }

    @Test
    public void linkCopiesDocOnceAndOpensItThroughFileProvider() throws Exception {
        ShadowBuild.setTags("test-keys");
        TextView content = clickStart().findViewById(R.id.virtual_dlg_notice_content);
        // The content must use SpanLinkMovement, and it must begin with notice 1, with its first
        // ColoredLinkSpan covering exactly notice 3's text.
        assertTrue(content.getMovementMethod() instanceof SpanLinkMovement);
        Spanned text = (Spanned) content.getText();
        assertTrue(text.toString().startsWith(str(R.string.dlg_vs_em_root_virtual_space_notice_1)));
        ColoredLinkSpan link = text.getSpans(0, text.length(), ColoredLinkSpan.class)[0];
        assertEquals(str(R.string.dlg_vs_em_root_virtual_space_notice_3),
                text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());

        // onClick is called directly, bypassing touch handling; it must start a VIEW intent for
        // text/plain that grants read access to the URI.
        link.onClick(content);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = view.getData();
        // The URI names the cached file under the com.market.easymod.fileProvider authority, and
        // reading it must return the same text as the asset.
        assertEquals("content://com.market.easymod.fileProvider/cache/development_en.txt", uri.toString());
        assertEquals(FileUtil.readString(activity.getAssets().open("development_en.txt")),
                FileUtil.readString(activity.getContentResolver().openInputStream(uri)));

        try (FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), "development_en.txt"))) {
            out.write("kept".getBytes());  // a cached copy is reused, not copied again
        }
        link.onClick(content);
        // The second click gives the same URI, and reading it returns the overwritten text.
        assertEquals(uri, nextStarted().getData());
        assertEquals("kept", FileUtil.readString(activity.getContentResolver().openInputStream(uri)));
    }
}
