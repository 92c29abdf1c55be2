package event;

import files.FileChooser;

/** Told the script picked in the script browser when it is used as a picker. */
public interface ScriptItemListener {
    void onScriptSelected(FileChooser.ScriptFile script);
}
