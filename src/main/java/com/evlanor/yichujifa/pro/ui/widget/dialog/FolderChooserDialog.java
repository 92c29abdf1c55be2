/*
 * Walks folders by showing one AlertDialog per folder. open lists the entries for a folder, and a
 * tap on an entry opens a fresh dialog for the parent or child, replacing the dialog field. The
 * folder field holds the folder last opened, and 选择 passes it to the listener along with this
 * chooser. Builder collects the context, listener, title, starting path and tag; its show creates
 * the chooser and opens the starting folder.
 */
package com.evlanor.yichujifa.pro.ui.widget.dialog;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Lets the user walk the folders from a starting one and pick a folder. */
public class FolderChooserDialog {

    public interface OnSelectListener {
        void onSelect(FolderChooserDialog dialog, File folder);
    }

    private final Builder builder;
    private File folder;
    private AlertDialog dialog;

    private FolderChooserDialog(Builder builder) {
        this.builder = builder;
        this.folder = new File(builder.initialPath);
    }

    public String getTag() {
        return builder.tag;
    }

    /** The entries shown for a folder: ".." when it has a parent, then its subfolders by name. */
    static List<String> entries(File folder) {
        List<String> entries = new ArrayList<>();
        // A folder with no parent, such as the root, gets no ".." entry.
        if (folder.getParentFile() != null) {
            entries.add("..");
        }
        // listFiles returns null when the folder cannot be listed; that yields no subfolders here
        // instead of failing.
        File[] children = folder.listFiles(File::isDirectory);
        List<String> names = new ArrayList<>();
        for (File child : children == null ? new File[0] : children) {
            names.add(child.getName());
        }
        // Sorting ignores case, so subfolders b and A list as "..", A, b.
        names.sort(String::compareToIgnoreCase);
        entries.addAll(names);
        return entries;
    }

    private void open(File folder) {
        this.folder = folder;
        List<String> entries = entries(folder);
        // Picking an item closes this dialog and the handler opens a new one, so only the latest
        // dialog is kept for dismiss. A title resource of 0, the default, shows the current
        // folder's name instead.
        dialog = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title == 0 ? folder.getName() : builder.context.getString(builder.title))
                .setItems(entries.toArray(new String[0]), (d, which) -> {
                    String name = entries.get(which);
                    // This uses the folder the dialog was built for, not the field, so ".." climbs
                    // from the folder being listed.
                    open(name.equals("..") ? folder.getParentFile() : new File(folder, name));
                })
                .setPositiveButton("选择", (d, which) -> builder.listener.onSelect(this, this.folder))
                .setNegativeButton("取消", null)
                .show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private OnSelectListener listener;
        private int title;
        /**
         * Starts at the file system root unless setInitialPath is called.
         */
        private String initialPath = "/";
        private String tag;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnSelectListener(OnSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTitle(@StringRes int title) {
            this.title = title;
            return this;
        }

        public Builder setInitialPath(String path) {
            this.initialPath = path;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * This is the only way to create a chooser, and it opens the starting folder at once.
         */
        public FolderChooserDialog show() {
            FolderChooserDialog chooser = new FolderChooserDialog(this);
            chooser.open(chooser.folder);
            return chooser;
        }
    }
}
