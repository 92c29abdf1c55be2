/*
 * Stand-in for the code-editor library io.github.rosemoe.editor, which no registry serves: the
 * editor's text. It is the Editable of the editor view itself, so changing it changes what the
 * view shows; lines are split at '\n' and counted from 0.
 */
package app.text.content;

import android.text.SpannableStringBuilder;

import app.text.model.CharPosition;

public class Content extends SpannableStringBuilder implements Indexer {
    private final Cursor cursor = new Cursor(this);

    public Content(CharSequence text) {
        super(text);
    }

    public Cursor getCursor() {
        return cursor;
    }

    public Indexer getIndexer() {
        return this;
    }

    public int getLineCount() {
        int count = 1;
        for (int i = 0; i < length(); i++) {
            if (charAt(i) == '\n') count++;
        }
        return count;
    }

    /** Index of the first character of the line; past the last line, the length of the text. */
    public int getLineStart(int line) {
        int index = 0;
        for (int l = 0; l < line; l++) {
            while (index < length() && charAt(index) != '\n') index++;
            if (index == length()) return index;
            index++;
        }
        return index;
    }

    /** Characters in the line, its '\n' not counted. */
    public int getColumnCount(int line) {
        int start = getLineStart(line);
        int end = start;
        while (end < length() && charAt(end) != '\n') end++;
        return end - start;
    }

    /** The column is kept inside the line. */
    public int getCharIndex(int line, int column) {
        return getLineStart(line) + Math.max(0, Math.min(column, getColumnCount(line)));
    }

    @Override
    public CharPosition getCharPosition(int index) {
        CharPosition position = new CharPosition();
        index = Math.max(0, Math.min(index, length()));
        position.index = index;
        for (int i = 0; i < index; i++) {
            if (charAt(i) == '\n') {
                position.line++;
                position.column = 0;
            } else {
                position.column++;
            }
        }
        return position;
    }
}
