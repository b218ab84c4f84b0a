/*
 * Answers questions about installed or archived Android packages through PackageManager: info
 * lookup, icon and label, version code, user-app filtering and an installed check. Some methods
 * take the manager from VirtualFloating.getInstance() and others from a passed Context, and most
 * catch failures and return null, false or a fallback. getPid instead passes shell command strings
 * to ShellCommand.runCommand and reads a process id from the output.
 */
package com.market.easymod.floating.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;

import com.market.easymod.floating.VirtualFloating;

import java.util.ArrayList;
import java.util.List;

public class PackageUtils {

    /**
     * 通过包名获取应用程序的PackageInfo。
     *
     */
    public static PackageInfo getPackageInfo(String packageName) {
        // Any failure, including a package that is not installed, gives null.
        try {
            PackageManager packageManager = VirtualFloating.getInstance().getPackageManager();
            return packageManager.getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }
        return null;
    }

    public static Drawable getAppIcon(PackageInfo info) {
        try {
            PackageManager pm = VirtualFloating.getInstance().getPackageManager();
            // Tries the app icon first, then the logo, each passed through normalizeIcon; null if
            // both are null or loading throws.
            Drawable icon = normalizeIcon(info.applicationInfo.loadIcon(pm));
            if (icon != null) {
                return icon;
            }

            icon = normalizeIcon(info.applicationInfo.loadLogo(pm));
            if (icon != null) {
                return icon;
            }
        } catch (Exception ignored) {

        }

        return null;
    }

    private static Drawable normalizeIcon(Drawable icon) {
        // On API 26 and later an adaptive icon is drawn, background under foreground, into an
        // ARGB_8888 bitmap of the layers' intrinsic size. Any other drawable, or an adaptive one
        // that fails to draw, is returned unchanged.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            if (icon instanceof AdaptiveIconDrawable) {
                try {
                    Drawable[] layers = new Drawable[2];
                    layers[0] = ((AdaptiveIconDrawable) icon).getBackground();
                    layers[1] = ((AdaptiveIconDrawable) icon).getForeground();

                    LayerDrawable layerDrawable = new LayerDrawable(layers);
                    Bitmap bitmap = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    layerDrawable.draw(canvas);

                    return new BitmapDrawable(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return icon;
    }

    /**
     * 获取手机上的所有app，包括系统的和用户自己安装的
     *
     */
    public static List<PackageInfo> getInstalledPackages(Context context) {
        // A null context gives null rather than an empty list.
        if (context == null)
            return null;

        PackageManager pm = context.getPackageManager();
        return pm.getInstalledPackages(0);
    }

    static public boolean isInstalled(Context context, String packageName) {
        try {
            // Any exception, including a missing package, counts as not installed.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static public PackageInfo getArchivePackageInfo(String pathToApk) {
        try {
            // Reads package info from the APK file at the path without installing it; null on
            // failure.
            return VirtualFloating.getInstance().getPackageManager().getPackageArchiveInfo(pathToApk, 0);
        } catch (Exception e) {
        }
        return null;
    }

    static public String getAppLabel(PackageInfo info) {
        try {
            // Falls back to the package name when the label cannot be loaded.
            return info.applicationInfo.loadLabel(VirtualFloating.getInstance().getPackageManager()).toString();
        } catch (Exception e) {
        }
        return info.packageName;
    }

    public static List<PackageInfo> getUserPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        List<PackageInfo> userPackages = new ArrayList<>();
        // A package is kept only when neither FLAG_SYSTEM nor FLAG_UPDATED_SYSTEM_APP is set, so
        // updated system apps are left out too.
        for (PackageInfo packageInfo : packages) {
            //过滤出用户应用
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                userPackages.add(packageInfo);
            }
        }
        return userPackages;
    }

    public static long getVersionCode(PackageInfo packageInfo) {
        if (packageInfo == null)
            return 0;

        // From API 28 the long version code, which includes the major part, is returned; earlier
        // releases expose only the int versionCode. A null info gives 0.
        if (Build.VERSION_CODES.P <= Build.VERSION.SDK_INT) {
            return packageInfo.getLongVersionCode();
        }

        return packageInfo.versionCode;
    }

    public static String getPid(String packageName) {
        String pid = null;
        // Up to API 24 the pidof output is returned as it is.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            pid = ShellCommand.runCommand("pidof " + packageName);
        } else {
            try {
                String result = ShellCommand.runCommand("ps " + packageName);
                // Each line is split on whitespace; the last column must equal packageName
                // exactly, so names with a suffix such as pkg:remote do not match, and the second
                // column is taken as the pid. A line ending in pkg with 29120 in the second column
                // gives "29120"; with no match, or on an exception, the result stays null.
                String[] lines = result.split("\n");
                // u0_a123     29120  1417   1979224 244144 ffffffff b6f3fb60 S com.tencent.mm:tools
                for (String line : lines) {
                    String[] contents = line.split("\\s+");
                    String processName = contents[contents.length - 1];
                    if (TextUtils.equals(processName, packageName)) {
                        pid = contents[1];
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return pid;
    }
}
