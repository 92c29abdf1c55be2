/*
 * Walks one line's tokens with a cursor. peek and take throw a ScriptException once the cursor is
 * past the end. advance and stepBack move the cursor without any check, which lets a parser look
 * one token ahead and then undo it.
 */
package lexer;

import java.util.List;

import errors.ScriptException;

/**
 * The tokens of one source line, read from the front.
 */
public class TokenGroup {
    private final List<Token> tokens;
    private final int line;
    private int pos = 0;

    public TokenGroup(List<Token> tokens, int line) {
        this.tokens = tokens;
        this.line = line;
    }

    public boolean isEmpty() {
        return pos >= tokens.size();
    }

    public Token peek() throws ScriptException {
        if (isEmpty()) {
            throw new ScriptException("此处缺少语句", this);
        }
        return tokens.get(pos);
    }

    public void advance() {
        pos++;
    }

    public Token take() throws ScriptException {
        Token token = peek();
        advance();
        return token;
    }

    public void stepBack() {
        pos--;
    }

    public int getLine() {
        return line;
    }
}
