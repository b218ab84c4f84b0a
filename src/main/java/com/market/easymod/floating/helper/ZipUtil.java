/*
 * Zips and unzips files with the zip4j library. zipFile, zipFileWithPassword and zipFileToPath all
 * reach compressFile with changeRoot set to true; compressFile works out the output path through
 * resolveZipPath and ensureParentDirectory, then adds the file or folder with deflate compression
 * and optional standard zip encryption. unzipToParent and unzipFile reach extractArchive, which
 * validates the archive, extracts every entry and lists the resulting file paths, and they turn
 * any exception into a null result. Entry names use the GBK charset both when writing and reading.
 */
package com.market.easymod.floating.helper;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import android.text.TextUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZipUtil {
    /**
     * An empty targetPath puts the zip beside the source; a path ending in the separator is a
     * directory; anything else is used as the full zip path. For a file, the part after the last
     * dot is replaced: "a.txt" gives "a.zip", and a name without a dot gets ".zip" added.
     */
    private static String resolveZipPath(File source, String targetPath) {
        if (TextUtils.isEmpty(targetPath)) {
            if (source.isDirectory()) {
                return source.getParent() + File.separator + source.getName() + ".zip";
            } else {
                // The regex removes only the last dot and what follows, so "a.tar.gz" yields
                // "a.tar.zip".
                String name = source.getName().replaceFirst("\\.[^.]*$", "");
                return source.getParent() + File.separator + name + ".zip";
            }
        }

        // Parent folders are created before the zip is written, for a directory target as well as
        // a full file path.
        ensureParentDirectory(targetPath);
        if (!targetPath.endsWith(File.separator)) {
            return targetPath;
        }

        if (source.isDirectory()) {
            return targetPath + source.getName() + ".zip";
        }

        String name = source.getName().replaceFirst("\\.[^.]*$", "");
        return targetPath + name + ".zip";
    }

    public static String zipFile(String srcFile) {
        return zipFileWithPassword(srcFile, null);
    }

    /**
     * Returns the zip path on success and null when zip4j throws. With changeRoot true a folder is
     * stored under its own name as the top entry; with false only its direct children are added at
     * the archive root. An empty or null pwd means no encryption.
     */
    public static String compressFile(String src, String zipFilePath, boolean changeRoot, String pwd) {
        File sourceFile = new File(src);
        String zipPath = resolveZipPath(sourceFile, zipFilePath);

        // Initiate ZipParameters which will be used to configure how the entry will be zipped
        ZipParameters zipParameters = new ZipParameters();
        zipParameters.setCompressionMethod(CompressionMethod.DEFLATE); // set compression method to deflate
        zipParameters.setCompressionLevel(CompressionLevel.NORMAL); // set compression level
        // Set password
        if (!TextUtils.isEmpty(pwd)) {
            // Encryption needs both this flag on the parameters and the password on the ZipFile,
            // which is set below.
            zipParameters.setEncryptFiles(true); // set encryption flag to true
            zipParameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        }
        try {
            ZipFile zipFile = new ZipFile(zipPath);
            // GBK sets how entry names are encoded; extractArchive uses the same charset so
            // non-ASCII names read back as written.
            zipFile.setCharset(Charset.forName("GBK"));
            if (!TextUtils.isEmpty(pwd)) {
                zipFile.setPassword(pwd.toCharArray());
            }
            if (sourceFile.isDirectory()) {
                if (!changeRoot) {
                    // Add the folder's children without the folder itself
                    File[] files = sourceFile.listFiles();
                    ArrayList<File> children = new ArrayList<File>();
                    Collections.addAll(children, files);
                    zipFile.addFiles(children, zipParameters);
                } else {
                    zipFile.addFolder(sourceFile, zipParameters);
                }
            } else {
                // Compress file to zip
                zipFile.addFile(sourceFile, zipParameters);
            }
            return zipPath;
        } catch (ZipException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Throws ZipException for an invalid archive before touching the target. Returns one File per
     * non-directory entry, built from the target folder and the stored entry name, so a nested
     * entry gives a path like target/sub/a.txt; folder entries are left out.
     */
    public static File[] extractArchive(File archive, String targetPath, String pwd) throws ZipException {
        ZipFile zipFile = new ZipFile(archive);
        zipFile.setCharset(Charset.forName("GBK"));
        if (!zipFile.isValidZipFile()) {
            throw new ZipException("压缩文件不合法,可能被损坏.");
        }
        File[] files = null;
        File targetDir = new File(targetPath);
        if (targetDir.isDirectory() && !targetDir.exists()) {
            targetDir.mkdir();
        }

        // The password is applied only when the archive reports encryption, so pwd may be null for
        // plain archives.
        if (zipFile.isEncrypted()) {
            zipFile.setPassword(pwd.toCharArray());
        }
        // Extract all entries into targetPath
        zipFile.extractAll(targetPath);
        // extractAll has already written the files; this loop only rebuilds their paths from the
        // headers and does not check that each one exists.
        List<FileHeader> headerList = zipFile.getFileHeaders();
        ArrayList<File> fileList = new ArrayList<File>();
        for (FileHeader fileHeader : headerList) {
            if (!fileHeader.isDirectory()) {
                File extractedFile = new File(targetDir, fileHeader.getFileName());
                fileList.add(extractedFile);
            }
        }
        files = new File[fileList.size()];
        fileList.toArray(files);
        return files;
    }

    /**
     * 解压到当前文件夹
     *
     * @param zipfile
     * @param password
     */
    public static File[] unzipToParent(String zipfile, String password) {
        // Extracts into the folder that holds the archive; any exception, including an invalid
        // archive or a wrong password, gives null.
        try {
            File target = new File(zipfile);
            // A bare file name has no parent folder, so getParentFile returns null; the resulting
            // exception is caught and also gives null.
            return extractArchive(target, target.getParentFile().getAbsolutePath(), password);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 指定目录解压
     *
     * @param zipFile
     * @param unzipTo
     * @param unzipPassword
     */
    public static File[] unzipFile(String zipFile, String unzipTo, String unzipPassword) {
        // Same as unzipToParent but with a caller-chosen target folder; any failure gives null.
        try {
            File target = new File(zipFile);
            return extractArchive(target, unzipTo, unzipPassword);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null pwd leaves the archive unencrypted, and the null target puts the zip beside the
     * source.
     */
    public static String zipFileWithPassword(String srcFile, String pwd) {
        return zipFileToPath(srcFile, null, pwd);
    }

    /**
     * A path ending in the separator is treated as the folder itself; otherwise its parent is
     * created. getAbsoluteFile keeps getParentFile from returning null for a bare name such as
     * "out.zip".
     */
    private static void ensureParentDirectory(String targetPath) {
        File file;
        if (targetPath.endsWith(File.separator)) {
            file = new File(targetPath);
        } else {
            file = new File(targetPath).getAbsoluteFile().getParentFile();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * changeRoot is fixed to true here, so a folder is stored under its own name inside the
     * archive.
     */
    public static String zipFileToPath(String srcFile, String zipFilePath, String pwd) {
        return compressFile(srcFile, zipFilePath, true, pwd);
    }
}
