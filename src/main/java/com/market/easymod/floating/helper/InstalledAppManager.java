/*
 * Caches PackageInfo for installed non-system apps by package name and joins it with the root
 * process list to describe running apps. loadInstalledPackages fills the cache, and addPackage or
 * removePackage keep it current; getRunningProcesses returns null until the cache holds something.
 * Each ps line is parsed, filtered to cached packages other than the excluded one, and enriched
 * with version, icon, label and a flag from the native library folder.
 */
package com.market.easymod.floating.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.market.easymod.floating.VirtualFloating;
import com.market.easymod.floating.config.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InstalledAppManager {
    private static volatile InstalledAppManager instance;

    public static final InstalledAppManager getInstance() {
        if (instance == null) {
            synchronized (InstalledAppManager.class) {
                if (instance == null) {
                    instance = new InstalledAppManager();
                }
            }
        }
        return instance;
    }

    private Map<String, PackageInfo> packageInfos = new ConcurrentHashMap<>();
    private Context context;
    private PackageManager packageManager;

    private InstalledAppManager() {
        // Reads the package manager from VirtualFloating, so VirtualFloating must be available
        // before the first getInstance call.
        packageManager = VirtualFloating.getInstance().getPackageManager();

    }

    private AppInfo parseProcessLine(String line) {
        AppInfo info = null;
        try {
            // Takes the last whitespace-separated field as the package name and the second as
            // iconPath. A name like "com.example.app:remote" keeps the full name as appName and
            // "com.example.app" as packageName. A line with one field throws at fields[1] after
            // packageName is set; the exception is caught and that partial info is still returned.
            String[] fields = line.split("\\s+");
            info = new AppInfo();
            String packageName = fields[fields.length-1];
            info.packageName = fields[fields.length-1];
            info.iconPath = fields[1];
            if(packageName.contains(":")){
                info.appName = packageName;
                info.packageName = packageName.split(":")[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    public List<AppInfo> getRunningProcesses(Context context, String excludedPackage) {

        if(packageInfos.isEmpty()){
            return null;
        }

        // Runs ps through su; if no stdout line comes back, null is returned rather than an empty
        // list.
        List<String> lines = ShellCommand.runCommandLines("su -c ps ");

        if (lines == null || lines.isEmpty()) {
            return null;
        }

        List<AppInfo> dataList = new ArrayList<>();

        for (String line : lines) {
            AppInfo info = parseProcessLine(line);
            if (info == null) {
                continue;
            }

            if (TextUtils.equals(excludedPackage, info.packageName)) {
                continue;
            }

            // Only cached packages pass, which drops system processes and lines that are not
            // package names, such as a header.
            if(!packageInfos.containsKey(info.packageName)){
                continue;
            }
            PackageInfo packageInfo = packageInfos.get(info.packageName);
            info.versionCode = PackageUtils.getVersionCode(packageInfo);
            info.icon = PackageUtils.getAppIcon(packageInfo);
            // A process-suffixed name set by parseProcessLine stays as appName; otherwise the
            // package label is used.
            info.appName = TextUtils.isEmpty(info.appName)?PackageUtils.getAppLabel(packageInfo):info.appName;

            try {
                // a native library folder whose name contains "64" marks a 64-bit install
                File file = new File(packageInfo.applicationInfo.nativeLibraryDir);
                // For a folder like .../lib/arm64 enabled is false and for .../lib/arm it is true;
                // if the path is missing or the access throws, enabled keeps AppInfo's default.
                info.enabled = !file.getName().contains("64");
            } catch (Exception e) {
            }

            dataList.add(info);
        }

        return dataList;
    }

    public void loadInstalledPackages(Context context) {
        this.context = context.getApplicationContext();
        try {
            List<PackageInfo> packages = packageManager.getInstalledPackages(0);
            for (PackageInfo item : packages) {
                // System apps and updated system apps are both skipped; if listing fails partway,
                // entries already put stay cached.
                if ((item.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                if ((item.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                    continue;
                }
                packageInfos.put(item.packageName, item);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * No-op for an empty name or a name already cached. Nothing is added when getPackageInfo
     * returns null.
     */
    public synchronized  void addPackage(String packageName){
        if(TextUtils.isEmpty(packageName)){
            return;
        }
        if(packageInfos.containsKey(packageName)){
            return;
        }

        PackageInfo info = PackageUtils.getPackageInfo(packageName);
        if(info!=null){
            packageInfos.put(packageName,info);
        }
    }

    public synchronized  void removePackage(String packageName){
        if(TextUtils.isEmpty(packageName)){
            return;
        }
        if(!packageInfos.containsKey(packageName)){
            return;
        }
        packageInfos.remove(packageName);
    }

}
