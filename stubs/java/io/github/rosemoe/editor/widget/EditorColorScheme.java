/*
 * Stand-in for the code-editor library io.github.rosemoe.editor, which no registry serves: the
 * editor's colours (CodeEditor.theme). The defaults are dark text on white. This editor paints the
 * background, the plain text and the selection with it; the token colours are read by the
 * language's highlighter.
 */
package io.github.rosemoe.editor.widget;

public class EditorColorScheme {
    public int wholeBackgroundColor = 0xFFFFFFFF;
    public int textNormalColor = 0xFF333333;
    public int lineNumberColor = 0xFF999999;
    public int lineNumberBackgroundColor = 0xFFF5F5F5;
    public int lineDividerColor = 0xFFE0E0E0;
    public int currentLineColor = 0x10000000;
    public int selectionInsertColor = 0xFF2196F3;
    public int selectedTextBackgroundColor = 0x552196F3;
    public int keywordColor = 0xFF0033B3;
    public int literalColor = 0xFF1750EB;
    public int stringColor = 0xFF067D17;
    public int operatorColor = 0xFF871094;
    public int functionNameColor = 0xFF00627A;
    public int commentColor = 0xFF8C8C8C;
    public int blockLineColor = 0xFFDDDDDD;
    public int blockLineCurrentColor = 0xFFAAAAAA;
    public int lineBlockLabelColor = 0xFFEEEEEE;
}
