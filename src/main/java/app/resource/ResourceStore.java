/*
 * Manages one resource directory per id under the workspace resources folder. Files are copied in
 * under a hash of their source path, bitmaps are saved under random names, and paths are converted
 * between absolute and directory-relative forms. baseDir and cacheDir point to the same directory.
 */
package app.resource;

import android.graphics.Bitmap;

import com.evlanor.yichujifa.pro.script.ScriptManager;

import app.ui.animation.BitmapUtils;
import app.ui.animation.FileOps;
import app.ui.animation.HashUtils;

import java.io.File;
import java.util.UUID;

public class ResourceStore {

    public File baseDir = null;

    public File cacheDir = null;

    public ResourceStore(String id) {
        File dir = new File(ScriptManager.workSpaceResourcesDir, id);
        baseDir = dir;
        cacheDir = dir;
        FileOps.ensureDirectory(dir, cacheDir);
    }

    // Resolves a relative path against baseDir, handling "." and ".." segments.
    public static String resolvePath(String baseDir, String input) {
        // Absolute or null input comes back unchanged; otherwise, base /w/r with ../img/a.png
        // walks up to /w and then down to /w/img/a.png.
        if (baseDir == null || input == null || input.startsWith("/")) {
            return input;
        }
        File file = new File(baseDir);
        for (String part : input.split("/")) {
            if (part.equals(".")) {
                continue;
            }
            if (part.equals("..")) {
                file = file.getParentFile();
            } else {
                file = new File(file, part);
            }
        }
        return file.getAbsolutePath();
    }

    public String importFile(File file) {
        // The name depends only on the source path, so importing the same path again reuses the
        // existing copy without refreshing it.
        File dest = new File(cacheDir, HashUtils.getHash(file.getAbsolutePath()));
        if (!dest.exists()) {
            FileOps.copyFile(file, dest);
        }
        // Returns just the hashed file name, relative to cacheDir.
        return toCacheRelative(dest.getAbsolutePath());
    }

    public String importPath(String path) {
        return importFile(new File(path));
    }

    public String toCacheRelative(String path) {
        if (path.startsWith(cacheDir.getAbsolutePath())) {
            // Strips the directory plus its slash, so cacheDir/abc becomes abc, while cacheDir
            // itself, lacking the trailing slash, comes back whole.
            return path.replace(cacheDir.getAbsolutePath() + "/", "");
        }
        return path;
    }

    public String toWorkspaceRelative(String path) {
        if (path.startsWith(ScriptManager.workSpaceDir.getAbsolutePath())) {
            return path.replace(ScriptManager.workSpaceDir.getAbsolutePath() + "/", "");
        }
        return path;
    }

    public String resolveInBase(String path) {
        return resolvePath(baseDir.getAbsolutePath(), path);
    }

    public String expandImageDirPlaceholder(String path) {
        return path.startsWith("{图片目录}")
                ? path.replace("{图片目录}", cacheDir.getAbsolutePath())
                : path;
    }

    public String saveBitmap(Bitmap bitmap) {
        // The name is a random UUID with no extension; unlike importFile, this returns an absolute
        // path.
        File file = new File(cacheDir, UUID.randomUUID().toString());
        BitmapUtils.saveBitmap(bitmap, file, Bitmap.CompressFormat.PNG);
        return file.getAbsolutePath();
    }
}
