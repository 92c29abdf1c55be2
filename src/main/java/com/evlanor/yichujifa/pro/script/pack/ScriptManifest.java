package com.evlanor.yichujifa.pro.script.pack;

import java.util.List;

/** manifest.json of a script pack: the main script, whether the scripts are encrypted, and what is packed. */
public class ScriptManifest {
    public String mainScript;
    public boolean encrypt;
    public List<ScriptPackItem> sources;
    public String json;
}
