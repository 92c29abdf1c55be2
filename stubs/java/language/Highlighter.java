/*
 * Stand-in for the code-editor library io.github.rosemoe.editor, which no registry serves: reads
 * the whole text and adds coloured spans, markers and blocks to the result. It stops early once
 * callback.shouldContinue() is false.
 */
package language;

import analysis.TextAnalysis;

public interface Highlighter {

    void highlight(CharSequence text, TextAnalysis.Result result, TextAnalysis.Task.Callback callback);
}
