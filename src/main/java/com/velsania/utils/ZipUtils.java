/*
 * Extracts a zip stream into a directory. It creates folders as needed and overwrites existing
 * files that have the same names. The caller's stream is closed at the end through the
 * ZipInputStream.
 */
package com.velsania.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtils {
    /**
     * 解压到目录dir
     */
    public static void unzip(InputStream in, String dir) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        byte[] buffer = new byte[4096];
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            // Each entry's path is resolved relative to dir.
            File file = new File(dir, entry.getName());
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            // Parent folders are created here too, since an archive need not list its directory
            // entries first.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            int len;
            // Reads until -1, which marks the end of the current entry, not the end of the
            // archive.
            while ((len = zip.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
        }
        zip.close();
    }
}
