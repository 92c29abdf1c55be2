/*
 * Evaluates an arithmetic expression by recursive descent: sum calls product, product calls power,
 * and power calls unary. Each tighter level returns a value, and all levels share the cursor pos
 * over the text with its spaces removed. eval parses one sum and rejects any text left after it.
 */
package calc;

/** Evaluates arithmetic: numbers, + - * / %, ^ for powers, unary signs and parentheses. */
public class MathEvaluator {
    /**
     * Only ' ' is removed, so a tab stays in the text and stops the parse.
     */
    private final String text;
    private int pos;

    private MathEvaluator(String text) {
        this.text = text.replace(" ", "");
    }

    public static double eval(String expression) {
        MathEvaluator evaluator = new MathEvaluator(expression);
        double value = evaluator.sum();
        // Text that was not used means an error. For "2)", sum reads 2 and stops at ')', and pos 1
        // < 2 throws.
        if (evaluator.pos < evaluator.text.length()) {
            throw new IllegalArgumentException("错误的数学表达式：" + expression);
        }
        return value;
    }

    private boolean take(char c) {
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    /**
     * The loop makes + and - left-associative: "8-3-2" is (8-3)-2 = 3.
     */
    private double sum() {
        double value = product();
        while (true) {
            if (take('+')) value += product();
            else if (take('-')) value -= product();
            else return value;
        }
    }

    private double product() {
        double value = power();
        while (true) {
            if (take('*')) value *= power();
            else if (take('/')) value /= power();
            else if (take('%')) value %= power();
            else return value;
        }
    }

    private double power() {
        double base = unary();
        // The recursion on the right makes ^ right-associative: "2^3^2" is 2^9 = 512. A sign binds
        // tighter, so "-2^2" is (-2)^2 = 4.
        return take('^') ? Math.pow(base, power()) : base;
    }

    private double unary() {
        if (take('-')) return -unary();
        if (take('+')) return unary();
        if (take('(')) {
            double value = sum();
            if (!take(')')) throw new IllegalArgumentException("未闭合的括号 ()");
            return value;
        }
        int start = pos;
        // Takes a run of digits and dots; a run like "1.2.3" makes parseDouble throw
        // NumberFormatException.
        while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
            pos++;
        }
        // No digits here means a missing operand, as in "2+" or an empty text.
        if (start == pos) throw new IllegalArgumentException("错误的数学表达式：" + text);
        return Double.parseDouble(text.substring(start, pos));
    }
}
