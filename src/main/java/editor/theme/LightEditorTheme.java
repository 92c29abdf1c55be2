package editor.theme;

/**
 * The built-in light theme "极简白": the editor's default colours, dark text on white.
 */
public class LightEditorTheme extends EditorTheme {

    public LightEditorTheme() {
        setName("极简白");
    }
}
