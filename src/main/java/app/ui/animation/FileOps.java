/*
 * The name helpers parse File.getName, while the create, delete, copy and move helpers walk
 * folders recursively and use FileIo for file contents. Recursive copies and deletes go on past a
 * failed child. copy reports whether every child succeeded, while delete reports only whether the
 * top item itself was removed. Many methods are other names for the same call.
 */
package app.ui.animation;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * File names and file operations. A file's name keeps its extension; its display name does not.
 */
public class FileOps {

    public static String getFileName(File file) {
        return file.getName();
    }

    public static String getFileName(String path) {
        return getFileName(new File(path));
    }

    public static String getNameWithoutExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Because it requires dot > 0, a name that starts with a dot stays whole: ".nomedia" stays
        // ".nomedia", while "a.b.txt" gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getDisplayName(File file) {
        return getNameWithoutExtension(file);
    }

    public static String getDisplayName(String path) {
        return getNameWithoutExtension(new File(path));
    }

    public static String displayName(String path) {
        return getDisplayName(path);
    }

    public static String getBaseName(String path) {
        return getDisplayName(path);
    }

    public static String getNameFromPath(String path) {
        return getDisplayName(path);
    }

    /** The name of a script's console: the script's display name. */
    public static String getConsoleName(String path) {
        return getDisplayName(path);
    }

    /** The extension without its dot, "" when there is none. */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Follows the same rule: "a.b.txt" gives "txt", and ".nomedia", "README" and "a." each
        // give "".
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    /** Whether the text names a file that exists. */
    public static boolean isFilePath(String text) {
        // Uses isFile, so a folder path gives false.
        return text != null && !text.isEmpty() && new File(text).isFile();
    }

    public static byte[] readBytes(String path) {
        return FileIo.readBytes(path);
    }

    public static boolean createFile(File file) {
        // Writes zero bytes, which empties an existing file and creates any missing parent
        // folders.
        return FileIo.writeBytes(file, new byte[0]);
    }

    public static boolean createDirectory(File dir) {
        // Returns true for an existing folder; a plain file already at the path makes mkdirs
        // return false.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean mkdirs(File dir) {
        return createDirectory(dir);
    }

    public static void createDirs(File... dirs) {
        for (File dir : dirs) {
            createDirectory(dir);
        }
    }

    public static void ensureDirectory(File... dirs) {
        createDirs(dirs);
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean delete(File file) {
        // listFiles returns null for a plain file or a folder that cannot be listed, so a file
        // goes straight to file.delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // The children's results are ignored; any child that stays makes the final delete
                // of the folder fail, because a folder is removed only when empty.
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static boolean deleteDirectory(File dir) {
        return delete(dir);
    }

    public static boolean deleteAll(File file) {
        return delete(file);
    }

    /** Copies a file, or a folder with all it holds. */
    public static boolean copy(File from, File to) {
        if (from.isDirectory()) {
            createDirectory(to);
            File[] children = from.listFiles();
            boolean copied = true;
            // A folder that cannot be listed copies as empty and still counts as success.
            for (File child : children == null ? new File[0] : children) {
                // The &= always evaluates its right side, so siblings are still copied after one
                // fails.
                copied &= copy(child, new File(to, child.getName()));
            }
            return copied;
        }
        // Anything that is neither a folder nor a file, such as a missing path, gives false; a
        // file that cannot be read makes FileIo.readBytes throw instead.
        return from.isFile() && FileIo.writeBytes(to, FileIo.readBytes(from));
    }

    public static boolean copyFile(File from, File to) {
        return copy(from, to);
    }

    public static boolean copyFile(String from, String to) {
        return copy(new File(from), new File(to));
    }

    public static boolean copyDir(File from, File to) {
        return copy(from, to);
    }

    public static boolean move(File from, File to) {
        // Since && binds tighter than ||, it tries a rename first. If the rename fails, as it does
        // across storage volumes, it copies, and it deletes the source only after a full copy
        // succeeds.
        return from.renameTo(to) || copy(from, to) && delete(from);
    }

    /** Gives the file a new name in its own folder. */
    public static boolean rename(File file, String name) {
        // For a bare name, getParentFile is null, and new File(null, name) resolves the new name
        // against the current directory.
        return file.renameTo(new File(file.getParentFile(), name));
    }

    /** The files under a folder that the filter accepts, with those of its subfolders if asked. */
    public static List<File> findFiles(String dir, FileFilter filter, boolean recursive) {
        List<File> found = new ArrayList<>();
        File[] children = new File(dir).listFiles();
        for (File child : children == null ? new File[0] : children) {
            // With recursive off, a folder is neither entered nor added, because the else branch
            // needs isFile. The filter is never applied to folders.
            if (child.isDirectory() && recursive) {
                // The recursive call passes true, so the search goes down without a depth limit.
                found.addAll(findFiles(child.getPath(), filter, true));
            } else if (child.isFile() && filter.accept(child)) {
                found.add(child);
            }
        }
        return found;
    }
}
