/*
 * Unpacks a zip archive into a folder. unzip streams each entry through one shared buffer and
 * checks where it would land, then creates a folder or copies the bytes into a file. Any
 * IOException becomes a logged false result.
 */
package com.dorvevik.voalearningenglish.util;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks downloaded lesson archives. */
public final class ZipUtils {

    private static final String TAG = "ZipUtils";

    private ZipUtils() {
    }

    /**
     * Extracts every entry of the zip under destDir, keeping the folders of the archive. Entries
     * that would land outside destDir are refused. Returns false, after logging, if the archive
     * cannot be read or a file cannot be written.
     */
    public static boolean unzip(File zip, String destDir) {
        File root = new File(destDir);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // The separator is appended so that a sibling folder does not pass the prefix test:
            // for root /d/x the prefix is "/d/x/", so entry ../x2/a resolves to /d/x2/a and is
            // refused.
            String rootPath = root.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                if (!target.getCanonicalPath().startsWith(rootPath)) {
                    // Throwing ends the whole unzip with false, and files written for earlier
                    // entries stay on disk.
                    throw new IOException("Entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    mkdirs(target);
                } else {
                    mkdirs(target.getParentFile());
                    try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
                        copy(in, out, buffer);
                    }
                }
                in.closeEntry();
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "unzip " + zip + " failed", e);
            return false;
        }
    }

    private static void mkdirs(File dir) throws IOException {
        // mkdirs returns false for a folder that already exists, so isDirectory is checked first.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int n;
        // Reads only to the end of the current entry, where the ZipInputStream reports -1 rather
        // than at the end of the archive.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
