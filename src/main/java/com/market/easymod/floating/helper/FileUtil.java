/*
 * Text and asset I/O helpers that read a stream into trimmed lines or one string, write lines back
 * with newline endings, and copy a bundled asset to a file. Each method catches its own
 * exceptions, prints the trace and returns an empty list, empty string or false instead of
 * throwing. Streams are closed through closeQuietly and copyStream of the memory package's
 * FileUtil, which shares this class's simple name and is therefore called by its full name.
 */
package com.market.easymod.floating.helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
    /**
     * Each line is trimmed before it is stored, so indentation and trailing spaces are lost; on a
     * read error the lines gathered so far are returned. The given stream is closed as well, so
     * callers must not reuse it.
     */
    public static ArrayList<String> readLines(InputStream in) {
        ArrayList<String> lines = new ArrayList<String>();
        BufferedReader br = null;
        InputStreamReader reader = null;
        try {
            // No charset is passed, so bytes decode with the platform default charset.
            reader = new InputStreamReader(in);
            br = new BufferedReader(reader);
            String line;
            while ((line = br.readLine()) != null) {
                lines.add(line.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            com.market.easymod.floating.helper.memory.FileUtil.closeQuietly(br);
            com.market.easymod.floating.helper.memory.FileUtil.closeQuietly(reader);
            com.market.easymod.floating.helper.memory.FileUtil.closeQuietly(in);
        }
        return lines;
    }

    /**
     * An open failure such as a missing file returns a new empty list rather than null.
     */
    public static ArrayList<String> readLinesFromFile(String path) {
        try {
            return readLines(new FileInputStream(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<String>();
    }

    /**
     * Every line, the last included, gets a trailing \n, and an existing file is overwritten. The
     * writers are closed inside the try to flush the buffer; fos is closed again in finally so the
     * file handle is released even when a write throws.
     */
    public static void writeLines(List<String> lines, String file) {
        FileOutputStream fos = null;
        try {
            OutputStreamWriter writer = new OutputStreamWriter(fos = new FileOutputStream(file));
            BufferedWriter bw = new BufferedWriter(writer);
            for (String line : lines) {
                bw.write(line);
                bw.write("\n");
            }
            bw.close();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            com.market.easymod.floating.helper.memory.FileUtil.closeQuietly(fos);
        }
    }

    /**
     * Copies in 4 KB chunks and returns true only after the whole asset is written; false means
     * the asset could not be opened or the copy failed. The target is created first when missing,
     * but its parent folder must already exist.
     */
    public static boolean copyAsset(Context context, String assetName, File targetFile) {
        InputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = context.getAssets().open(assetName);
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
            fos = new FileOutputStream(targetFile);
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at the end of the stream; the > 0 test ends the loop on that.
            while ((len = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            com.market.easymod.floating.helper.memory.FileUtil.closeQuietly(fis);
            com.market.easymod.floating.helper.memory.FileUtil.closeQuietly(fos);
        }
        return false;
    }


    /**
     * Reads the whole stream into memory, then decodes it with the platform default charset; on
     * failure whatever was appended so far, normally an empty string, is returned.
     */
    public static String readString(InputStream is) {
        StringBuilder sb = new StringBuilder();
        try {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            com.market.easymod.floating.helper.memory.FileUtil.copyStream(is, bao, true);
            sb.append(new String(bao.toByteArray()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


    /**
     * Returns an empty string when the file cannot be opened, which callers cannot tell apart from
     * an empty file.
     */
    public static String readFileToString(String file) {
        try {
            return readString(new FileInputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
