/*
 * Registers the script's text functions. Most read their arguments through NativeFunction helpers
 * such as getStringArg and do the work with String, Pattern or TextUtils. They wrap the result as
 * a StringValue, NumberParam or ArrayValue. A few convert between text, byte arrays and other
 * values.
 */
package app.drasarix;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.model.item.NativeFunction;
import app.model.item.Node;
import app.model.item.ScriptContext;
import registry.FunctionRegistry;
import errors.ScriptException2;
import value.AppInfoValue;
import value.ArrayValue;
import value.NumberParam;
import value.StringValue;
import util.TextUtils;

public class StringFunctions {


    public static void registerFunctions(FunctionRegistry registry) {
        // 文本
        registry.register(new StrLenFunction(), "strLen", "取文本长度");
        registry.register(new StrSubFunction(), "strSub", "截取文本");
        registry.register(new StrReplaceFunction(), "strReplace", "子文本替换");
        registry.register(new StrCenterFunction(), "getStrCenter", "取文本中间");
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws Exception {
                String helloworld = getStringArg(0);
                String h = getStringArg(1);//开始
                String w = getStringArg(2);//结束

                // TextUtils.getCenterArray supplies the pieces between the start and end markers,
                // and each piece becomes one StringValue in the returned array.
                String[] strs = TextUtils.getCenterArray(helloworld, h, w);
                StringValue[] nodes = new StringValue[strs.length];
                for (int i = 0; i < nodes.length; i++) {
                    nodes[i] = StringValue.of(strs[i]);
                }
                return ArrayValue.of(nodes);
            }
        }, "getStrCenterArray", "批量取文本中间");
        registry.register(new StrMatchFunction(), "findStr", "寻找文本");
        registry.register(new StrSplitFunction(), "strSplit", "分割文本");
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
                // Changes the argument's own StringValue in place and returns that same object, so
                // the value the caller passed is altered too, e.g. "AbC" becomes "abc".
                StringValue stringValue = (StringValue) args[0];
                stringValue.setValue(getStringArg(0).toLowerCase());
                return stringValue;
            }
        }, "toLower", "到小写");
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
                // The same in-place change as toLower, to upper case.
                StringValue stringValue = (StringValue) args[0];
                stringValue.setValue(getStringArg(0).toUpperCase());
                return stringValue;
            }
        }, "toUpper", "到大写");
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
                // Uses the node's own toString, so the text depends on how each value class
                // renders itself.
                return new StringValue(args[0].toString());
            }
        }, "toString", "到文本");
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
                // The first argument must wrap a byte[]. The bytes are decoded with the platform
                // default charset, the same one stringToBytes encodes with, so the pair
                // round-trips on one platform.
                return new StringValue(new String((byte[]) ((AppInfoValue) args[0]).getValue()));
            }
        }, "bytesToString", "字节到文本");
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
                return new AppInfoValue(getStringArg(0).getBytes());
            }
        }, "stringToBytes", "文本到字节");
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {

                String expr = getStringArg(1);
                String s = getStringArg(0);

                // MULTILINE lets ^ and $ match at line breaks, and DOTALL lets . cross them. Each
                // whole match is collected in order, e.g. "a1b22" with \d+ gives ["1", "22"].
                Matcher m = Pattern.compile(expr, Pattern.MULTILINE | Pattern.DOTALL).matcher(s);
                List<String> groups = new ArrayList<>();

                ArrayValue arr = new ArrayValue();
                while (m.find()) {
                    arr.add(new StringValue(m.group()));
                }
                return arr;
            }
        }, "匹配文本", "strMatch");
    }

    public static class StrSplitFunction extends NativeFunction {
        @Override
        public Node evaluate(ScriptContext context, Node[] args) throws Exception {
            String str = getStringArg(0);
            String regex = getStringArg(1);
            // String.split takes a regex and drops trailing empty strings, so "a,b,," split on ","
            // gives ["a", "b"]. A "." must be escaped to split on dots.
            String[] arr = str.split(regex);
            StringValue[] values = new StringValue[arr.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = new StringValue(arr[i]);
            }
            return ArrayValue.of(values);
        }
    }

    public static class StrReplaceFunction extends NativeFunction {
        @Override
        public Node evaluate(ScriptContext context, Node[] args) throws Exception {
            String source = getStringArg(0);
            String regex = getStringArg(1);
            String newSrc = getStringArg(2);

            // String.replace treats the second argument as plain text, not a pattern, so replacing
            // "." with "-" turns "a.b.c" into "a-b-c".
            return new StringValue(source.replace(regex, newSrc));
        }
    }

    public static class StrMatchFunction extends NativeFunction {
        @Override
        public Node evaluate(ScriptContext context, Node[] args) throws Exception {
            String source = getStringArg(0);
            String regex = getStringArg(1);
            // The optional third argument is the start offset, 0 when absent. indexOf gives -1
            // when the text is missing, and searching "abcabc" for "abc" from 1 gives 3.
            int start = (int) getLongArgOrDefault(2, 0);

            return new NumberParam(source.indexOf(regex, start));
        }
    }

    public static class StrCenterFunction extends NativeFunction {
        @Override
        public Node evaluate(ScriptContext context, Node[] args) throws Exception {
            String source = getStringArg(0);
            String start = getStringArg(1);
            String end = getStringArg(2);

            // TextUtils.getCenter supplies the text between the start and end markers.
            return new StringValue(TextUtils.getCenter(source, start, end));
        }
    }

    /**
     * Begin is inclusive and end is exclusive, so ("hello", 1, 3) gives "el".
     */
    public static class StrSubFunction extends NativeFunction {
        @Override
        public Node evaluate(ScriptContext context, Node[] args) throws Exception {
            checkArgCount(args, 3);

            checkArgType(args[0], StringValue.class);
            checkArgType(args[1], NumberParam.class);
            checkArgType(args[2], NumberParam.class);

            // Decimal numbers are truncated by intValue. Indexes outside the string, or a begin
            // past the end, throw StringIndexOutOfBoundsException.
            return new StringValue(((StringValue) args[0]).getValue().substring(((NumberParam) args[1]).getNumber().intValue(), ((NumberParam) args[2]).getNumber().intValue()));
        }
    }

    public static class StrLenFunction extends NativeFunction {
        @Override
        public Node evaluate(ScriptContext context, Node[] args) throws Exception {
            checkArgCount(args, 1);
            checkArgType(args[0], StringValue.class);
            // The length counts UTF-16 code units, so a character outside the Basic Multilingual
            // Plane counts as 2.
            return new NumberParam(((StringValue) args[0]).getValue().length());
        }
    }
}
