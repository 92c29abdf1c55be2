/*
 * Base class for the editor tabs, with no-op defaults for undo, redo, code access and state
 * queries that subclasses override. It also holds the file path and its parent directory.
 */
package com.evlanor.yichujifa.pro.ui.editor;

import com.evlanor.yichujifa.pro.ui.base.BaseFragment;

import java.io.File;

public class EditorFragment extends BaseFragment {
    public String filePath;
    public String parentDir;

    public void undo() {

    }

    public void redo() {

    }

    public String getCode() {
        return "";
    }

    public void setCode(String code) {

    }

    public boolean isDirty() {
        return false;
    }

    public boolean isReadOnly() {
        return false;
    }

    public EditorFragment setFilePath(String filePath) {
        this.filePath = filePath;
        // parentDir comes from File.getParent, so it is null for an empty path or a bare file
        // name; a null filePath throws in the File constructor.
        this.parentDir = new File(filePath).getParent();
        return this;
    }

    public String getFilePath() {
        return filePath;
    }
}
