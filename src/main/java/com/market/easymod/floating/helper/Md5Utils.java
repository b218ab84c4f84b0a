/*
 * Computes MD5 digests as lowercase hex strings for a whole file, a byte range of a file, a string
 * or a byte array, and offers a reversible per-character XOR transform. On failure the file
 * methods return null and md5Bytes returns the empty string.
 */
package com.market.easymod.floating.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Utils {


    //方法一：获取文件的MD5值
    public static String fileMd5(File file) {
        // Directories and missing paths give null.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 1 KiB chunks until end of file; on any error the stream is closed and null
            // is returned.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            com.market.easymod.floating.helper.memory.FileUtil.closeQuietly(in);
            return null;
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());
        // toString(16) drops leading zero digits, so the loop pads back to 32 characters: a digest
        // whose first byte is 0x0a would otherwise start with a instead of 0a.
        StringBuilder result = new StringBuilder(bigInt.toString(16));

        while (result.length() < 32) {
            result.insert(0, "0");
        }
        return result.toString();
    }

    public static String partialFileMd5(File file, long startPos, int size) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            // 64 KiB buffer; each read asks for at most the bytes still owed, so no more than size
            // bytes are hashed.
            byte[] buffer = new byte[8 * 8 * 1024];
            int bufferRemain = size;
            int len = 0;
            raf.seek(startPos);
            int readSize = Math.min(bufferRemain, buffer.length);
            // Stops after size bytes or at end of file, whichever comes first, so a range running
            // past the end hashes fewer bytes without error. With size 0 the first read asks for 0
            // bytes and the loop breaks, giving the digest of empty input.
            while ((len = raf.read(buffer, 0, readSize)) != -1) {
                digest.update(buffer, 0, len);
                bufferRemain -= len;
                if (bufferRemain > 0) {
                    readSize = Math.min(bufferRemain, buffer.length);
                } else {
                    break;
                }
            }
            byte[] digestBytes = digest.digest();
            StringBuffer sb = new StringBuffer();
            //单字节转换成16进制方法
            for (int i = 0; i < digestBytes.length; i++) {
                int v = digestBytes[i] & 0xff;
                // Pads bytes below 16 so each byte is always two hex characters.
                if (v < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (Exception e) {
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (Exception e) {
            }
        }
        // Reached after any I/O failure, once the file has been closed.
        return null;
    }

    //方法二：获取字符串的MD5值
    public static String md5Text(String text) {
        // getBytes() uses the platform default charset, so non-ASCII text hashes according to that
        // charset.
        return md5Bytes(text.getBytes());
    }

    public static String md5Bytes(byte[] bytes) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        byte[] digestBytes = messageDigest.digest(bytes);
        StringBuffer sb = new StringBuffer();
        //单字节转换成16进制方法
        for (int i = 0; i < digestBytes.length; i++) {
            int v = digestBytes[i] & 0xff;
            if (v < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    /*定义异或加密密钥 只要密钥是相同的 加密后的字符串就能解析*/
    private static final int cipherKey = 116;

    /*异或加密*/
    public static String xorCipher(String originValue) {
        char[] originBytes = originValue.toCharArray();
        for (int i = 0; i < originBytes.length; i++) {
            // XOR with the same key is its own inverse, so calling xorCipher twice returns the
            // original text.
            originBytes[i] = (char) (originBytes[i] ^ cipherKey);
        }
        return new String(originBytes);
    }

    /**
     * Prints a sample string, its MD5, its XOR form and the XOR applied twice to standard output.
     */
    public static void printDemo(String[] args) {
        String str = new String("samplename");
        System.out.println("原始：" + str);
        System.out.println("MD5后：" + Md5Utils.md5Text(str));

        System.out.println("加密的：" + xorCipher(str));
        System.out.println("解密的：" + xorCipher(xorCipher(str)));
    }


}
