package com.Ixteto.maxi.scope.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of a file.
 */
public class MD5Util {

    /**
     * The file's MD5 in lower-case hex, or null when it cannot be read.
     */
    public static String getFileMD5(File file) {
        // try-with-resources closes the stream on every path, including the null return.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads 8 KB at a time, so the file never has to fit in memory.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // The digest is 16 bytes, so this is always 32 characters.
            return HexBytesTools.bytesToHexString(digest.digest()).toLowerCase();
        } catch (Exception e) {
            // Any failure, such as a missing or unreadable file, gives null instead of an
            // exception.
            return null;
        }
    }
}
