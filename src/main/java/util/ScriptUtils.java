package util;

import java.io.File;

public class ScriptUtils {

    /** The name of a script file without folder and extension, e.g. "/a/tools.swallow" gives "tools". */
    public static String getFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
