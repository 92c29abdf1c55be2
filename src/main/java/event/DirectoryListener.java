package event;

import files.FileChooser;

/** Told that a folder of the script browser was tapped. */
public interface DirectoryListener {
    void onDirectorySelected(FileChooser.ScriptFile directory);
}
