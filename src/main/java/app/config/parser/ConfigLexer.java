package app.config.parser;

import java.util.ArrayList;
import java.util.List;

import script.Keyword;
import syntax.Operator;
import lexer.Token;

import error.ParseException;

public class ConfigLexer {
    private int pos = 0;
    private int line = 0;
    private int column = 0;
    private char[] source;
    private List<Token> tokens = new ArrayList<Token>();

    public ConfigLexer(String source) {
        this.source = source.toCharArray();
    }
    
    private char currentChar() {
        return this.source[this.pos];
    }

    private void advance() {
        this.pos++;
        column++;
    }

    private void newLine() {
        this.line++;
        column = 0;
    }
    private Token readComment()
            throws ParseException {
        int start = this.pos - 1;
        int c = column - 1;
        StringBuilder sb = new StringBuilder();
        while (!isAtEnd()) {
            char currentChar = currentChar();
            advance();
            if (currentChar == '\\') {
                if (currentChar() == 'n') {
                    sb.append("\n");
                    advance();
                    continue;
                }
            } else {
                if (currentChar == '\n')
                    break;
            }
            sb.append(currentChar);
        }
        return new Token(Operator.Comment, sb.toString(), line, c, start, start + sb.length() + 1);

    }

    private void readConfigLine() throws ParseException {
        int start = this.pos - 1;
        int c = column - 1;
        StringBuilder sb = new StringBuilder();
        Token key = null;
        while (!isAtEnd()) {
            char currentChar = currentChar();
            advance();
            if (currentChar == '\\') {
                if (currentChar() == 'n') {
                    sb.append("\n");
                    advance();
                    continue;
                }
            } else if (currentChar == ' ' && key == null) {
                key = new Token(Operator.Config, sb.toString(), line, c, start, start + sb.length() + 1);
                tokens.add(key);
                sb = new StringBuilder();
                continue;
            } else if (currentChar == '\n') {
                break;
            }
            sb.append(currentChar);
        }
        if (key == null)
            tokens.add(new Token(Operator.Config, sb.toString(), line, c, start, start + sb.length() + 1));
        else
            tokens.add(new Token(Operator.Identification, sb.toString(), line, c, start, start + sb.length() + 1));
        newLine();
    }

    // Escape sequences are kept in their written form
    private Token readString()
            throws ParseException {
        int begin = this.pos - 1;
        int c = column - 1;
        StringBuilder sb = new StringBuilder();
        while (!isAtEnd()) {
            char currentChar = currentChar();
            advance();
            if (currentChar == '\\') {
                char nc = currentChar();
                if (nc == '"') {
                    sb.append("\\\"");
                } else if (nc == '\\') {
                    sb.append("\\\\");
                } else if (nc == 'n') {
                    sb.append("\\n");
                } else {
                    throw new ParseException("错误的字符串:" + nc, line,
                            new Token(Operator.String, sb.toString(), line, c, pos, begin + sb.length() + 1));
                }
                advance();
                continue;
            }
            if (currentChar == '"') {
                return new Token(Operator.String, sb.toString(), line, c, begin, begin + sb.length() + 2);
            }
            if (currentChar == '\n') {
                throw new ParseException("没有闭合的字符串", line,
                        new Token(Operator.String, sb.toString(), line, c, begin, begin + sb.length() + 1));
            }
            sb.append(currentChar);
        }
        throw new ParseException("没有闭合的字符串", line,
                new Token(Operator.String, sb.toString(), line, c, begin, begin + sb.length() + 1));

    }

    private void readDirectives() throws ParseException {
        while (!isAtEnd()) {

            char currentChar = currentChar();
            if (currentChar == '@') {
                advance();
                readConfigLine();
                continue;
            }
            break;
        }
    }

    public boolean isBooleanLiteral(Token token) {
        return (token.getText().equals(Keyword.get(2)) || token.getText().equals(Keyword.get(1)));
    }

    public boolean isInteger(Token token) {
        try {
            Integer.parseInt(token.getText());
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    public boolean isAtEnd() {
        return (this.pos >= this.source.length);
    }

    public boolean isOperator(Token token) {
        return (token.getType() == Operator.Add || token.getType() == Operator.Comma
                || token.getType() == Operator.Reduce || token.getType() == Operator.Ride
                || token.getType() == Operator.Except || token.getType() == Operator.Assign
                || token.getType() == Operator.Hyphen || token.getType() == Operator.LeftPar
                || token.getType() == Operator.RightPar || token.getType() == Operator.Equals
                || token.getType() == Operator.Greater || token.getType() == Operator.GreaterOrEqual
                || token.getType() == Operator.Less || token.getType() == Operator.LessOrEqual
                || token.getType() == Operator.NotEquals);
    }

    public boolean resolveKeyword(Token token) {
        Operator type = null;
        if (token.getText().equals(Keyword.get(9))) {
            type = Operator.While;
        } else if (token.getText().equals(Keyword.get(10))) {
            type = Operator.EndWhile;
        } else if (token.getText().equals(Keyword.get(0))) {
            type = Operator.Var;
        } else if (token.getText().equals(Keyword.get(4))) {
            type = Operator.If;
        } else if (token.getText().equals(Keyword.get(6))) {
            type = Operator.Else;
        } else if (token.getText().equals(Keyword.get(14))) {
            type = Operator.Sub;
        } else if (token.getText().equals(Keyword.get(13))) {
            type = Operator.EndSub;
        } else if (token.getText().equals(Keyword.get(5))) {
            type = Operator.Then;
        } else if (token.getText().equals(Keyword.get(7))) {
            type = Operator.EndIf;
        } else if (token.getText().equals(Keyword.get(8))) {
            type = Operator.ElseIf;
        } else if (token.getText().equals(Keyword.get(12))) {
            type = Operator.For;
        } else if (token.getText().equals(Keyword.get(11))) {
            type = Operator.EndFor;
        } else if (token.getText().equals(Keyword.get(15))) {
            type = Operator.And;
        } else if (token.getText().equals(Keyword.get(16))) {
            type = Operator.Or;
        } else if (token.getText().equals(Keyword.get(17))) {
            type = Operator.Break;
        } else if (token.getText().equals(Keyword.get(18))) {
            type = Operator.Return;
        } else if (token.getText().equals(Keyword.get(19))) {
            type = Operator.Export;
        } else {
            return false;
        }

        token.setType(type);
        return true;
    }

    public boolean isLong(Token token) {
        try {
            Long.parseLong(token.getText());
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    public Token nextToken() throws ParseException {
        Token lastToken = null;
        while (!isAtEnd()) {
            char currentChar = currentChar();
            switch (currentChar) {
                case ' ':
                case '\t':
                case '\u000b':
                case '\r':
                case '\f':
                    advance();
                    if (lastToken == null)
                        continue;
                    return lastToken;

                case '\n':
                    advance();
                    newLine();
                    if (lastToken == null)
                        continue;
                    return lastToken;

                case '@':
                    if (this.pos != 0)
                        throw new ParseException("配置语句必须在顶部", line, null);
                    readDirectives();
                    return null;

                case '\'':
                    if (lastToken != null)
                        return lastToken;
                    advance();
                    Token comment = readComment();
                    newLine();
                    return comment;

                case '.':
                    if (lastToken != null)
                        return lastToken;
                    advance();
                    return new Token(Operator.Point, ".", line, column - 1, this.pos - 1, this.pos);

                case '+':
                    if (lastToken != null)
                        return lastToken;
                    advance();
                    return new Token(Operator.Add, "+", line, column - 1, this.pos - 1, this.pos);

                case '-':
                    if (lastToken != null)
                        return lastToken;
                    advance();
                    return new Token(Operator.Reduce, "-", line, column - 1, this.pos - 1, this.pos);

                case '*':
                    if (lastToken != null)
                        return lastToken;
                    advance();
                    return new Token(Operator.Ride, "*", line, column - 1, this.pos - 1, this.pos);
                case '/':
                    if (lastToken != null)
                        return lastToken;
                    advance();
                    return new Token(Operator.Except, "/", line, column - 1, this.pos - 1, this.pos);

                case '>':
                    if (lastToken != null)
                        return lastToken;
                    advance();
                    if (currentChar() == '=') {
                        advance();
                        return new Token(Operator.GreaterOrEqual, ">=", line, column - 2, this.pos - 2, this.pos);
                    }
                    return new Token(Operator.Greater, ">", line, column - 1, this.pos - 1, this.pos);
                case '<':
                    if (lastToken != null)
                        return lastToken;
                    advance();
                    if (currentChar() == '=') {
                        advance();
                        return new Token(Operator.LessOrEqual, "<=", line, column - 2, this.pos - 2, this.pos);
                    }
                    if (currentChar() == '>') {
                        advance();
                        return new Token(Operator.NotEquals, "<>", line, column - 2, this.pos - 2, this.pos);
                    }
                    return new Token(Operator.Less, "<", line, column - 1, this.pos - 1, this.pos);

                case '=':
                    if (lastToken != null)
                        return lastToken;
                    advance();
                    return new Token(Operator.Assign, "=", line, column - 1, this.pos - 1, this.pos);
                case '"':
                    if (lastToken != null)
                        return lastToken;
                    advance();
                    return readString();

                case '&':
                    if (lastToken != null)
                        return lastToken;
                    advance();
                    return new Token(Operator.Hyphen, "&", line, column - 1, this.pos - 1, this.pos);
                case '(':
                    if (lastToken != null)
                        return lastToken;
                    advance();
                    return new Token(Operator.LeftPar, "(", line, column - 1, this.pos - 1, this.pos);

                case ')':
                    if (lastToken != null)
                        return lastToken;
                    advance();
                    return new Token(Operator.RightPar, ")", line, column - 1, this.pos - 1, this.pos);
                case ',':
                    if (lastToken != null)
                        return lastToken;
                    advance();
                    return new Token(Operator.Comma, ",", line, column - 1, this.pos - 1, this.pos);

                case '[':
                    if (lastToken != null)
                        return lastToken;
                    advance();
                    return new Token(Operator.Bracket_Left, "[", line, column - 1, this.pos - 1, this.pos);

                case ']':
                    if (lastToken != null)
                        return lastToken;
                    advance();
                    return new Token(Operator.Bracket_Right, "]", line, column - 1, this.pos - 1, this.pos);

                case '{':
                    if (lastToken != null)
                        return lastToken;
                    advance();
                    return new Token(Operator.Braces_Left, "{", line, column - 1, this.pos - 1, this.pos);

                case '}':
                    if (lastToken != null)
                        return lastToken;
                    advance();
                    return new Token(Operator.Braces_Right, "}", line, column - 1, this.pos - 1, this.pos);
                case ':':
                    if (lastToken != null)
                        return lastToken;
                    advance();
                    return new Token(Operator.Colon, ":", line, column - 1, this.pos - 1, this.pos);
                default:
                    if (lastToken == null) {
                        lastToken = new Token(Operator.Identification, "", line, column, this.pos, this.pos);
                    }

                    lastToken.append(currentChar);
                    advance();
                    break;
            }
        }
        return lastToken;
    }

    public boolean isNullLiteral(Token token) {
        if (token.getText().equals(Keyword.get(3)))
            return true;
        return false;
    }

    public List<Token> tokenize() throws ParseException {
        this.tokens.clear();
        while (!isAtEnd()) {
            Token token = nextToken();
            if (token != null) {
                classifyToken(token);
                this.tokens.add(token);
            }
        }
        return this.tokens;
    }

    public void classifyToken(Token token) throws ParseException {
        if (token.getType() == Operator.Identification) {
            if (resolveKeyword(token))
                return;
            if (token.getFirstChar() >= '0' && token.getFirstChar() <= '9') {
                if (!isLong(token))
                    throw new ParseException("错误的标识：" + token.getText(), token.getLine(), token);
                token.setType(Operator.Number);
            }
            if (isBooleanLiteral(token))
                token.setType(Operator.Boolean);
            if (isNullLiteral(token))
                token.setType(Operator.Null);
        }
    }
}
