/*
 * Registers functions that end a script, run code given as a string, and run or import other
 * script files. Each file loader resolves the path against the calling script's directory, reads
 * and tokenizes the text, and parses it into a new ScriptContext under the caller's host. It then
 * sets the new context's scope kind and parent before executing it. loadModule also copies the
 * module's functions and variable values into a table, which is bound in the caller under the
 * file's name.
 */
package app.drasarix;

import java.io.File;

import app.config.parser.ConfigLexer;
import app.model.item.CodeBlock;
import app.model.item.MemberRef;
import app.model.item.NativeFunction;
import app.model.item.Node;
import app.model.item.OrderedMap;
import app.model.item.ScriptContext;
import app.script.Parser;
import registry.FunctionRegistry;
import errors.ScriptException2;
import value.StringValue;
import values.VoidValue;
import util.ScriptUtils;

public class ModuleFunctions {

    // 路径转换, 相对路径按base目录解析为绝对路径
    public static String resolvePath(String base, String path) {
        // Null inputs and absolute paths pass through untouched. Otherwise segments are applied
        // one at a time, so base "/a/b" and path "../c/./d" resolve to "/a/c/d".
        if (base == null || path == null || path.startsWith("/")) {
            return path;
        }

        File dir = new File(base);
        String[] parts = path.split("/");
        for (String part : parts) {
            if (part.equals(".")) {
                continue;
            } else if (part.equals("..")) {
                dir = dir.getParentFile();
            } else {
                dir = new File(dir, part);
            }
        }
        // A relative base is itself completed against the process working directory at this step.
        return dir.getAbsolutePath();
    }

    public static void registerFunctions(FunctionRegistry registry) {

        // 退出
        registry.register(new ModuleFunctions.ExitFunction(), "exit", "结束退出");

        // 加载模块
        registry.register(new ModuleFunctions.LoadModuleFunction(), "loadModule", "加载模块");

        // eval
        registry.register(new ModuleFunctions.EvalFunction(), "eval", "执行代码");

        // 运行模块, 第二个参数非0时异步运行
        registry.register(new NativeFunction() {

            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
                checkArgCount(args, 2);
                // The path is resolved first, so a relative module path is taken against the
                // calling script's directory.
                String modulePath = resolvePath(context.getDirectory(), getStringArg(0));
                String content = FunctionRegistry.getInstance().readFile(modulePath);
                Parser parser = new Parser(context.getHost(), new ConfigLexer(content).tokenize());
                ScriptContext host = parser.parse();

                // Path, parent and scope kind are all set before execute or startAsync runs the
                // parsed code.
                host.setScriptPath(modulePath);//文件路径
                host.setParent(context);
                host.getContext().type = CodeBlock.ScopeKind.Module;

                // 开始执行...
                if (getLongArg(1) == 0) {// 非异步执行
                    // With a second argument of 0 the caller waits and receives the module's own
                    // result.
                    return host.execute();
                } else {// 异步执行
                    // In asynchronous mode the calling context is asked to exit and the module is
                    // started on its own. VoidValue is returned at once.
                    context.requestExit();//外部立即return
                    host.startAsync();
                    return VoidValue.INSTANCE;
                }
            }
        }, "执行自动化", "evalModule");


    }

    public static class ExitFunction extends NativeFunction {
        @Override
        public Node evaluate(ScriptContext context, Node[] args) throws Exception {
            // Terminates the calling context with no value and hands VoidValue back.
            context.terminate(null);
            return VoidValue.INSTANCE;
        }
    }

    public static class EvalFunction extends NativeFunction {
        private boolean fileExists(StringValue stringValue) {
            File file = new File(stringValue.getValue());
            return file.exists();
        }

        @Override
        public Node evaluate(ScriptContext context, Node[] args) throws Exception {
            checkArgCount(args, 1);
            String code = ((StringValue) args[0]).getValue();

            // The code string is parsed just like a file but gets no script path. Its scope kind
            // is Eval, its parent is the caller, and its execution result is returned.
            Parser parser = new Parser(context.getHost(), new ConfigLexer(code).tokenize());
            ScriptContext host = parser.parse();
            host.getContext().type = CodeBlock.ScopeKind.Eval;
            host.setParent(context);
            return host.execute();
        }
    }

    public static class LoadModuleFunction extends NativeFunction {

        private boolean fileExists(StringValue stringValue) {
            File file = new File(stringValue.getValue());
            return file.exists();
        }

        // 向上查找类型为Context的上下文
        private ScriptContext findContext(ScriptContext context) {

            // The recursion walks parent links until it meets a scope of kind Context. Reaching a
            // null parent ends the walk with a ScriptException2.
            if (context == null) {
                throw new ScriptException2("system error： call loadModule fuction error：context is null");
            }

            if (context.getContext().type == CodeBlock.ScopeKind.Context) {
                return context;
            }

            // 上一级找
            return findContext(context.getParent());
        }

        @Override
        public Node evaluate(ScriptContext context, Node[] args) throws Exception {
            checkArgCount(args, 1);
            String path = getStringArg(0);
            String modulePath = resolvePath(context.getDirectory(), path);
            String content = FunctionRegistry.getInstance().readFile(modulePath);
            Parser parser = new Parser(context.getHost(), new ConfigLexer(content).tokenize());
            ScriptContext host = parser.parse();

            host.setScriptPath(modulePath);//文件路径
            host.setParent(context);
            host.getContext().type = CodeBlock.ScopeKind.Module;
            // The module runs to completion before its members are collected, so the table
            // reflects the state the module leaves behind.
            Node node = host.execute();

            // 加入上下文
            OrderedMap table = new OrderedMap();
            // Functions are copied first and variables after, all into one table.
            table.putAll(host.getFunctions());
            // Variables go in as the values they hold, as their names are unknown to the caller.
            for (MemberRef variable : host.getVariables().values()) table.put(variable.getName(), variable.getTarget());
            // The table is bound in the caller as a variable named by ScriptUtils.getFileName of
            // the resolved path. loadModule returns the module's own execution result.
            MemberRef ref = new MemberRef(ScriptUtils.getFileName(modulePath), table);
            context.addVariable(ref);
            return node;
        }
    }
}
