/*
 * Static helpers for showing sizes, speeds and percentages as text, handling file names and
 * extensions, copying data between assets, files and streams, and deleting directory trees. Every
 * copy overload ends in copyStream, which moves the data in 1 MiB chunks. That method closes the
 * output stream in all cases and the input stream only when asked. Each overload that opens an
 * input stream itself passes true, so that stream is closed too.
 */
package com.market.easymod.floating.helper.memory;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    public static final long KB_SIZE = 1024;
    public static final long MB_SIZE = 1024 * 1024;
    /**
     * 1024 * 1024 * 1024 is 1073741824, which still fits in int before it is widened to long.
     */
    public static final long GB_SIZE = 1024 * 1024 * 1024;
    public static final String PNG_EXT = ".png";
    public static final String ZIP_EXT = ".zip";

    /**
     * Each limit is exclusive, so 1023 gives "1023 B" and 1024 gives "1.0 KB". 1536 gives "1.5
     * KB". The comma is replaced because some locales print "1,5".
     */
    public static String formatSize(long bytes) {
        if (bytes < KB_SIZE) {
            return bytes + " B";
        } else if (bytes < MB_SIZE) {
            return String.format("%.1f KB", (float) bytes / KB_SIZE).replace(",", ".");
        } else if (bytes < GB_SIZE) {
            return String.format("%.1f MB", (float) bytes / MB_SIZE).replace(",", ".");
        } else {
            return String.format("%.1f GB", (float) bytes / GB_SIZE).replace(",", ".");
        }
    }

    /**
     * A zero fileSize is treated as 1 to avoid dividing by zero. So length 5 with fileSize 0 gives
     * "500.0%", and 50 of 200 gives "25.0%".
     */
    public static String formatPercent(long length, long fileSize) {
        if (fileSize == 0) {
            fileSize = 1;
        }
        float percent = ((float) length) * 100f / fileSize;
        return String.format("%.1f%%", percent);
    }

    public static String getNameWithoutExtension(File file) {
        return removeExtension(file.getName());
    }

    /**
     * The result keeps the dot, and only the last one counts: "a.tar.gz" gives ".gz". A name with
     * no dot gets defaultExt.
     */
    public static String getExtension(String file, String defaultExt) {
        int idx = file.lastIndexOf(".");
        if (idx >= 0) {
            return file.substring(idx);
        }
        return defaultExt;
    }

    public static void copyAsset(Context context, String name, File out, boolean close) throws Exception {
        AssetManager assets = context.getAssets();
        copy(assets.open(name), out, true); // opened here, so closed here
    }

    public static void copyAsset(Context context, String name, String out, boolean close) throws Exception {
        copyAsset(context, name, new File(out), close);
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copy(File in, OutputStream out, boolean close) throws Exception {
        copyStream(new FileInputStream(in), out, true); // opened here, so closed here
    }

    /**
     * Each chunk is flushed as soon as it is written. After a normal end or an exception, fos is
     * closed before control leaves. Any exception is rethrown after closing.
     */
    public static void copyStream(InputStream is, OutputStream fos, boolean close) throws Exception {
        try {
            byte[] buf = new byte[1024 * 1024];
            while (true) {
                int read = is.read(buf);
                if (read == -1) {
                    return;
                }
                fos.write(buf, 0, read);
                fos.flush();
            }
        } catch (Exception e) {
            throw e;
        } finally {
            FileUtil.closeQuietly(fos);
            if (close) {
                closeQuietly(is);
            }
        }
    }

    public static void copy(File in, String out, boolean close) throws Exception {
        copy(new FileInputStream(in), new File(out), true); // opened here, so closed here
    }

    public static void copy(InputStream in, File out, boolean close) throws Exception {
        copyStream(in, new FileOutputStream(out), close);
    }

    public static void copy(InputStream in, String out, boolean close) throws Exception {
        copy(in, new File(out), close);
    }

    /**
     * Children are removed depth-first before their parent, because File.delete fails on a
     * non-empty directory. A null from listFiles is skipped. Failed deletes are not reported.
     */
    public static void deleteRecursively(String dir) {
        try {
            File f = new File(dir);
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                if (files != null) {
                    for (File file : files) {
                        deleteRecursively(file.getAbsolutePath());
                    }
                }
            }
            f.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike formatSize, there is no space and no comma replacement: 2048 gives "2.0KB/S".
     */
    public static String formatSpeed(long bytesPerSecond) {
        if (bytesPerSecond < FileUtil.KB_SIZE) {
            return bytesPerSecond + "B/S";
        }
        if (bytesPerSecond < FileUtil.MB_SIZE) {
            return String.format("%.1fKB/S", ((float) bytesPerSecond) / FileUtil.KB_SIZE);
        }
        if (bytesPerSecond < FileUtil.GB_SIZE) {
            return String.format("%.1fMB/S", (float) bytesPerSecond / FileUtil.MB_SIZE);
        }
        return String.format("%.1fGB/S", (float) bytesPerSecond / FileUtil.GB_SIZE);
    }

    /**
     * Only the last extension is removed: "a.tar.gz" gives "a.tar" and ".hidden" gives "".
     */
    public static String removeExtension(String str) {
        int i = str.lastIndexOf(".");
        return i > -1 ? str.substring(0, i) : str;
    }
}
