/*
 * Stand-in for the code-editor library io.github.rosemoe.editor, which no registry serves: finds
 * the query in the editor's text, as plain text or as a regular expression, and selects and marks
 * the match it goes to. Empty matches are skipped; an invalid expression finds nothing.
 */
package search;

import android.text.style.BackgroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import app.text.content.Content;
import io.github.rosemoe.editor.widget.CodeEditor;

public class CodeSearcher {
    private static final class MatchSpan extends BackgroundColorSpan {
        MatchSpan(int color) {
            super(color);
        }
    }

    private final CodeEditor editor;
    private String query;
    private boolean regex;

    public CodeSearcher(CodeEditor editor) {
        this.editor = editor;
    }

    /** Goes to the first match in the text. */
    public void search(String query) {
        this.query = query;
        select(find(0));
    }

    public void setRegex(boolean regex) {
        this.regex = regex;
    }

    /** The next match after the selection, from the top again after the last one. */
    public void gotoNext() {
        int[] match = find(editor.getSelectionEnd());
        select(match != null ? match : find(0));
    }

    /** The match before the selection, from the bottom again before the first one. */
    public void gotoLast() {
        int[] match = findBefore(editor.getSelectionStart());
        select(match != null ? match : findBefore(editor.getText().length() + 1));
    }

    /**
     * Replaces the first match from the selection start on and goes to the match after it. False
     * when there is none, so repeated calls replace each match once.
     */
    public boolean replace(String replacement) {
        int[] match = find(Math.max(0, editor.getSelectionStart()));
        if (match == null) return false;
        editor.getText().replace(match[0], match[1], replacement);
        int end = match[0] + replacement.length();
        int[] next = find(end);
        if (next != null) {
            select(next);
        } else {
            unmark();
            editor.setSelection(end);
        }
        return true;
    }

    public void stopSearch() {
        query = null;
        unmark();
    }

    private Matcher matcher() {
        if (query == null || query.isEmpty()) return null;
        try {
            return Pattern.compile(regex ? query : Pattern.quote(query)).matcher(editor.getText());
        } catch (PatternSyntaxException e) {
            return null;
        }
    }

    private int[] find(int from) {
        Matcher m = matcher();
        if (m == null) return null;
        for (int i = Math.max(0, from); i <= editor.getText().length() && m.find(i); i = m.start() + 1) {
            if (m.end() > m.start()) return new int[]{m.start(), m.end()};
        }
        return null;
    }

    private int[] findBefore(int before) {
        int[] last = null;
        for (int[] m = find(0); m != null && m[0] < before; m = find(m[0] + 1)) {
            last = m;
        }
        return last;
    }

    private void select(int[] match) {
        unmark();
        if (match == null) return;
        editor.getText().setSpan(new MatchSpan(editor.theme.selectedTextBackgroundColor), match[0], match[1], Content.SPAN_EXCLUSIVE_EXCLUSIVE);
        editor.setSelection(match[0], match[1]);
        editor.bringPointIntoView(match[0]);
    }

    private void unmark() {
        Content text = editor.getText();
        for (MatchSpan span : text.getSpans(0, text.length(), MatchSpan.class)) {
            text.removeSpan(span);
        }
    }
}
