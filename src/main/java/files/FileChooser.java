package files;

import com.xq.yichujifa.uidesign.uidesign.v2.widget.ScriptFinder;

import java.io.File;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

/**
 * The script browser's folder walk: ScriptFinder under the names the home and editor screens use,
 * listing every file, as the browser has rows for UI windows and other files too.
 */
public class FileChooser extends ScriptFinder {

    public FileChooser(File rootDir) {
        super(rootDir);
        listsAllFiles = true;
    }

    public Observable<List<ScriptFile>> loadFiles() {
        return loadScripts();
    }

    public Observable<List<ScriptFile>> listFiles() {
        return loadScripts();
    }

    public void open(String path) {
        setCurrentDir(new File(path));
    }

    public void changeDirectory(File dir) {
        setCurrentDir(dir);
    }

    public boolean canGoBack() {
        return canGoUp();
    }

    public void goBack() {
        goUp();
    }

    public File getDirectory() {
        return getCurrentDir();
    }
}
