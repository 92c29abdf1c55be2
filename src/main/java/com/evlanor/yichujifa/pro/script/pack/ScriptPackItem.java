package com.evlanor.yichujifa.pro.script.pack;

import java.util.HashMap;

/** One script of a pack: where it came from, its name in the pack and the files it uses. */
public class ScriptPackItem {
    public String scriptPath;
    public String scriptName;
    public HashMap<String, ScriptSourceItem> sources;
}
