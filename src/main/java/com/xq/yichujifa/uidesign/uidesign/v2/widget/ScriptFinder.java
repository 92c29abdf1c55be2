/*
 * Browses a directory tree on external storage and lists its entries for a script picker. A finder
 * is fixed to a root directory and keeps a mutable current directory that goUp and setCurrentDir
 * move. loadScripts runs listEntries on the io scheduler and delivers the list on the Android main
 * thread. Each entry is wrapped as a ScriptFile whose type comes from whether it is a directory,
 * or else from its extension.
 */
package com.xq.yichujifa.uidesign.uidesign.v2.widget;

import android.os.Environment;
import android.util.Log;

import app.ui.animation.FileOps;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScriptFinder {
    /**
     * Lower bound for navigation: canGoUp turns false once currentDir equals this directory.
     */
    private File rootDir;

    private File currentDir;

    /** Set by a browser that lists every file; the designer's picker keeps to scripts. */
    protected boolean listsAllFiles;

    /**
     * Asks FileOps.mkdirs to create a missing root, then throws a RuntimeException if the path
     * still is not a directory; both directories start at the root.
     */
    public ScriptFinder(File rootDir) {
        if (!rootDir.exists()) {
            FileOps.mkdirs(rootDir);
        }

        if (!rootDir.isDirectory()) {
            throw new RuntimeException("must is Directory");
        }

        this.rootDir = rootDir;
        this.currentDir = rootDir;
    }

    public ScriptFinder(String rootPath) {
        this(new File(rootPath));
    }

    public ScriptFinder() {
        this(Environment.getExternalStorageDirectory());
    }

    public static class ScriptFile {
        public File file;
        public String path;
        public String name;
        public FileType type;

        public ScriptFile(File f) {
            this(f, f.getName());
        }

        /**
         * The name is kept apart from the file so the parent entry can be labelled "../" instead
         * of the parent's real name.
         */
        public ScriptFile(File f, String name) {
            file = f;
            path = f.getPath();
            this.name = name;
            if (f.isDirectory()) {
                type = FileType.Directory;
            } else {
                String suffix = FileOps.getExtension(f);
                // Extension decides the type: "a.swallow" gives Script, "a.swl" gives UIXML, and
                // anything else gives Other.
                type = suffix.equals("swallow") ?
                        FileType.Script : suffix.equals("swl") ? FileType.UIXML : FileType.Other;
            }
        }
    }

    // Directories first, then .swallow scripts (every file when listsAllFiles); a "../" entry
    // leads up unless at the workspace
    private List listEntries() throws Exception {
        List<ScriptFile> files = new ArrayList<>();

        // The "../" entry is hidden only at the fixed workspace path, which is checked
        // independently of rootDir.
        if (!isAtWorkspace()) {
            files.add(new ScriptFile(currentDir.getParentFile(), "../"));
        }
        List<ScriptFile> directories = new ArrayList<>();
        List<ScriptFile> scripts = new ArrayList<>();

        File allFiles[] = currentDir.listFiles();
        // listFiles yields null when the directory cannot be read, so only the optional "../"
        // entry comes back.
        if (allFiles == null) {
            Log.d("ScriptFinder", "currentDir:" + currentDir + " isNull");
            return files;
        }
        for (File file : allFiles) {
            if (file.isDirectory()) {
                directories.add(new ScriptFile(file));
            } else if (listsAllFiles || file.getAbsolutePath().endsWith(".swallow")) {
                scripts.add(new ScriptFile(file));
            }
        }

        files.addAll(directories);
        files.addAll(scripts);
        return files;
    }

    /**
     * Has no bound check of its own; ScriptFragment calls canGoUp before this.
     */
    public void goUp() {
        currentDir = currentDir.getParentFile();
    }

    public boolean canGoUp() {
        return !currentDir.equals(rootDir);
    }

    public void setCurrentDir(File dir) {
        if (!dir.isDirectory()) {
            throw new RuntimeException("must is Directory");
        }
        currentDir = dir;
    }

    /**
     * Each subscription lists the directory again, so resubscribing acts as a refresh.
     */
    public Observable<List<ScriptFile>> loadScripts() {
        return Observable.<List<ScriptFile>>fromCallable(this::listEntries)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public enum FileType {
        Directory,
        Script,
        UIXML,
        Other,
    }

    public File getCurrentDir() {
        return currentDir;
    }

    public boolean isAtWorkspace() {
        return currentDir.getAbsolutePath().equals(Environment.getExternalStorageDirectory() + "/YiChuJiFaPro/workSpace");
    }

}
