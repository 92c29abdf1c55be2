package files;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.ui.animation.FileIo;
import app.ui.animation.FileOps;

/** The file helpers under the names the packer, the scenes and the community call them by. */
public class FileUtils extends FileOps {

    public static String getBaseName(File file) {
        return getBaseName(file.getPath());
    }

    public static boolean isFile(String path) {
        return new File(path).isFile();
    }

    public static String getFileDisplayName(String path) {
        return getDisplayName(path);
    }

    public static String getScriptDisplayName(String path) {
        return getDisplayName(path);
    }

    public static String trimExtension(String path) {
        return getDisplayName(path);
    }

    /** Writes what the stream gives into the file; false when that fails. */
    public static boolean writeToFile(String path, InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return FileIo.writeBytes(path, out.toByteArray());
        } catch (IOException e) {
            return false;
        }
    }
}
