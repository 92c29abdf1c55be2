package errors;

/**
 * An error while a script runs.
 */
public class ScriptException2 extends RuntimeException {

    public ScriptException2(String message) {
        super(message);
    }

    public ScriptException2(String message, int line) {
        super(atLine(message, line));
    }

    /** Lines count from 0 in the lexer and from 1 for the reader. */
    static String atLine(String message, int line) {
        return "第" + (line + 1) + "行：" + message;
    }
}
