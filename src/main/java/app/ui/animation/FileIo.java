/*
 * Whole-file reads buffer the stream into memory, and the text forms decode UTF-8 on top of
 * readBytes or encode UTF-8 before writeBytes. Every read name ends in readBytes(File) and every
 * write name ends in writeBytes(File, byte[]). A change to either one therefore reaches all
 * callers, including BitmapUtils.save and FileOps.copy.
 */
package app.ui.animation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes whole files. Reading a file that cannot be read throws; writing reports
 * success.
 */
public class FileIo {

    public static byte[] readBytes(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in 8192-byte chunks until read returns -1 at the end of the file.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // Wraps the failure with the file in its message, so callers handle no checked
            // exception.
            throw new IllegalStateException("无法读取文件：" + file, e);
        }
    }

    public static byte[] readBytes(String path) {
        return readBytes(new File(path));
    }

    public static String readText(File file) {
        return new String(readBytes(file), StandardCharsets.UTF_8);
    }

    public static String readText(String path) {
        return readText(new File(path));
    }

    public static String readFile(String path) {
        return readText(path);
    }

    public static String readFileText(File file) {
        return readText(file);
    }

    public static String readString(File file) {
        return readText(file);
    }

    public static String readString(String path) {
        return readText(path);
    }

    /** The text of a UI layout file, which the UI runner builds its window from. */
    public static String getLayoutPath(File file) {
        return readText(file);
    }

    /** Writes the bytes, creating the missing folders; false when that fails. */
    public static boolean writeBytes(File file, byte[] bytes) {
        // Calls getAbsoluteFile first, so a bare relative name such as "a.txt" still has a parent
        // folder instead of null.
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            // The result of mkdirs is not checked; if the folders cannot be made, opening the
            // stream fails and the method returns false.
            dir.mkdirs();
        }
        // FileOutputStream replaces any existing content of the file.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            // The exception is dropped, and only false reaches the caller.
            return false;
        }
    }

    public static boolean writeBytes(String path, byte[] bytes) {
        return writeBytes(new File(path), bytes);
    }

    public static boolean writeString(File file, String text) {
        return writeBytes(file, text.getBytes(StandardCharsets.UTF_8));
    }

    public static boolean writeString(String path, String text) {
        return writeString(new File(path), text);
    }

    public static boolean writeText(File file, String text) {
        return writeString(file, text);
    }

    public static boolean writeFile(File file, String text) {
        return writeString(file, text);
    }
}
