package com.evlanor.yichujifa.pro.script.pack;

/** A file a packed script uses (an image), by its original path. */
public class ScriptSourceItem {
    public String path;
}
