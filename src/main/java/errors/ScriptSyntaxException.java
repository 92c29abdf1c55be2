/*
 * A ScriptException with the bare message, never prefixed with a line number.
 */
package errors;

public class ScriptSyntaxException extends ScriptException {
    public ScriptSyntaxException(String message) {
        super(message);
    }
}
