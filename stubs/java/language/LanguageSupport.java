/*
 * Stand-in for the code-editor library io.github.rosemoe.editor, which no registry serves: what a
 * language gives the editor (CodeEditor.setEditorLanguage). The editor colours the text with the
 * highlighter, offers completion for the word before the cursor (a run of identifier chars), and
 * formats with normalizeText.
 */
package language;

public interface LanguageSupport {

    CompletionSource createCompletionProvider();

    /** The formatted text (CodeEditor.formatCode). */
    CharSequence normalizeText(CharSequence text);

    boolean isAutoIndentEnabled();

    int getIndentWidth(String text);

    boolean isIdentifierChar(char c);

    Highlighter createHighlighter();
}
