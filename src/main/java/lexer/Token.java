package lexer;

import syntax.Operator;

/**
 * A piece of script text: its type, its text, its line and column, and its start and end offsets.
 */
public class Token {
    private Operator type;
    private final StringBuilder text;
    private final int line;
    private final int column;
    private final int start;
    private int end;

    public Token(Operator type, String text, int line, int column, int start, int end) {
        this.type = type;
        this.text = new StringBuilder(text);
        this.line = line;
        this.column = column;
        this.start = start;
        this.end = end;
    }

    public Operator getType() {
        return type;
    }

    public void setType(Operator type) {
        this.type = type;
    }

    public String getText() {
        return text.toString();
    }

    public String getValue() {
        return getText();
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getLength() {
        return end - start;
    }

    public char getFirstChar() {
        return text.charAt(0);
    }

    /** Adds a character at the end of the text, one offset further. */
    public void append(char c) {
        text.append(c);
        end++;
    }

    @Override
    public String toString() {
        return getText();
    }
}
