package errors;

import lexer.Token;
import lexer.TokenGroup;

/**
 * A script that cannot be parsed. Where the line is known, the message starts with it.
 */
public class ScriptException extends Exception {

    public ScriptException(String message) {
        super(message);
    }

    public ScriptException(String message, TokenGroup group) {
        super(group == null ? message : ScriptException2.atLine(message, group.getLine()));
    }

    public ScriptException(String message, Token token) {
        super(token == null ? message : ScriptException2.atLine(message, token.getLine()));
    }
}
