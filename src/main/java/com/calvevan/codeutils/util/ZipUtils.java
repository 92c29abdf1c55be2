/*
 * Zips files and folders and unzips them with java.util.zip streams. Each given file or folder
 * goes at the zip's root under its own name, and folders are added recursively with an entry for
 * every folder so empty ones survive. Unzipping recreates the entries under a target folder and
 * refuses any that would land outside it.
 */
package com.calvevan.codeutils.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** Packs files and folders into a zip file and unpacks it. */
public class ZipUtils {

    /** Zips a file, or what a folder holds, at the zip's root. */
    public static boolean zipFile(File from, File zip) throws IOException {
        return from.isDirectory() ? zipFiles(from, zip) : zipFiles(Collections.singletonList(from), zip);
    }

    public static boolean zipFile(String from, String zip) throws IOException {
        return zipFile(new File(from), new File(zip));
    }

    /** Zips what the folder holds, without the folder itself. */
    public static boolean zipFiles(File dir, File zip) throws IOException {
        File[] children = dir.listFiles();
        // listFiles gives null when the path is not a readable folder, which yields an empty zip.
        return zipFiles(children == null ? Collections.emptyList() : Arrays.asList(children), zip);
    }

    public static boolean zipFiles(List<File> files, File zip) throws IOException {
        File parent = zip.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File file : files) {
                if (!file.exists()) {
                    // Returns false at the first missing file; try-with-resources still closes the
                    // stream.
                    return false;
                }
                add(out, file, file.getName());
            }
        }
        return true;
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            for (File child : children == null ? new File[0] : children) {
                // Names build up the path inside the zip, e.g. folder docs holding a.txt gives
                // "docs/a.txt".
                add(out, child, name + "/" + child.getName());
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out);
        }
        out.closeEntry();
    }

    /** Unpacks the zip into the folder. */
    public static void unzipFile(File zip, File dir) throws IOException {
        // The separator is appended so that a sibling such as /out2 does not pass the prefix test
        // for /out.
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(dir, entry.getName());
                // Canonical paths resolve "..", so an entry named "../x" ends up above dir and is
                // rejected.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Needed because a file entry can come before its folder's entry, or without one.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(in, out);
                }
            }
        }
    }

    public static void unzipFile(String zip, String dir) throws IOException {
        unzipFile(new File(zip), new File(dir));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // ZipInputStream.read returns -1 at the end of the current entry, so one call copies
        // exactly one entry.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
