/*
 * Connects the script editor to CodeCompletionProvider for suggestions and SyntaxHighlighter for
 * coloring, leaving text unchanged and auto-indent off.
 */
package app.editor;

import language.CompletionSource;
import language.Highlighter;
import language.LanguageSupport;

public class ScriptEditorLanguage implements LanguageSupport {

    @Override
    public CompletionSource createCompletionProvider() {
        return new CodeCompletionProvider();
    }

    @Override
    public CharSequence normalizeText(CharSequence text) {
        return text;
    }

    @Override
    public boolean isAutoIndentEnabled() {
        return false;
    }

    @Override
    public int getIndentWidth(String text) {
        return 0;
    }

    @Override
    public boolean isIdentifierChar(char c) {
        // Dots and colons count as identifier characters, so a dotted name such as Math.ab stays
        // one identifier run.
        return Character.isJavaIdentifierPart(c) || c == '.' || c == ':';
    }

    @Override
    public Highlighter createHighlighter() {
        return new SyntaxHighlighter();
    }
}
