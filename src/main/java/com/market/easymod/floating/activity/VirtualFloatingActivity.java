/*
 * Runs the main screen: usage notes with jump links, a bottom button that starts or stops the
 * floating window, and the permission flow that comes before starting. Pressing the button while
 * inactive shows a notice with a link to a bundled guide text. Dismissing that notice checks
 * access, then either starts the floating window or opens the permission dialog, whose clicks lead
 * to runtime requests or settings screens. onResume re-checks access after the user returns from
 * those screens and starts automatically once access is granted. Visibility changes arrive through
 * ForegroundMonitor, registered in onCreate and removed in onDestroy, and keep the button label in
 * sync.
 */
package com.market.easymod.floating.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import com.market.easymod.R;
import com.market.easymod.floating.VirtualFloating;
import com.market.easymod.floating.dialog.PermissionDialog;
import com.market.easymod.floating.dialog.RootNoticeDialog;
import com.market.easymod.floating.listener.lifecycle.VisibilityListener;
import com.market.easymod.floating.init.FloatingInitializer;
import com.market.easymod.floating.helper.FileUtil;
import com.market.easymod.floating.helper.FloatingViewManager;
import com.market.easymod.floating.helper.InstalledAppManager;
import com.market.easymod.floating.helper.OverlayPermissionUtils;
import com.market.easymod.floating.helper.DeviceUtil;
import com.market.easymod.floating.helper.PropertiesReader;
import com.market.easymod.floating.helper.StatusBarUtil;
import com.market.easymod.floating.helper.span.ColoredLinkSpan;
import com.market.easymod.floating.helper.span.SpanClickListener;
import com.market.easymod.floating.helper.monitor.ForegroundMonitor;
import com.market.easymod.floating.helper.boot.FloatingBootstrap;
import com.market.easymod.floating.helper.permission.PermissionSettings;
import com.market.easymod.floating.helper.permission.RuntimePermissions;
import com.market.easymod.floating.helper.toast.AnalyticsEvents;
import com.market.easymod.floating.helper.toast.UmengAnalytics;

import java.io.File;

public class VirtualFloatingActivity  extends AppCompatActivity implements VisibilityListener {
    private NestedScrollView contentScroll;
    /**
     * Request code given both to the runtime storage request and to the app-details settings
     * screen.
     */
    private final static int REQUEST_STORAGE = 1254;
    /**
     * Request code passed to OverlayPermissionUtils when asking for the overlay permission.
     */
    private final static int REQUEST_OVERLAY = 2020;
    /**
     * Scroll targets for the three header links; assigned in initViews.
     */
    private View startNotice;
    private View exactNotice;
    private View fuzzyNotice;
    /**
     * Kept so startFloating can dismiss it and onResume can refresh it; null until
     * showPermissionDialog first runs, then replaced on each later call.
     */
    private PermissionDialog permissionDialog;
    /**
     * True when write storage was refused and the system will no longer show its prompt;
     * requestStoragePermission then opens the app details screen instead.
     */
    private boolean permanentlyDenied;
    private TextView bottomButton;
    /**
     * Alias of this, used inside the anonymous listeners below.
     */
    private Activity activity;
    private TextView titleView;
    /**
     * FloatingInitializer and the installed-package load run before initViews, which reads
     * VirtualFloating's active state to label the button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_em_main);
        StatusBarUtil.setStatusBarTranslucent(this);
        activity = this;
        FloatingInitializer.init(this);
        InstalledAppManager.getInstance().loadInstalledPackages(this);
        registerModListener();  // 注册监听器
        initViews();            // 初始化视图
    }


    /**
     * Unregisters from ForegroundMonitor, matching registerModListener in onCreate, so the monitor
     * stops calling back into a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ForegroundMonitor.getInstance().removeListener(this);
    }

    /**
     * An open permission dialog is closed first. On a rooted device the floating window is
     * attached to this activity and the button switches to the exit label. Otherwise only the root
     * notice is shown, and the label stays unchanged.
     */
    private void startFloating() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }

        if (DeviceUtil.isRooted()) {
            AnalyticsEvents.logEvent("start", "开始");
            VirtualFloating.getInstance().attachActivity(activity);
            updateStartButton(true);
        } else {
            showStartDialog();
        }
    }

    /**
     * Shows a RootNoticeDialog with its layout's default content, through FloatingViewManager like
     * the other dialogs here.
     */
    private void showStartDialog() {
        RootNoticeDialog noticeDialog = new RootNoticeDialog(activity);
        FloatingViewManager.getInstance().addDialog(activity, noticeDialog);
    }

    /**
     * The notice text is the rooted or non-rooted message followed by a clickable guide link.
     */
    private void showNoticeWithLink() {
        boolean isRooted = DeviceUtil.isRooted();
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(getString(isRooted ? R.string.dlg_vs_em_root_virtual_space_notice_1 : R.string.dlg_vs_em_root_virtual_space_notice_2));
        // start and end are measured around the appended text, so the link span covers only
        // the guide link text.
        int start = text.length();
        text.append(getString(R.string.dlg_vs_em_root_virtual_space_notice_3));
        int end = text.length();
        // Clicking the link copies and opens the locale-specific guide text.
        ColoredLinkSpan span = new ColoredLinkSpan(new SpanClickListener() {
            @Override
            public void onAction() {
                openDevelopmentDoc();
            }
        });
        DeviceUtil.setSpan(text, span, start, end);
        RootNoticeDialog noticeDialog = new RootNoticeDialog(activity);
        noticeDialog.setContent(text);
        noticeDialog.setLinksClickable(true);
        // Runs on every dismissal, however the dialog closes, so closing the notice always leads
        // to the access check.
        noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (hasStorageAccess(activity)) {
                    startFloating();
                } else {
                    showPermissionDialog();
                }
            }
        });
        FloatingViewManager.getInstance().addDialog(activity, noticeDialog);
    }

    /**
     * Each call builds a fresh dialog and overwrites the field, so refreshState and dismiss act on
     * the latest one.
     */
    private void showPermissionDialog() {
        permissionDialog = new PermissionDialog(activity);
        permissionDialog.setListener(new PermissionDialog.PermissionListener() {
            @Override
            public void onStoragePermission() {
                requestStoragePermission();
            }

            @Override
            public void onFloatPermission() {
                // The result of the overlay request is not handled here; onResume picks up the new
                // state when the user comes back.
                OverlayPermissionUtils.requestOverlayPermission(activity, REQUEST_OVERLAY);
            }

            @Override
            public void onClose() {
                permissionDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // If access is still missing, confirm does nothing and the dialog stays open.
                if (hasStorageAccess(activity)) {
                    startFloating();
                }
            }
        });
        FloatingViewManager.getInstance().addDialog(activity, permissionDialog);
    }

    /**
     * Below Android M no request is made, since runtime permissions do not exist there. After a
     * permanent denial the system request would return without a prompt, so the settings screen is
     * opened instead.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permanentlyDenied) {
                PermissionSettings.openAppDetailsForResult(activity, REQUEST_STORAGE);
            } else {
                RuntimePermissions.requestStorageAccess(activity, REQUEST_STORAGE);
            }
        }
    }
    /**
     * Chooses the Chinese or English asset, copies it into the cache only if no copy exists yet
     * (an existing cache file is reused as is), then opens it as plain text in another app.
     */
    private void openDevelopmentDoc() {
        String fileName;
        if (VirtualFloating.isChineseLocale()) {
            fileName = "development.txt";
        } else {
            fileName = "development_en.txt";
        }
        File file = new File(activity.getCacheDir(), fileName);
        if (!file.exists()) {
            FileUtil.copyAsset(activity, fileName, file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 授予读取 URI 的权限
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 新任务来开启
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName()+".fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "text/plain");
        startActivity(intent);
    }
    /**
     * When the app both targets and runs on Android R or later, the result is just whether the
     * MANAGE_EXTERNAL_STORAGE app-op is allowed. Otherwise write storage, read storage and overlay
     * permission must all be granted. For example, write and read granted but no overlay returns
     * false.
     */
    private boolean hasStorageAccess(Context activity) {
        //判断版本是否在11及以上
        if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R && PropertiesReader.isAndroidROrLater()) {
            //这里可以使用AppOpsManager 判断是否拥有权限
            AppOpsManager appOpsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOp(AppOpsManager.permissionToOp(Manifest.permission.MANAGE_EXTERNAL_STORAGE), Binder.getCallingUid(), activity.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        }
        boolean writePermission = RuntimePermissions.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission) {
            boolean readPermission = RuntimePermissions.hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (readPermission) {
                if (PermissionSettings.canDrawOverlays(activity)) {
                    return true;
                }else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * A null or empty grantResults counts as granted, which clears permanentlyDenied. Only the
     * first result is read. After a refusal, shouldShowRequestPermissionRationale returning false
     * means the user chose not to be asked again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int writePermission = grantResults != null && grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_GRANTED;
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            permanentlyDenied = !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            permanentlyDenied = false;
        }
    }

    /**
     * Returning from a settings screen lands here. Only while the permission dialog is showing is
     * a deferred task posted, which refreshes its buttons and starts the floating window once
     * access is granted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UmengAnalytics.onResume(this);
        if (permissionDialog != null && permissionDialog.isShowing()) {
            VirtualFloating.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    permissionDialog.refreshState();
                    if (hasStorageAccess(activity)) {
                        startFloating();
                    }
                }
            }, 500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAnalytics.onPause(this);
    }

    /**
     * true shows the exit label, false the start label.
     */
    private void updateStartButton(boolean started) {
        bottomButton.setText(started ? R.string.text_vs_em_exit : R.string.text_vs_em_start);
    }

    private void registerModListener() {
        // 注册监听
        ForegroundMonitor.getInstance().addListener(this);
    }

    /**
     * The header links scroll to notice sections whose fields are assigned further down; clicks
     * can only arrive after this method returns, so they see those fields set. Two notice strings
     * are parsed as HTML markup. The bottom button is labelled from the current active state
     * before FloatingBootstrap.start() runs.
     */
    private void initViews() {
        findViewById(R.id.activity_em_how_to_use_exact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentScroll.smoothScrollTo((int) exactNotice.getX(), (int) exactNotice.getY());
            }
        });

        findViewById(R.id.activity_em_how_to_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentScroll.smoothScrollTo((int) startNotice.getX(), (int) startNotice.getY());
            }
        });

        findViewById(R.id.activity_em_how_to_use_fuzzy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentScroll.smoothScrollTo((int) fuzzyNotice.getX(), (int) fuzzyNotice.getY());
            }
        });

        ((TextView) findViewById(R.id.activity_em_title)).setText(R.string.app_name);

        startNotice = findViewById(R.id.activity_em_start_notice_layout);
        fuzzyNotice = findViewById(R.id.activity_em_fuzzy_notice_layout);
        exactNotice = findViewById(R.id.activity_em_exact_notice_layout);

        contentScroll = (NestedScrollView) findViewById(R.id.layout_content);
        ((TextView) findViewById(R.id.activity_em_exact_notice_2)).setText(Html.fromHtml(getString(R.string.text_vs_em_how_to_use_exact_notice_2)));
        ((TextView) findViewById(R.id.activity_em_fuzzy_notice_2)).setText(Html.fromHtml(getString(R.string.text_vs_em_how_to_use_fuzzy_notice_2)));

        bottomButton = (TextView) findViewById(R.id.activity_em_bottom_start);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFloating();
            }
        });

        updateStartButton(VirtualFloating.getInstance().isActive());

        FloatingBootstrap.start();
    }

    /**
     * Stops immediately when active. Starting always goes through the linked notice, whose
     * dismissal then decides between starting and asking for permissions.
     */
    private void toggleFloating() {
        if (VirtualFloating.getInstance().isActive()) {
            AnalyticsEvents.logEvent("close", "关闭");
            VirtualFloating.getInstance().deactivate();
            updateStartButton(false);
        } else {
            showNoticeWithLink();
        }
    }

    /**
     * Called through ForegroundMonitor; true means the floating window is visible, so the button
     * shows the exit label.
     */
    @Override
    public void onVisibilityChanged(boolean vis) {
        updateStartButton(vis);
    }

}
