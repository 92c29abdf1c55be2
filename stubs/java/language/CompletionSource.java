/*
 * Stand-in for the code-editor library io.github.rosemoe.editor, which no registry serves: gives
 * the completion items for the word before the cursor. analysis is the last highlighting result,
 * line the cursor's line.
 */
package language;

import java.util.List;

import analysis.TextAnalysis;
import app.text.model.Symbol;

public interface CompletionSource {

    List<Symbol> getAutoCompleteItems(String prefix, boolean identifier, TextAnalysis.Result analysis, int line);
}
