/*
 * Parses a small arithmetic string into a tree of nodes and prints that tree back. tokenize splits
 * the text into symbol and word tokens. parseExpression then consumes that list from the front and
 * builds left-leaning BinaryExpr nodes, and parseOperand cuts out one operand for the right side
 * of each operator. Operators group left to right, except that a + or - folds any * or / that
 * follows into its right operand, so those bind tighter. All parse steps remove tokens from one
 * shared list, and a ")" is pushed back so that the call which opened the bracket can consume it.
 */
package app.model.item;

import java.util.ArrayList;
import java.util.List;

import errors.ScriptException2;
import syntax.Operator;
import value.DecimalValue;
import value.NumberParam;

public class BinaryExpr extends Node {
    /**
     * Set by the bracket branch of parseExpression when this node was written inside ( ), so that
     * toString wraps it in brackets again.
     */
    public boolean parenthesized = false;
    /**
     * When true, toString prefixes a minus sign and clone copies the flag.
     */
    public boolean negated = false;
    public Operator operator;

    /**
     * Either operand may itself be a BinaryExpr, which is how chains such as 1 - 2 - 3 nest as ((1
     * - 2) - 3).
     */
    public Node left;
    public Node right;

    public BinaryExpr(Operator op, Node left, Node right) {
        operator = op;
        this.left = left;
        this.right = right;
    }

    /**
     * Maps a one-character token to its Operator. Any other token, including a longer one, throws
     * NumberFormatException.
     */
    private static Operator parseOperator(String token) {
        if (token.length() == 1) {
            if (token.charAt(0) == '+') {
                return Operator.Add;
            } else if (token.charAt(0) == '-') {
                return Operator.Reduce;
            } else if (token.charAt(0) == '*') {
                return Operator.Ride;
            } else if (token.charAt(0) == '/') {
                return Operator.Except;
            }
        }
        throw new NumberFormatException("未知的运算符号：" + token);
    }

    /**
     * Looks only at the first character and accepts only ASCII 0 to 9. An empty string makes
     * charAt throw, and parse turns that into the default value.
     */
    private static boolean startsWithDigit(String str) {
        return str.charAt(0) >= '0' && str.charAt(0) <= '9';
    }

    /**
     * Removes one operand from the front of the list and parses it: a bracketed group, an
     * optionally negated number or decimal, or a name with its dotted part.
     */
    private static Node parseOperand(ArrayList<String> tokens) {
        // end counts how many leading tokens make up the operand. A leading "-" is taken as part
        // of it, so "-" "3" stays together.
        int end = tokens.size() > 0 && tokens.get(0).equals("-") ? 1 : 0;
        // A bracket group runs to its matching ")" by counting depth. For ( 1 + ( 2 ) ) * 4 the
        // depth goes 1, 2, 1, 0, so the group ends before the "*".
        if (end < tokens.size() && tokens.get(end).equals("(")) {
            int depth = 0;
            do {
                if (tokens.get(end).equals("(")) {
                    depth++;
                } else if (tokens.get(end).equals(")")) {
                    depth--;
                }
                end++;
            } while (depth > 0 && end < tokens.size());
        } else {
            end++;
            // Takes a word plus any ". word" pairs. This keeps "a" "." "b" as one name and also
            // keeps "3" "." "14" as one decimal.
            while (end + 1 < tokens.size() && tokens.get(end).equals(".")) {
                end += 2;
            }
        }
        // Clamps end to the list size. The else branch can overshoot, for example on an empty list
        // or a lone "-", which leaves end at 1 or 2.
        end = Math.min(end, tokens.size());
        ArrayList<String> operand = new ArrayList<>(tokens.subList(0, end));
        // Clearing the sublist removes the operand from the caller's list, so the caller continues
        // at the next operator.
        tokens.subList(0, end).clear();
        // The operand is parsed on its own copy, so it cannot reach into the caller's remaining
        // tokens.
        return parseExpression(operand);
    }

    /**
     * Entry point. It needs no setup, because all state lives in the token list it builds.
     */
    public static Node parse(String input) {
        try {
            ArrayList<String> tokens = tokenize(input);
            return parseExpression(tokens);
        } catch (Exception e) {
            // Any Exception raised while tokenizing or parsing, such as an unknown symbol, an
            // unclosed bracket or empty input, yields NumberParam.DEFAULT instead of propagating.
            return NumberParam.DEFAULT;
        }
    }

    /**
     * Takes the first token to choose a branch: a bracket group, a number or decimal, a leading
     * minus, or a name. It then reads operator and operand pairs until the tokens run out or a ")"
     * is reached.
     */
    private static Node parseExpression(ArrayList<String> tokens) {
        if (tokens.size() == 0) {
            throw new NumberFormatException("错误的表达式: 空");
        }
        String first = tokens.remove(0);

        // ( 数学表达式 )
        if (first.length() == 1 && first.charAt(0) == '(') {
            // The inner call stops at the first ")" it sees at its own level and leaves that token
            // in the list, so the check below can find it.
            Node left = parseExpression(tokens);
            if (tokens.size() == 0 || tokens.get(0).length() != 1 || tokens.get(0).charAt(0) != ')') {
                throw new ScriptException2("未闭合的括号 ()");
            } else {
                tokens.remove(0);
                // Only a BinaryExpr records its brackets. A bracketed single value such as (5)
                // comes back as the value itself.
                if (left instanceof BinaryExpr) {
                    ((BinaryExpr) left).parenthesized = true;
                }
                // Operators that follow the closing bracket continue the expression, as in (1 + 2)
                // * 3.
                while (tokens.size() > 0) {
                    String op = tokens.remove(0);
                    if (op.length() == 1 && (op.charAt(0) == '+' || op.charAt(0) == '-' || op.charAt(0) == '*' || op.charAt(0) == '/')) {
                        // 运算符
                        Node right = parseOperand(tokens);
                        // The right operand is a single operand, so it stops before a * or /.
                        // Those operators are folded into it here, e.g. 1 +
                        // 2.5 * 3 becomes 1 + (2.5 * 3).
                        if (op.charAt(0) == '+' || op.charAt(0) == '-') {
                            // 判断下一个运算符是不是 *
                            while (tokens.size() > 0) {
                                String next = tokens.remove(0);
                                if (next.length() != 1 || next.charAt(0) != '*' && next.charAt(0) != '/') {
                                    // A token that is not * or / is put back, so the outer loop
                                    // sees it as its next operator.
                                    tokens.add(0, next);
                                    break;
                                } else {
                                    String _op = next;
                                    Node _right = parseOperand(tokens);
                                    right = new BinaryExpr(parseOperator(_op), right, _right);
                                }
                            }
                        }
                        left = new BinaryExpr(parseOperator(op), left, right);
                    } else {
                        // A ")" ends this level. It is put back so the enclosing bracket branch
                        // can consume and check it.
                        if (op.length() == 1 && op.charAt(0) == ')') {
                            tokens.add(0, op);
                            break;
                        } else {
                            throw new NumberFormatException("错误的数学表达式符号：" + op);
                        }
                    }
                }
            }
            return left;
        } else if (startsWithDigit(first)) {
            // 看看是不是小数
            Node left = null;
            // "3.14" arrives as "3", ".", "14", so a "." right after the digits starts a decimal.
            if (tokens.size() > 0 && tokens.get(0).length() == 1 && tokens.get(0).charAt(0) == '.') {
                // Digits, ".", digits form one decimal, e.g. "3" "." "14" gives 3.14. It then
                // reads on like a whole number.
                tokens.remove(0);
                // "3." at the end of the input, or "3.x", is rejected rather than read as a whole
                // number.
                if (tokens.size() <= 0) {
                    throw new NumberFormatException("错误的小数表达式:" + first + ".");
                } else if (!startsWithDigit(tokens.get(0))) {
                    throw new NumberFormatException("错误的小数表达式:" + first + "." + tokens.get(0));
                } else {
                    String last = tokens.remove(0);
                    left = new DecimalValue(first + "." + last);
                }
            }

            // 数字
            if (left == null) {
                left = new NumberParam(first);
            }
            // Same operator loop as in the bracket branch: each + or - takes one operand plus any
            // * or / chain after it.
            while (tokens.size() > 0) {
                String op = tokens.remove(0);
                if (op.length() == 1 && (op.charAt(0) == '+' || op.charAt(0) == '-' || op.charAt(0) == '*' || op.charAt(0) == '/')) {
                    // 运算符
                    Node right = parseOperand(tokens);
                    if (op.charAt(0) == '+' || op.charAt(0) == '-') {
                        // 判断下一个运算符是不是 *
                        while (tokens.size() > 0) {
                            String next = tokens.remove(0);
                            if (next.length() != 1 || next.charAt(0) != '*' && next.charAt(0) != '/') {
                                tokens.add(0, next);
                                break;
                            } else {
                                String _op = next;
                                Node _right = parseOperand(tokens);
                                right = new BinaryExpr(parseOperator(_op), right, _right);
                            }
                        }
                    }
                    left = new BinaryExpr(parseOperator(op), left, right);
                } else {
                    if (op.length() == 1 && op.charAt(0) == ')') {
                        tokens.add(0, op);
                        break;
                    } else {
                        throw new NumberFormatException("错误的数学表达式符号：" + op);
                    }
                }
            }
            return left;
        } else if (first.length() == 1 && first.charAt(0) == '-') {
            // 负数？
            if (tokens.size() > 0 && startsWithDigit(tokens.get(0))) {
                // Only a digit may follow a leading minus. The parsed result must be a bare number
                // or decimal, which is then negated in place, so "-3" works but "-3 + 1" parses to
                // a BinaryExpr and throws.
                Node statement = parseExpression(tokens);
                if (statement instanceof NumberParam) {
                    NumberParam num = (NumberParam) statement;
                    // The whole-number case is negated through its long value.
                    num.setValue(-num.getValue().longValue());
                    return statement;
                } else if (statement instanceof DecimalValue) {
                    DecimalValue dec = (DecimalValue) statement;
                    dec.setValue(-dec.getValue());
                    return statement;
                } else {
                    throw new NumberFormatException("错误的表达式语句");
                }
            } else {
                throw new NumberFormatException("错误的表达式语句");
            }
        } else {
            List<String> fullName = new ArrayList<>();
            // Collects a dotted name. For "a.b", fullName becomes [a] and first becomes "b". A "."
            // with nothing after it throws.
            while (tokens.size() > 0 && tokens.get(0).length() == 1 && tokens.get(0).charAt(0) == '.') {
                fullName.add(first);
                tokens.remove(0);
                if (tokens.size() == 0) {
                    throw new NumberFormatException("此处缺少语句");
                } else {
                    first = tokens.remove(0);
                }
            }
            // Two or more dotted prefixes, as in a.b.c, are rejected.
            if (fullName.size() > 1) {
                throw new NumberFormatException("不支持的语法，只支持  xxx.xxx  不支持  xxx.xxx.xxx");
            } else if (tokens.size() > 0 && first.length() == 1 && first.charAt(0) == '(') {
                throw new NumberFormatException("错误的表达式，不允许含有方法");
            }
            // The last part becomes the name and the earlier part becomes the prefix list, so
            // "a.b" gives name "b" with parts [a].
            Node left = new MemberRef(first).setParts(fullName);
            // If the next token is not an arithmetic operator, such as a ")", the name is returned
            // at once and that token stays in the list.
            if (tokens.size() > 0 && (tokens.get(0).length() != 1 || tokens.get(0).charAt(0) != '+'
                    && tokens.get(0).charAt(0) != '-' && tokens.get(0).charAt(0) != '*' && tokens.get(0).charAt(0) != '/')) {
                return left;
            } else {
                while (tokens.size() > 0) {
                    String op = tokens.remove(0);
                    if (op.length() == 1 && (op.charAt(0) == '+' || op.charAt(0) == '-' || op.charAt(0) == '*' || op.charAt(0) == '/')) {
                        // 运算符
                        Node right = parseOperand(tokens);
                        if (op.charAt(0) == '+' || op.charAt(0) == '-') {
                            // 判断下一个运算符是不是 *
                            while (tokens.size() > 0) {
                                String next = tokens.remove(0);
                                if (next.length() != 1 || next.charAt(0) != '*' && next.charAt(0) != '/') {
                                    tokens.add(0, next);
                                    break;
                                } else {
                                    try {
                                        String _op = next;
                                        Node _right = parseOperand(tokens);
                                        right = new BinaryExpr(parseOperator(_op), right, _right);
                                    } finally {
                                        // nothing...
                                    }
                                }
                            }
                        }
                        left = new BinaryExpr(parseOperator(op), left, right);
                    } else {
                        if (op.length() == 1 && op.charAt(0) == ')') {
                            tokens.add(0, op);
                            break;
                        } else {
                            throw new NumberFormatException("错误的数学表达式符号：" + op);
                        }
                    }
                }
                return left;
            }
        }
    }

    /**
     * Splits the input on spaces and on the seven symbols ( ) . + - * /. Each symbol becomes its
     * own token, and any other run of characters builds one word. For example, "x.y+12*(3-1)"
     * gives x . y + 12 * ( 3 - 1 ).
     */
    private static ArrayList<String> tokenize(String input) {
        char[] cs = input.toCharArray();
        ArrayList<String> tokens = new ArrayList<>();
        StringBuilder token = null;
        for (int i = 0; i < cs.length; i++) {
            char c = cs[i];
            switch (c) {
                // A space only ends the current word. Repeated spaces add nothing.
                case ' ':
                    if (token != null) {
                        tokens.add(token.toString());
                    }
                    token = null;
                    break;
                case '(':
                    if (token != null) {
                        tokens.add(token.toString());
                    }
                    tokens.add("(");
                    token = null;
                    break;
                case ')':
                    if (token != null) {
                        tokens.add(token.toString());
                    }
                    tokens.add(")");
                    token = null;
                    break;
                case '.':
                    if (token != null) {
                        tokens.add(token.toString());
                    }
                    tokens.add(".");
                    token = null;
                    break;
                case '+':
                    if (token != null) {
                        tokens.add(token.toString());
                    }
                    tokens.add("+");
                    token = null;
                    break;
                case '-':
                    if (token != null) {
                        tokens.add(token.toString());
                    }
                    tokens.add("-");
                    token = null;
                    break;
                case '*':
                    if (token != null) {
                        tokens.add(token.toString());
                    }
                    tokens.add("*");
                    token = null;
                    break;
                case '/':
                    if (token != null) {
                        tokens.add(token.toString());
                    }
                    tokens.add("/");
                    token = null;
                    break;
                // Any character that is not a space or a listed symbol, including tabs and
                // letters, is appended to the current word.
                default:
                    if (token == null) {
                        token = new StringBuilder();
                    }
                    token.append(c);
                    break;
            }
        }
        // Flushes the last word when the input does not end with a symbol or space.
        if (token != null) {
            tokens.add(token.toString());
        }
        return tokens;
    }

    /**
     * Maps the four arithmetic operators back to their symbols. Any other Operator prints through
     * its own toString.
     */
    private String operatorSymbol() {
        switch (operator) {
            case Add:
                return "+";
            case Reduce:
                return "-";
            case Except:
                return "/";
            case Ride:
                return  "*";
            default:
                return operator.toString();
        }

    }

    @Override
    public Node clone() {
        // Clones both operands, so the copy shares no child that overrides clone. The two flags
        // are copied as well.
        BinaryExpr expr = new BinaryExpr(operator, left.clone(), right.clone());
        expr.parenthesized = parenthesized;
        expr.negated = negated;
        return expr;
    }

    @Override
    public String toString() {
        // Prints with spaces around the symbol. A bracketed 1 + 2 prints as "(1 + 2)", and nested
        // children print through their own toString.
        return (negated ? "-" : "") + (parenthesized ? "(" : "") + (left) + " " + operatorSymbol() + " " +
                right + "" + (parenthesized ? ")" : "");
    }
}
