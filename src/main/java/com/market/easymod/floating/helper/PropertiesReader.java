/*
 * Loads the system partition's build.prop into a Properties object on each open() and offers read
 * access to its keys and values.
 */
package com.market.easymod.floating.helper;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class PropertiesReader {

    private final Properties properties;

    /**
     * Throws IOException when build.prop cannot be opened or read; the finally block closes the
     * stream even if load fails.
     */
    private PropertiesReader() throws IOException {
        properties = new Properties();
        FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    public static PropertiesReader open() throws IOException {
        return new PropertiesReader();
    }

    public static boolean isAndroidROrLater() {
        // Depends only on the running SDK level, not on the loaded file.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }


    public String getProperty(String key) {
        // Returns null when the key is absent.
        return properties.getProperty(key);
    }

    public String getPropertyOrDefault(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public Set<Map.Entry<Object, Object>> entries() {
        // The returned set, like keySet and values, is a view backed by the Properties, so changes
        // through it alter this reader.
        return properties.entrySet();
    }

    public boolean hasKey(Object key) {
        return properties.containsKey(key);
    }

    public boolean isEmpty() {
        return properties.isEmpty();
    }

    public boolean hasValue(Object value) {
        return properties.containsValue(value);
    }

    public Enumeration<Object> keys() {
        return properties.keys();
    }

    public Set<Object> keySet() {
        return properties.keySet();
    }

    public int size() {
        return properties.size();
    }

    public Collection<Object> values() {
        return properties.values();
    }
}
