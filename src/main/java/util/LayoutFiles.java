/*
 * Wrappers that read and write layout text through FileIo, taking a path string or a File and
 * returning FileIo's result.
 */
package util;

import java.io.File;

import app.ui.animation.FileIo;

/** Reads and writes UI layout files. */
public class LayoutFiles {

    public static String readFile(File file) {
        return FileIo.readText(file);
    }

    public static String readText(File file) {
        return readFile(file);
    }

    public static boolean writeFile(String path, String text) {
        return FileIo.writeString(path, text);
    }

    public static boolean writeText(File file, String text) {
        return FileIo.writeString(file, text);
    }
}
