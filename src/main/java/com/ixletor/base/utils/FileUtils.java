/*
 * File helpers built around open and close. open creates any missing parent folders before opening
 * a FileOutputStream, and close swallows errors on closing. The writers print the stack trace and
 * return false when they fail. saveFile writes into the folder that getImagePath creates, using
 * the Context from BaseAppCache, which must already be set.
 */
package com.ixletor.base.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * The app's image folder (no trailing separator), in its external files dir, or in its files dir
     * when there is no external storage.
     */
    public static String getImagePath() {
        Context context = BaseAppCache.getContext();
        File dir = context.getExternalFilesDir("image");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "image");
        }
        // mkdirs runs every time and its result is ignored, so a folder that already exists is
        // fine.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Writes the whole stream to the file and closes the stream.
     */
    public static boolean writeFile(String path, InputStream in) {
        OutputStream out = null;
        try {
            out = open(path, false);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1; for example, a 20000-byte stream takes
            // three reads of 8192, 8192 and 3616 bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
            close(in);
        }
    }

    /**
     * With append true the bytes go after the existing content; otherwise the file is replaced.
     */
    public static boolean writeFile(String path, byte[] data, boolean append) {
        OutputStream out = null;
        try {
            out = open(path, append);
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    private static OutputStream open(String path, boolean append) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        return new FileOutputStream(file, append);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static boolean isFileExist(String path) {
        // Returns false for a directory as well as for a missing path.
        return new File(path).isFile();
    }

    public static long getFileSize(File file) {
        // A missing file counts as size 0.
        return file.exists() ? file.length() : 0;
    }

    public static boolean deleteFile(String path) {
        // Returns false when the path does not exist or cannot be removed.
        return new File(path).delete();
    }

    /**
     * Saves the bitmap as a JPEG named fileName in the image folder and returns its path.
     */
    public static String saveFile(Context context, String fileName, Bitmap bitmap) {
        String path = getImagePath() + File.separator + fileName;
        OutputStream out = null;
        try {
            out = open(path, false);
            // Quality 100 asks for the least JPEG loss.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
        return path;
    }
}
