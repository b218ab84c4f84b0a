package com.market.easymod.floating.helper.nativelib;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import android.content.pm.ApplicationInfo;

import com.market.easymod.floating.helper.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers that unpack the APK's .so entries into a directory and load each one as it is written.
 */
public class NativeLibExtractor {
    private static final String TAG = "NativeLibExtractor";

    /**
     * Copies until read returns -1, flushing each chunk. Both streams are closed at the end or on a
     * failed read or write; the caller's buffer is reused between calls.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream, byte[] buffer) throws Exception {
        try {
            while (true) {
                int read = inputStream.read(buffer);
                if (read != -1) {
                    outputStream.write(buffer, 0, read);
                    outputStream.flush();
                } else {
                    return;
                }
            }
        } finally {
            outputStream.close();
            inputStream.close();
        }
    }

    // Unpacks the .so files under lib/ of the APK into destDir and loads each one
    public static void extractNativeLibs(boolean is32BitGame, ApplicationInfo applicationInfo, String destDir) {
        Logger.log(TAG, "unZipSO", Boolean.valueOf(is32BitGame), applicationInfo.nativeLibraryDir, applicationInfo.sourceDir);
        File apkfile = new File(applicationInfo.sourceDir);
        ZipFile archive = new ZipFile(apkfile);
        try {
            byte[] buffer = new byte[8192];
            for (FileHeader entry : archive.getFileHeaders()) {
                String entryName = entry.getFileName();
                if (entryName.startsWith("lib/") && entryName.endsWith(".so")) {
                    // With is32BitGame set, entries whose name contains "64" are skipped; without it,
                    // entries containing "v7a" are skipped.
                    if (!(is32BitGame && entryName.contains("64"))) {
                        if (!(is32BitGame || !entryName.contains("v7a"))) {
                            continue;
                        } else {
                            // Keeps the path after "lib/", e.g. "lib/arm64-v8a/libx.so" becomes
                            // destDir/arm64-v8a/libx.so, so the parent directories must be created
                            // first.
                            File destFile = new File(destDir, entryName.substring(4));
                            Logger.log(TAG, Boolean.valueOf(is32BitGame), entryName, destFile.getAbsolutePath());
                            try {
                                destFile.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            destFile.getParentFile().mkdirs();
                            copyStream(archive.getInputStream(entry), new FileOutputStream(destFile), buffer);
                            // Each library is loaded as soon as it is written, in archive entry
                            // order. Any exception stops the remaining entries, because the catch
                            // is outside the loop.
                            System.load(destFile.getAbsolutePath());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
