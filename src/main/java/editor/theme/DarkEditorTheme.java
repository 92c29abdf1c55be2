/*
 * Sets the dark theme's name and fills the inherited colour fields with fixed ARGB values; the
 * leading FF byte makes each colour fully opaque.
 */
package editor.theme;

/**
 * The built-in dark theme "炫酷黑": light text on near-black.
 */
public class DarkEditorTheme extends EditorTheme {

    public DarkEditorTheme() {
        setName("炫酷黑");
        // The whole background and the line-number gutter share one colour, so the gutter does not
        // stand apart from the text.
        wholeBackgroundColor = 0xFF1E1F22;
        textNormalColor = 0xFFBCBEC4;
        lineNumberColor = 0xFF6F737A;
        lineNumberBackgroundColor = 0xFF1E1F22;
        lineDividerColor = 0xFF393B40;
        currentLineColor = 0xFF26282E;
        selectionInsertColor = 0xFFCED0D6;
        selectedTextBackgroundColor = 0xFF214283;
        keywordColor = 0xFFCF8E6D;
        literalColor = 0xFF2AACB8;
        stringColor = 0xFF6AAB73;
        operatorColor = 0xFFBCBEC4;
        functionNameColor = 0xFF56A8F5;
        commentColor = 0xFF7A7E85;
        blockLineColor = 0xFF393B40;
        blockLineCurrentColor = 0xFF6F737A;
        lineBlockLabelColor = 0xFF2B2D30;
    }
}
