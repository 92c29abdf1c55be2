/*
 * Stand-in for the code-editor library io.github.rosemoe.editor, which no registry serves: what a
 * Highlighter fills in. The editor paints each span and marker over the text.
 */
package analysis;

import java.util.ArrayList;
import java.util.List;

import app.text.model.Bounds;
import app.text.model.Marker;

public final class TextAnalysis {

    /** Characters start (inclusive) to end (exclusive) of the text in one colour. */
    public static final class Span {
        public final int start;
        public final int end;
        public final int color;

        public Span(int start, int end, int color) {
            this.start = start;
            this.end = end;
            this.color = color;
        }

        @Override
        public String toString() {
            return "[" + start + "," + end + "," + Integer.toHexString(color) + "]";
        }
    }

    public static final class Result {
        private final List<Span> spans = new ArrayList<>();
        private final List<Marker> markers = new ArrayList<>();
        /** Foldable blocks: left/top = start line/column, right/bottom = end line/column. */
        public List<Bounds> blocks = new ArrayList<>();

        /**
         * A token on one line: index is its first character in the text, and it ends at
         * endColumn of its line.
         */
        public void addSpan(int index, int line, int column, int endColumn, int color) {
            spans.add(new Span(index, index + endColumn - column, color));
        }

        /**
         * A token that names a colour: id is its first character in the text, length its number
         * of characters, flags its text colour and weight the colour it names.
         */
        public void addMarker(Marker marker) {
            markers.add(marker);
        }

        public Bounds obtainBlock() {
            return new Bounds();
        }

        public void addBlock(Bounds block) {
            blocks.add(block);
        }

        public List<Span> getSpans() {
            return spans;
        }

        public List<Marker> getMarkers() {
            return markers;
        }
    }

    public static final class Task {
        public interface Callback {
            boolean shouldContinue();
        }
    }
}
