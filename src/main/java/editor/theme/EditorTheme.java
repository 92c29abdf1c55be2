package editor.theme;

import com.alibaba.fastjson.JSON;

import io.github.rosemoe.editor.widget.EditorColorScheme;

/**
 * A named colour scheme of the code editor. The one in use is global; it starts as the dark
 * built-in. Themes the user makes are stored as JSON of their colour fields.
 */
public class EditorTheme extends EditorColorScheme {
    private static EditorTheme current;

    private String name;

    public static EditorTheme getCurrent() {
        if (current == null) current = new DarkEditorTheme();
        return current;
    }

    public static void setCurrent(EditorTheme theme) {
        current = theme;
    }

    /** The colours come from json, the name from the argument. */
    public static EditorTheme fromJson(String name, String json) {
        EditorTheme theme = JSON.parseObject(json, EditorTheme.class);
        theme.setName(name);
        return theme;
    }

    public String toJson() {
        return JSON.toJSONString(this);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
