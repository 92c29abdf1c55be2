/*
 * Stand-in for the code-editor library io.github.rosemoe.editor, which no registry serves: turns
 * a character index of the text into its line and column.
 */
package app.text.content;

import app.text.model.CharPosition;

public interface Indexer {

    CharPosition getCharPosition(int index);
}
