package value;

import java.util.ArrayList;
import java.util.List;

import error.ParseException;
import lexer.Token;
import syntax.Operator;

/**
 * A text value. A name in braces, such as {name} or {map.key}, is replaced by that variable's
 * value when the script reads the text.
 */
public class StringValue extends BaseNode {
    private String value;

    public StringValue(String value) {
        this.value = value;
    }

    public static StringValue of(String value) {
        return new StringValue(value);
    }

    public static StringValue lex(String text) {
        return new StringValue(text);
    }

    public static StringValue parse(String text) {
        return new StringValue(text);
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Splits the text into literal pieces (type String) and names in braces (type Identification,
     * whose offsets cover the braces). Braces around anything but a name stay literal.
     */
    public List<Token> getTokens() throws ParseException {
        List<Token> tokens = new ArrayList<>();
        int literal = 0;
        for (int i = 0; i < value.length(); i++) {
            int close = value.indexOf('}', i + 1);
            if (value.charAt(i) != '{' || close < 0 || !isName(value.substring(i + 1, close))) {
                continue;
            }
            if (i > literal) {
                tokens.add(new Token(Operator.String, value.substring(literal, i), 0, literal, literal, i));
            }
            tokens.add(new Token(Operator.Identification, value.substring(i + 1, close), 0, i, i, close + 1));
            literal = close + 1;
            i = close;
        }
        if (literal < value.length()) {
            tokens.add(new Token(Operator.String, value.substring(literal), 0, literal, literal, value.length()));
        }
        return tokens;
    }

    private static boolean isName(String text) {
        for (char c : text.toCharArray()) {
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '.') {
                return false;
            }
        }
        return !text.isEmpty();
    }

    @Override
    public StringValue clone() {
        return new StringValue(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
