/*
 * Runs a parsed script as a tree of contexts. Each context executes one CodeBlock of Instructions
 * through execOp, and evaluate turns nodes into values. execBlock creates a child context for each
 * if branch or loop-body run, and invokeFunction creates one for each sub call, each linked by
 * parent. Variable and function lookups climb that chain and end at the host FunctionRegistry,
 * while stop, return and break flags are set upward and checked before every instruction and
 * iteration. startAsync runs the root on a worker thread whose Looper can keep it alive to run
 * callback subs posted to its Handler, and terminate unwinds the chain and notifies the Listener
 * and error handlers.
 */
package app.model.item;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import registry.FunctionRegistry;
import syntax.Operator;
import lexer.Token;
import script.Keyword;
import error.ParseException;
import errors.ScriptException2;
import error.UndefinedVariableException;
import loader.ClassLoaderWrapper;
import value.AppInfoValue;
import value.ArrayValue;
import value.BaseNode;
import value.BooleanValue;
import value.DecimalValue;
import value.NullValue;
import value.NumberParam;
import value.StringValue;
import values.VoidValue;

/**
 * 脚本执行上下文。
 *
 * 变量表达式不支持 xxx.xxx.xxx 形式调用，只允许存在 xxx.xxx 格式引用
 */
public class ScriptContext {

    private String scriptPath;// 脚本路径
    private String directory;// 脚本目录路径
    /**
     * The block this context runs; its ScopeKind decides how break, return, stop, directory and
     * error-handler calls behave here.
     */
    private CodeBlock context;// 执行块
    /**
     * Null for the top context; every context made by execBlock or invokeFunction points back to
     * the context that created it.
     */
    private ScriptContext parent;
    private ClassLoaderWrapper classLoader;

    // 如果是函数 或 主程序的话，管理变量
    private HashMap<String, MemberRef> variables = new HashMap<>();
    /**
     * Subs declared by VAR instructions; declareFunction accepts them only in Context, Eval or
     * Module scope, and child contexts reach them through findFunction climbing the parent chain.
     */
    private HashMap<String, FunctionNode> functions = new HashMap<>();
    /**
     * Only filled on a Context-kind context, because addErrorHandler forwards to the nearest one;
     * terminate calls them there.
     */
    private List<ErrorHandler> errorHandlers;

    /**
     * Starts as VoidValue; setReturn stores the return operand unevaluated, and runBlock evaluates
     * it when a non-loop, non-if block ends.
     */
    private Node result;
    private boolean stopped;// 是否停止
    /**
     * Set by requestExit when a call receives a function argument; execute then parks the thread
     * in Looper.loop instead of ending, so posted callbacks can still run.
     */
    private boolean quitRequested;
    private boolean breakFlag;// 是否停止脚本的所有循环
    private boolean returnFlag;// 是否要结束当前这个函数或者主程序

    /**
     * Last stop for variable and function lookups after every context on the parent chain has
     * missed.
     */
    private FunctionRegistry host;// 脚本所在的对象

    /**
     * Only set by startAsync; terminate interrupts it.
     */
    private Thread worker;
    private Handler handler;//只有异步才会存在的操作，同步没有
    /**
     * Set by prepareLooper on the worker thread and quit by terminate or stopLooper, which ends a
     * pending Looper.loop in execute.
     */
    private Looper looper;
    private Listener listener;

    /**
     * Reads fields and invokes methods on AppInfoValue bases for dotted names and calls.
     */
    private Reflector builtins;

    /**
     * Each new context starts with a VoidValue result, all flags cleared and a Context-kind block,
     * so it counts as a root until setContext gives it another block, as execBlock and
     * invokeFunction do right after construction.
     */
    public ScriptContext(FunctionRegistry host) {
        this.result = VoidValue.INSTANCE;
        this.host = host;
        this.stopped = false;
        this.quitRequested = false;
        this.breakFlag = false;
        this.returnFlag = false;
        this.worker = null;
        this.looper = null;
        this.handler = null;
        this.listener = null;
        this.builtins = new Reflector();
        // Defaults to the loader of FunctionRegistry; setClassLoader wraps a different one.
        this.classLoader = new ClassLoaderWrapper(FunctionRegistry.class.getClassLoader());
        this.errorHandlers = new ArrayList<>();
        this.context = new CodeBlock(CodeBlock.ScopeKind.Context);
    }

    /**
     * 在当前语境查看是否有此方法
     * @param name 方法名
     * @return 是否存在
     */
    private FunctionNode findFunction(String name) {
        // Searches only this context and its ancestors and returns null at the top; the host
        // registry is consulted separately by lookupValue.
        if (functions.containsKey(name)) {
            return functions.get(name);
        }
        // Subs are declared in the main program; loop, if and sub bodies run in child contexts.
        return parent != null ? parent.findFunction(name) : null;
    }

    /**
     * Registered by execute for Module and Eval blocks as an error handler: marks this context
     * stopped and quits its looper, ignoring the throwable.
     */
    private void stopLooper(Throwable t) {
        stopped = true;
        if (looper != null) {
            looper.quit();
        }
    }

    /**
     * Worker-thread entry: the looper must be prepared before execute, because execute may call
     * Looper.loop and the Handler needs a looper on this thread.
     */
    private void runScript() {
        prepareLooper();
        execute();
    }

    /**
     * 事情处理程序,只有异步才会有值
     */
    private void prepareLooper() {
        // Looper.prepare binds a looper to the calling thread and fails if one already exists
        // there, so each thread can prepare only once.
        Looper.prepare();
        looper = Looper.myLooper();

        // Bound to this thread's looper: messages sent to the handler that children find through
        // getHandler are processed here while execute blocks in Looper.loop.
        handler = new Handler(looper) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Message 0 carries an Object[] of the sub and its argument array; callFunction
                // runs the sub in a new child of this context, and other message codes are
                // ignored.
                if (msg.what == 0) {
                    Object[] obj = (Object[]) msg.obj;
                    System.out.println(obj[0]);
                    ScriptContext.this.callFunction((FunctionNode) obj[0], (Node[]) obj[1]);
                }
            }
        };

    }


    /**
     * Evaluates both operands, converts strings that parse as int into NumberParam, and computes
     * in double, so the result is always a DecimalValue. For example, "3" Add 2 becomes 3.0 + 2.0
     * and gives DecimalValue 5.0. Add, Reduce, Except and Ride map to +, -, / and *, and dividing
     * by zero follows double rules rather than throwing.
     */
    private Node calculate(BinaryExpr node) {
        Node left = evaluate(node.left);
        Node right = evaluate(node.right);

        // Integer.parseInt only accepts whole numbers, so "2.5" stays a StringValue and the type
        // check below throws for it.
        if (left instanceof StringValue) {
            try {
                left = NumberParam.of(Integer.parseInt(((StringValue) left).getValue()));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }

        if (right instanceof StringValue) {
            try {
                right = NumberParam.of(Integer.parseInt(((StringValue) right).getValue()));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        if (!(left instanceof NumberParam) && !(left instanceof DecimalValue)) {
            throw new ScriptException2(left.getClass() + " " + "不能进行数学表达式计算");
        }
        if ((!(right instanceof NumberParam) && !(right instanceof DecimalValue))) {
            throw new ScriptException2(right + " " + "不能进行数学表达式计算");
        }

        // Integer and decimal operands are both widened to double so mixed arithmetic needs no
        // extra cases.
        double leftDouble;
        double rightDouble;
        boolean isLeftDecimal = left instanceof DecimalValue;
        if (isLeftDecimal) {
            leftDouble = ((DecimalValue) left).getValue();
        } else {
            leftDouble = ((NumberParam) left).getValue().doubleValue();
        }
        if (right instanceof DecimalValue) {
            rightDouble = ((DecimalValue) right).getValue();
        } else {
            rightDouble = ((NumberParam) right).getValue().doubleValue();
        }

        DecimalValue ret;
        switch (node.operator) {
            case Add:
                ret = new DecimalValue(leftDouble + rightDouble);
                break;
            case Reduce:
                ret = new DecimalValue(leftDouble - rightDouble);
                break;
            case Except:
                ret = new DecimalValue(leftDouble / rightDouble);
                break;
            case Ride:
                ret = new DecimalValue(leftDouble * rightDouble);
                break;
            default:
                throw new ScriptException2("错误的数学表达式:" + node.operator);
        }
        //符号判断
        if (node.negated) {
            if ((Object) ret instanceof NumberParam) {
                NumberParam np = (NumberParam) (Object) ret;
                np.setValue(-np.getValue().intValue());
            }
            // Negation applies to the whole computed result: with negated set, 2 Ride 3 returns
            // -6.0.
            ret.setValue(-ret.getValue());
        }
        return ret;
    }

    /**
     * Evaluates each entry and writes it back into the same map, so the map returned is the one
     * passed in with its entries replaced by their values.
     */
    private OrderedMap resolveObjectValues(OrderedMap node) throws ScriptException2 {
        for (String p : node.getKeys()) {
            Node n = node.get(p);
            node.put(p, evaluate(n));
        }

        return node;
    }

    /**
     * Replaces every element with its evaluated value in the same array object and returns that
     * array.
     */
    private ArrayValue resolveArrayValues(ArrayValue node) throws ScriptException2 {

        for (int idx = 0; idx < node.getElements().length; idx++) {
            node.setElement(idx, evaluate(node.getElement(idx)));
        }

        return node;
    }

    /**
     * Resolves an interpolation placeholder. A name like "user.name" looks up user and reads the
     * name entry from an OrderedMap, or the name field from an AppInfoValue through builtins. An
     * undefined base or a missing key gives NullValue, and any other base type throws. Names with
     * three or more parts also give NullValue.
     */
    private Node resolveName(String name) {
        String[] tokens = name.split("\\.");

        if (tokens.length == 2) {
            Node base;
            try {
                base = findVariable(tokens[0]).getTarget();
            } catch (UndefinedVariableException x) {
                return NullValue.INSTANCE;
            }

            if (base instanceof OrderedMap) {
                OrderedMap referencedMap = (OrderedMap) base;
                if (referencedMap.containsKey(tokens[1])) {
                    return referencedMap.get(tokens[1]);
                } else {
                    return NullValue.INSTANCE;
                }
            } else if (base instanceof AppInfoValue) {
                return builtins.getField((AppInfoValue) base, tokens[1]);
            } else {
                throw new ScriptException2("类型：" + base.getClass().getSimpleName() + " 不支持获取属性 " + base);
            }
        } else if (tokens.length == 1) {
            // Returns the MemberRef itself, which the caller evaluates; an undefined name throws
            // UndefinedVariableException here, unlike the two-part branch.
            return findVariable(name);
        }


        return NullValue.INSTANCE;
    }

    /**
     * Called by runBlock after each instruction has run.
     */
    private void notifyStep(Instruction ins) {
        if (listener != null) {
            listener.onAfterStep(ins);
        }
    }

    /**
     * Handles MOV: the loop climbs from this context to the nearest one whose own table holds the
     * name and sets that variable's target. Host variables are not searched, so assigning a name
     * that only the host knows throws with the instruction's line.
     */
    private void assign(Instruction ins) throws ScriptException2 {
        MemberRef tar = (MemberRef) ins.operand;
        // The variable may live in an outer context, but the value is worked out here, where the
        // sub's parameters are seen.
        ScriptContext owner = this;
        while (!owner.variables.containsKey(tar.getName())) {
            if (owner.parent == null) {
                throw new ScriptException2("未声明的变量标识符：" + tar.getName(), ins.line);
            }
            owner = owner.parent;
        }
        owner.variables.get(tar.getName()).setTarget(evaluate(ins.extra));
    }

    /**
     * Called by runBlock before each instruction runs.
     */
    private void notifyBeforeStep(Instruction ins) {
        if (listener != null) {
            listener.onBeforeStep(ins);
        }
    }

    /**
     * 调用自定义函数
     *
     * @param fc     FunctionNode
     * @param values 实参
     * @return 返回值
     */
    private Node invokeFunction(FunctionNode fc, Node[] values) {
        int miniParams = fc.params.size();
        int realParams = values.length;

        // The sub's body runs in a fresh child of the calling context, so it can read the caller's
        // variables through findVariable as well as its own parameters.
        ScriptContext ss = new ScriptContext(host);
        ss.setParent(this);
        ss.setListener(listener);
        ss.setContext(fc.block);

        // Binds parameters by position: missing arguments become NullValue and extra ones are
        // dropped. For example, a sub with (a, b) called with one argument gets b = NullValue.
        // Parameters go straight into the child's table, so they shadow outer names.
        for (int idx = 0; idx < fc.params.size(); idx++) {
            String paramName = fc.getParam(idx).getName();

            MemberRef mr = new MemberRef(paramName, idx < values.length ? values[idx] : NullValue.INSTANCE);

            ss.variables.put(paramName, mr);
        }

        // The value is runBlock's evaluated return result, or VoidValue if no return ran, or the
        // stored result if execution threw.
        return ss.execute();
    }

    /**
     * Subs may only be declared in Context, Eval or Module scope, and a second declaration with
     * the same name in the same context throws.
     */
    private void declareFunction(FunctionNode fc) throws ScriptException2 {

        if (context.type != CodeBlock.ScopeKind.Context && context.type != CodeBlock.ScopeKind.Eval && context.type != CodeBlock.ScopeKind.Module) {
            throw new ScriptException2("子程序只能在主程序中定义，当前上下文：" + context.type);
        }

        if (functions.containsKey(fc.name)) {
            throw new ScriptException2("子程序已经定义：" + fc.name);
        }

        functions.put(fc.name, fc);
    }

    /**
     * 执行条件语句
     * @param bo 操作数片段
     * @return 判断是满足还是不满足
     */
    private boolean evalCondition(Operation bo) {

        System.out.println("exceutionOpriate=> type => " + bo.operator);

        // Operator.None means a single operand. A variable must hold a boolean or a number, where
        // a number counts as true only when above zero, so 0 and -1 are false. A call result of
        // null is false and any other non-numeric value is true, while a literal boolean is used
        // as is.
        if (bo.operator == Operator.None) {
            Node no = bo.left;

            System.out.println("exceutionOpriate=> condition => " + no);

            if (no instanceof MemberRef) {

                Node vn = evaluate(no);

                if (vn instanceof BooleanValue) {
                    return ((BooleanValue) vn).getValue();
                } else if (vn instanceof NumberParam) {
                    return ((NumberParam) vn).getValue().intValue() > 0;
                } else if (vn instanceof DecimalValue) {
                    return ((DecimalValue) vn).getValue() > 0;
                } else {
                    throw new ScriptException2("该类型变量不支持作为条件判断：" + vn);
                }

            } else if (no instanceof CallNode) {

                Node vn = evaluate(no);
                if (vn instanceof BooleanValue) {
                    return ((BooleanValue) vn).getValue();
                } else if (vn instanceof NumberParam) {
                    return ((NumberParam) vn).getValue().intValue() > 0;
                } else if (vn instanceof DecimalValue) {
                    return ((DecimalValue) vn).getValue() > 0;
                } else if (vn instanceof NullValue) {
                    return false;
                } else {
                    return true;
                }

            } else if (no instanceof BooleanValue) {
                return ((BooleanValue) no).getValue();
            }
            throw new ScriptException2("错误的条件表达式语句:" + no);
        }
        // Both sides are evaluated once, left before right, before any type checks.
        Node le = bo.left;
        Node re = bo.right;

        boolean leftCall = le instanceof CallNode;
        boolean rightCall = re instanceof CallNode;

        le = evaluate(le);
        re = evaluate(re);

        Operator op = bo.operator;

        // Booleans only support Assign (used here as equality) and NotEquals, applied with == and
        // != on the value objects.
        if (le instanceof BooleanValue) {// 比较boolean 值
            if (!(re instanceof BooleanValue)) {
                throw new ScriptException2("条件右边无法进行条件比较，需要boolean，错误的类型:" + re);
            }
            if (op == Operator.Assign) {
                return le == re;
            } else if (op == Operator.NotEquals) {
                return le != re;
            } else {
                throw new ScriptException2("错误的条件表达式语句，此变量不支持的比较符号：" + op);
            }
        }
        // Integers and decimals are compared as doubles, so 2 and 2.0 are equal under Assign.
        if (le instanceof NumberParam || le instanceof DecimalValue) {// 比较数值
            if (!(re instanceof NumberParam || re instanceof DecimalValue)) {
                throw new ScriptException2("条件右边无法进行条件比较，需要number或double，错误的类型:" + re);
            }
            double a;
            if (le instanceof NumberParam) {
                a = ((NumberParam) le).getValue().doubleValue();
            } else {
                a = ((DecimalValue) le).getValue();
            }
            double b;
            if (re instanceof NumberParam) {
                b = ((NumberParam) re).getValue().doubleValue();
            } else {
                b = ((DecimalValue) re).getValue();
            }
            if (op == Operator.Assign) {
                return a == b;
            } else if (op == Operator.NotEquals) {
                return a != b;
            } else if (op == Operator.Greater) {
                return a > b;
            } else if (op == Operator.GreaterOrEqual) {
                return a >= b;
            } else if (op == Operator.Less) {
                return a < b;
            } else if (op == Operator.LessOrEqual) {
                return a <= b;
            } else {
                throw new ScriptException2("错误的条件表达式语句，此变量不支持的比较符号：" + op);
            }
        } else if (le instanceof StringValue) {// 比较 文本 值
            if (re instanceof NullValue) {
                if (op == Operator.Assign) {
                    return false;
                }
                if (op == Operator.NotEquals) {
                    return true;
                }
                throw new ScriptException2("错误的条件表达式语句，此变量不支持的比较符号：" + op);
            }
            if (!(re instanceof StringValue)) {
                throw new ScriptException2("条件右边无法进行条件比较，需要String，错误的类型:" + re);
            }
            if (op == Operator.Assign) {
                return ((StringValue) le).getValue().equals(((StringValue) re).getValue());
            } else if (op == Operator.NotEquals) {
                return !((StringValue) le).getValue().equals(((StringValue) re).getValue());
            }
            throw new ScriptException2("错误的条件表达式语句，此变量不支持的比较符号：" + op);
        }
        // 比较其他
        if (op == Operator.Assign) {
            return le == re;
        } else if (op == Operator.NotEquals) {
            return le != re;
        } else {
            throw new ScriptException2("错误的条件表达式语句，此变量不支持的比较符号：" + op);
        }
    }

    /**
     * VAR carries either a variable, with its initial value in extra, or a sub declaration.
     */
    private void declareVar(Instruction ins) throws ScriptException2 {
        if (ins.operand instanceof MemberRef) {
            MemberRef mv = (MemberRef) ins.operand;
            declareVariable(mv, ins.extra);
        } else if (ins.operand instanceof FunctionNode) {
            declareFunction((FunctionNode) ins.operand);
        } else {
            throw new ScriptException2("不支持定义的类型：" + ins.operand);
        }

    }

    /**
     * The duplicate check covers only this context, so a block may declare a name that an outer
     * context already has and shadow it. The value is evaluated before the MemberRef is stored.
     */
    private void declareVariable(MemberRef mv, Node value) throws ScriptException2 {
        if (variables.containsKey(mv.getName())) {
            throw new ScriptException2("变量已经申明：" + mv.getName());
        }

        mv.setTarget(evaluate(value));
        variables.put(mv.getName(), mv);
    }

    /**
     * request exit.
     */
    public void requestExit() {
        // Marks this context and every ancestor, so the root's execute waits in Looper.loop after
        // its block instead of terminating.
        quitRequested = true;

        if (parent != null) {
            parent.requestExit();
        }
    }

    /**
     * <p>Getter for the field <code>classLoader</code>.</p>
     *
     * @return a {@link ClassLoaderWrapper} object.
     */
    public ClassLoaderWrapper getClassLoader() {
        return classLoader;
    }

    /**
     * <p>lookupValue.</p>
     *
     * @param name a {@link String} object.
     * @return a {@link Node} object.
     */
    public Node lookupValue(String name) {

        // A variable wins only if its evaluated value is a function, as for a callback held in a
        // variable. Any other variable is skipped, and lookup falls through to subs on the parent
        // chain, then host functions, and finally throws.
        if (hasVariable(name)) {
            Node vn = findVariable(name).getTarget();
            vn = evaluate(vn);
            if (vn instanceof FunctionNode) {
                return vn;
            }

        }

        FunctionNode function = findFunction(name);
        if (function != null) {
            return function;
        }

        if (host.hasFunction(name)) {
            return host.getFunction(name);
        }
        throw new ScriptException2("未定义的方法   " + name);
    }

    /**
     * <p>Getter for the field <code>functions</code>.</p>
     *
     * @return a {@link HashMap} object.
     */
    public HashMap<String, FunctionNode> getFunctions() {
        return functions;
    }


    public ScriptContext getParent() {
        return parent;
    }

    /**
     * <p>Getter for the field <code>handler</code>.</p>
     *
     * @return a {@link Handler} object.
     */
    public Handler getHandler() {
        // Children hold no handler and delegate upward, so the chain must reach a context that ran
        // prepareLooper through startAsync.
        return handler == null ? parent.getHandler() : handler;
    }

    /**
     * <p>Getter for the field <code>directory</code>.</p>
     *
     * @return a {@link String} object.
     */
    public String getDirectory() {
        // Only Context and Module blocks answer with their own directory, which setScriptPath
        // sets; other kinds ask their parent.
        if (context.type == CodeBlock.ScopeKind.Context || context.type == CodeBlock.ScopeKind.Module) {
            return directory;
        }

        return parent.getDirectory();
    }

    /**
     * <p>Getter for the field <code>scriptPath</code>.</p>
     *
     * @return a {@link String} object.
     */
    public String getScriptPath() {
        // A null path means it was never set here, so the parent's answer is used.
        return scriptPath == null ? parent.getScriptPath() : scriptPath;
    }


    /**
     * <p>Getter for the field <code>host</code>.</p>
     *
     * @return a {@link FunctionRegistry} object.
     */
    public FunctionRegistry getHost() {
        return host;
    }

    public CodeBlock getContext() {
        return context;
    }

    /**
     * Returns this context's own block, the same as getContext, not the top context's block.
     */
    public CodeBlock getRootBlock() {
        return context;
    }

    /**
     * <p>findVariable.</p>
     *
     * @param name a {@link String} object.
     * @return a {@link MemberRef} object.
     */
    public MemberRef findVariable(String name) {
        // Searches this context, then ancestors, then the host, whose values are wrapped in a new
        // MemberRef on each lookup; an unknown name throws UndefinedVariableException.
        if (variables.containsKey(name)) {
            return variables.get(name);
        }
        if (parent != null) {
            return parent.findVariable(name);
        }

        if (host.hasVariable(name)) {
            return new MemberRef(name, host.getVariable(name));
        }

        throw new UndefinedVariableException("未定义变量：" + name);
    }


    /**
     * Getter for the field <code>variables</code>.
     *
     * @return a {@link HashMap} object.
     */
    public HashMap<String, MemberRef> getVariables() {
        return variables;
    }

    /**
     * <p>hasVariable.</p>
     *
     * @param name a {@link String} object.
     * @return a boolean.
     */
    public boolean hasVariable(String name) {
        // Same search order as findVariable, but it answers false instead of throwing.
        if (variables.containsKey(name)) {
            return true;
        }

        if (parent != null) {
            return parent.hasVariable(name);
        }

        return host.hasVariable(name);
    }

    /**
     * <p>Getter for the field <code>breakFlag</code>.</p>
     *
     * @return the breakFlag
     */
    public boolean isBreaking() {
        // Reports only this context's flag; markBreak decides how far up a break is recorded.
        return breakFlag;
    }

    /**
     * True for the Context kind, which is also the kind of any context not yet given another
     * block.
     */
    public boolean isRootContext() {
        return CodeBlock.ScopeKind.Context == context.type;
    }

    /**
     * <p>isStopped.</p>
     *
     * @return a boolean.
     */
    public boolean isStopped() {
        // Only Context-kind contexts keep their own stopped flag; every other kind defers to its
        // parent, so stopping the root is seen by all descendants at their next check.
        return context.type == CodeBlock.ScopeKind.Context ? stopped : parent.isStopped();
    }

    public boolean isEnded() {
        return isStopped();
    }

    /**
     * <p>Getter for the field <code>returnFlag</code>.</p>
     *
     * @return the returnFlag
     */
    public boolean isReturning() {
        return returnFlag;
    }

    /**
     * Stores the given MemberRef without evaluating its target, with the same duplicate check as
     * declareVariable.
     */
    public void addVariable(MemberRef mv) {

        if (variables.containsKey(mv.getName())) {
            throw new ScriptException2("变量已经申明：" + mv.getName());
        }

        variables.put(mv.getName(), mv);
    }

    /**
     * <p>interpolate.</p>
     *
     * @param sv a {@link StringValue} object.
     * @return a {@link StringValue} object.
     * @throws ScriptException2 if any.
     */
    public StringValue interpolate(StringValue sv) throws ScriptException2 {
        try {
            // With no tokens the string is returned unchanged. Otherwise text tokens are copied
            // and names are resolved and evaluated, so "Hi " followed by name, with name = "Bo",
            // becomes "Hi Bo".
            List<Token> tokens = sv.getTokens();
            if (tokens.size() == 0) {
                return sv;
            }

            StringBuilder sb = new StringBuilder();

            String punctator;
            for (Token t : tokens) {
                if (t.getType() == Operator.String) {
                    punctator = t.getValue();
                } else {
                    String ref = t.getValue();

                    Node n = evaluate(resolveName(ref));
                    if (n instanceof StringValue) {
                        punctator = ((StringValue) n).getValue();
                    } else if (n instanceof NumberParam) {
                        sb.append(((NumberParam) n).getValue());
                        continue;
                    } else if (n instanceof DecimalValue) {
                        sb.append(((DecimalValue) n).getValue());
                        continue;
                    } else if (n instanceof BooleanValue) {
                        sb.append(((BooleanValue) n).getValue());
                        continue;
                    } else {
                        // Null values use the keyword text from Keyword.fromCode, void values use
                        // "void", and other values use toString.
                        if (n instanceof NullValue) {
                            punctator = Keyword.fromCode(3);
                        } else if (n instanceof VoidValue) {
                            punctator = "void";
                        } else {
                            punctator = n.toString();
                        }
                    }
                }

                sb.append(punctator);
            }

            // Reached only if every placeholder resolved. An undefined single name throws
            // UndefinedVariableException, so the catch returns the original string untouched,
            // while an undefined base in "a.b" yields the null text instead.
            sv = new StringValue(sb.toString());
        } catch (ParseException | UndefinedVariableException x) {// ignore

        }
        return sv;
    }

    /**
     * Handlers collect on the nearest Context-kind context, which is the only place terminate runs
     * them.
     */
    public void addErrorHandler(ErrorHandler errorHandler) {
        if (isRootContext()) {
            errorHandlers.add(errorHandler);
        } else {
            parent.addErrorHandler(errorHandler);
        }
    }

    /**
     * 判断当前可以退出的作用域
     *
     */
    public void doBreak() {
        // A break inside an if branch also breaks the enclosing block. For example, in a while
        // body containing an if, the if context sets its flag and then the body context sets its
        // own, so execBlock reports the break and the loop ends.
        markBreak();
        if (getContext().type == CodeBlock.ScopeKind.If) {
            parent.doBreak();
        }
    }

    /**
     * 设置当前作用域是break
     */
    public void markBreak() {

        // If, While and For contexts record the break only on themselves; other kinds set their
        // flag and every ancestor's up to the top.
        if (context.type == CodeBlock.ScopeKind.If || context.type == CodeBlock.ScopeKind.While || context.type == CodeBlock.ScopeKind.For) {
            breakFlag = true;
        } else {
            breakFlag = true;
            if (parent != null) {
                parent.markBreak();
            }
        }
    }

    /**
     * 退出作用域
     *
     * @param ins Instruction
     */
    public void evalReturn(Instruction ins) {

        // setReturn already climbs from if and loop contexts; for kinds other than Function and
        // Context the parent is also marked here. A return inside an if inside a sub therefore
        // stops at the sub's Function context, and the caller keeps running.
        setReturn(ins.operand);
        if (getContext().type == CodeBlock.ScopeKind.Function || getContext().type == CodeBlock.ScopeKind.Context) {
            return;
        }
        parent.setReturn(ins.operand);

    }

    /**
     * Public entry for running a sub with already evaluated arguments, as the looper handler does.
     */
    public Node callFunction(FunctionNode fn, Node[] values) {
        return invokeFunction(fn, values);
    }

    /**
     * @param result 返回值
     */
    public void setReturn(Node result) {
        // Eval, Context and Function contexts keep the result themselves; inner blocks also pass
        // it upward until one of those kinds is reached.
        if (context.type == CodeBlock.ScopeKind.Eval || context.type == CodeBlock.ScopeKind.Context || context.type == CodeBlock.ScopeKind.Function) {
            this.returnFlag = true;
            this.result = result;
        } else {
            this.returnFlag = true;
            this.result = result;
            if (parent != null) {
                parent.setReturn(result);
            }
        }
    }

    /**
     * <p>Setter for the field <code>classLoader</code>.</p>
     *
     * @param classLoader a {@link java.lang.ClassLoader} object.
     */
    public void setClassLoader(ClassLoader classLoader) {
        // Replaces the loader wrapper used by this context only.
        this.classLoader = new ClassLoaderWrapper(classLoader);
    }

    /**
     * Execute the script
     *
     * @return 执行结果
     */
    public Node execute() {

        // onStart is sent only for a root context, not for each child block or sub call.
        if (isRootContext() && listener != null) {
            listener.onStart();
        }

        try {

            // For Module and Eval blocks, stopLooper is registered on the nearest root, so a root
            // termination also stops this context and quits its looper.
            if (context.type == CodeBlock.ScopeKind.Module || context.type == CodeBlock.ScopeKind.Eval) {
                addErrorHandler(this::stopLooper);
            }

            // Sub declarations are run first and removed from the block, so a sub can be called
            // before its position in the script, and running the same block again does not hit the
            // duplicate-definition error.
            for (Iterator<Instruction> iterator = context.iterator(); iterator.hasNext(); ) {
                Instruction ins = iterator.next();
                if (ins.opcode == OpCode.VAR) {
                    if (ins.operand instanceof FunctionNode) {
                        execOp(ins);

                        iterator.remove();
                    }
                }
            }
            Node res = runBlock(context);

            // A root that ends normally goes through terminate(null), so the listener's onError
            // and the error handlers receive null on success. If an exit was requested, the thread
            // blocks in Looper.loop until the looper is quit.
            if (context.type == CodeBlock.ScopeKind.Context) {
                if (!quitRequested) {
                    terminate(null);
                } else {
                    Looper.loop();
                }
            }

            // Module and Eval blocks mark themselves stopped when they finish, unless an exit was
            // requested, in which case they wait in Looper.loop.
            if (context.type == CodeBlock.ScopeKind.Module || context.type == CodeBlock.ScopeKind.Eval) {
                if (!quitRequested) {
                    stopped = true;
                } else {
                    Looper.loop();
                }
            }

            return res;
        } catch (Exception e) {
            // Any failure terminates this context and every ancestor, then returns the current
            // result, which is VoidValue unless a return already ran.
            terminate(e);
            return result;

        }
    }

    /**
     * <p>Setter for the field <code>parent</code>.</p>
     *
     * @param parent a {@link ScriptContext} object.
     */
    public void setParent(ScriptContext parent) {
        this.parent = parent;
    }

    /**
     * <p>runBlock.</p>
     *
     * @param context a {@link CodeBlock} object.
     * @return a {@link Node} object.
     * @throws ScriptException2 if any.
     */
    public Node runBlock(CodeBlock context) throws ScriptException2 {

        // Flags are checked before each instruction, so a break, return or stop set by the
        // previous one ends the block; isStopped reads the root's flag.
        for (Instruction ins : context.getInstructions()) {

            if (isStopped() || isReturning() || isBreaking()) {
                break;
            }

            notifyBeforeStep(ins);

            execOp(ins);

            notifyStep(ins);
        }
        // The identity check must stay ahead of evaluate, which throws on VoidValue. Any other
        // result is kept unevaluated until here and is evaluated once the block ends. An if or
        // loop block leaves it to the enclosing context, which evaluates it when its block ends.
        if (result == VoidValue.INSTANCE) {
            return result;
        }
        // This check reads the field's block kind, not the block passed in, which shadows it.
        if (this.context.type == CodeBlock.ScopeKind.If || this.context.type == CodeBlock.ScopeKind.While || this.context.type == CodeBlock.ScopeKind.For) {
            return result;
        }
        return evaluate(result);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 执行单步 操作码
     *
     * @param ins 操作数替身
     * @throws ScriptException2
     */
    public void execOp(Instruction ins) throws ScriptException2 {
        // Opcodes not listed here are skipped without error.
        switch (ins.opcode) {
            case VAR: // 定义变量 或 函数
                declareVar(ins);
                break;
            case MOV: // 变量赋值
                assign(ins);
                break;
            case CALL_FUNCTION: // 调用方法
                execCall(ins);
                break;
            case CALL_IF: // 判断
                execIf(ins);
                break;
            case CALL_WHILE: // 条件循环
                execWhile(ins);
                break;
            case CALL_FOR: // 次数循环
                execFor(ins);
                break;
            case BREAK:
                doBreak();
                break;
            case RETURN:
                evalReturn(ins);
                break;
            default:
                break;
        }
    }

    /**
     * <p>Setter for the field <code>scriptPath</code>.</p>
     *
     * @param scriptPath a {@link String} object.
     */
    public void setScriptPath(String scriptPath) {
        // The directory is the parent folder as java.io.File computes it, which is null for a bare
        // file name.
        this.scriptPath = scriptPath;
        directory = new File(scriptPath).getParent();
    }

    /**
     * <p>Setter for the field <code>context</code>.</p>
     *
     * @param context a {@link CodeBlock} object.
     */
    public void setContext(CodeBlock context) {
        this.context = context;
    }

    /**
     * 异步启动
     */
    public void startAsync() {
        // Returns at once; the script, and any later Looper.loop, runs on the new thread.
        worker = new Thread(() -> runScript());
        worker.start();
    }

    /**
     *  调用方法
     *
     * @param cn CallNode
     * @param tartet 被调用的目标
     * @return a {@link Node} object.
     * @throws ScriptException2 if any.
     */
    public Node invokeCall(CallNode cn, Node tartet) throws ScriptException2 {

        // Arguments are evaluated left to right and written back into the array from getChildren.
        // A function-valued argument calls requestExit so the root stays alive for the callback.
        Node[] values = cn.getChildren();

        for (int idx = 0; idx < values.length; idx++) {
            values[idx] = evaluate(values[idx]);
            if (values[idx] instanceof FunctionNode) {
                requestExit();
            }
        }
        String name = cn.getName();

        if (tartet instanceof FunctionNode) {
            FunctionNode fc = (FunctionNode) tartet;
            return invokeFunction(fc, values);
        } else if (tartet instanceof NativeFunction) {
            NativeFunction ntf = (NativeFunction) tartet;

            try {
                // Native functions get init and then evaluate with the same context and values;
                // any exception from either is reported as a ScriptException2 carrying the
                // original message.
                ntf.init(this, values);

                System.out.println("call " + name);

                return ntf.evaluate(this, values);
            } catch (Exception x) {
                x.printStackTrace();
                throw new ScriptException2("尝试调用“" + name + "”方法发生异常，异常原因:" + x.getMessage());
            }

        } else {
            throw new ScriptException2("class " + tartet.getClass().getSimpleName() + " 不能当方法运行");
        }

    }

    /**
     * Execution method call
     *
     * @param ins 操作码替身
     */
    private void execCall(Instruction ins) {
        // Resolves the call target, then performs the call; the returned value is dropped.
        CallNode cn = (CallNode) ins.operand;

        Node date = evalCallExpression(cn);
        invokeCall(cn, date);
    }

    /**
     * Call method syntax
     * @param callee CallNode 方法体带有参数
     * @return 返回值
     */
    private Node evalCallExpression(CallNode callee) {

        // A plain name is resolved through lookupValue. A single qualifier, as in obj.run(),
        // evaluates obj and takes the run entry from an OrderedMap, or invokes run on an
        // AppInfoValue through builtins with the unevaluated argument list and returns that result
        // directly.
        String name = callee.getName();

        // 检查调用体
        List<String> values = callee.values;

        if (values.size() > 1) {
            throw new ScriptException2("不支持的语法，只支持  xxx.xxx()  不支持  xxx.xxx.xxx()");
        }

        Node result;
        if (values.size() == 0) { // 没有是主体对象
            result = lookupValue(name);
        } else {
            // 目标的引用
            Node base = null;
            Node temp;
            for (int i = 0; i < values.size(); i++) {
                String v = values.get(i);
                if (i == 0) { // 第一个对象 一般是变量  strings.
                    temp = findVariable(v).getTarget();
                } else {// 尝试获取属性
                    // 当前值要获取属性值
                    if (base instanceof OrderedMap) {
                        OrderedMap map = (OrderedMap) base;
                        if (!map.containsKey(v)) {
                            throw new ScriptException2("没有找到属性：" + v);
                        }
                        temp = map.get(v);
                    } else {
                        throw new ScriptException2("类型：" + base.getClass() + " 不支持获取属性");
                    }
                }
                base = evaluate(temp);
            }

            if (base instanceof OrderedMap) {
                OrderedMap map = (OrderedMap) base;
                if (!map.containsKey(name)) {
                    throw new ScriptException2("没有找到方法：" + name);
                }
                result = map.get(name);
            } else if (base instanceof AppInfoValue) {
                return builtins.invokeMethod((AppInfoValue) base, name, callee.getChildList());
            } else {
                throw new ScriptException2(base + "类型：" + base.getClass() + " 不支持获取属性");
            }
        }
        // The found value is evaluated so a stored reference or variable resolves to its callable.
        return evaluate(result);
    }


    /**
     * Resolves a variable or a one-level property such as cfg.port. Unlike evalCallExpression, the
     * base and the final value are returned without evaluation, so a stored map or expression
     * comes back as stored.
     */
    private Node evalVariable(MemberRef member) {
        String name = member.getName();

        // 检查调用体
        List<String> values = member.getParts();

        if (values.size() > 1) {
            throw new ScriptException2("不支持的语法，只支持  xxx.xxx  不支持  xxx.xxx.xxx");
        }

        Node result;
        if (values.size() == 0) { // 没有是主体对象
            result = findVariable(name).getTarget();
        } else {
            // 目标的引用
            Node base = null;
            Node temp;
            for (int i = 0; i < values.size(); i++) {
                String v = values.get(i);
                if (i == 0) { // 第一个对象 一般是变量  strings.
                    temp = findVariable(v).getTarget();
                } else {// 尝试获取属性
                    // 当前值要获取属性值
                    if (base instanceof OrderedMap) {
                        OrderedMap map = (OrderedMap) base;
                        if (!map.containsKey(v)) {
                            throw new ScriptException2("没有找到属性：" + v);
                        }
                        temp = map.get(v);
                    } else {
                        throw new ScriptException2("类型：" + base.getClass() + " 不支持获取属性");
                    }
                }
                base = temp;
            }

            if (base instanceof OrderedMap) {
                OrderedMap map = (OrderedMap) base;
                if (!map.containsKey(name)) {
                    throw new ScriptException2("没有找到属性：" + name);
                }
                result = map.get(name);
            } else if (base instanceof AppInfoValue) {
                return builtins.getField((AppInfoValue) base, name);
            } else {
                throw new ScriptException2("类型：" + base.getClass().getSimpleName() + " 不支持获取属性 " + base);
            }
        }
        return result;
    }

    /**
     * Strings are interpolated on every evaluation, maps and arrays are resolved in place, and
     * calls run their target. VoidValue throws, which is why runBlock checks for it by identity
     * first, and any other node is returned as it is.
     */
    private Node evaluate(Node node) throws ScriptException2 {

        if (node instanceof StringValue) {
            StringValue vn = (StringValue) node;
            return interpolate(vn);
        } else if (node instanceof MemberRef) {
            return evalVariable((MemberRef) node);
        } else if (node instanceof ReferenceNode) {
            return lookupValue(((ReferenceNode) node).getName());
        } else if (node == null || node instanceof NullValue) {
            return NullValue.INSTANCE;
        } else if (node instanceof VoidValue) { //无法识别的
            throw new ScriptException2("无法识别的变量结果：" + node);
        } else if (node instanceof OrderedMap) {
            return resolveObjectValues((OrderedMap) node);
        } else if (node instanceof ArrayValue) {
            return resolveArrayValues((ArrayValue) node);
        } else if (node instanceof CallNode) {
            return invokeCall((CallNode) node, evalCallExpression((CallNode) node));
        } else if (node instanceof BinaryExpr) {
            return calculate((BinaryExpr) node);
        }
        return node instanceof BaseNode ? (BaseNode) node : node;

    }

    /**
     * execute block
     *
     * @param bn a {@link BlockNode} object.
     * @return whether the block ran into a Break, which ends the loop that runs it
     * @throws ScriptException2 if any.
     */
    public boolean execBlock(BlockNode bn) throws ScriptException2 {
        // Each run gets a fresh child context, so variables declared in a loop body exist for one
        // iteration only. The child's break flag tells the loop whether to stop.
        ScriptContext ss = new ScriptContext(host);
        ss.setParent(this);
        ss.setListener(listener);
        ss.setContext(bn.getBody());

        ss.execute();
        return ss.isBreaking();
    }

    /**
     * eval block condition
     *
     * @param bn a {@link BlockNode} object.
     * @return 条件是否满足
     * @throws ScriptException2 if any.
     */
    public boolean evalBlockCondition(BlockNode bn) throws ScriptException2 {

        // A single condition is evaluated directly. With several, And stops at the first false and
        // Or at the first true. For any other operator, all conditions run and the result is true
        // only if none were false. For example, Or over false and false runs both and gives false.
        OperationChain expr = (OperationChain) bn.target;
        boolean result = true;

        if (expr.getOperations().size() == 1) {
            return evalCondition(expr.getOperations().get(0));
        } else {

            Operator op = expr.getOperator();
            boolean tempResult;
            for (Operation ooo : expr.getOperations()) {

                tempResult = evalCondition(ooo);
                if (!tempResult) {
                    result = false;
                }
                if (op == Operator.And && !tempResult) {
                    result = false;
                    return result;
                }
                if (op == Operator.Or && tempResult) {
                    result = true;
                    return result;
                }
            }
            return result;
        }
    }

    /**
     * @param ins 操作码替身
     * @throws ScriptException2
     */
    public void execFor(Instruction ins) throws ScriptException2 {
        // for 的条件是循环次数，-1 表示无限循环
        ForLoopNode forLoopNode = (ForLoopNode) ins.operand;

        // The count is evaluated once, before any iteration, and must be an integer value;
        // decimals are rejected.
        Node start = evaluate(forLoopNode.body.target);

        if (!(start instanceof NumberParam)) {
            throw new ScriptException2("错误的for表达式语句，只允许整数变量或者整数常量作为条件");
        }
        int times = ((NumberParam) start).getValue().intValue();

        // With -1 the loop runs until this context is stopped, returning or breaking, or until a
        // body run reports a break. Zero or any other negative count runs nothing.
        if (times == -1) {
            while (!isStopped() && !isReturning() && !isBreaking()) {
                if (execBlock(forLoopNode.body)) {
                    break;
                }
            }
        } else {
            for (int i = 0; i < times; i++) {
                if (isStopped() || isReturning() || isBreaking()) {
                    break;
                }
                if (execBlock(forLoopNode.body)) {
                    break;
                }
            }
        }
    }

    /**
     * @param ins 操作码替身
     * @throws ScriptException2
     */
    public void execIf(Instruction ins) throws ScriptException2 {

        // The first branch whose condition holds runs and later conditions are not evaluated. A
        // break inside a branch reaches the enclosing loop through doBreak, not through
        // execBlock's return value.
        IfNode ifNode = (IfNode) ins.operand;

        if (evalBlockCondition(ifNode.ifBranch)) {
            execBlock(ifNode.ifBranch);
            return;
        }

        for (BlockNode node : ifNode.elseIfBranches) {
            if (evalBlockCondition(node)) {
                execBlock(node);
                return;
            }
        }
        if (ifNode.elseBranch != null) {
            execBlock(ifNode.elseBranch);
        }
    }

    /**
     * @param ins 操作码替身
     * @throws ScriptException2
     */
    public void execWhile(Instruction ins) throws ScriptException2 {
        // The condition is evaluated before the flags are checked on each pass, so it runs once
        // more even after a stop or return.
        WhileLoop whileLoop = (WhileLoop) ins.operand;

        while (evalBlockCondition(whileLoop.body)) {
            if (isStopped() || isReturning() || isBreaking()) {
                break;
            }
            if (execBlock(whileLoop.body)) {
                break;
            }
        }
    }

    /**
     * Same path as a normal root ending: terminate with a null cause.
     */
    public void abort() {
        terminate(null);
    }

    /**
     * <p>terminate.</p>
     *
     * @param e a {@link Throwable} object.
     */
    public void terminate(Throwable e) {
        // Every context on the chain up to the top is stopped. Only Context-kind contexts notify
        // the listener and run error handlers. quitSafely on API 18 and later lets already-due
        // messages finish before the looper ends.
        stopped = true;
        if (parent != null) {
            parent.terminate(e);
        }
        if (worker != null) {
            worker.interrupt();
        }

        if (listener != null && isRootContext()) {
            listener.onError(e);
        }
        if (isRootContext()) {
            for (ErrorHandler cb : errorHandlers) {
                cb.handle(e);
            }
        }
        if (looper != null) {
            if (Build.VERSION.SDK_INT >= 18) {
                looper.quitSafely();
            } else {
                looper.quit();
            }
        }
    }

    /**
     * ErrorHandler
     */
    public interface ErrorHandler {
        /**
         * Receives the failure that ended the script, or null when it ended normally or was
         * aborted.
         */
        void handle(Throwable error);
    }

    /**
     * 执行过程回调
     */
    public static class Listener {

        /**
         * Each callback is empty, so subclasses override only what they need. onStart fires for a
         * root context only, while the step callbacks fire in every child, because each child is
         * given the same listener.
         */
        public void onStart() {

        }

        public void onError(Throwable e) {

        }

        public void onAfterStep(Instruction ins) {

        }

        public void onBeforeStep(Instruction ins) {

        }
    }

}
