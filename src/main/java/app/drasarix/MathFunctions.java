/*
 * Registers mathEval, which evaluates an arithmetic expression string through MathEvaluator and
 * returns the narrowest script number that holds the result exactly.
 */
package app.drasarix;

import app.model.item.NativeFunction;
import app.model.item.Node;
import app.model.item.ScriptContext;
import registry.FunctionRegistry;
import calc.MathEvaluator;
import value.DecimalValue;
import value.NumberParam;
import value.StringValue;

public class MathFunctions {


    public static void registerFunctions(FunctionRegistry registry) {
        //基础算数
        registry.register(new MathEvalFunction(), "mathEval", "数学运算");
    }

    public static class MathEvalFunction extends NativeFunction {
        @Override
        public Node evaluate(ScriptContext context, Node[] args) throws Exception {
            checkArgCount(args, 1);
            checkArgType(args[0], StringValue.class);
            double d = MathEvaluator.eval(((StringValue) args[0]).getValue());

            // Whole values too large for int become a long, e.g. 5e9 gives
            // NumberParam(5000000000). Infinity and 1e20 fail the equality check after the cast
            // and fall through.
            if (Math.abs(d) > Integer.MAX_VALUE) {
                long l = (long) d;
                if (l == d) {
                    return new NumberParam(l);
                }
            }

            // Whole values within int range, e.g. 3.0, become an int. Fractions such as 2.5, and
            // NaN, end up as a DecimalValue.
            if (Math.abs(d) <= Integer.MAX_VALUE) {
                int i = (int) d;
                if (i == d) {
                    return new NumberParam(i);
                }
            }
            return new DecimalValue(d);
        }

    }
}
