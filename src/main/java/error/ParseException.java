package error;

import lexer.Token;

/**
 * Script text that the lexer cannot split into tokens.
 */
public class ParseException extends Exception {

    public ParseException(String message, int line, Token token) {
        super("第" + (line + 1) + "行：" + message);
    }
}
