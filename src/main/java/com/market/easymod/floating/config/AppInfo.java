/*
 * Plain holder for one app entry. The JSON constructor fills only packageName and versionCode
 * through JsonMapper, leaving name, icon, iconPath and enabled at their defaults.
 */
package com.market.easymod.floating.config;

import android.graphics.drawable.Drawable;

import com.market.easymod.floating.helper.JsonMapper;

import org.json.JSONObject;

public class AppInfo {
    public String packageName;
    public String appName;
    public String iconPath;
    public boolean enabled;
    public Drawable icon;
    public long versionCode;

    public AppInfo() {}

    public AppInfo(JSONObject jo) {
        packageName = JsonMapper.optFirstString(jo, "packageName");
        versionCode = JsonMapper.optFirstLong(jo, "versionCode");
    }
}
