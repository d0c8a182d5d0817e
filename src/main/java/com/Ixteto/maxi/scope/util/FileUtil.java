package com.Ixteto.maxi.scope.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

/**
 * The app's folders on the external storage and its file helpers.
 */
public class FileUtil {

    /** Update kinds: 1 is the app itself. */
    public static final int usb_bin_type = 5;
    public static final int fpga_bin_type = 2;
    public static final int OS_type = 3;

    /** Where downloaded or bundled updates are written. */
    public static String apkPath = getSdPath() + "/Scan/Download/Scope.apk";
    public static String binUSBPath = getSdPath() + "/Scan/Download/UsbFireWare.iic";
    public static String binFPGAPath = getSdPath() + "/Scan/Download/Hardware.bin";

    /** Export folders, each ending with the user's sub-folder (setFnputFileFolder). */
    public static String TXT_SAVE_PATHString = getTxtXlsDir() + "txt/";
    public static String Xls_SAVE_PATHString = getTxtXlsDir() + "xls/";
    public static String Pdf_SAVE_PATHString = getTxtXlsDir() + "pdf/";

    /** Bytes a frame of continuous data takes in a channel file. */
    private static final int CONTINUOUS_FRAME_BYTES = 204800;

    public static String getSdPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** Saved waveforms, one folder a record. */
    public static String getScopeReviewDir() {
        return getSdPath() + "/Scan/Data/Scope/ScopeData/";
    }

    /** Reference waveforms, one folder a slot (R1 to R4). */
    public static String getScopeReferenceFileDir() {
        return getSdPath() + "/Scan/Data/Scope/Reference/";
    }

    /** The parent of the txt/, xls/ and pdf/ export folders. */
    public static String getTxtXlsDir() {
        return getSdPath() + "/Scan/Data/Scope/";
    }

    /**
     * Points the three export folders at the sub-folder the user typed.
     */
    public static void setFnputFileFolder(String folder) {
        // Blanks are trimmed: " run1 " gives "txt/run1/". Null or blank points the folders back at
        // their bases.
        String sub = folder == null || folder.trim().length() == 0 ? "" : folder.trim() + "/";
        TXT_SAVE_PATHString = getTxtXlsDir() + "txt/" + sub;
        Xls_SAVE_PATHString = getTxtXlsDir() + "xls/" + sub;
        Pdf_SAVE_PATHString = getTxtXlsDir() + "pdf/" + sub;
    }

    /**
     * The first scope device node that exists (/dev/scope0, /dev/scope1, ...), or null.
     */
    public static String findJ2534UsbNode() {
        // Only scope0 to scope9 are tried.
        for (int i = 0; i < 10; i++) {
            String node = "/dev/scope" + i;
            if (new File(node).exists()) {
                return node;
            }
        }
        return null;
    }

    /**
     * The file at path, created with its parent folders when missing.
     */
    public static File openFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // If the folder still cannot be made, createNewFile throws IOException.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // An existing file is returned as it is. Writers that open it without append then truncate
        // it.
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    public static File openSDCardFileByFilePath(String path) {
        try {
            return openFile(path);
        } catch (IOException e) {
            // On failure a File is returned anyway and may not exist, so callers must check.
            return new File(path);
        }
    }

    public static boolean fileIsExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        // listFiles is null for a plain file. Children are deleted first because File.delete fails
        // on a non-empty folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static String[] getFiles(String dir) {
        return new File(dir).list();
    }

    public static void writeFile(String path, InputStream in) throws IOException {
        copy(path, in, 1024);
    }

    public static void writeFile8k(String path, InputStream in) throws IOException {
        copy(path, in, 8192);
    }

    private static void copy(String path, InputStream in, int bufferSize) throws IOException {
        // in is closed in finally even when the file cannot be opened, so the caller gives up the
        // stream.
        try (OutputStream out = new FileOutputStream(openFile(path))) {
            byte[] buffer = new byte[bufferSize];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
    }

    /**
     * Appends text to the file.
     */
    public static void writeString(String path, String text) {
        // Opened in append mode, so each call adds at the end with nothing between calls.
        try (OutputStream out = new FileOutputStream(openFile(path), true)) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            LogTool.e("FileUtil", "writeString " + path + " " + e);
        }
    }

    /**
     * Writes len bytes of data from off into a new file at path.
     */
    public static boolean writeByteArray(String path, byte[] data, int off, int len) {
        // Opened without append, so any earlier content is replaced.
        try (OutputStream out = new FileOutputStream(openFile(path))) {
            out.write(data, off, len);
            return true;
        } catch (IOException e) {
            LogTool.e("FileUtil", "writeByteArray " + path + " " + e);
            return false;
        }
    }

    /**
     * The whole file, read through buffer; null when it cannot be read.
     */
    public static byte[] readByteArray(String path, byte[] buffer) {
        try (FileInputStream in = new FileInputStream(path)) {
            // buffer is only scratch space; its size sets the read chunk and the result is a new
            // array.
            return readAll(in, buffer);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads len bytes of the stream into data and returns it; a read error is logged and leaves
     * the rest of data as it was.
     */
    public static byte[] readByteArray(FileInputStream in, byte[] data, long len) {
        int read = 0;
        try {
            while (read < len) {
                // read may return fewer bytes than asked, hence the loop. A negative n is end of
                // file, leaving the rest of data as it was.
                int n = in.read(data, read, (int) len - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            LogTool.e("FileUtil", "readByteArray " + e);
        }
        return data;
    }

    private static byte[] readAll(InputStream in, byte[] buffer) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /**
     * Reads the bytes from start to end of the file into data.
     */
    public static void readByteArrayFromFile(RandomAccessFile file, byte[] data, int start, int end) {
        try {
            file.seek(start);
            // end is exclusive: start 10 and end 20 read 10 bytes. A file ending early throws, and
            // the error is logged.
            file.readFully(data, 0, end - start);
        } catch (IOException e) {
            LogTool.e("FileUtil", "readByteArrayFromFile " + e);
        }
    }

    /**
     * The continuous-mode frames of each channel file (<channel>.dat, channels 0 to 3) in a saved
     * folder; a channel without a file is null.
     */
    public static Vector<byte[]>[] readContinuSaveData(String path) {
        @SuppressWarnings("unchecked")
        Vector<byte[]>[] result = new Vector[4];
        for (int channel = 0; channel < result.length; channel++) {
            // The name is path plus channel plus ".dat", so path must end with a separator.
            File file = new File(path + channel + ".dat");
            if (!file.exists()) {
                continue;
            }
            result[channel] = new Vector<byte[]>();
            byte[] all = readByteArray(file.getPath(), new byte[8192]);
            // A 450000-byte file gives two frames of 204800 bytes and a last one of 40400. An
            // unreadable file leaves the channel's Vector empty.
            for (int off = 0; all != null && off < all.length; off += CONTINUOUS_FRAME_BYTES) {
                result[channel].add(Arrays.copyOfRange(all, off, Math.min(all.length, off + CONTINUOUS_FRAME_BYTES)));
            }
        }
        return result;
    }

    /**
     * Draws the activity's window into a PNG under Scan/Data/Scope/Picture and returns its path.
     */
    public static String shoot(Activity activity) throws IOException {
        View view = activity.getWindow().getDecorView();
        // The view must be laid out; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Names change once a second, so two shots in the same second write one file, the second
        // replacing the first.
        String path = getSdPath() + "/Scan/Data/Scope/Picture/" + DateUtil.getDateTimeString(new Date()) + ".png";
        try (OutputStream out = new FileOutputStream(openFile(path))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Recycled even when writing fails, so the pixel memory is freed at once.
            bitmap.recycle();
        }
        return path;
    }
}
